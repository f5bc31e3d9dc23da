/*
 * Holds one shuttle record and turns its string flags and its time into display values. The two
 * boolean methods read the string flags, and getDetailsTime passes the raw time through
 * CalendarUtil.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.CalendarUtil;

public class BabyShuttleItemEntity {
    public String type;//Class类型
    public String time;
    public String content;
    public String isDelayTime = "0";//过期
    public String isProxy = "0";//是否代接
    public boolean isFirstCard = false;
    public String teachername;
    public String url;
    public int width;
    public int height;

    public boolean isProxy() {

        boolean result = false;
        if (!TextUtils.isEmpty(isProxy)) {
            // Only "1" yields true; "0", null, empty or any other value yields false.
            if (isProxy.equals("1")) {
                result = true;
            } else if (isProxy.equals("0")) {
                result = false;
            }
        }
        return result;
    }

    public boolean isDelayTime() {
        boolean result = false;
        if (!TextUtils.isEmpty(isDelayTime)) {
            // Only "2" counts as true, so the default "0" yields false.
            if (this.isDelayTime.equals("2")) {
                result = true;
            }
        }
        return result;
    }

    public String getDetailsTime() {
        String result = "";

        if (!TextUtils.isEmpty(time)) {
            result = CalendarUtil.parseDetailsTime(time);
            // Maps a null or empty parse result to an empty string so that callers never get null.
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        }
        return result;
    }
}
