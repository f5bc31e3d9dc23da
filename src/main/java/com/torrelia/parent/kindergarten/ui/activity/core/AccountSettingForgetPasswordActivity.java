/*
 * Shows the forgot-password screen: it loads its layout, shows the title bar titled "忘记密码", and
 * calls initView, whose body is empty.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;

public class AccountSettingForgetPasswordActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.account_setting_forget_password_activity);
        setTitleShow(true, false);
        setTitleText("忘记密码");
        initView();
    }

    private void initView() {

    }

}
