/*
 * One mall home entry: image, id, title, subtitle and a pageid.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class MallMainGoodsEntity {
	public String image;

	public String id;
	// 副标题
	public  String subtitle;
	// 标题
	public  String title;

	// 跳转Id
	public  String pageid;
}
