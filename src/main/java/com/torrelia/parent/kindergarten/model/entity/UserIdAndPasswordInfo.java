/*
 * Bundles the signed-in account's identifiers, credentials, chat-push setting and display data as
 * private fields with plain getters and setters. Apart from autoLogin, which starts false, every
 * field is a string left null until set. No setter validates a value or links it to another, so
 * nothing here keeps related ids such as userroleid and businessid consistent.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * The signed-in user as kept in the "user" preferences (PreferenceUtil.setUserId / getUser).
 */
public class UserIdAndPasswordInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets Java serialization read instances written before fields were
	 * added; added fields come back with their defaults.
	 */
	private static final long serialVersionUID = 1895637342367153212L;

	private boolean autoLogin = false;// 自动登录
	private String userid;// 登录账号
	private String userPassword;// 登录密码
	private String businessid;
	private String userroleid;
	private String schoolid;
	/**
	 * uid, userid and yuserid are three separate fields; no code here sets one from another.
	 */
	private String uid;
	private String yuserid;// 优贤通用户id
	private String yschoolid;// 优贤通学校id
	private String chatpush;
	private String icon;
	private String username;

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getBusinessid() {
		return businessid;
	}

	public void setBusinessid(String businessid) {
		this.businessid = businessid;
	}

	public String getUserroleid() {
		return userroleid;
	}

	public void setUserroleid(String userroleid) {
		this.userroleid = userroleid;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getYuserid() {
		return yuserid;
	}

	public void setYuserid(String yuserid) {
		this.yuserid = yuserid;
	}

	public String getYschoolid() {
		return yschoolid;
	}

	public void setYschoolid(String yschoolid) {
		this.yschoolid = yschoolid;
	}

	public String getChatpush() {
		return chatpush;
	}

	public void setChatpush(String chatpush) {
		this.chatpush = chatpush;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
