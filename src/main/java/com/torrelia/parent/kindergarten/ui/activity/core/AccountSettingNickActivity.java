/*
 * Lets the user change their nickname. The field is filled from the locally cached user record.
 * When the title bar's right button is pressed, the text is checked against the product label and
 * then sent to "userEditApp.action" as an edit of type "2". A successful response shows the
 * server's message, posts a UI refresh event and writes the new nickname into the local ResultUser
 * table. It then clears the field, hides the keyboard and closes the screen. A rejected or failed
 * response only shows a toast and leaves the screen open for another try.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.TEditText;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;

public class AccountSettingNickActivity extends BaseTitleActivity {

	/**
	 * Single input whose text is both validated and sent; it is read again after success to update
	 * the local database.
	 */
	private TEditText account_setting_set_nick_tedit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.account_setting_nick_activity);
		setTitleShow(true, true);
		setRightText("保存");
		setTitleText("修改昵称");

		initView();
	}

	@Override
	protected void rightButtonOnClickListener(TextView view) {
		super.rightButtonOnClickListener(view);
		// Nothing is sent while the text contains the product label, so that case only shows a
		// toast.
		if (checkInput()) {
			changeNick(account_setting_set_nick_tedit.getEditText().getText().toString());
		}

	}

	/**
	 * Returns true unless the trimmed text contains the product label. An empty nickname passes
	 * this check and is sent as is.
	 */
	private boolean checkInput() {
		boolean result = true;
		String nick = account_setting_set_nick_tedit.getEditText().getText().toString().trim();
		if (nick.contains("幼信通")) {
			result = false;
			base.toast("幼信通为产品标识,请勿使用!");
		}
		return result;
	}

	/**
	 * 修改资料
	 *
	 * account 用户账号 type 1 手机号码 2 昵称 content 内容 identifycode 验证码(手机号码必填)
	 */
	private void changeNick(final String nick) {

		loadDateFromNet("userEditApp.action", new ParamsListener() {

			public void onAddParamsListener(LinkedHashMap<String, String> map) {
				// The account is the logged-in user's id from preferences, and type "2" selects a
				// nickname edit per the parameter notes above.
				map.put("account", pre.getUser().getUserid());
				map.put("type", "2");
				map.put("content", nick);
			}

			public void onAddIntercalateListener(WebServiceParams params) {
				// Flags the request to use a dialog carrying this message while it runs.
				params.isDialogType = true;
				params.DialogMessage = "正在设置中...";
			}
		}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						String status = GUtils.getString(result, "status");
						String describe = GUtils.getString(result, "describe");
						if (GUtils.getIsSuccess(result)) {
							base.toast(describe);
							// Tells other subscribers to refresh their UI after the server has
							// accepted the change.
							EventBus.getDefault().post(new EvbRefreshUiMessage("1"));

							// 更新用户数据库
							saveToDb(account_setting_set_nick_tedit.getEditText().getText().toString());

							clearContent();
							hideInputBoard();
							finish();
						} else {
							// A non-success response keeps the screen open and shows the server's
							// describe text.
							base.toast(describe);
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

	/**
	 * 更新用户数据库
	 * 
	 */
	private void saveToDb(String nickName) {
		// The local copy is updated only when a cached user exists and the ResultUser table is
		// present; otherwise only the server holds the new nickname.
		if (getMyInfo() != null && SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
			String userID = "" + getMyInfo().getId();
			// The where clause is carried inside the set string, so the two arguments bind in
			// order: nickname first, then the cached user's id as a string.
			new Update(ResultUser.class).set("nikename=? where Id=?", nickName, userID).execute();
		}
	}

	/**
	 * 清空所有框里的信息
	 */
	private void clearContent() {
		account_setting_set_nick_tedit.getEditText().setText("");
	}

	private void initView() {
		account_setting_set_nick_tedit = (TEditText) findViewById(R.id.account_setting_set_nick_tedittext);
		// Passing 0 as the drawable leaves the field without a left icon.
		initEditText(account_setting_set_nick_tedit.getEditText(), "请输入您的昵称", 0);
		/* 加载 昵称 */
		if (getMyInfo() != null) {
			account_setting_set_nick_tedit.getEditText().setText(getMyInfo().getNikename());
		} else if (pre.getUser() != null) {

		}

	}

	/**
	 * 修改输入框
	 * 
	 * @param edit
	 * @param hint
	 * @param drawableRes
	 */
	public void initEditText(EditText edit, String hint, int drawableRes) {
		if (edit != null) {
			edit.setSingleLine();
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			edit.setHintTextColor(getResources().getColor(R.color.colorTextLightGray));
			edit.setBackgroundColor(Color.WHITE);
			edit.setHint(hint);
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
			if (drawableRes > 0) {
				edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableRes), null, null, null);
			}
		}
	}
}
