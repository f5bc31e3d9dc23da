package com.torrelia.parent.kindergarten.libs.pvmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的图片和视频:dateTime是"yyyy年MM月dd日"形式的日期,mDist是这一天的资源。
 * 与Photo、Video一样按日期倒序排列,新的一天排在前面。
 */
public class DayPhotoVideo implements Comparable<DayPhotoVideo> {

	public String dateTime;

	public List<PhotoVideo> mDist = new ArrayList<PhotoVideo>();

	/**
	 * Later dates sort first; a group without a date goes to the end.
	 */
	@Override
	public int compareTo(DayPhotoVideo o) {
		if (o == null || o.dateTime == null) {
			return this.dateTime == null ? 0 : -1;
		}
		if (this.dateTime == null) {
			return 1;
		}
		return o.dateTime.compareTo(this.dateTime);
	}
}
