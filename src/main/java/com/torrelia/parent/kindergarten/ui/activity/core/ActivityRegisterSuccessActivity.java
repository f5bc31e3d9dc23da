/*
 * Shows a summary of a successful activity registration built from intent extras: activity name,
 * contact name, phone, count, date, address and share url. It also offers a bottom share sheet.
 * The back button passes "MallActivityApplyActivity" to clearActivity and closes. The share button
 * opens showMorePopWindow only when both the activity name and the url are non-empty. The sheet
 * hides its report entry, dims the background while open, and sends both share entries to
 * ShareUtils.shareToWeixin with a final argument of 0 or 1.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

/**
 * 描述：活动报名成功
 */
public class ActivityRegisterSuccessActivity extends BaseTitleActivity implements View.OnClickListener {
    TextView tvActivityName;
    TextView tvName;
    TextView tvTel;
    TextView tvPeoples;
    TextView tvDate;
    TextView tvAddress;
    TextView tvShare;
    TextView tvBack;
    /**
     * These "" defaults are overwritten by getStringExtra, which returns null for any extra that
     * is absent.
     */
    private String address = "";
    private String activityname = "";
    private String time = "";
    private String name = "";
    private String tel = "";
    private String number="";
    private String shareurl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            address = intent.getStringExtra("address");
            activityname = intent.getStringExtra("activityname");
            time = intent.getStringExtra("time");
            name = intent.getStringExtra("name");
            tel=intent.getStringExtra("tel");
            number=intent.getStringExtra("number");
            shareurl = intent.getStringExtra("url");
        }
        initConetntView(R.layout.activity_register_success_layout);
        hideTitle(true);
        initView();
    }

    private void initView() {
        findViews();
        registerListener();
        tvName.setText(name);
        tvTel.setText(tel);
        // A missing count shows as "0份"; a count of "3" shows "3份".
        if (TextUtils.isEmpty(number)){
            number="0";
        }
        tvPeoples.setText(number+"份");
        tvActivityName.setText(activityname);
        tvDate.setText(time);
        tvAddress.setText(address);

    }

    private void registerListener() {
        tvShare.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }


    private void findViews() {
        tvActivityName = (TextView) findViewById(R.id.tv_activity_register_success_activityname);
        tvName = (TextView) findViewById(R.id.tv_activity_register_success_name);
        tvTel = (TextView) findViewById(R.id.tv_activity_register_success_tel);
        tvPeoples = (TextView) findViewById(R.id.tv_activity_register_success_peoples);
        tvDate = (TextView) findViewById(R.id.tv_activity_register_success_date);
        tvAddress = (TextView) findViewById(R.id.tv_activity_register_success_address);
        tvShare = (TextView) findViewById(R.id.tv_activity_register_success_share);
        tvBack = (TextView) findViewById(R.id.tv_activity_register_success_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_register_success_share:
                // Both checks must pass; if either value is empty the share tap does nothing at
                // all.
                if (!TextUtils.isEmpty(activityname)) {
                    if (!TextUtils.isEmpty(shareurl)) {
                        showMorePopWindow(shareurl, "幼信通最新活动资讯！", activityname, "");
                    }
                }
                break;
            case R.id.tv_activity_register_success_back:
                // Same back behaviour as the failure screen: clearActivity with the apply screen's
                // name, then finish.
                clearActivity("MallActivityApplyActivity");
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * url  分享的URL
     */
    public void showMorePopWindow(final String url, final String title,
                                  final String content, String type) {
        // The inflated sheet goes to ViewUtils.showPopWindow, which calls back showPop to place it
        // and handle to wire up its views.
        View v = View.inflate(this, R.layout.classroom_more_pop_layout, null);
        // The popup is full width and only as tall as it needs to be.
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

            @Override
            public void showPop(final PopupWindow pop) {

                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                // Anchored to the window's content view with bottom gravity and zero offsets, so
                // the sheet sits on the bottom edge of the screen.
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // Paired with dismissDimBg(400) in the dismiss listener, so the dimming is undone
                // however the sheet closes.
                showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                TextView tvJubao = (TextView) inflaterView.findViewById(R.id.tv_jubao);
                // The report row and its label are hidden; the row's listener below only dismisses
                // the sheet.
                classroom_more_jubao.setVisibility(View.GONE);
                tvJubao.setVisibility(View.GONE);
                ViewUtils.setEdgeWithView(ActivityRegisterSuccessActivity.this, classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);
                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each share entry checks the url again, shows a toast when it is empty,
                        // and dismisses the sheet in both cases.
                        if (!TextUtils.isEmpty(url)) {
                            ShareUtils.shareToWeixin(getLocalContext(), title,
                                    ShareUtils.getContent(content), url, null, 0);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            // Same call as the entry above except for the final argument, 1
                            // instead of 0.
                            ShareUtils.shareToWeixin(getLocalContext(), title,
                                    ShareUtils.getContent(content), url, null, 1);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });
                classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report entry only closes the sheet.
                        pop.dismiss();
                    }
                });

            }
        });
    }
}
