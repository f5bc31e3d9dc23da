package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One account role returned by loginUserApp.action (an entry of its info array). An account with
 * several roles (parent of two children, teacher and parent...) gets one LoginQuery per role.
 */
public class LoginQuery implements Serializable {

	private static final long serialVersionUID = -3527166397040311946L;

	public String icon;// 用户头像
	public String name;// 用户名字
	public String nikename;// 昵称
	public String account;// 登录账号
	public String password;// 登录密码
	public String schoolname;// 幼儿园名称
	public String schoolid;
	public String classid;
	public String classname;// 班级名称
	public String roleName;// 角色名称
	public String roleType;// 角色编号 rolecode: 1 家长 2 老师 3 园长
	public String businessid;// 绑定关系表ID
	public String relation;// 关系：爸爸 妈妈 等
	public ArrayList<String> relations;// 已被占用的关系
	public String studentname;
	public String studenticon;
	public String studentstatus;
	public String activate;// 家长账号是否激活 "1" 已激活
	public String userid;
	public String userroleid;
	public String isadmin;
	public String hxid;// 环信账号
	public String chatpush;// 聊天推送开关

	public String getRoleType() {
		return roleType;
	}

	public String getUserroleid() {
		return userroleid;
	}

	/**
	 * The row kept in the ResultUser table for the signed-in role (rolename/rolecode are this
	 * entry's roleName/roleType).
	 */
	public ResultUser getResultUser() {
		ResultUser user = new ResultUser();
		user.studenticon = studenticon;
		user.studentname = studentname;
		user.icon = icon;
		user.name = name;
		user.nikename = nikename;
		user.account = account;
		user.schoolname = schoolname;
		user.classname = classname;
		user.rolename = roleName;
		user.rolecode = roleType;
		user.businessid = businessid;
		user.relation = relation;
		user.userid = userid;
		user.classid = classid;
		user.schoolid = schoolid;
		user.isadmin = isadmin;
		user.userroleid = userroleid;
		user.studentstatus = studentstatus;
		return user;
	}

	@Override
	public String toString() {
		return "LoginQuery [name=" + name + ", account=" + account + ", schoolname=" + schoolname + ", classname=" + classname
				+ ", roleName=" + roleName + ", roleType=" + roleType + ", businessid=" + businessid + ", userid=" + userid
				+ ", userroleid=" + userroleid + "]";
	}
}
