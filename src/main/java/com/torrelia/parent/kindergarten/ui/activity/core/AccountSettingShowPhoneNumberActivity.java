/*
 * Shows the account's phone number, taken from the cached user record or, failing that, from the
 * stored login user id. Tapping the change link starts the password-check step and passes the
 * number along under the PHONENUM key.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

public class AccountSettingShowPhoneNumberActivity extends BaseTitleActivity {
	
	private TextView account_setting_replace_phone_number_one_pw_show;
	private TextView account_setting_replace_phone_number_one_pw_change;
	public static final String PHONENUM = "PHONENUM";
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.account_setting_show_phone_number_activity);
		setTitleShow(true, false);
		
		setTitleText("手机号码");
		
		initView();
	}

	private void initView() {
		account_setting_replace_phone_number_one_pw_show = (TextView) findViewById(R.id.account_setting_replace_phone_number_one_pw_show);
		account_setting_replace_phone_number_one_pw_change = (TextView) findViewById(R.id.account_setting_replace_phone_number_one_pw_change);
		/* 加载 手机 号码 */
		if (getMyInfo() != null) {
			phoneNum = getMyInfo().getAccount();
		} else if (pre.getUser() != null) {
			// Used only when there is no cached user record. If both sources are null, phoneNum
			// stays null and the label shows empty text.
			phoneNum = pre.getUser().getUserid();
		}
		account_setting_replace_phone_number_one_pw_show.setText(phoneNum);
		
		account_setting_replace_phone_number_one_pw_change.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSettingShowPhoneNumberActivity.this,AccountSettingReplacePhoneNumberOneActivity.class);
				// The key matches the constant AccountSettingReplacePhoneNumberOneActivity reads,
				// so the number is forwarded into the two-step change flow.
				intent.putExtra(PHONENUM, phoneNum);
				startActivity(intent);
			}
		});
	}
}
