/*
 * One checkout line whose prices are floats; compareTo sorts lines by the goodstype string.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class PayOrder implements Serializable, Comparable<PayOrder> {
	public String id; // 商品id(课后辅导、包饭班)
	// 商品类型,0套餐、1商品、2蛋糕、3赠送蛋糕、4生日券（赠送里面）
	public String goodstype;
	public String name; // 商品名称
	public float oldprice;// 商品网售价
	public float newprice;// 商品实价
	public String image = "";// 商品缩略图
	public String models = ""; // 蛋糕模块
	public String modelName = ""; // 蛋糕模块名字
	public String maxredeem; // 最大可抵用金额（积分）
	/**
	 * Stays -1 until set; PayConfig.getTotalToredeem multiplies it without a check.
	 */
	public int toredeem = -1;// 最大可抵用积分
	public String content; // 商品简介
	public int buyNum; // 购物数量
	public String leaves = "";// 留言
	public CakeModel cakeModel; // 蛋糕模块

	@Override
	public int compareTo(PayOrder another) {
		// Returns 0 when either goodstype is empty or another is null; otherwise compares as text,
		// so "10" sorts before "2".
		if (!TextUtils.isEmpty(goodstype))
			if (another != null)
				if (!TextUtils.isEmpty(another.goodstype))
					return goodstype.compareTo(another.goodstype);
		return 0;
	}
}
