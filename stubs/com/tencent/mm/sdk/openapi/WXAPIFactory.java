// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// makes IWXAPI handles. WeChat is never installed here: isWXAppInstalled() is false, sendReq() sends
// nothing and returns false (a share is not sent, a payment stays unpaid), handleIntent() finds no
// WeChat callback and returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChatAPI(appId);
    }

    private static final class NoWeChatAPI implements IWXAPI {

        private String mAppId;

        NoWeChatAPI(String appId) {
            mAppId = appId;
        }

        /** Records the app id (registration is local to the SDK). */
        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
