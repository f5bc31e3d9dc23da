/*
 * Second step of changing the phone number: the user enters a new number, requests an SMS code for
 * it, and then submits both. A code request to "sendVerificationCodeApp.action" sets isCanok,
 * which makes the submit button clickable. The same request also starts a 60-second countdown that
 * locks the code button. Submitting sends type "1" with the number and code to
 * "userEditApp.action". On success the fields are cleared and the account settings main screen
 * opens. Input lengths are capped by filters and checked again in the click handlers. The timer is
 * cancelled in onDestroy.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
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
public class AccountSettingReplacePhoneNumberTwoActivity extends BaseTitleActivity {
	
	private TEditText account_setting_replace_phone_number_two_phonenum_tedittext;
	private TEditText account_setting_replace_phone_number_two_yanzheng_tedittext;
	private Button account_setting_replace_phone_number_two_next_button;
	/**
	 * Starts false so submit is blocked until a code request succeeds; nothing here sets it back
	 * to false.
	 */
	private boolean isCanok = false;
	private TextView account_setting_replace_phone_number_two_yanzhengbt_tedittext;
	private String phoneNum;
	public static final String PHONENUM = "PHONENUM";
	public static final String CODE = "CODE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.account_setting_replace_phone_number_two_activity);
		setTitleShow(true, false);
		
		setTitleText("更换手机号码");
		phoneNum = getIntent().getStringExtra(PHONENUM);
		
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		account_setting_replace_phone_number_two_phonenum_tedittext = (TEditText) findViewById(R.id.account_setting_replace_phone_number_two_phonenum_tedittext);
		account_setting_replace_phone_number_two_yanzheng_tedittext = (TEditText) findViewById(R.id.account_setting_replace_phone_number_two_yanzheng_tedittext);
		account_setting_replace_phone_number_two_yanzhengbt_tedittext = (TextView) findViewById(R.id.account_setting_replace_phone_number_two_yanzhengbt_tedittext);
		account_setting_replace_phone_number_two_next_button = (Button) findViewById(R.id.account_setting_replace_phone_number_two_next_button);
		account_setting_replace_phone_number_two_phonenum_tedittext.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		// initEditText below sets the hint and input type again for this field, so its values are
		// the ones that remain.
		account_setting_replace_phone_number_two_phonenum_tedittext.getEditText().setHint("");
		account_setting_replace_phone_number_two_phonenum_tedittext.getLayout().setBackgroundColor(Color.WHITE);
		account_setting_replace_phone_number_two_yanzheng_tedittext.getLayout().setBackgroundColor(Color.WHITE);
		
		
		initEditText(account_setting_replace_phone_number_two_phonenum_tedittext.getEditText(), "请输入您预留的手机号码", R.drawable.new_pw_icon,R.id.account_setting_replace_phone_number_two_phonenum_tedittext);
		initEditText(account_setting_replace_phone_number_two_yanzheng_tedittext.getEditText(), "请输入验证码", R.drawable.new_pw_icon,R.id.account_setting_replace_phone_number_two_yanzheng_tedittext);
		
		//点击获得验证码
		account_setting_replace_phone_number_two_yanzhengbt_tedittext.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phonenum = account_setting_replace_phone_number_two_phonenum_tedittext.getText("请输入手机号码！");
				if(!TextUtils.isEmpty(phonenum)){
					// The 11-character filter means only shorter input reaches this check. For
					// example, "1380013" (7 characters) shakes the field and sends no request.
					// Only the length is checked, not the digits.
					if (phonenum.length() != 11) {
						account_setting_replace_phone_number_two_phonenum_tedittext.shake("请输入正确11位手机号码！");
						return;
					}
					getCode(phonenum);
				}
			}
		});
		
		//提交新手机号码
			account_setting_replace_phone_number_two_next_button.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String yanzheng_n = account_setting_replace_phone_number_two_yanzheng_tedittext.getText("请输入验证码！");
					if(!TextUtils.isEmpty(yanzheng_n)){
						// With the 6-character filter, e.g. "1234" shakes the field and nothing is
						// submitted.
						if (yanzheng_n.length() != 6) {
							account_setting_replace_phone_number_two_yanzheng_tedittext.shake("请输入6位验证码！");
							return;
						}
						// The number is read from the field again at submit time, so editing it
						// after requesting a code submits the edited number.
						commitPhoneNum(account_setting_replace_phone_number_two_phonenum_tedittext.getEditText().getText().toString().trim(), yanzheng_n);
					}
				}
			});
			// Must run after setOnClickListener, which makes a view clickable. Called here with
			// isCanok false, it switches submit off again.
			changeStatus();
	}
	
	/**
	 * 修改手机号码
	 * type 1 手机号码 2 昵称
	 * content 手机号码或昵称
	 * identifycode 验证码(手机号码必填)
	 */
	public void commitPhoneNum(final String phonenum,final String identifyCode) {
		loadDateFromNet("userEditApp.action", new ParamsListener() {

			public void onAddParamsListener(LinkedHashMap<String, String> map) {
				// Type "1" selects a phone number edit, and the code is required for it per the
				// notes above.
				map.put("type", "1");
				map.put("account", pre.getUser().getUserid());
				map.put("content", phonenum);
				map.put("identifycode", identifyCode);
			}

			public void onAddIntercalateListener(WebServiceParams params) {
				params.isDialogType = true;
				params.DialogMessage = "正在修改中...";
			}
		}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						if (GUtils.getIsSuccess(result)) {
							base.toast("手机号码修改成功");
							clearContent();
							// No finish or intent flags are used, so this and the earlier steps
							// stay on the back stack.
							jumpToAccountSettingMain();
						} else {
							// Any non-success reply shows this fixed message rather than the
							// server's text.
							base.toast("手机号码修改失败");
						}
					}

					@Override
					public void onDb(JsonObject result, WebService service) {

					}

					@Override
					public void failure(String result) {
						base.toast(result);
					}
				});
	}
	
	private void jumpToAccountSettingMain(){
		Intent intent = new Intent(this,AccountSettingMainActivity.class);
		startActivity(intent);
	}
    
	private void clearContent() {
		account_setting_replace_phone_number_two_phonenum_tedittext.getEditText().setText("");
		account_setting_replace_phone_number_two_yanzheng_tedittext.getEditText().setText("");
	}
	
    /**
     * 	修改输入框
     * @param edit
     * @param hint
     * @param drawableRes
     */
	@SuppressLint("NewApi")
	public void initEditText(EditText edit, String hint, int drawableRes,int layoutId) {
		if (edit != null) {
			edit.setSingleLine();
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			edit.setHintTextColor(getResources().getColor(R.color.colorTextLightGray));
			edit.setBackgroundColor(Color.WHITE);
			edit.setHint(hint);
			edit.setCompoundDrawablePadding(Utils.dp2px(this, 10));
			// The layout id picks per-field rules. The phone field gets phone input capped at 11
			// characters; the code field gets digits capped at 6. Any other id keeps its input
			// type and filters. setFilters replaces any filters already on the field.
			if(layoutId == R.id.account_setting_replace_phone_number_two_phonenum_tedittext){
				edit.setInputType(InputType.TYPE_CLASS_PHONE);
				edit.setFilters(new InputFilter[] {
   					 new InputFilter.LengthFilter(11)  
			});		
			}else if(layoutId == R.id.account_setting_replace_phone_number_two_yanzheng_tedittext){
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				edit.setFilters(new InputFilter[] {
   					 new InputFilter.LengthFilter(6)  
			});
		
			}
			if (drawableRes > 0) {
				edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableRes), null, null, null);
			}
		}
	}
	
	/**
	 * 60秒倒计时
	 */
	public CountDownTimer timer =new CountDownTimer(60*1000,1000) {  
	    @Override  
	    public void onTick(long millisUntilFinished) {  
	    	// Keeping the code button unclickable during the count stops a second request from
	    	// restarting the timer.
	    	account_setting_replace_phone_number_two_yanzhengbt_tedittext.setClickable(false);
        	account_setting_replace_phone_number_two_yanzhengbt_tedittext.setTextColor(0xffc4c4c4);
        	account_setting_replace_phone_number_two_yanzhengbt_tedittext.setText((millisUntilFinished/1000)+"秒后重发");  
	    }  
	    @Override  
	    public void onFinish() {  
	    	account_setting_replace_phone_number_two_yanzhengbt_tedittext.setClickable(true);
        	account_setting_replace_phone_number_two_yanzhengbt_tedittext.setTextColor(0xff333132);
        	account_setting_replace_phone_number_two_yanzhengbt_tedittext.setText("获取验证码"); 
	    }  
	};
	
	/**
	 * 获取手机验证码
	 * @param phone 用户的登录名（手机号码）
	 */
	public void getCode(final String phone) {
			
		// 发送验证码
		loadDateFromNet("sendVerificationCodeApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> map) {
				map.put("account", phone);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams params) {
				// Only the message is set here; isDialogType keeps its default, unlike the other
				// requests.
				params.DialogMessage = "正在获取验证码";
			}
		}, new WebService.CallBack() {

			@Override
			public void onDb(JsonObject result, WebService service) {

			}

			@Override
			public void success(JsonObject result) {
				// This callback does not test the reply's success flag, so any reply delivered
				// here enables submit and starts the countdown.
				base.toast("验证码已经下发到您的手机，请注意查收！");
				isCanok =true;
				changeStatus();
				timer.start();
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
	}
	
	/**
	 * Mirrors isCanok onto the submit button's clickable state.
	 */
	public void changeStatus(){
		if(isCanok){
			account_setting_replace_phone_number_two_next_button.setClickable(true);
		}else{
			account_setting_replace_phone_number_two_next_button.setClickable(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from updating views after the screen is gone.
		timer.cancel();
	}
	
	
}
