/*
 * Small helpers used around the app: text formatting for money and months, zero padding, substring
 * counting, reading a video's duration, and opening the dialer, the SMS screen, a video player or
 * an image viewer. The four launch methods all go through start. It adds FLAG_ACTIVITY_NEW_TASK
 * for a non-Activity context and shows a toast instead of crashing when no app can handle the
 * intent. The two viewers take their Uri from FileUtils.getUriForFile.
 */
package com.torrelia.parent.kindergarten.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用操作：金额格式化、打电话发短信、查看图片视频等
 */
public class CommonUtils {

    /**
     * 金额保留两位小数，如 "12" 得 "12.00"，"3.456" 得 "3.46"。Empty gives "0.00"; text that is not a
     * number is returned unchanged.
     */
    public static String formate(String price) {
        if (TextUtils.isEmpty(price)) {
            // Empty text goes through the float overload, so it prints as "0.00" with the same
            // pattern.
            return formate(0f);
        }
        try {
            // DecimalFormat rounds half-even and uses the default locale's symbols, so "0.125"
            // gives "0.12", and on a comma locale "12" gives "12,00".
            return new DecimalFormat("#0.00").format(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 金额保留两位小数，如 37.5f 得 "37.50"。
     */
    public static String formate(float price) {
        return new DecimalFormat("#0.00").format(price);
    }

    /**
     * 左边补 0 到 length 位，如 (10, "12345") 得 "0000012345"；已够长的原样返回。
     */
    public static String appendZero(int length, String src) {
        StringBuilder buf = new StringBuilder();
        // When src is already longer than length, count is negative and the loop adds nothing; a
        // null src yields length zeros.
        int count = src == null ? length : length - src.length();
        for (int i = 0; i < count; i++) {
            buf.append('0');
        }
        if (src != null) {
            buf.append(src);
        }
        return buf.toString();
    }

    /**
     * sub 在 src 中出现的次数（不重叠），如 ("a{img}b{img}", "{img}") 得 2。
     */
    public static int getCount(String src, String sub) {
        int count = 0;
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(sub)) {
            int index = src.indexOf(sub);
            while (index != -1) {
                count++;
                // The search resumes after the whole match, so overlaps are not counted: ("aaaa",
                // "aa") gives 2, not 3.
                index = src.indexOf(sub, index + sub.length());
            }
        }
        return count;
    }

    /**
     * "yyyy-MM" 转 "yyyy年MM月"，如 "2016-05" 得 "2016年05月"。Other text is returned unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formateYYMMTime(String month) {
        if (TextUtils.isEmpty(month)) {
            return "";
        }
        try {
            // The parser is lenient and ignores text after the pattern, so "2016-13" rolls over to
            // "2017年01月" and "2016-05-20" gives "2016年05月".
            Date date = new SimpleDateFormat("yyyy-MM").parse(month.trim());
            return new SimpleDateFormat("yyyy年MM月").format(date);
        } catch (ParseException e) {
            return month;
        }
    }

    /**
     * 视频时长（毫秒）的文本；读不出时为 "0"。
     */
    public static String getVideoTime(String path) {
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing or unreadable file makes setDataSource throw; every exception leaves
            // duration null, so the method returns "0".
            retriever.setDataSource(path);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            duration = null;
        } finally {
            try {
                // The release in finally frees the native retriever on both the success and the
                // failure path.
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
        return TextUtils.isEmpty(duration) ? "0" : duration;
    }

    /**
     * 打开拨号界面，号码已填好（不直接拨出）。
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number and needs no call permission; phone must not be
        // null, because trim is called on it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        start(context, intent);
    }

    /**
     * 打开短信界面，收件人已填好。
     */
    public static void sendMsg(Context context, String phone) {
        // Using SENDTO with an smsto: Uri limits the choice to messaging apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone.trim()));
        start(context, intent);
    }

    /**
     * 用系统播放器播放本地视频。
     */
    public static void jumpToVideo(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriForFile(context, file), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /**
     * 用系统图库查看本地图片。
     */
    public static void jumpToImage(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriForFile(context, file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from an Application or Service context without NEW_TASK makes
        // startActivity throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This is reached when no installed app handles the intent, for example on a device
            // with no dialer.
            ToastUtils.makeText(context, "没有可以打开的应用");
        }
    }
}
