// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk, not served by Maven Central):
// makes IWXAPI handles. A plain stand-in for the WeChat app: it reports WeChat installed, and sendReq()
// takes a request and returns true but does nothing with it and answers nothing by itself (a payment
// sent to it stays unpaid; a share's answer comes only from whoever calls the entry activity the way
// WeChat does). handleIntent() reads a
// callback in the form the WeChat app hands it to the entry activities (the "_wxapi_" extras: command
// type 2 a share's answer, 5 a payment's) and passes the response to the handler; nothing here sends one.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWeChatAPI(appId);
    }

    private static final class StandInWeChatAPI implements IWXAPI {

        private String mAppId;

        StandInWeChatAPI(String appId) {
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
            return true;
        }

        /** Accepted: WeChat takes the request; nothing is sent back from here. */
        @Override
        public boolean sendReq(BaseReq req) {
            return req != null;
        }

        /** False when the intent is not a WeChat callback (no command type) or answers a request of another kind. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra("_wxapi_command_type", 0)) {
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    PayResp pay = new PayResp();
                    pay.extData = intent.getStringExtra("_wxapi_payresp_extdata");
                    resp = pay;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
