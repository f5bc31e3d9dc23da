/*
 * Holds the address attached to an order as six plain strings with getters and setters; nothing is
 * validated or derived, so a null field stays null.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 订单的收货地址（PayConfig.address），由 BabyAddressItem 或 Address 拷贝而来
 */
public class OrderAddress implements Serializable {

	/**
	 * The class is Serializable without a declared serialVersionUID, so the JVM derives one from
	 * the class shape, and changing the fields can make previously serialized instances
	 * unreadable.
	 */
	private String messageid;// 地址ID
	private String name;// 收货人
	private String phone;// 联系电话
	private String details;// 详细地址
	private String code;// 邮编
	private String remark;// 备注

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
