/*
 * Shows the refund notice after a cancellation, puts the "price" extra sent by the cancel screen
 * into the tips text, and closes on the back button.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

/**
 * 描述：取消结果页面
 */
public class ActivityRegisterCancelResultActivity extends BaseActivity{

    TextView tvBack;
    TextView tvTips;
    String price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            price = intent.getStringExtra("price");
        }
        // price is read before the layout is set, but it is used only after initView has found
        // tvTips.
        setContentView(R.layout.activity_register_cancel_result_layout);
        initView();
    }

    private void initView() {

        findViews();
        registerListener();
        // price arrives already formatted from the cancel screen and is inserted as is.
        tvTips.setText("我们将在一天内将您的报名费用"+price+"元返回到您的支付宝账户中,请注意查收。");
    }

    private void registerListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findViews() {
        tvBack = (TextView) findViewById(R.id.tv_activity_register_cancel_result_back);
        tvTips = (TextView) findViewById(R.id.tv_activity_register_cancel_result_tips);
    }
}
