/*
 * Describes one checkout: delivery address, the PayOrder lines in orderList, payment identifiers,
 * and totals computed from orderList on each call. Money totals sum newprice times buyNum and pass
 * through format, so they come back rounded to two decimals.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PayConfig implements Serializable {
	// 标识
	public String title;
	public OrderAddress address;
	// 商品列表
	public ArrayList<PayOrder> orderList;
	// 支付使用途径 1为优贤pay 2为第三方 ET卡
	public String payuse = "1";
	// 发起人用户id 第三方用
	public String userroleid = "";
	// 支付操作号，优贤pay使用
	public String out_trade_no = "";
	// 订单号
	public String ordercode = "";
	// 订单生成时间
	public String ordertime = "";
	public String orderid = "";
	public String ordertype = "";
	public String paramsjson = "";
	//自定制图片
	public String diyList = "";
	//自定制单
	public boolean isPhoto = false;

	/**
	 * US symbols keep a dot as the decimal separator whatever the device locale, so
	 * Float.parseFloat can read the formatted text back.
	 */
	private DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

	/**
	 * One entry per order in list order, null cakeModel included; an empty list when orderList is
	 * null.
	 */
	public List<CakeModel> getCakeList() {
		List<CakeModel> cakeModelList = new ArrayList<CakeModel>();
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				cakeModelList.add(orderList.get(i).cakeModel);
			}
		}
		return cakeModelList;
	}

	/**
	 * 积分可抵用的金额
	 * @return
	 */
	public float getTotalIntergradePrice() {
		float result = 0;
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				PayOrder order = orderList.get(i);
				// Works in hundredths: newprice 12.5, maxredeem "500" and buyNum 2 cap at 500
				// below 1250 and add 1000; empty maxredeem with newprice 3 and buyNum 1 adds 300;
				// 1300 then returns 13.0.
				if (!TextUtils.isEmpty(order.maxredeem) && (order.newprice >= 0)) {
					float maxKD=0;
					//最大可抵用积分
					float maxJF=Float.parseFloat(order.maxredeem);
					//商品实价折合的积分值
					float maxIntegrade=order.newprice * 100;
					// Takes the smaller of maxredeem and the price in hundredths, so an item never
					// counts for more than its own price.
					if(maxJF>=maxIntegrade){
						maxKD=maxIntegrade;
					}else{
						maxKD=Float.parseFloat(order.maxredeem);
					}
					if (order != null && maxKD > 0) {
						result += order.buyNum*maxKD;
					}
				} else if (order != null) {
					result += (order.newprice * 100) * order.buyNum;
				}
			}
		}
		// Rounds the hundredths sum to two places before dividing by 100.
		return (Float.parseFloat(format.format(result))) / 100;
	}

	/**
	 * Computes the same sum as getTotalPrice.
	 */
	public float getRalePrice() {
		float result = 0;
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				PayOrder order = orderList.get(i);
				if (order != null) {
					result += (order.newprice * order.buyNum);
				}
			}
		}
		return Float.parseFloat(format.format(result));
	}

	public float getTotalPrice() {
		float result = 0f;
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				PayOrder order = orderList.get(i);
				if (order != null) {
					result += (order.newprice * order.buyNum);
				}
			}
		}
		float totalPrice = Float.parseFloat(format.format(result));
		return totalPrice;
	}

	/**
	 * 计算所有商品的可抵用积分
	 * 
	 * @return
	 */
	public int getTotalToredeem() {
		int jifen = 0;
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				PayOrder order = orderList.get(i);
				// PayOrder.toredeem defaults to -1, so an unset order lowers the total by buyNum,
				// e.g. -3 for three units.
				int redeem = order.toredeem * order.buyNum;
				jifen += redeem;
			}
		}
		return jifen;
	}

	public int getAllNum() {
		int result = 0;
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				PayOrder order = orderList.get(i);
				result += order.buyNum;
			}
		}
		return result;
	}

	/**
	 * Counts lines, not units: lines with buyNum 2 and 3 give 2 here and 5 from getAllNum.
	 */
	public int getCategory() {
		return orderList != null ? orderList.size() : 0;
	}

}
