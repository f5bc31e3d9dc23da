/*
 * Wraps one detail response: status and describe give the outcome, info holds a single
 * PCLifeDetailInfo record, and comments reuses the comment type nested in ActivityDetailEntity.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class PCLifeDetailEntity {
	public String describe;// 描述信息
	public String status;// 请求状态码(1：成功,2：失败,3：无数据)
	public PCLifeDetailInfo info;
	public ArrayList<ActivityDetailEntity.ActivityDetailComment> comments;

	public class PCLifeDetailInfo {
		public String messageid;
		public String title;
		public String name;
		public String userroleid;// 家长id，判断登录者是否发布者
		public String time;
		public String icon;
		public String iscollection;
		public String image;
		public String sum;// 赞数量
		public String sharedurl;// 分享地址
		public String urlcontent;// url分享内容
	}
}
