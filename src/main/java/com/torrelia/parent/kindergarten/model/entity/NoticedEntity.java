package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class NoticedEntity {
	public String describe;// 描述信息
	public String status;// 请求状态码(1：成功,2：失败,3：无数据)
	public ArrayList<NoticedInfo> info;

	/**
	 * Non-static inner class, bound to an enclosing NoticedEntity instance.
	 */
	public class NoticedInfo {
		// 公告、信息列表
		public String rid;// ID
		public String studentname;// 宝宝名字
		public String title;// 标题
		public String content;// 内容
		public String type;// 类型(0公告,1信件,2接送信息)
		public String miniature;// 公告类型(1小通知2大通知)
		public String time;// 时间
		public String goodstype;// 0图带视频,1图上传
		public String messageid;// 0为跳转视频,1为跳转图集
	}
}
