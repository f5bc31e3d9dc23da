/*
 * Holds one delivery address as six strings behind getters and setters, with no checks, defaults
 * or derived values, so every field stays null until set.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 收货地址（地址列表中选中的一条，传给下单和照片书支付页面）
 */
public class BabyAddressItem implements Serializable {

	/**
	 * The same six fields appear in OrderAddress; the two classes share no supertype, so values
	 * move between them field by field.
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
