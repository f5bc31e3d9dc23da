/*
 * Pairs one product comment with its reply. Comment and Reply have identical fields and are inner
 * classes, so they need an enclosing instance.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 商品详情评论界面的Entity
 */

public class GooodsDetailsCommentEntity {
	public Comment comment ;
	public Reply reply;

	public class Comment{
		public String icon;//用户头像
		public String messageid;
		public String name;//用户昵称
		public String text;//评论内容
		public String date;//评论时间
	}
	public class Reply{
		public String icon;//回复人头像
		public String messageid;
		public String name;//回复人昵称
		public String text;//回复内容
		public String date;//回复时间
	}
}
