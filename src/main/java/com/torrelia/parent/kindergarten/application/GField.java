/*
 * Result keys and status codes shared as strings: SUCCESS "1", FAIL "0", OFF_LINE "-1".
 */
package com.torrelia.parent.kindergarten.application;

/**
 * 常量配置
 */
public interface GField {
	String isSuccess="isSuccess";
	String SUCCESS="1";
	String FAIL="0";
	String OFF_LINE = "-1";
	String describe="describe";
	String status="status";
	String httpStatus="httpStatus";
}
