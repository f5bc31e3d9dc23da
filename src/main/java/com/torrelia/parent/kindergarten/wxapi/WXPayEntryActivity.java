/*
 * Receives WeChat SDK callbacks behind an invisible full-screen view and then closes at once. For
 * type 5 responses it splits the PayResp extData on ":". On success it asks the server for the
 * order details and reports the result through sendPayResult; any other error code reports a
 * failure with the raw extData. Other responses are handled as shares: success records a share,
 * adds milestone points when a message id is set, and toasts the outcome. Server calls go through
 * WebService with empty callbacks, except the order query, which toasts from onDb.
 */
package com.torrelia.parent.kindergarten.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

/**
 * 微信支付回调Activity，需要放在"微信applicationId".wxapi包下，且命名为WXPayEntryActivity.java
 */
public class WXPayEntryActivity extends BaseTitleActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundDrawable(null);
        // A transparent full-screen content view keeps the activity from drawing anything during
        // its brief life.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0);
        setContentView(view);
        //创建IWXAPI实例并注册应用
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // Closes right after handing the intent to the SDK.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the callback handled next.
        setIntent(intent);
        //处理新的微信回调
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 5) {
            // The cast relies on type 5 responses being PayResp instances.
            PayResp res = (PayResp) baseResp;
            //extData需要和微信支付成功回调以及支付失败回调结合起来
            String extre=res.extData;
            if (TextUtils.isEmpty(extre)) {
                // Null or empty extData becomes "", so the split and contains calls below never
                // see null.
                extre = "";
            }
            // For example, "ORD1:57:9" splits into ["ORD1", "57", "9"], and "" splits into a
            // single empty element.
            String[] s = extre.split(":");
            switch (baseResp.errCode) {
                // Cancellation shares the default branch: every code other than ERR_OK reports a
                // failure with the unsplit extData and shows a toast.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                default:
                    if (s.length == 3 && s[2].equals("9")) {
                    }
                    sendPayResult(2,false,extre);
                    base.toast("支付失败");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (res.errCode == 0) {
                        // Nothing is reported on success when extData contains no ":".
                        if (extre.contains(":")) {
                            if (s.length > 1) {
                                // The first two segments are sent as order code and message id;
                                // for "ORD1:57:9" this calls isPayTask("ORD1", "57").
                                isPayTask(s[0], s[1]);
                            }
                            if (s.length == 3 && s[2].equals("9")) {
                            }

                            // For "makephoto:123" the call above runs with ("makephoto", "123"),
                            // then result code 4 is reported with "123"; any other extData is
                            // reported whole with code 2.
                            if (!TextUtils.isEmpty(extre) && extre.startsWith("makephoto")) {
                                sendPayResult(4,true,extre.split(":")[1]);
                            } else {
                                sendPayResult(2,true,extre);
                            }
                        }
                    }
                    break;
            }
        } else {
            int result = 0;
            switch (baseResp.errCode) {
                // Only a successful share triggers the share record and, if
                // MyApplication.messageid is non-empty, milestone points of type "2".
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.errcode_success;
                    shareTask();
                    if (!TextUtils.isEmpty(MyApplication.messageid)) {
                        addIntegral("2");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }
            Toast.makeText(this, getString(result), Toast.LENGTH_LONG).show();
        }
    }


//分享统计
    private void shareTask() {
        // Posts only the base parameters to shareRecordApp.action without a dialog, and the reply
        // is ignored.
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(this);

        request.map = map;
        request.setUrl("shareRecordApp.action");
        request.setShowDialog(false);
        WebService task = new WebService(this, request, new WebService.CallBack() {

            @Override
            public void success(JsonObject msg) {
            }

            @Override
            public void onDb(JsonObject msg, WebService dbTask) {
            }

            @Override
            public void failure(String arg0) {
            }
        });
        task.startTask();

    }

    //（2）里程碑奖励 （1）课程奖励 (3) 用于拍照分享朋友圈
    private void addIntegral(String type) {
        // Posts the point type and the global messageid to integralApp.action without a dialog,
        // and replies are ignored.
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(this);

        map.put("type", type);
        map.put("messageid", MyApplication.messageid);

        request.map = map;
        request.isShowDialog = false;
        request.setUrl("integralApp.action");
        WebService service = new WebService(this, request, new WebService.CallBack() {

            @Override
            public void success(JsonObject arg0) {
            }

            @Override
            public void onDb(JsonObject arg0, WebService arg1) {
            }

            @Override
            public void failure(String arg0) {
            }
        });
        service.startTask();


    }

    private void isPayTask(String ordercode, String messageid) {
        // Queries the order by code and message id; the success toast is shown from onDb, while
        // success and failure do nothing.
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(this);

        map.put("ordercode", ordercode);
        map.put("messageid", messageid);

        request.map = map;
        request.isShowDialog = false;
        request.setUrl("getWeixinOrderDetailApp.action");
        WebService service = new WebService(this, request, new WebService.CallBack() {

            @Override
            public void success(JsonObject arg0) {
            }

            @Override
            public void onDb(JsonObject arg0, WebService arg1) {
                base.toast("支付成功！");
            }

            @Override
            public void failure(String arg0) {
            }
        });
        service.startTask();


    }

    /**
     * 向服务器查询微信订单详情
     * @param ordercode 订单号
     */
    public void getWeixinOrderDetailApp(final String ordercode) {
        // Goes through the base class's loadDateFromNet: the listener adds the order code and
        // system "android" to the parameters and turns off the dialog, and all three callbacks are
        // empty.
        this.loadDateFromNet("getWeixinOrderDetailApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("ordercode", ordercode);
                map.put("system", "android");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject msg) {
            }

            @Override
            public void onDb(JsonObject msg, WebService dbTask) {
            }

            @Override
            public void failure(String arg0) {
            }
        });
    }

}
