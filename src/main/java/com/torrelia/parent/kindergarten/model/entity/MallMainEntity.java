/*
 * Holds the mall home response: status, counts, background image URLs, a list of
 * MallMainGoodsEntity entries and a list of ad images.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.List;

/**
 * 花田商城主界面的Entity
 */

public class MallMainEntity {

	public String status;
	public String describe;
	public String ordernum;
	public String shopcatnum;
	public String activitybackground;
	public String cakebackground;
	public String hejiabackground;
	public String schoolactivitybackground;
	public String ticketbackground;
	public List<MallMainGoodsEntity> info;
	public List<NewadimagesEntity> newadimages;
	public static class NewadimagesEntity {
		public String type;
		public String imageurl;
		public String goodstype;
		public String url;


		/**
		 * The ad and share strings default to empty rather than null. The nested class has the
		 * same fields as MallNewadimagesEntity.
		 */
		public String adtitle = "";
		public String shareurl = "";
		public String sharetitle = "";
		public String sharedescript = "";
		public String shareimage = "";
	}
}
