/*
 * Holds the fields of one Alipay order as strings. The constructor fills notify_url from
 * PreferenceUtil at creation time, and the other four fields stay null until the caller sets them.
 */
package com.torrelia.parent.kindergarten.pay.tpay;

import android.content.Context;

import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

import java.io.Serializable;

/**
 * 支付宝订单信息：商品名称、描述、商户订单号、金额，以及服务器的异步通知地址
 * (notify_url, saved by WelcomeActivity as &lt;server&gt;/saveAlipayBackNotifyAlipay.action).
 */
public class PayEntity implements Serializable {

	private static final long serialVersionUID = -6044405326356212358L;

	private String subject;// 商品名称
	private String body;// 商品详情
	private String out_trade_no;// 商户订单号
	/**
	 * An amount in yuan kept as text, so no rounding or formatting happens here.
	 */
	private String total_fee;// 金额（元）
	private String notify_url;// 服务器异步通知地址

	/**
	 * notify_url is read once here; a later change to the stored pay url does not reach entities
	 * already built, though setNotify_url can still overwrite it.
	 */
	public PayEntity(Context context) {
		notify_url = PreferenceUtil.getInstance(context).getPay_url();
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	@Override
	public String toString() {
		return "PayEntity [subject=" + subject + ", body=" + body + ", out_trade_no=" + out_trade_no + ", total_fee="
				+ total_fee + ", notify_url=" + notify_url + "]";
	}
}
