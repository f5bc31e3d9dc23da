/*
 * ActiveAndroid row and Serializable value holding the signed-in user's profile: parent and
 * student names and icons, school and class, role, relation to the student and admin status. All
 * columns are strings, exposed both as public fields and through plain getters and setters, so
 * code may read or write either way with the same effect. toString gives a debug view of the main
 * profile fields.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "ResultUser")
public class ResultUser extends BaseDBEntity implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable after the class changes, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -8223133843302950674L;
	@Column(name = "studenticon")
	public String studenticon;//学生头像
	@Column(name = "studentname")
	public String studentname;//学生名字
	@Column(name = "icon")
	public String icon;//用户头像
	@Column(name = "name")
	public String name;//用户名字
	@Column(name = "nikename")
	public String nikename;
	@Column(name = "account")
	public String account;//用户账号ID
	@Column(name = "schoolname")
	public String schoolname;//幼儿园名称
	@Column(name = "classname")
	public String classname;//班级名称
	@Column(name = "rolename")
	public String rolename;//角色名称
	@Column(name = "rolecode")
	public String rolecode;//角色编号
	@Column(name = "businessid")
	public String businessid;//绑定关系表ID、班级二维码标识
	// 关系：爸爸 妈妈 奶 等
	@Column(name = "relation")
	public String relation;
	@Column(name = "userid")
	public String userid;
	@Column(name = "classid")
	public String classid;
	@Column(name = "schoolid")
	public String schoolid;


	/**
	 * Admin status is kept as a string column, so callers compare text values, not booleans.
	 */
	@Column(name = "isadmin")
	public String isadmin;
	@Column(name = "userroleid")
	public String userroleid;

	@Column(name = "studentstatus")
	public String studentstatus;

	/**
	 * These accessors only read or write the public fields; they hold no checks or conversions.
	 */
	public String getStudentstatus() {
		return studentstatus;
	}

	public void setStudentstatus(String studentstatus) {
		this.studentstatus = studentstatus;
	}

	public String getUserroleid() {
		return userroleid;
	}

	public void setUserroleid(String userroleid) {
		this.userroleid = userroleid;
	}

	public String getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getStudenticon() {
		return studenticon;
	}

	public String getStudentname() {
		return studentname;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public String getClassname() {
		return classname;
	}

	public String getRolename() {
		return rolename;
	}

	public String getRolecode() {
		return rolecode;
	}

	public String getBusinessid() {
		return businessid;
	}

	public String getRelation() {
		return relation;
	}

	public void setStudenticon(String studenticon) {
		this.studenticon = studenticon;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}

	public void setBusinessid(String businessid) {
		this.businessid = businessid;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * Static accessor for the serialization id; it returns the constant and does not depend on any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Lists twelve fields; userid, classid, schoolid, isadmin, userroleid and studentstatus are
	 * left out of the output.
	 */
	@Override
	public String toString() {
		return "ResultUser{" +
				"studenticon='" + studenticon + '\'' +
				", studentname='" + studentname + '\'' +
				", icon='" + icon + '\'' +
				", name='" + name + '\'' +
				", nikename='" + nikename + '\'' +
				", account='" + account + '\'' +
				", schoolname='" + schoolname + '\'' +
				", classname='" + classname + '\'' +
				", rolename='" + rolename + '\'' +
				", rolecode='" + rolecode + '\'' +
				", businessid='" + businessid + '\'' +
				", relation='" + relation + '\'' +
				'}';
	}
}
