/*
 * Static helpers for the app: dp and sp to pixel conversion from display metrics, password MD5
 * through MD5Util, string and phone-number checks, storage and network checks that delegate to
 * NetworkUtils, the three column lists for a birthday picker, and WeChat helpers that build a
 * request id, encode a thumbnail and start a payment. The only state held here is the compiled
 * phone pattern.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.torrelia.parent.kindergarten.pay.wpay.WeiXinPayService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、字符串判断、网络、微信支付与分享的辅助方法
 */
public class Utils {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive value to the nearest pixel; for example
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 字号 sp 转 px，用于 Paint.setTextSize
     */
    public static float getTextSize(float sp, Context context) {
        // Unlike dp2px this returns an unrounded float, and SP units follow the user's font-size
        // setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 密码等字符串的 MD5（32 位小写），服务器按此校验
     */
    public static String MD5_encode(String src) {
        return MD5Util.getMD5String(src);
    }

    public static boolean StringIsEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean StringIsNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 按 DecimalFormat 的 pattern 保留小数，如 (12.6f, "0") 得 "13"，(3.14159f, "0.00") 得 "3.14"。
     */
    public static String baoliu(float num, String pattern) {
        // DecimalFormat rounds half-even by default, so (2.5f, "0") gives "2". The decimal
        // separator follows the default locale.
        return new DecimalFormat(pattern).format(num);
    }

    /**
     * 是否是手机号（1 开头的 11 位数字）
     */
    public static boolean isPhone(String phone) {
        // Spaces around the number are ignored, and the second digit must be 3 to 9.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 存储卡是否可用
     */
    public static boolean isHaveSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * 是否在用移动数据（看视频前提醒流量）
     */
    public static boolean isMobile(Context context) {
        return NetworkUtils.isMobile(context);
    }

    /**
     * 生日选择的三列：年（startYear 到今年）、月 01-12、日 01-31
     */
    public static List<List<String>> getTimeList(int startYear) {
        List<List<String>> result = new ArrayList<List<String>>();
        List<String> years = new ArrayList<String>();
        // The year comes from the device clock. A startYear later than the current year leaves the
        // year column empty.
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = startYear; year <= nowYear; year++) {
            years.add(String.valueOf(year));
        }
        List<String> months = new ArrayList<String>();
        for (int month = 1; month <= 12; month++) {
            months.add(twoDigits(month));
        }
        List<String> days = new ArrayList<String>();
        // Always 31 entries whatever the month, so the caller must reject dates such as 02-31.
        for (int day = 1; day <= 31; day++) {
            days.add(twoDigits(day));
        }
        result.add(years);
        result.add(months);
        result.add(days);
        return result;
    }

    private static String twoDigits(int num) {
        // Pads 1 to 9 as "01" to "09", so every month and day has two characters.
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * 微信请求的唯一标识：类型加当前毫秒数，如 "img1450861084706"
     */
    public static String buildTransaction(String type) {
        // A null type gives the bare millisecond count, and two calls in the same millisecond give
        // the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 图片转 PNG 字节（微信分享的缩略图）
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress has written the bytes. After this call the caller
            // must not use the bitmap when needRecycle is true.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect on the array already taken.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发起微信支付。extData 随支付结果回到 WXPayEntryActivity（"订单号:messageid:附加数据" 或
     * "makephoto:订单号"）。
     */
    public static void startWPay(Context context, String appid, String noncestr, String packages,
                                 String partnerid, String prepayid, String timestamp, String sign, String extData) {
        WeiXinPayService service = new WeiXinPayService(context);
        // Set before startPay so that the request carries it.
        service.req.extData = extData;
        service.startPay(service.msgApi, appid, noncestr, packages, partnerid, prepayid, timestamp, sign);
    }
}
