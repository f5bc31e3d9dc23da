/*
 * Serializable pair of flags that start true, plus two string lists for dates and md5 values that
 * start empty, not null.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveGrowthEntity implements Serializable{
	public boolean isSaveNatice=true;
	public boolean isSaveGrowth=true;
	public ArrayList<String> dates=new ArrayList<String>();
	public ArrayList<String> md5List=new ArrayList<String>();
}
