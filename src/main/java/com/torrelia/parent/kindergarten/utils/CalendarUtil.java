package com.torrelia.parent.kindergarten.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类。Weeks start on Monday: getDayOfWeek / getWeekDay give 1 for Monday through 7 for
 * Sunday. Date strings from the server are "yyyy-MM-dd" or "yyyy-MM-dd HH:mm[:ss]"; month and day
 * may be written without a leading zero ("2016-5-3", as the date picker builds them).
 */
@SuppressLint("SimpleDateFormat")
public class CalendarUtil {

    private static final String[] WEEK_NUMBER = {"一", "二", "三", "四", "五", "六", "日"};

    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "yyyy年MM月dd日"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * 当前时间，按 pattern 格式化，如 getNowTime("yyyy-MM-dd") 得 "2016-05-03"。
     */
    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1 到 12。
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 今天是星期几：1 星期一 … 7 星期日。
     */
    public static int getDayOfWeek() {
        return toMondayFirst(Calendar.getInstance());
    }

    /**
     * 今天是星期几的汉字："一" … "日"。
     */
    public static String getStringDayOfWeek() {
        return WEEK_NUMBER[getDayOfWeek() - 1];
    }

    /**
     * "yyyy-MM-dd" 是星期几：1 星期一 … 7 星期日；无法解析时为 0。
     */
    public static int getWeekDay(String date) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return toMondayFirst(calendar);
    }

    /**
     * 日期 "yyyy-MM-dd" 的星期，如 "星期三"；无法解析时为 ""。
     */
    public static String getWeek(String date) {
        int day = getWeekDay(date);
        if (day < 1) {
            return "";
        }
        return "星期" + WEEK_NUMBER[day - 1];
    }

    /**
     * 数字星期转汉字："1" 得 "一" … "7" 得 "日"；其它值原样返回。
     */
    public static String transformWeek(String week) {
        if (!TextUtils.isEmpty(week)) {
            try {
                int index = Integer.parseInt(week.trim());
                if (index >= 1 && index <= 7) {
                    return WEEK_NUMBER[index - 1];
                }
            } catch (NumberFormatException e) {
                // not a number: returned as given
            }
        }
        return week;
    }

    /**
     * 日期所在的周相对于本周：1 上周，2 本周，3 下周（周一为一周的第一天）；其它周或无法解析时为 0。
     */
    public static int getWeekType(String date) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        // Rounding absorbs a daylight-saving hour between the two Mondays.
        long diff = Math.round((startOfWeek(d) - startOfWeek(new Date())) / (7 * 24.0 * HOUR));
        if (diff >= -1 && diff <= 1) {
            return (int) diff + 2;
        }
        return 0;
    }

    /**
     * "yyyy-MM-dd" 转 Date（当天 0 点）；无法解析时为 null。
     */
    public static Date strToDate(String date) {
        return parse(date);
    }

    /**
     * "yyyy-MM" 转 Date（当月 1 日 0 点）；无法解析时为 null。
     */
    public static Date strToyyyyMMDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM").parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒时间戳转 "yyyy年MM月dd日"，如 "1450861084706" 得 "2015年12月23日"。A value that already holds
     * "年", or is not a number, is returned unchanged.
     */
    public static String getTime(String time) {
        if (TextUtils.isEmpty(time) || time.contains("年")) {
            return time;
        }
        try {
            long t = Long.parseLong(time.trim());
            return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(t));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * 转为 "yyyy-MM-dd"：接受 "yyyy年MM月dd日"、毫秒时间戳或 "yyyy-MM-dd HH:mm:ss"。无法解析时原样返回。
     */
    public static String parseToYYMMDDTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        Date d = parseAny(time);
        return d == null ? time : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 "yyyy-MM-dd"；无法解析时原样返回，null 为 ""。
     */
    public static String parseYYMMDDTime(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 "yyyy-MM-dd HH:mm"；无法解析时原样返回，null 为 ""。
     */
    public static String parseYYMMDDHHMMTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 接送详情的时刻："yyyy-MM-dd HH:mm:ss" 取 "HH:mm"；无法解析时原样返回，null 为 ""。
     */
    public static String parseDetailsTime(String time) {
        return format(time, "HH:mm");
    }

    /**
     * 动态、评论的时间：1 分钟内 "刚刚"，1 小时内 "N分钟前"，今天 "N小时前"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，
     * 更早 "yyyy-MM-dd"。A time in the future shows as "MM-dd HH:mm" or "yyyy-MM-dd"; an unparsable
     * time is returned unchanged, null as "".
     */
    public static String parseBlogTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date d = parse(time);
        if (d == null) {
            return time;
        }
        long now = System.currentTimeMillis();
        long diff = now - d.getTime();
        int days = daysBefore(d);
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        } else if (diff >= 0 && diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        } else if (diff >= 0 && days == 0) {
            return (diff / HOUR) + "小时前";
        } else if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(d);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        if (calendar.get(Calendar.YEAR) == getYear()) {
            return new SimpleDateFormat("MM-dd HH:mm").format(d);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /**
     * 列表日期：今天 "今天 HH:mm"，昨天 "昨天 HH:mm"（只有日期时为 "今天"、"昨天"），今年 "MM-dd"，更早
     * "yyyy-MM-dd"。An unparsable date is returned unchanged, null as "".
     */
    public static String parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date d = parse(time);
        if (d == null) {
            return time;
        }
        boolean hasTime = time.trim().contains(":");
        String clock = hasTime ? " " + new SimpleDateFormat("HH:mm").format(d) : "";
        int days = daysBefore(d);
        if (days == 0) {
            return "今天" + clock;
        } else if (days == 1) {
            return "昨天" + clock;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        if (calendar.get(Calendar.YEAR) == getYear()) {
            return new SimpleDateFormat("MM-dd").format(d);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** Parses with the first pattern that fits; null when none does. */
    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String src = time.trim();
        for (String pattern : PARSE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(src);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /** Like parse, but also takes a millisecond timestamp. */
    private static Date parseAny(String time) {
        Date d = parse(time);
        if (d == null) {
            try {
                d = new Date(Long.parseLong(time.trim()));
            } catch (NumberFormatException e) {
                d = null;
            }
        }
        return d;
    }

    private static String format(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date d = parse(time);
        return d == null ? time : new SimpleDateFormat(pattern).format(d);
    }

    /** Calendar days from d to today: 0 today, 1 yesterday, negative in the future. */
    private static int daysBefore(Date d) {
        Calendar day = Calendar.getInstance();
        day.setTime(d);
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24.0 * HOUR));
    }

    /** Monday 0:00 of the week holding d, in milliseconds. */
    private static long startOfWeek(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        clearTime(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1 - toMondayFirst(calendar));
        return calendar.getTimeInMillis();
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Calendar.MONDAY … SUNDAY mapped to 1 … 7. */
    private static int toMondayFirst(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}
