package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OrderItem and Goods are non-static inner classes that hold a reference to this outer object, so
 * serializing them also serializes it.
 */
public class OrderEntity implements Serializable {

	// 订单
	public ArrayList<OrderItem> info = new ArrayList<OrderItem>();
	// 各状态订单个数
	public String beenshipped;
	public String paymentbeen;
	public String payment;

	/**
	 * Joins this page to the rows already shown: a messageid other than "0" (a later page) puts
	 * the shown rows first. Returns the last row's id, the next page's cursor, or cursor while
	 * there are no rows.
	 */
	public String joinPage(OrderEntity shown, String messageid, String cursor) {
		if (!"0".equals(messageid)) {
			info.addAll(0, shown.info);
		}
		return info.isEmpty() ? cursor : info.get(info.size() - 1).id;
	}

	public class OrderItem implements Serializable {
		public String id;// 订单ID
		public String activityid; // 活动ID
		public String modelid; // 模块ID
		public String applyname; // 报名联系人
		public String recname;
		public String tel;
		public String address;
		public String price;
		public ArrayList<Goods> goods = new ArrayList<OrderEntity.Goods>();
		public String time;
		public String modelname;
		public String modelprice;
		public String freight;
		public String ordername; // 订单名称
		public String ordertype; // 支付方式(0怡贝支付，1支付宝支付,2微信支付)
		public String couriercode;// 快递号
		public String courier;// 快递公司
		public String ordercode;// 订单号
		public String activitytime;// 活动时间
		public String activityshareurl;// 活动分享网址
		public String activityimage;// 活动图片
		public String activityaddress;// 活动地址
		public String applytel;// 报名电话
		public String applysum;// 报名人数
		public String diyimageids; // 图片（自定义）

		/**
		 * Sums price × sum over goods. A sum that fails to parse counts as 1, and a price that
		 * fails to parse adds 0. Example: ("12.5","2") and ("3",null) give 25 + 3 = 28. Empty
		 * goods gives 0.
		 */
		public float getAllPrice() {
			float result = 0;
			for (int i = 0; i < goods.size(); i++) {
				float num = 0;
				try {
					num = Float.parseFloat(goods.get(i).sum);
				} catch (Exception e) {
					num = 1;
				}
				float price = 0;
				try {
					price = Float.parseFloat(goods.get(i).price);
					price = price * num;
				} catch (Exception e) {
					price = 0;
				}
				result += price;
			}
			return result;
		}
	}

	public class Goods implements Serializable {
		public String id;// 商品ID
		public String model;// logistics(实物商品),commodity(虚拟商品)
		public String modelid;// 模块ID
		public String miniature;// 商品缩列图
		public String name;// 商品名字
		public String candletype;// 蜡烛类型（文字、数字）
		public String peoplenum;// 定制人数:蜡烛为单位,布置为颗,生日卡为张
		public String price;// 商品的价格
		public String sum;// 售卖数量
		public String maxredeem;// 最大可抵用积分
		public String toredeem;// 最大可抵用积分
		public String goodstype;// 商品类别，0是套餐，1是商品，2是活动
		public String birthdaycard;// 生日卡 目前只是蛋糕店才有 公用字段
		public String leavemessage;// 留言 目前只是蛋糕店才有 公用字段
		public String comment;// 评论 0或1 目前只是蛋糕店才有 公用字段
		public String sendtime;// 送货时间 目前只是蛋糕店才有 公用字段
	}
}
