/*
 * Photo record built from media-store rows, with selection flags used by the grid adapters. It
 * offers two filters that decide whether a photo may be listed, and an ordering by date taken,
 * newest first.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.NativeFileManager;

import java.io.File;

/**
 * 图片的bean
 */
public class Photo extends ResourceEntity implements Cloneable, Comparable<Photo> {
	/**
	 * Grouping index; clone does not copy it.
	 */
	public int section;
	public boolean isSelected = false;
	/**
	 * Set by the thumbnail load result in the adapter; a false value blocks selection.
	 */
	public boolean isCanSelect = true;
	public boolean isLimit = false;

	/**
	 * MediaStore image column names to query; "_data" holds the file path.
	 */
	@SuppressLint("InlinedApi")
	public static String[] getPhotoColumnString() {
		return new String[] { "_display_name", "datetaken", // 数据媒体的时间
				"_data", "_size", "mime_type",// 文件类型
				"_id"
		};
	}

	public static String[] getThumbnailColumnString() {
		return new String[] { "_data", "image_id" };
	}

	/**
	 * Copies the shared fields and isSelected, while section, isCanSelect and isLimit fall back to
	 * their defaults.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Photo p = new Photo();
		p.type = type;
		p.md5 = md5;
		p.path = path;
		p.date = date;
		p.height = height;
		p.id = id;
		p.width = width;
		p.isSelected = isSelected;
		p.name = name;
		p.size = size;
		p.time = time;
		p.thumbnail = thumbnail;
		p.videotimes = videotimes;
		return p;
	}

	/**
	 * Returns true unless the name has a dot and both files exist; then a name without exactly one
	 * dot, e.g. "a.b.jpg", is refused. Outside the DCIM image path, a base name ending "uploadpic"
	 * or "thumbnail", a 13-character base starting "146", or a path containing the app package is
	 * also refused.
	 */
	public boolean isCanAdd() {
		boolean can = true;
		File file = new File(path);
		File thumbnailFile = new File(thumbnail == null ? "" : thumbnail);
		if (name != null && name.contains(".") && file.exists() && thumbnailFile.exists()) {
			String[] nalesplite = this.name.split("\\.");
			if (nalesplite != null && nalesplite.length == 2) {
				String temp = nalesplite[0];
				if (!TextUtils.isEmpty(temp) && !path.contains(NativeFileManager.getDcimImagePath())) {
					if (temp.endsWith("uploadpic") || temp.endsWith("thumbnail")) {
						can = false;
					} else if ((temp.startsWith("146") && temp.length() == 13) ||
							(!TextUtils.isEmpty(path) && path.contains("com.torrelia.parent.kindergarten"))) {
						can = false;
					}
				}
			} else {
				can = false;
			}
		}
		return can;
	}

	/**
	 * Refuses an empty path and any path inside the temp, thumbnail or make-photo image folders.
	 */
	public boolean isCanAdd2() {
		boolean can = true;
		if (!TextUtils.isEmpty(path)) {
			if (path.contains(NativeFileManager.getTempImagePath()) || path.contains(NativeFileManager.getThumbnailImagePath())
					|| path.contains(NativeFileManager.getMakePhotoImagePath())) {
				can = false;
			}
		} else {
			can = false;
		}
		return can;
	}

	/**
	 * Orders by date string in descending order, then by id descending; it returns 0 when either
	 * date is empty.
	 */
	@Override
	public int compareTo(Photo o) {
		if (this != null && o != null) {
			if (!TextUtils.isEmpty(this.date) && !TextUtils.isEmpty(o.date)) {
				if (this.date.compareTo(o.date) != 0) {
					return o.date.compareTo(this.date);
				} else if (!TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(o.id)) {
					return o.id.compareTo(this.id);
				}
			}
		}
		return 0;
	}

}
