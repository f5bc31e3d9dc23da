/*
 * Receives WeChat SDK callbacks for the app and then closes itself. onCreate marks the application
 * as sharing, registers the app with an IWXAPI instance and hands it the launching intent;
 * onNewIntent does the same for later intents, and the SDK calls back into onResp. onResp sets a
 * global response flag. For type 5 responses it shows the error text and code in a dialog and
 * requests points of type "3"; for other responses it stores "1" or "0" under is_share_success and
 * toasts the outcome. Network requests go through WebService with empty callbacks, so their
 * results are ignored.
 */
package com.torrelia.parent.kindergarten.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

public class WXEntryActivity extends BaseTitleActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag that other parts of the application read; it is set before the intent is
        // handled.
        MyApplication.isshare = true;
        //创建IWXAPI实例并注册应用
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // The activity finishes right after dispatching and shows no UI of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() consistent with the callback now being
        // handled.
        setIntent(intent);
        //处理新的微信回调
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseresp) {
        //微信回调标识
        MyApplication.isWXShareResponse = true;
        //支付完回调的类型
        if (baseresp.getType() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage(getString(R.string.pay_result_callback_msg, baseresp.errStr
                    + ";code=" + String.valueOf(baseresp.errCode)));
            builder.show();
            // Sent whatever errCode the response carries, right after the dialog is shown.
            addIntegral("3");
        } else {
            int result = 0;
            switch (baseresp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功回调(用于分享拍照)：1表示成功
                    SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_success", "1");
                    result = R.string.errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //分享成功回调(用于分享拍照)：1表示成功
                    SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_success", "0");
                    result = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //分享成功回调(用于分享拍照)：1表示成功
                    SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_success", "0");
                    result = R.string.errcode_deny;
                    break;
                default:
                    //分享成功回调(用于分享拍照)：1表示成功
                    SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_success", "0");
                    result = R.string.errcode_unknown;
                    break;
            }
            // Every branch above sets result to one of four string ids, so getString never
            // receives 0.
            Toast.makeText(this, getString(result), Toast.LENGTH_LONG).show();
        }
    }

    //sharesight：1表示分享蛋糕，2表示分享拍照
    //sharetype：1表示分享朋友圈，2表示发送给朋友
    private void shareTask() {
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(this);

        // A share_type of "0" maps to sharesight "1" and "1" maps to "2"; any other value leaves
        // sharesight out of the request.
        String sharesight = SharedPreferencesUtils.getString(this, "share_type_pre", "share_type");
        String issharesight = SharedPreferencesUtils.getString(this, "share_type_pre", "is_share_cake");
        if ("0".equals(sharesight)) {//分享蛋糕
            map.put("sharesight", "1");
        } else if ("1".equals(sharesight)) {//分享拍照
            map.put("sharesight", "2");
        }

        request.map = map;
        // An is_share_cake of "1" sends sharetype "1" and any other value sends "2"; both branches
        // use the same endpoint.
        if ("1".equals(issharesight)) {//分享到朋友圈
            map.put("sharetype", "1");
            request.setUrl("shareStatisticApp.action");
        } else {//发送给微信朋友
            map.put("sharetype", "2");
            request.setUrl("shareStatisticApp.action");
        }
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
        // is_share_cake is reset to an empty string right after the request starts, not after its
        // reply.
        task.startTask();
        //重置分享到朋友圈的标识
        SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_cake", "");

    }

    //（2）里程碑奖励 （1）课程奖励 (3) 用于拍照分享朋友圈
    private void addIntegral(String type) {
        // Builds the base parameters, adds the point type and the global messageid, and posts them
        // to integralApp.action without a progress dialog; all callbacks are empty, so failures go
        // unnoticed.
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

}
