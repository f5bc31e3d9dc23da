/*
 * Mutable pair of an integer point count and a float price, both starting at zero.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class UserIntegral {
	public int userIntegral = 0;
	public float price = 0;
}
