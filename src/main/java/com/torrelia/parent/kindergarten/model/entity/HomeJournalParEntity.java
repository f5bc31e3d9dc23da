/*
 * Holds one journal entry with a rating, text, teacher and reply details, image and thumbnail
 * lists, and nested HomeJournalParChildEntity records in daily. Entries order by cyde.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 *
 * 家园联系册 点评通Entity
 */

public class HomeJournalParEntity implements Comparable {
	public boolean isopen = false;
	public String id;
	public String cyde;
	public String rating;
	public String date;
	public String studentname;// 学生姓名
	public String comments;// 内容
	public String iscomment;

	public String username;// 老师姓名
	public String usericon;// 老师的头像
	public String replyuser;//回复的人
	public String replyicon;//回复的人的头像
	public String reply;//回复的内容

	//图片
	public ArrayList<String> images; // 图片地址
	//缩略图
	public ArrayList<String> smallimages; // 小图地址

	//日志通
	public ArrayList<HomeJournalParChildEntity> daily;//日志追加

	public String isreply;
	public String replydate;
	public String replyid;

	@Override
	public String toString() {
		// Lists every field except isreply, replydate and replyid, and prints the lists through
		// their own toString.
		return "HomeJournalParEntity{" +
				"isopen=" + isopen +
				", id='" + id + '\'' +
				", cyde='" + cyde + '\'' +
				", rating='" + rating + '\'' +
				", date='" + date + '\'' +
				", studentname='" + studentname + '\'' +
				", comments='" + comments + '\'' +
				", iscomment='" + iscomment + '\'' +
				", username='" + username + '\'' +
				", usericon='" + usericon + '\'' +
				", replyuser='" + replyuser + '\'' +
				", replyicon='" + replyicon + '\'' +
				", reply='" + reply + '\'' +
				", images=" + images +
				", smallimages=" + smallimages +
				", daily=" + daily +
				'}';
	}

	@Override
	public int compareTo(Object another) {
		// Casts another without a type check, so an argument of another type throws
		// ClassCastException. It returns 0 when another is null or either cyde is empty. Order is
		// ascending string order, so "10" sorts before "2".
		if(another != null&&!TextUtils.isEmpty(cyde)&&!TextUtils.isEmpty(((HomeJournalParEntity) another).cyde)){
			return cyde.compareTo(((HomeJournalParEntity) another).cyde);
		}
		return 0;
	}
}
