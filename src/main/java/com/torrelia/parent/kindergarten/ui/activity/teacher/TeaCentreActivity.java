/*
 * Centre activity that takes all its behaviour from BaseCentreActivity, except that going to login
 * first stops push messages and then opens LoginActivity.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.parent.kindergarten.ui.activity.core.BaseCentreActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.LoginActivity;

public class TeaCentreActivity extends BaseCentreActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void openLogin() {
		// The push service is stopped before login opens; this activity itself is not finished
		// here.
		JPushInterface.stopPush(getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
}
