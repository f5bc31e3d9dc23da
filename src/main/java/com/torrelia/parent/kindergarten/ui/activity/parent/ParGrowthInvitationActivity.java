/*
 * Lets a parent send a text invitation for teachers. The title bar's right button reads the edit
 * field and rejects empty text with a toast; otherwise it posts the text as "content" to
 * albumReleaseInvitationApp.action. Success shows a toast and closes the screen; failure shows the
 * server message.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;

import java.util.LinkedHashMap;

/**
 *邀请老师添加(家长端)
 *
 */
public class ParGrowthInvitationActivity extends BaseTitleActivity {
	private EditText publish_edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.par_growth_invitation_activity);
		setTitleShow(true, true);
		setTitleText("邀请老师添加");
		setRightText("邀请");
		initView();
	}
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		String content = publish_edit.getText().toString();
		// The text is sent as typed, with no trimming, so text made only of spaces still passes
		// this check.
		if(!TextUtils.isEmpty(content)) {
			publish(content);
		} else {
			base.toast("请填写邀请内容");
		}
	}
	private void initView() {
		publish_edit = (EditText) findViewById(R.id.publish_edit);
	}
	private void publish(final String content) {
		loadDateFromNet("albumReleaseInvitationApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("content", content);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isDialogType = true;
				intercalate.DialogMessage = "正在发布邀请...";
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				base.toast("发布邀请成功");
				// The screen closes only on success, so after a failure the typed text stays in
				// place for another attempt.
				finish();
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
