/*
 * Wraps a notification list response: status and describe report the outcome, notread the unread
 * count (empty until set), and info holds NotificationEntityInfo rows carrying sender, content,
 * images and read counts.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class NotificationEntity {
	public String status;// 请求状态码(1：成功,2：失败,3：无数据)
	public String describe;// 描述信息
	public String notread = "";// 未读数
	public String isSuccess;// isSuccess 1成功
	public ArrayList<NotificationEntityInfo> info;

	public class NotificationEntityInfo {
		public String id;
		public String ntype;
		public String title;
		public String icon;
		public String username;
		public String isdelete;// String isdelete="1"; 是 1即以逗号分隔拼接的字符串
		// 删除信件id(后台处理删除接口使用)1,2
		public String content;
		public String contenturl;
		public String[] images;
		public String readsum;// 已读人数
		public String unread;// 未读人数
		public String date;
		public String readstatus;// 阅读状态（1，未读。2，已读。3，全部已读）（自己最后一个查看）
		public String type;
	}
}
