/*
 * Holds float scores for one message across the daily categories, most of them paired with an avg
 * value, plus an overall average and a comment.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class StudentBiaoXianEntity{

	public String messageid;
	public float avgscore;
	public float mood;
	public float moodavg;
	public float sleep;
	public float sleepavg;
	public float breakfest;
	public float breakfestavg;
	public float food;
	public float foodavg;
	public float dinner;
	public float dinneravg;
	public float bowel;
	public float diaper;
	public String comment;
}
