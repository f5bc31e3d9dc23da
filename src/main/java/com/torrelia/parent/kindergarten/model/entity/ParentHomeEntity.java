/*
 * Groups home data: nested holders Shuttle, Blog, Perfamance, Fresh, Msg and School, lists of
 * activities, teachers and ads, and many single string values. Some fields are private behind
 * getters and setters, while others, from isfamilyclub on and school, are public fields. Every
 * nested holder and list field starts non-null, so its getter returns an empty object or list
 * until a setter replaces it. Setters for teacherList and for the other lists treat the passed
 * list differently, as noted on each.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;
import java.util.List;

public class ParentHomeEntity {

	// 通知
	private Shuttle shuttle = new Shuttle();
	// 博客
	private Blog blog = new Blog();
	// 现场表现
	private Perfamance perfamance = new Perfamance();
	// 新鲜事
	private Fresh fresh = new Fresh();
	// 小红点
	private Msg msg = new Msg();
	// 师生互动活动
	private List<Activity> activityList = new ArrayList<Activity>();
	// 教师
	private List<ContactTeacherEntity> teacherList = new ArrayList<ContactTeacherEntity>();
	// 广告
	private List<AdEntity> adimage = new ArrayList<AdEntity>();
	// 现场声音
	private String surveystatus;
	// 学校动态
	private String schoolnews;
	// ffmail 有新邮件，并显示出来，没有不显示，内容显示信件的标题（只有一个通知）
	private String noticetitle;
	private String noticecontent;
	// 当日课程表
	private String workrest;
	// 视频
	private String video;
	// 是否推送
	private String ispop;
	/**
	 * Set apart from teacherList; nothing here ties it to an entry of that list.
	 */
	private ContactTeacherEntity showTeacher;
	private String featureurl;
	// 学校动态接口
	private String schoolnewsurl;
	// 动态id
	private String schoolnewsid;
	// 1 教师 2家长
	private String ntype;
	// 最新通知接口
	private String noticeUrl;
	public String isfamilyclub;
	public String isopenexpert;
	public String isschoolfeature;
	public String cake;
	public ArrayList<String> comment;
	public ArrayList<LabelEntity> labellist;
	// 老师
	private String workicon;
	// 是否产品查询
	public String isrecipe;
	// 生日预告（截取学生生日）
	public String studentbirthday;
	// 屏幕天数
	public String sumday;
	// 菜谱截取路径
	public String recipeurl;
	// 跳转到mallForH5直接购买优贤t卡链接
	public String youxiantUrl;
	// 是否显示价格
	public String iscakeshow;
	// 是否新品
	public String isfresh;
	//人脸识别相关信息
	public School school=new School();

	private String homeschool;
	
	public Fresh getFresh() {
		return fresh;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setFresh(Fresh fresh) {
		this.fresh = fresh;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public String getFeatureurl() {
		return featureurl;
	}

	public void setFeatureurl(String featureurl) {
		this.featureurl = featureurl;
	}

	public void setSchoolnewsurl(String schoolnewsurl) {
		this.schoolnewsurl = schoolnewsurl;
	}

	public String getSchoolnewsurl() {
		return schoolnewsurl;
	}

	public void setSchoolNewsid(String schoolnewsid) {
		this.schoolnewsid = schoolnewsid;
	}

	public String getSchoolNewsid() {
		return schoolnewsid;
	}

	public String getNtype() {
		return ntype;
	}

	public void setNtype(String ntype) {
		this.ntype = ntype;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public List<ContactTeacherEntity> getTeacherList() {
		return teacherList;
	}

	/**
	 * Getter for workicon; its name is spelled differently from setWorkicon.
	 */
	public String getWorkcion() {
		return workicon;
	}

	public void setWorkicon(String workicon) {
		this.workicon = workicon;
	}

	/**
	 * Refills the existing list rather than keeping the argument, so a list taken earlier from
	 * getTeacherList sees the new rows; passing that same list clears it first and leaves it
	 * empty, and a null argument throws.
	 */
	public void setTeacherList(List<ContactTeacherEntity> teacherList) {
		if (this.teacherList != null) {
			this.teacherList.clear();
		}
		this.teacherList.addAll(teacherList);
	}

	public String getHomeschool() {
		return homeschool;
	}

	public void setHomeschool(String homeschool) {
		this.homeschool = homeschool;
	}

	public void setShowTeacher(ContactTeacherEntity showTeacher) {
		this.showTeacher = showTeacher;
	}

	public ContactTeacherEntity getShowTeacher() {
		return showTeacher;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * Keeps the given list itself, unlike setTeacherList, so the caller's later changes show here
	 * and null makes getActivityList return null.
	 */
	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	public Shuttle getShuttle() {
		return shuttle;
	}

	public void setShuttle(Shuttle shuttle) {
		this.shuttle = shuttle;
	}

	public Blog getBlog() {
		return blog;
	}

	public void setBlog(Blog blog) {
		this.blog = blog;
	}

	public Perfamance getPerfamance() {
		return perfamance;
	}

	public void setPerfamance(Perfamance perfamance) {
		this.perfamance = perfamance;
	}

	public List<AdEntity> getAdimage() {
		return adimage;
	}

	/**
	 * Keeps the given list itself, as setActivityList does.
	 */
	public void setAdimage(List<AdEntity> adimage) {
		this.adimage = adimage;
	}

	public String getSurveystatus() {
		return surveystatus;
	}

	public void setSurveystatus(String surveystatus) {
		this.surveystatus = surveystatus;
	}

	public String getSchoolnews() {
		return schoolnews;
	}

	public void setSchoolnews(String schoolnews) {
		this.schoolnews = schoolnews;
	}

	public String getNoticetitle() {
		return noticetitle;
	}

	public void setNoticetitle(String noticetitle) {
		this.noticetitle = noticetitle;
	}

	public String getNoticecontent() {
		return noticecontent;
	}

	public void setNoticecontent(String noticecontent) {
		this.noticecontent = noticecontent;
	}

	public String getWorkrest() {
		return workrest;
	}

	public void setWorkrest(String workrest) {
		this.workrest = workrest;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getIspop() {
		return ispop;
	}

	public void setIspop(String ispop) {
		this.ispop = ispop;
	}

	/**
	 * Inner class: a Shuttle needs an enclosing ParentHomeEntity, which the shuttle field
	 * initializer provides; Blog, Perfamance, Fresh and Msg work the same way.
	 */
	public class Shuttle {
		public String shuttlestatus;
		public String time;
		public String url;
		public String studentname;
		public String schooltype;
	}

	public class Blog {
		public String blogstatus;
		public String teachername;
		public String teachericon;
		public String blogcontent;
		public String blogurl;
	}

	public class Perfamance {
		/**
		 * Status and level start as "0", so an unfilled Perfamance reads as "0" rather than null.
		 */
		public String perfamancestatus = "0";
		public String level = "0";
		public String content;
		public String time;
	}

	public class Fresh {
		public String isfresh;
		public String interfaces;
		public String ip;
		public String uploadimage;
		public String date;
		public String tips;
		public String status;
		public String ispop;
		public String isopen;
		public String text;
	}

	public class Msg {
		public String shuttlemsg;
		public String newfeature;
		public String blogmsg;
		public String noticemsg;
		public String notifymsg;
	}
	
	//人脸识别信息
	public static class School{
		/**
		 * School is static, unlike the other holders, so new School() works without an enclosing
		 * ParentHomeEntity.
		 */
		public String active;
		public String todayactive;
		public ArrayList<String> pending;
		public String content;
	}
}
