/*
 * Lets the user type invitation text and posts it under the key content to
 * albumReleaseInvitationApp.action. initView sets up the title bar and styles its right button,
 * then registerListener makes that button call invite. On success the server's describe text is
 * shown, and the screen closes when status is 1.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.service.WebService.CallBack;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.LinkedHashMap;

/**
 * 写邀请老师主页
 */
public class inviteTeacherAddActivity extends BaseTitleActivity {
	EditText etText;
	/**
	 * Holds the title bar's right button; it must be set in initView before registerListener
	 * attaches the click handler.
	 */
	TextView tvRightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.invite_teacher_add_layout);
		initView();
	}
	
	private void registerListener() {
		
		tvRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				invite();
			}
		});
	}
	/**
	 * 提交邀请老师的内容
	 */
	private void invite() {
		final String content = etText.getText().toString().trim();
		// Text that is whitespace-only counts as empty, so a toast is shown and no request is
		// sent.
		if (StringUtils.isEmpty(content)) {
			base.toast("请填些内容再提交吧！");
		}else {
			loadDateFromNet("albumReleaseInvitationApp.action", new ParamsListener() {
				
				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params) {
					params.put("content", content);
				}
				
				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate) {
					
				}
			}, new CallBack() {
				
				@Override
				public void success(JsonObject result) {
					String status = GUtils.getString(result, "status");
					String describe = GUtils.getString(result, "describe");
					// The describe text is shown on every successful response, whatever the
					// status; only status 1 closes the screen.
					base.toast(describe);
					if (StringUtils.equals(status, "1")) {
						inviteTeacherAddActivity.this.finish();
					}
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
	private void initView() {
		setTitleShow(true, true);
		setTitleText("邀请老师添加");
		setRightText("邀请");
		
		etText = (EditText) findViewById(R.id.et_invite_teacher_add);
		
		tvRightBtn = getRightButton(); 
		tvRightBtn.setBackgroundResource(R.drawable.selector_white_yellow_btn_bg);
		tvRightBtn.setTextColor(getResources().getColor(R.color.title_color));
		tvRightBtn.setPadding(5,5,5,5);
		
		// Must come after tvRightBtn is assigned, because the listener is attached to that field.
		registerListener();
	}
}
