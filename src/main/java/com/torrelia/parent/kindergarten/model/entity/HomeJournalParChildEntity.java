/*
 * Holds one daily log record for a student: mood, sleep, meals, bowel and diaper entries,
 * comments, the parent's icon and name, the date, the rating and ids.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 家园联系册 日志通Entity
 */

public class HomeJournalParChildEntity {
	/**
	 * Defaults to false and is the only field that is not a string.
	 */
	public boolean isopen = false;

	public String id;
	public String studentname;// 学生姓名
	public String mood;
	public String sleep;
	public String breakfast;
	public String food;
	public String dinner;
	public String bowel;
	public String diaper;
	public String comments;
	public String iscomment;

	public String usericon;// 家长的头像
	public String username; //家长的姓名
	public String date;
	public String rating;

	public String priid;

	@Override
	public String toString() {
		// Prints every field, wrapping string values in single quotes, so a null value shows as
		// 'null'.
		return "HomeJournalParChildEntity{" +
				"isopen=" + isopen +
				", id='" + id + '\'' +
				", studentname='" + studentname + '\'' +
				", mood='" + mood + '\'' +
				", sleep='" + sleep + '\'' +
				", breakfast='" + breakfast + '\'' +
				", food='" + food + '\'' +
				", dinner='" + dinner + '\'' +
				", bowel='" + bowel + '\'' +
				", diaper='" + diaper + '\'' +
				", comments='" + comments + '\'' +
				", iscomment='" + iscomment + '\'' +
				", usericon='" + usericon + '\'' +
				", username='" + username + '\'' +
				", date='" + date + '\'' +
				", rating='" + rating + '\'' +
				", priid='" + priid + '\'' +
				'}';
	}
}
