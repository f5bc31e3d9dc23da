/*
 * Shared result codes and the JSON key names for response status fields.
 */
package com.torrelia.parent.kindergarten.model.entity;

public interface GField {
	/**
	 * Status values are strings: "-1" means offline, "0" means failure and "1" means success.
	 */
	String OFF_LINE = "-1";
	String FAIL = "0";
	String SUCCESS = "1";

	String status = "status";
	String describe = "describe"; // 执行信息 成功OR失败描述

	String httpStatus = "httpStatus";

	String isSuccess = "isSuccess";
}
