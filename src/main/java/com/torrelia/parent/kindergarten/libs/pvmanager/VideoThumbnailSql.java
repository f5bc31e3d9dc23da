package com.torrelia.parent.kindergarten.libs.pvmanager;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 类描述：视频地址和缩略图地址的缓存表
 * 字段：path-视频绝对路径
 * 		thumbnail-视频对应的缩略图路径
 */
@Table(name = "VideoThumbnailSql")
public class VideoThumbnailSql extends Model implements Serializable {
	
	//视频path
	@Column(name = "path")
	public String path;
	
	//视频对应缩略图的地址
    @Column(name = "thumbnail")
    public String thumbnail;
	
}
