/*
 * Lets a parent cancel an activity registration. It takes the price, activityid and enrollsum
 * extras from the launching intent, then asks foundActivityCancelContentApp.action for the cancel
 * reasons and the refund price. The reasons appear in a drop-down popup below the reason row, and
 * the user picks one from it. Confirming requires a chosen reason and posts
 * foundActivitySignApp.action with type "0". On status "1" it opens the result screen with the
 * refund amount and closes itself. The fields list, reasonIndex and totalPrice carry state from
 * the load step through the popup to the submit step.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 描述：活动报名取消
 */
public class ActivityRegisterCancelActivity extends BaseTitleActivity implements View.OnClickListener {
    ImageView ivReasonBtn;
    TextView tvBack;
    TextView tvConfirm;
    TextView tvReason;
    TextView tvTips;
    PopupWindow popupWindow;
    ListView lv;
    ArrayAdapter<String> adapter;
    /**
     * Reason strings shown in the popup; doJson replaces this list with the server's "info" list,
     * and cancelRegister reads the chosen entry by reasonIndex.
     */
    ArrayList<String> list = new ArrayList<String>();
    ArrayList<String> idList = new ArrayList<String>();
    /**
     * -1 means no reason has been picked yet; an item click in the popup sets it to that item's
     * position.
     */
    int reasonIndex = -1;
    /**
     * Refund amount shown in the tips text and forwarded to the result screen.
     */
    private String totalPrice = "0";
    /**
     * Sent with the cancel request; nothing in this class changes timeid or modelid from the empty
     * string.
     */
    private String timeid = "";
    private String modelid = "";
    String activityid;
    String price;
    String enrollsum;
    private RelativeLayout rl_activity_cancel_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            price = intent.getStringExtra("price");
            activityid = intent.getStringExtra("activityid");
            enrollsum = intent.getStringExtra("enrollsum");
        }
        // The layout must be in place before initView looks up the views, and loadData runs last
        // so that doJson can write into tvTips.
        initConetntView(R.layout.activity_register_cancel_layout);
        initView();
        loadData();
    }

    private void loadData() {
        loadDateFromNet("foundActivityCancelContentApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("activityid", activityid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result) {

        // Only the list reference is swapped here; showPopupWindow builds a new adapter from list
        // on every open, so the new reasons appear the next time the popup opens.
        list = (ArrayList<String>) GUtils.getStringList(result, "info");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The server's price overrides the intent's price, and updateView derives the tips text
        // from it.
        price = GUtils.getString(result, "price");
        updateView();
    }

    private void updateView() {

        if (!TextUtils.isEmpty(price)) {
            // Example: "12" parses to 12.0 and becomes "12.0" before CommonUtils.formate formats
            // it. An empty or missing price leaves totalPrice unchanged.
            totalPrice = "" + Float.parseFloat(price);
            totalPrice = CommonUtils.formate(totalPrice);
        }
        tvTips.setText("我们将在一天内将您的报名费用" + totalPrice + "元返回到您的支付宝账户中,请注意查收。");
    }

    private void initView() {
        setTitleShow(true, false);
        setTitleText("取消报名");
        findViews();
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(enrollsum)) {
            // Unit price times count, for example "15" and "2" give "30.0" before formatting.
            totalPrice = "" + Float.parseFloat(price) * Integer.parseInt(enrollsum);
            totalPrice = CommonUtils.formate(totalPrice);
        }
        // totalPrice is then set to "0", so the tip shown before the server answers reads 0;
        // updateView rewrites it once doJson runs.
        totalPrice = "0";
        tvTips.setText("我们将在一天内将您的报名费用" + totalPrice + "元返回到您的支付宝账户中,请注意查收。");
        // Posting defers the work until the view has been laid out, so getWidth returns the reason
        // row's real width and the popup matches it.
        rl_activity_cancel_reason.post(new Runnable() {
            @Override
            public void run() {

                popupWindow = new PopupWindow(rl_activity_cancel_reason.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the down arrow on every dismissal, whether from an item click
                        // or from a touch outside the popup.
                        ivReasonBtn.setImageResource(R.drawable.find_activity_down);
                    }
                });
            }
        });
        registerListener();

    }

    private void registerListener() {
        tvConfirm.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // 取消原因
        ivReasonBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void showPopupWindow() {

        // A fresh ListView and adapter on each open, so the popup always reflects the current
        // list.
        lv = new ListView(ActivityRegisterCancelActivity.this);
        lv.setBackgroundColor(0xffffffff);
        adapter = new ArrayAdapter<String>(this,
                R.layout.simple_list_item, R.id.tv_show, list);
        lv.setAdapter(adapter);
        popupWindow.setContentView(lv);
        // Being focusable with a background drawable lets an outside touch or the back key dismiss
        // the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(tvReason);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped text fills the reason field; onClick checks this same text before it
                // allows confirming.
                tvReason.setText((String) parent.getItemAtPosition(position));
                reasonIndex = position;
                popupWindow.dismiss();
            }
        });
        // The arrow flips up only when the popup actually showed.
        if (popupWindow != null && popupWindow.isShowing()) {
            ivReasonBtn.setImageResource(R.drawable.find_activity_up);
        }
    }


    private void findViews() {
        ivReasonBtn = (ImageView) findViewById(R.id.iv_activity_cancel_btn);
        tvBack = (TextView) findViewById(R.id.tv_activity_cancel_back);
        tvConfirm = (TextView) findViewById(R.id.tv_activity_cancel_confirm);
        tvReason = (TextView) findViewById(R.id.tv_activity_cancel_reason);
        tvTips = (TextView) findViewById(R.id.tv_activity_cancel_tips);
        rl_activity_cancel_reason = (RelativeLayout) findViewById(R.id.rl_activity_cancel_reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_cancel_confirm:
                // Confirming needs non-blank reason text; otherwise it only shows a toast and
                // sends no request.
                if (!TextUtils.isEmpty(tvReason.getText().toString().trim())) {
                    cancelRegister();
                } else {
                    base.toast("您还没有选择取消原因咯");
                }
                break;
            case R.id.tv_activity_cancel_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void cancelRegister() {

        String content = null;
        // content stays null when no reason was picked or when reasonIndex is beyond a list that
        // has since been replaced with fewer entries.
        if (reasonIndex == -1) {
            content = null;
        } else if (list != null && list.size() > reasonIndex) {
            content = list.get(reasonIndex);
        }
        final String finalContent = content;
        loadDateFromNet("foundActivitySignApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", "0");
                params.put("content", finalContent);
                params.put("activityid", activityid);
                params.put("timeid", timeid);
                params.put("modelid", modelid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                GUtils.getString(result, "describe");
                // Only status "1" moves on to the result screen; any other status leaves the user
                // on this screen.
                if (StringUtils.equals(status, "1")) {
                    Intent intent = new Intent(ActivityRegisterCancelActivity.this, ActivityRegisterCancelResultActivity.class);
                    // The result screen repeats the same amount shown here.
                    intent.putExtra("price", totalPrice);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }
}
