package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class MyPartyEntity {
	public String describe;// 描述信息
	public String status;// 请求状态码(1：成功,2：失败,3：无数据)
	public ArrayList<MyPartyInfo> info;

	/**
	 * Non-static inner class, so each MyPartyInfo is tied to an enclosing MyPartyEntity instance.
	 */
	public class MyPartyInfo {
		public String messageid;// 内容id
		public String name;// 活动名
		public String content;// 活动介绍
		public String image;// 活动图片
		public String type;// （0 一级聚会 1二级聚会）
		public String bigintime;// 开始时间
		public String endtime;// 结束时间
		public String state;// 活动状态（0未开始，1进行中，2已结束，3报名中）
		/**
		 * This status is the sign-up state, separate from the request status on the outer class.
		 */
		public String status;// 报名状态 1 已报名可提交作品,2 不需要报名 3就算报了名了也不能提交作品
		public String applytime;// 是否有提交作品(每个老师以下列表都有快递单号，就显示为是，否则否)
		public String modelname;// 模块名
	}
}
