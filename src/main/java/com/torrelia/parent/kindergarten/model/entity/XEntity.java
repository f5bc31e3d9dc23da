/*
 * Holds a text label with an integer image and an integer value.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class XEntity {
	public String label;
	public int image;
	public int value;

}
