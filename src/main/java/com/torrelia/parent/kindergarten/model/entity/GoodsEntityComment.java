/*
 * Holds a product's comment list. Each Item pairs a comment with a relay, and both use the Comment
 * shape.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

/**
 * 商品详情页面的CommentEntity
 */

public class GoodsEntityComment {
	public ArrayList<Item> info;

	public class Item{
		public Comment comment;
		public Comment relay;
	}
	public class Comment{
		public String messageid;
		public String icon;
		public String name;
		public String text;
		public String date;
	}
}
