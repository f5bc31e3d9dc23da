/*
 * Plain holder that pairs a single string with a path string.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class RechEntity {
	
	public String single;
	public String path;
}
