/*
 * One selected media item with image and video strings; type marks which kind it is.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class PicSelectEntity implements Serializable {
	public String image;
	public String video;
	public String type;// 类型(1图片，2视频)
}
