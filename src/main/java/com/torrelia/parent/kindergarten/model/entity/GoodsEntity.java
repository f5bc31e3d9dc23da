/*
 * Holds a product's details as strings, including price, freight, sales and share text. It also
 * keeps lists of selectable models, image URLs, customer-service members and peoplesum strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.ui.activity.core.OnClickListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品Entity
 */

public class GoodsEntity implements Serializable{
	public String id;
	public String desc;
	public String price;
	public String originalprice;
	public String name;
	public String pricespace;
	public String freight;
	public String miniature;
	public String sharetitle;
	public String monthlysales;
	public String shoppingcat;
	public String maxredeem;
	public String toredeem;
	public String ticketaddress;
	public String tickettime;
	public String shareurl;
	public String sharesubtitle;
	public String content;
	//多规格 模型选择开始
	public ArrayList<Model> modellist = new ArrayList<>();
	public static class Model implements Serializable{
		/**
		 * isChecked starts false. listener and cakeModel are plain references with no default.
		 */
		public boolean isChecked = false;
		public String id;
		public String name;
		public String price;
		public String toredeem;
		public String goodsnum;
		public CakeModel cakeModel;
		public OnClickListener listener;
	}
	//多规格 模型选择结束

	public String goodstype;

	public ArrayList<String> imagelist = new ArrayList<>();
	//客服开始
	public ArrayList<ServiceMember> servicelist = new ArrayList<>();
	public ArrayList<String> peoplesum = new ArrayList<>();
	/**
	 * An inner class, unlike the static Model, so each instance needs an enclosing GoodsEntity.
	 */
	public class ServiceMember implements Serializable{
		public String username;
		public String icon;
		public String umid;
	}
	//客服结束
}
