/*
 * Pairs a date string with one shuttle item and a visibility flag, and formats the date with its
 * weekday for display.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.CalendarUtil;

import java.io.Serializable;

public class BabyShuttle implements Serializable {
    public String data;
    public BabyShuttleItemEntity date;
    public boolean isShow = false;

    public String parseTime() {
        String result = "";

        if (!TextUtils.isEmpty(data)) {
            // For non-empty data the result is data, then three spaces, then the weekday from
            // CalendarUtil; null or empty data gives an empty string.
            String week = CalendarUtil.getWeek(data);
            result = data + "   " + week;
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        }
        return result;
    }
}
