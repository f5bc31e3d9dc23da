/*
 * Holds a single order number string with its getter and setter, and no other state or logic.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 我的订单列表项，打开订单详情（PhotoDingDanAcitivity）时只带订单号
 */
public class BabyGoodsListEntity implements Serializable {

	private String ordercode;// 订单号

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}
}
