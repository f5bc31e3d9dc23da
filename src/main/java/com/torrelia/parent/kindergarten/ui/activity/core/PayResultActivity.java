/*
 * Shows the result of a payment. The integer extra "pay" picks the branch: 1 gives the success
 * layout, and any other value, including a missing extra that reads as 0, gives the failure
 * layout. On success, initView marks the current model as paid both in memory and in the
 * PhotoModleEntity table, sends the "action.upload.params" broadcast and may request the order
 * detail. It also shows upload progress, which doEvbMakePhotoPayResult then updates from
 * EvbMakePhotoPayResultMessage events. The back key and the success "return" button both open
 * MyDesignActivity with "pay" set to true and finish this screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsListEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PhotoProgressEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbMakePhotoPayResultMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyDesignActivity;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class PayResultActivity extends BaseTitleActivity {
    private ImageView pay_show_icon;
    private TextView pay_show_message, pay_show_e, pay_show_share;
    /**
     * Payment outcome from the "pay" extra; initView treats only 1 as success and every other
     * value as failure.
     */
    private int payResult;
    private String url;
    private PhotoProgressEntity entity;
    private TextView upload_jindu;
    private CircularProgressView progress;
    private LinearLayout progress_lin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before initView, which branches on payResult.
        payResult = getIntent().getIntExtra("pay", 0);
        url = getIntent().getStringExtra("url");
        // The layout must be installed before initView, because initView looks up every view by id
        // inside it.
        initConetntView(R.layout.pay_result_layout);
        setTitleShow(false, false);
        setTitleText("支付");
        initView();

    }
    /**
     * Runs on the main thread so it can change views directly, and it relies on initView having
     * already bound upload_jindu and progress_lin. Type 1 reports progress, type 2 reports that
     * the upload finished, and type 3 hides the progress panel and shows a toast. Other types and
     * a null message are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbMakePhotoPayResult(EvbMakePhotoPayResultMessage message) {
        if (message != null){
            switch (message.type) {
                case 1:
                    // The progress text changes only when both counts are positive and current
                    // does not exceed total, so a zero total never reaches the division.
                    if (message.all > 0 && message.crrent > 0){
                        if (message.crrent > message.all){
                            //统计错误
                        }else {
                            // The pattern "#0" prints the percentage as a whole number with no
                            // fraction digits.
                            DecimalFormat df = new DecimalFormat( "#0" );
                            upload_jindu.setText("图片上传中("+df.format(message.crrent/message.all*100)+"%)\n请不要退出您的app并保持网络通畅");
                        }
                    }
                    break;
                case 2:
                    upload_jindu.setText("图片上传成功，正在给你生成电子纪念册\n你可以自由活动了，谢谢!");
                    break;
                case 3:
                    progress_lin.setVisibility(View.INVISIBLE);
                    base.toast("制作完成！");
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so the default back handling does not also
        // run; every other key goes to the superclass.
        boolean result=true;
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back always goes to MyDesignActivity with "pay" set to true, whatever the
                // payment outcome, instead of returning to the screen underneath.
                Intent intent = new Intent(PayResultActivity.this, MyDesignActivity.class);
                intent.putExtra("pay", true);
                PayResultActivity.this.startActivity(intent);
                PayResultActivity.this.finish();
                break;
            default:
                result=super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    private void initView() {
        pay_show_icon = (ImageView) findViewById(R.id.pay_show_icon);
        pay_show_message = (TextView) findViewById(R.id.pay_show_message);
        pay_show_e = (TextView) findViewById(R.id.pay_show_e);
        pay_show_share = (TextView) findViewById(R.id.pay_show_share);
        upload_jindu = (TextView) findViewById(R.id.upload_jindu);
        progress_lin = (LinearLayout) findViewById(R.id.progress_lin);
        progress = (CircularProgressView) findViewById(R.id.progress);
        // Both buttons get the same rounded background, with a corner size of 10dp converted to
        // pixels and the two given colours.
        ViewUtils.setEdgeWithView(this, pay_show_e,Utils.dp2px(this, 10), 0,"#f71031","#fe5a72",true);
        ViewUtils.setEdgeWithView(this, pay_show_share,Utils.dp2px(this, 10), 0,"#f71031","#fe5a72",true);

        if (payResult == 1) {
            // Marks the shared current model as paid in memory. The next two statements save the
            // same state and the order code to the row whose timeid matches.
            MyApplication.getInstance().getCurrentModel().isPayComplete = 1;
            // `timeid + ""` turns the id into the string form that the bind arguments need.
            ActiveAndroid.execSQL("update PhotoModleEntity set isPayComplete=?,ordercode=? where timeid=?;", new String[]{"1", MyApplication.getInstance().getCurrentModel().ordercode, MyApplication.getInstance().getCurrentModel().timeid + ""});
            ActiveAndroid.execSQL("update PhotoModleEntity set isCurrent=? where timeid=?", new String[]{"1", MyApplication.getInstance().getCurrentModel().timeid + ""});

            //启动唤醒
            Intent in = new Intent("action.upload.params");
            // The broadcast carries only the taskComplete flag, and any receiver registered for
            // this action picks it up.
            in.putExtra("taskComplete", true);
            sendBroadcast(in);

            // The order-detail request runs only when the caller passed a non-empty "ordercode"
            // extra. The order screen opened below uses the model's ordercode, not this extra.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("ordercode"))){
                getWeixinOrderDetailApp(getIntent().getStringExtra("ordercode"));
            }
            // Status 2 shows the upload-finished text without the circular progress, and status 1
            // shows the progress view with the in-progress text. Any other status leaves the
            // progress views as the layout defines them.
            if (MyApplication.getInstance().getCurrentModel().status == 2){
                progress_lin.setVisibility(View.VISIBLE);
                upload_jindu.setText("图片上传成功，正在生成电子相册\n你可以自由活动了，谢谢");
                progress.setVisibility(View.GONE);
            }else if (MyApplication.getInstance().getCurrentModel().status == 1){
                progress.setVisibility(View.VISIBLE);
                progress_lin.setVisibility(View.VISIBLE);
                upload_jindu.setText("图片上传中\n请不要退出您的app并保持网络通畅");
            }
            pay_show_icon.setImageResource(R.drawable.pay_ok_icon);
            pay_show_message.setText("支 付 成 功");
            pay_show_e.setText("返回首页");
            pay_show_share.setText("查看订单");
            pay_show_e.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayResultActivity.this, MyDesignActivity.class);
                    intent.putExtra("pay", true);
                    PayResultActivity.this.startActivity(intent);
                    PayResultActivity.this.finish();
                }
            });
            //查看订单
            pay_show_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order screen gets a new entity carrying only the current model's order
                    // code, under the "BABYMYGOODSACTIVITY" key that PhotoDingDanAcitivity reads
                    // back. This activity is not finished, so back from there returns here.
                    BabyGoodsListEntity entity = new BabyGoodsListEntity();
                    entity.setOrdercode(MyApplication.getInstance().getCurrentModel().ordercode);
                    Intent intent = new Intent(PayResultActivity.this, PhotoDingDanAcitivity.class);
                    intent.putExtra("BABYMYGOODSACTIVITY", entity);
                    PayResultActivity.this.startActivity(intent);
                }
            });
        } else {
            // Failure: the first button only finishes this screen, and the progress panel is
            // hidden.
            pay_show_icon.setImageResource(R.drawable.pay_fauire_icon);
            pay_show_message.setText("支 付 失 败");
            pay_show_e.setText("返回上级");
            pay_show_share.setText("再次支付");
            progress.setVisibility(View.INVISIBLE);
            progress_lin.setVisibility(View.INVISIBLE);
            pay_show_e.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayResultActivity.this.finish();
                }
            });
            pay_show_share.setVisibility(View.GONE);
            pay_show_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


    }
    /**
     * Posts getWeixinOrderDetailApp.action through the base class with the order code and
     * system=android. Setting isShowDialog to false keeps a loading dialog from appearing. All
     * three callbacks are empty, so the response does not change this screen.
     */
    public void getWeixinOrderDetailApp(final String ordercode) {
        loadDateFromNet("getWeixinOrderDetailApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("ordercode", ordercode);
                params.put("system", "android");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {

            }

            @Override
            public void failure(String result) {

            }

            @Override
            public void onDb(JsonObject result, WebService task) {

            }
        });
    }
}
