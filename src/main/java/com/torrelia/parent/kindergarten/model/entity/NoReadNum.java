/*
 * Pending counts per shopping area, kept as strings that start empty rather than null until
 * filled.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class NoReadNum implements Serializable {
	public String shoppcartnum = "";// 购物车
	public String order = "";// 订单
	public String notpaynum = "";// 待支付
	public String paynum = "";// 已支付
	public String delivergoodsnum = "";// 待收货
}
