/*
 * A plain id and name pair for a category, with no behavior.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 点餐CategoryEntity
 */

public class GoodCategory {
	public String id;
	public String name;
}
