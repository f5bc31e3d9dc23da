/*
 * A flat, string-only record for a mall list entry that covers names, address, timing, price,
 * count and image fields. Any field left unset stays null.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 商城的目录的Entity
 */

public class MallCategoryEntity {
	public String messageid;
	public String name;

	public String address;
	public String content;
	public String status;
	public String type;
	public String pageid;
	public String pricespace;
	public String time;
	public String timestamp;
	public String sign;
	public String timedescribe;
	public String max;
	public String total;
	public String remainsum;

	public String image;
	public String price;
	public String id;
	public String miniature;
	public String title;
	public String originalprice;
}
