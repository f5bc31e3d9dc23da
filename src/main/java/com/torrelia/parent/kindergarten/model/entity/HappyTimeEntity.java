package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 快乐时光首页Entity
 */

public class HappyTimeEntity implements Serializable {
	//messageId
	public String messageid;
	//内容
	public String text;
	// 缩略图
	public List<String> miniature = new ArrayList<>();
	//跳转地址
	public String jumpurl;
	//打赏数量
	public String rewardnum;
	//更新日期
	public String date;
	//更新日期(webview用于本地显示)
	public List<String> dates = new ArrayList<>();
	//是否点赞
	public String iszan;
	//点赞的数量
	public String zan;
	// 评论数量
	public String comment;
	/**
	 * Link entries for the text, each a JoupEntity holding a title, a url, and start and end
	 * positions kept as strings. Starts empty, like the other list fields here, so a directly
	 * built object can be iterated without a null check.
	 */
	public List<JoupEntity> joupEntityList = new ArrayList<>();
	// 是否要蛋糕
	public String iscaketopic;
	//uid
	public String studentid;
	//头像
	public String icon;
	//名称
	public String name;
	//身份(1代表老师,2代表家长)
	public String userroleid;
	//蛋糕总数
	public String caketotal;
	//蛋糕数量
	public String cakenum;
	//蛋糕说说
	public String caketips;
	//是否被删除
	public String isdelete;
	//活动广告
	public String adtitle;
	//大转盘背景
	public String backgroundimage;

	//图片大图
	public List<String> images = new ArrayList<>();
	//图片Md5
	public List<String> md5 = new ArrayList<>();
	//支付成功跳转URL
	public String paysuccessurl;
	//支付失败跳转URL
	public String payerrorurl;
	//分享对应的图片
	public String shareimage;
	//对应的分享的URL
	public String shareurl;
	//分享的内容
	public String sharecontent;
	//分享标题
	public String sharetitle;
	//是否私信
	public String isprivateletter;
	//是否收藏
	public String iscollection;
	//是否要评论
	public String iscomment;
	//goodsType
	public String goodstype;
	//goodsId
	public String goodsid;
	//category
	public String category;
	//图片类型
	public String imagestype;
	//图片总数
	public String imagesum;
}
