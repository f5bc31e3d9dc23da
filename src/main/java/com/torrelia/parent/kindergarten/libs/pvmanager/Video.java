/*
 * Holds one video's MediaStore fields, inherited from ResourceEntity, plus a selection flag and a
 * section index. getVideoColumnString is the query projection, which TManager reads by column
 * name. clone copies fields one by one into a new Video, but does not copy section.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.annotation.SuppressLint;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 类描述：存放选取视频文件的属性
 */
public class Video extends ResourceEntity implements Comparable<Video> {
	
	public boolean isSelected = false;
	
	@SuppressLint("InlinedApi")
	public static String[] getVideoColumnString() {
		return new String[] {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media._ID };
	}
	
	public int section;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		Video video = new Video();
		video.type = type;
		video.md5 = md5;
		video.path = path;
		video.date = date;
		video.height = height;
		video.id = id;
		video.width = width;
		video.isSelected = isSelected;
		video.name = name;
		video.size = size;
		video.time = time;
		video.thumbnail = thumbnail;
		video.videotimes = videotimes;
		return video;
	}

	@Override
	public int compareTo(Video another) {
		// Either date being empty gives 0. Otherwise it sorts by date string, latest first, and
		// breaks ties by id string, also descending. Because this is a string comparison, id "9"
		// sorts before "10".
		if(this == null || another == null || TextUtils.isEmpty(date) || TextUtils.isEmpty(another.date)){
			return 0;
		}else{
			if(date.compareTo(another.date)!=0){
				return another.date.compareTo(date);
			}else if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(another.id)){
				return another.id.compareTo(id);
			}
		}
		return 0;
	}

}
