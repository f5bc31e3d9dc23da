/*
 * First step of changing the phone number: the user must confirm their login password before
 * moving on. The current number arrives as the PHONENUM extra and is only passed forward. Pressing
 * next with a non-empty password sends the logged-in account and an MD5 of the password to
 * "loginUserApp.action". On success the field is cleared and
 * AccountSettingReplacePhoneNumberTwoActivity is started with the same number. Any other outcome
 * only shows a toast.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.TEditText;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.LinkedHashMap;

/**
 * 更换手机号码
 * 
 */
public class AccountSettingReplacePhoneNumberOneActivity extends BaseTitleActivity {
	
	private TextView account_setting_replace_phone_number_two_nextstep_textview;
	private TEditText account_setting_replace_phone_number_two_login_pwd_tedittext;
	/**
	 * Number received from the previous screen; it is kept only to be forwarded in jumpToNext.
	 */
	private String phoneNum;
	private static final String TAG = "TAG";
	/**
	 * Same key string the show and second-step screens use, so the extra is found under one name
	 * across the flow.
	 */
	public static final String PHONENUM = "PHONENUM";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.account_setting_replace_phone_number_one_activity);
		setTitleShow(true, false);
		
		setTitleText("更换手机号码");
		phoneNum = getIntent().getStringExtra(PHONENUM);
		
		initView();
	}

	private void initView() {
		account_setting_replace_phone_number_two_nextstep_textview = (TextView) findViewById(R.id.account_setting_replace_phone_number_two_nextstep_textview);
		account_setting_replace_phone_number_two_login_pwd_tedittext = (TEditText) findViewById(R.id.account_setting_replace_phone_number_two_login_pwd_tedittext);
		initEditText(account_setting_replace_phone_number_two_login_pwd_tedittext.getEditText(),"请输入您的登录密码",R.drawable.new_pw_icon);
		
				//点击下一步
		account_setting_replace_phone_number_two_nextstep_textview.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//获取密码输入框的密码
						String pwd =
						account_setting_replace_phone_number_two_login_pwd_tedittext.getEditText().getText().toString();
						//如果不为空则判断，为空则提示用户输入密码
						if(!TextUtils.isEmpty(pwd)){
							// TextUtils.isEmpty is true only for null or zero length, so a
							// password of spaces still reaches the server.
							checkPwd(pwd);
						}else{
							base.toast("请输入您的账号密码");
						}
					}
				});
	}
	
    /**
     * 	修改输入框
     * @param edit 文本框
     * @param hint 提示文字
     * @param drawableRes 图片
     */
	@SuppressLint("NewApi")
	public void initEditText(EditText edit, String hint, int drawableRes) {
		if (edit != null) {
			edit.setSingleLine();
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			edit.setHintTextColor(getResources().getColor(R.color.colorTextLightGray));
			edit.setBackgroundColor(Color.WHITE);
			edit.setHint(hint);
			// Puts 10dp between the left icon and the text.
			edit.setCompoundDrawablePadding(Utils.dp2px(this, 10));
			// The password variation masks the typed characters.
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			if (drawableRes > 0) {
				edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableRes), null, null, null);
			}
		}
	}
    
	private void jumpToNext(){
		Intent intent =  new Intent(AccountSettingReplacePhoneNumberOneActivity.this,AccountSettingReplacePhoneNumberTwoActivity.class);
		// Forwards the number under the shared key; the next screen reads it with the same
		// constant.
		intent.putExtra(PHONENUM, phoneNum);
		startActivity(intent);
	}
	
	/**
	 * 校验密码
	 * @param pwd 密码
	 */
	private void checkPwd(final String pwd) {
		// Reuses the login endpoint purely as a password check; only the success flag of the reply
		// is used.
		loadDateFromNet("loginUserApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("account", pre.getUser().getUserid());
				// Only the MD5 of the entered password is sent, never the raw text.
				params.put("pwd", Utils.MD5_encode(pwd));
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams params) {
				params.isDialogType = true;
				params.DialogMessage = "正在验证中...";
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				Log.d(TAG, "success result="+result.toString());
				if (GUtils.getIsSuccess(result)) {
					// Clearing before the jump means the field is empty if the user comes back,
					// since this screen is not finished.
					clearContent();
					jumpToNext();
				} else {
					// Every non-success reply gets this same message; the server's own text is not
					// shown.
					base.toast("密码验证不通过");
				}
			}

			@Override
			public void onDb(JsonObject result, WebService service) {

			}

			@Override
			public void failure(String result) {
				Log.d(TAG, "fail result="+result);
				// The failure text from the web layer is shown to the user as is.
				base.toast(result);
			}
		});
	}
	
	/**
	 * 清空所有框里的信息
	 */
	private void clearContent() {
		account_setting_replace_phone_number_two_login_pwd_tedittext.getEditText().setText("");
	}
}
