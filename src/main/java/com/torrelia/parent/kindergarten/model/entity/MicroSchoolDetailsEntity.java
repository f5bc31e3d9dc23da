package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

/**
 * outside and comments start as empty lists, so they can be iterated without a null check unless a
 * caller replaces them.
 */
public class MicroSchoolDetailsEntity {
	public String messageid;
	// 标题
	public String title;
	// 内容
	public String content;
	// 视频预览图
	public String image;
	// 套餐售价
	public String free;
	// 价格
	public String price;
	// 点播服务器IP
	public String ydserverip;
	// 点播服务器端口
	public String ydserverport;
	// 点播ID
	public String ydtermid;
	// 是否直播(0是点播,1是直播)
	public String isend;
	// 时间
	public String time;
	// 套餐内活动、商品（可购买）
	public ArrayList<GoodsAndActivityEntity> outside = new ArrayList<GoodsAndActivityEntity>();
	// 评论
	public ArrayList<MicroSchoolCommentEntity> comments = new ArrayList<MicroSchoolCommentEntity>();
	// 是否推荐 0否，1是
	public String ispublic;
	// 频道
	public String channel;
}
