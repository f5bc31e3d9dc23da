/*
 * Serializable set of parameters for a post, comment or reply screen, held in public fields that
 * three static factories fill in different subsets; fields a factory skips keep their defaults,
 * such as sendType -1 and isShowCamera true.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class PostIntent implements Serializable {
	public static final int BLOG = 0x100;
	public static final int WEEK_REPLY = 0x101;
	public static final int FIND_REPLY = 0x102;	
	public  String title;
	public int sendType = -1;
	public boolean isShowCamera = true;
	public static PostIntent getCommentIntent(String messageid, int type) {
		PostIntent intent = new PostIntent();
		// console is "0" here and "1" in the four-argument getReplyIntent; both set type and
		// messageid.
		intent.console = "0";
		intent.messageid = messageid;
		intent.type = type;
		return intent;
	}

	public static PostIntent getReplyIntent(String messageid, String recipientid, String commentid, int type) {
		PostIntent intent = new PostIntent();
		intent.console = "1";
		intent.type = type;
		intent.messageid = messageid;
		intent.recipientid = recipientid;
		intent.commentid = commentid;
		return intent;
	}
	/**
	 * Sets only sendType, title and messageid, so console, type, recipientid and commentid stay
	 * null or 0.
	 */
	public static PostIntent getReplyIntent(String messageid, String title, int sendType) {
		PostIntent intent = new PostIntent();
		intent.sendType = sendType;
		intent.title = title;
		intent.messageid = messageid;
		return intent;
	}
	public int type;
	public String console;
	public String messageid;
	public String recipientid;
	public String commentid;
}
