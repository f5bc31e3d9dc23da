/*
 * One product comment with its author, time, text, role, like state and images, plus a reply held
 * in an inner class that needs an enclosing instance.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

/**
 * 商城商品评论界面的EntityList
 */

public class MallGoodsCommentEntity {

	public String icon;
	public String username;
	public String time;
	public String content;
	public String userroleid;
	public String messageid;
	public String zan;
	public String iszan;

	public ArrayList<String> images;
	public ActivityDetailCommentReply commentreplys;
	public class ActivityDetailCommentReply
	{
		public String receivename;
		public String text;
		public ArrayList<String> images;
	}
}
