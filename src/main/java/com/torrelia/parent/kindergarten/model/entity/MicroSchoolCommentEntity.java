/*
 * One comment: author name and icon, text, two lists of image strings, time and zan, all as public
 * fields.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class MicroSchoolCommentEntity {
	public String name;
	public String icon;
	public String content;
	public ArrayList<String> miniature;
	public ArrayList<String> images;
	public String time;
	public String zan;
}
