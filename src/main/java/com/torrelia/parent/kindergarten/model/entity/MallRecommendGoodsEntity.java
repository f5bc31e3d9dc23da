/*
 * Plain string fields for one mall goods item; goodstype marks which goods list it belongs to.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class MallRecommendGoodsEntity {
	public String messageid;
	// 商品图片
	public String image;
	// 商品名称
	public String title;
	// 商品价格
	public String price;
	// 商品类型(0推荐1最新2分类)
	public String goodstype;
}
