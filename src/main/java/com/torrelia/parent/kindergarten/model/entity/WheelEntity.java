/*
 * Pairs a source string with an integer position.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class WheelEntity {
	
	
	public String src;
	
	public int position;

}
