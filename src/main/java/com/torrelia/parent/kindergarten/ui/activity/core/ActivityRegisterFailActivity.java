/*
 * Shows a registration-failure page whose tip text is the "message" extra when one is present. The
 * back button passes "MallActivityApplyActivity" to clearActivity and then closes this screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

/**
 * 功能：报名失败的界面
 */

public class ActivityRegisterFailActivity extends BaseActivity {

    TextView tvBack,tv_activity_register_fail_tips;
    private String failmessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            failmessage=getIntent().getStringExtra("message");
        }
        setContentView(R.layout.activity_register_fail_layout);
        initView();
        initEvent();
    }
    private void initView() {
       findViews();

        // An empty or missing message keeps whatever text the layout defines for the tips view.
        if (!TextUtils.isEmpty(failmessage)){
            tv_activity_register_fail_tips.setText(failmessage);
        }


    }


    private void findViews() {
        tvBack = (TextView) findViewById(R.id.tv_activity_register_fail_back);
        tv_activity_register_fail_tips= (TextView) findViewById(R.id.tv_activity_register_fail_tips);
    }

    private void initEvent(){
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen name goes to the base clearActivity as a plain string before this
                // activity finishes, matching the success screen's back button.
                clearActivity("MallActivityApplyActivity");
                finish();
            }
        });
    }
}
