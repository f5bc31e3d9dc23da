/*
 * Carries image, name, price and type strings for one list entry.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 商品列表和活动列表的Entity
 */

public class GoodsAndActivityEntity {
	public String image;
	public String name;
	public String price;
	public String type;
}
