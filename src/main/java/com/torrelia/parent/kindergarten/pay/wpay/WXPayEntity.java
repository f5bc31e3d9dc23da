/*
 * Holds the WeChat Pay request parameters returned by the server as seven strings with getters and
 * setters, with no logic: values are kept exactly as set and nothing is recomputed.
 */
package com.torrelia.parent.kindergarten.pay.wpay;

import java.io.Serializable;

/**
 * 微信支付参数（统一下单后服务器返回的 info），用于组装 PayReq
 */
public class WXPayEntity implements Serializable {

	private static final long serialVersionUID = 3520458811736254017L;

	private String appid;
	private String partnerid;// 商户号
	private String prepayid;// 预支付交易会话ID
	/**
	 * Carries the value named package; package is a reserved word in Java and cannot be a field
	 * name.
	 */
	private String packagestr;// 扩展字段 package
	private String noncestr;// 随机字符串
	private String timestamp;// 时间戳
	/**
	 * Setters do not re-sign, so changing any other field after receipt leaves sign unchanged.
	 */
	private String sign;// 签名

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackagestr() {
		return packagestr;
	}

	public void setPackagestr(String packagestr) {
		this.packagestr = packagestr;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
