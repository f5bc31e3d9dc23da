package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, and every field is a String or an ArrayList of String, so the whole object
 * serializes as it is.
 */
public class MyCenterEntity implements Serializable {
	// 关系
	public String relation;
	// 手机号码
	public String tel;
	public String birthday;
	public String helpurl;
	// 学生姓名
	public String studentname;
	// 头像
	public String icon;
	public String messageid;
	// 积分
	public String integral;
	public String schoolname;
	// 昵称
	public String nickname;
	// coupon 优惠券 collectionsum 收藏 invitation 活动 waitingactivity 待办的活动
	// waitingorder 待办订单 league 我的联盟
	public String coupon;
	public String collectionsum;
	public String invitation;
	public String waitingactivity;
	public String waitingorder;
	public String league;
	public String password;
	/**
	 * Starts empty rather than null.
	 */
	public ArrayList<String> family = new ArrayList<String>();
	public String studenticon;
	public String icsum;
}
