/*
 * Shows a full-screen splash ad with a six-second countdown, then opens the home tab screen that
 * matches the stored role. The ad comes from the launching intent's "adentity" extra or, if that
 * is absent, from the loginImageApp.action request. Either way setAdAction starts the timer and
 * shows the image. Tapping an image of type "1" or "2" cancels the timer and opens a goods page or
 * a web page. On return, onRestart rebuilds the timer from the last remaining time. Back and all
 * key events are swallowed, so in the shown code only the countdown's onFinish leaves the screen.
 * onDestroy cancels whichever timer the shared field holds.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.LinkedHashMap;

public class FullScreenAdActivity extends BaseActivity {

    private FrescoImageView imageView;
    private TextView num_jishu;
    private CountDownTimer timer;
    private AdEntity adEntity;
    /**
     * Milliseconds left at the last tick, used by onRestart as the length of the replacement
     * timer; if the last tick reported 3200 ms, the resumed countdown starts at 3 seconds.
     */
    private long currentRemain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
           Intent intent = getIntent();
           if(intent!=null) {
               adEntity = (AdEntity) intent.getSerializableExtra("adentity");
           }
        setContentView(R.layout.full_screen_ad_activity);
        imageView = (FrescoImageView) findViewById(R.id.image);
        num_jishu = (TextView) findViewById(R.id.num_jishu);
        // Ticks about once a second over six seconds; the label shows whole seconds floored by
        // integer division, so 5400 ms left shows as 5.
        timer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int num = (int) (millisUntilFinished / 1000);
                num_jishu.setText(num+"");
                num_jishu.setVisibility(View.VISIBLE);
                currentRemain = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                num_jishu.setVisibility(View.GONE);
                openFirstPage();
            }
        };
        ViewUtils.setEdgeWithView(getLocalContext(), num_jishu, Utils.dp2px(getLocalContext(),2), 0, "#55676666", "#55676666",true);
        // Without an ad from the intent, one is fetched from the server, and the timer is started
        // inside that request's callbacks instead.
        if(adEntity==null) {
            loginImageApp();
        }else{
            setAdAction(adEntity);
        }

    }

    public void loginImageApp() {
        loadDateFromNet("loginImageApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Turns off this request's loading dialog.
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Each field falls back to "" when missing, so a reply without an image takes the
                // branch that only runs the countdown.
                JsonObject info = GUtils.getAsJsonObject(result, "info");
                String image = GUtils.getString(info, "image","");
                String type = GUtils.getString(info, "type","");
                String messageid = GUtils.getString(info, "messageid","");
                String adtitle = GUtils.getString(info, "adtitle", "");
                String shareurl = GUtils.getString(info, "shareurl","");
                String sharetitle = GUtils.getString(info, "sharetitle","");
                String sharedescript = GUtils.getString(info, "sharedescript","");
                String shareimage = GUtils.getString(info, "shareimage","");
                AdEntity adEntity = new AdEntity();
                adEntity.img = image;
                adEntity.type = type;
                adEntity.messageid =messageid;
                adEntity.adtitle = adtitle;
                adEntity.shareurl =shareurl;
                adEntity.sharetitle = sharetitle;
                adEntity.sharedescript = sharedescript;
                adEntity.shareimage = shareimage;
                if(!TextUtils.isEmpty(image)) {
                    setAdAction(adEntity);
                }else{
                    timer.start();
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the countdown still runs, so the user reaches the home screen without
                // an ad.
                timer.start();
            }
        });
    }

    /**
     * Starts the timer before checking the image, so even an entity from the intent with an empty
     * img still counts down to the home screen.
     */
    private void setAdAction(final  AdEntity adEntity){
        timer.start();
        if(!TextUtils.isEmpty(adEntity.img)) {
            imageView.clearPlaceHolderImage();
            imageView.setImageUri(adEntity.img);
            // With an empty type the image gets no click listener; any type other than "1" or "2"
            // gets a listener that does nothing.
            if(!TextUtils.isEmpty(adEntity.type)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //商品
                        if("1".equals(adEntity.type)){
                            // Cancelled so the countdown cannot open the home screen while the
                            // goods page is on top; onRestart resumes it from currentRemain.
                            timer.cancel();
                            Intent intent = new Intent();
                            intent.setClass(getLocalContext(), MallGoodsDetailsActivity.class);
                            // For type "1", messageid carries the product id.
                            intent.putExtra("PRODUCTID",adEntity.messageid);
                            startActivity(intent);
                        }
                        //网站
                        else if("2".equals(adEntity.type)){
                            timer.cancel();
                            Intent intent = new Intent();
                            intent.setClass(getLocalContext(), BaseWebActivity.class);
                            // For type "2", the same messageid field is passed as the page URL.
                            intent.putExtra("url", adEntity.messageid);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // Stops the running timer first so that two timers cannot both reach onFinish and open the
        // home screen twice.
        timer.cancel();
        // A CountDownTimer cannot be resumed, so a new one is built for the remaining time, with
        // the same tick and finish behaviour as the one in onCreate.
        timer = new CountDownTimer(currentRemain, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int num = (int) (millisUntilFinished / 1000);
                num_jishu.setText(num+"");
                num_jishu.setVisibility(View.VISIBLE);
                currentRemain = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                num_jishu.setVisibility(View.GONE);
                openFirstPage();
            }
        };
        timer.start();
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    public void openFirstPage() {
        Intent intent = null;
        // Teachers and deans both go to TabTeaMainActivity; for any other role code no screen is
        // started, but finish still closes this one.
        if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
            intent = new Intent(FullScreenAdActivity.this,TabMainActivity.class);
        } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
            intent = new Intent(FullScreenAdActivity.this,TabTeaMainActivity.class);
        }else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
            intent = new Intent(FullScreenAdActivity.this,TabTeaMainActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that a pending onFinish cannot start the home screen after this
        // activity is gone.
        timer.cancel();
    }
}
