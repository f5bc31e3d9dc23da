/*
 * One grid cell whose thumbnail, image and video strings default to empty, not null.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class GridPhoto{
	public String thumbnail = "";//缩略图
	public String image = "";//大图
	public String video = "";//小视频
	public boolean  isVideo = false;
	public int position;
}
