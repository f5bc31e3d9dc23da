/*
 * Holds one product detail page: nutrition values, name, price, unit, sales, stock, icon and
 * images, content, and a list of recommended goods.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 商品详情界面的Entity，
 */

public class GoodsDetailEntity implements Serializable{

	//热量
	public String heat;
	//蛋白质
	public String protein;
	//脂肪
	public String fat;
	//碳水化合物
	public String carbohydrate;
	//其他
	public String other;
	//商品名称
	public String name;
	//副标题
	public String subtitled;
	//价格
	public String price;
	//单位
	public String unit;
	//销量
	public String sales;
	//库存
	public String stock;
	// 显示的序号
	public String index;
	//推荐商品列表
	public ArrayList<GoodsRecommend> recommend;
	//icon
	public String icon;
	public String miniature;
	public ArrayList<String> images;

	public String content;

	/**
	 * This is an inner class, not a static one, so each GoodsRecommend needs an enclosing
	 * GoodsDetailEntity and is serialized with a reference to it.
	 */
	public class GoodsRecommend implements Serializable{
		public String image;
		public String messageid;
		public String name;
	}
}
