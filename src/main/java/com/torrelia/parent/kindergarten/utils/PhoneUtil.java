/*
 * Reads device identity from the system: the telephony device id and a model string joined with
 * the OS release.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneUtil {
    /**
     * 获取设备id
     */

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        Log.d("tel", "电话");
        return imei;
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel(Context context) {
        // The model and OS release are joined with a pipe; for example, model AB12 and release 9
        // give AB12|9.
        return Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
