/*
 * One advertisement or feed entry; the block comment lists the type values that occur and, for
 * several types, what index, title, content and url carry.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class NewAdEntity implements Serializable {

	public String imageurl;
	public String index;
	public String type;
	public String time;
	public String content;
	public String title;
	public String url;
	/*
	 * newfeeds新鲜事、blog:博客、wonderful活动、geessay幼儿园文章、
     *		智慧幼儿园：智慧幼儿园图片列表,相应的index就是智慧幼儿园的ID，title是智慧幼儿园标题,content是智慧幼儿园标题内容,
	 *		url为智慧幼儿园预览图地址
	 * policy设备政策、link相关链接(url为相关链接网址)、abateEssay幼儿园文章(url为幼儿园文章地址)、abateEssay幼儿园文章(url为幼儿园文章地址)
	 * abateSubject课题文章(url为课题文章地址)、abateDownload课题可下载文章(url为课题可下载文章地址)
	 * intelligencesingle智慧幼儿园（单个图片中，url为智慧幼儿园图片地址）
	 * 文章老师端（四类全有）：abatedissertation论文链接
	 *				abateinterpretation化模式解读
	 *				abateapply课题指南申报
	 *				abateinterflow课题交流
	 */
}
