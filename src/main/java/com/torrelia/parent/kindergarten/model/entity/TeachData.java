/*
 * Holds live and video lists of LiveEntity, both starting empty rather than null, plus ad top
 * images and their URLs.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class TeachData {
	public ArrayList<LiveEntity> live=new ArrayList<LiveEntity>();
	
	public ArrayList<LiveEntity> video=new ArrayList<LiveEntity>();
	public Adimages adimages;
	
	
	public class Adimages{
		public ArrayList<String> topimages;
		public ArrayList<String> topurl;
	}

}
