/*
 * Serializable pair of a food name and its count, both held as text.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class VGTAddFoodsEntity implements Serializable {

	public String name;

	public String count;
	
}
