/*
 * Holds one lazily built, lock-guarded shared instance that hands out WxShareReq objects.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;

public class WxShareUtils {

    private static WxShareUtils mInstance = null;
    private static final Object mLock = new Object();
    public static WxShareUtils  getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new WxShareUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call builds and registers a new WxShareReq instead of reusing one.
     */
    public WxShareReq getShareReq(Context context,String appid) {
        return new WxShareReq(context,appid);
    }
}
