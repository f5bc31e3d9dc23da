package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class YxtChart implements Serializable, Comparable<YxtChart> {

	public String accountid;
	public String classname;
	public String grouptype;
	public String name;
	public String noRednNum = "0";
	public String lastmessage;
	public String studentid;
	public String lastTime;
	public String url;
	public String umid;
	public String tel;
	public String type;

	/**
	 * Two charts are equal only when both have a non-null, matching umid. A null umid is never
	 * equal to anything, not even itself.
	 */
	@Override
	public boolean equals(Object obj) {

		boolean res = false;
		if (umid != null && obj != null && obj instanceof YxtChart) {

			String id = ((YxtChart) obj).umid;
			res = umid.equals(id);
		}

		return res;
	}

	/**
	 * Every instance hashes to 1, so charts with equal umids always share a hash.
	 */
	@Override
	public int hashCode() {

		return 1;
	}

	/**
	 * Sorts descending by noRednNum as text. If either count is empty, or another is null, the
	 * result is 0.
	 */
	@Override
	public int compareTo(YxtChart another) {

		int res = 0;
		if (!TextUtils.isEmpty(this.noRednNum) && another != null && !TextUtils.isEmpty(another.noRednNum)) {

			res = another.noRednNum.compareTo(this.noRednNum);

		}
		return res;
	}
}
