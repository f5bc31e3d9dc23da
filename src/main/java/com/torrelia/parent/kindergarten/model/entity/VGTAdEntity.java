/*
 * Serializable ad entry; its ad title and four share fields default to empty strings rather than
 * null.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class VGTAdEntity implements Serializable{
	


	public String index;
	public String image;
	public String title;
	public String url;
	public String type;
	public String adtitle="";
	public String shareurl="";
	public String sharetitle="";
	public String sharedescript="";
	public String shareimage="";

}
