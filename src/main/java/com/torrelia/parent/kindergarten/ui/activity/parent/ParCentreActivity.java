/*
 * Centre screen that reuses BaseCentreActivity and changes only how login is opened. JPush
 * delivery is stopped for the application context before LoginActivity starts.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.parent.kindergarten.ui.activity.core.BaseCentreActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;

public class ParCentreActivity extends BaseCentreActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void openLogin() {
        JPushInterface.stopPush(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

}
