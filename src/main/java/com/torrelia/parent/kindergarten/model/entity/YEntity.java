/*
 * Holds a text label with an integer value.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class YEntity {
	public String label;

	public int value;
}
