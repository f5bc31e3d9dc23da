/*
 * Shows one leave request passed in as the "teaEntity" extra, marks it read on the server as soon
 * as the screen opens, and lets the teacher send a reply or phone the parent. Both the mark-read
 * call and the reply go through reply(), which posts to "leaveReplayApp.action" with type 0 or 1.
 * A successful reply broadcasts "action_tea_leave_request_reply_success" and closes the screen,
 * while a successful mark-read broadcasts "action_tea_leave_request_not_read". The commit button
 * is disabled while each request is pending and re-enabled from its callbacks. The back key is
 * swallowed, so the back button does not close the screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.TeaLeaveRequestEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

public class TeaLeaveRequestReplyActivity extends BaseTitleActivity {
	
	/**
	 * Leave request supplied by the caller; may be null, in which case the views keep their layout
	 * defaults and the server calls send an empty messageid.
	 */
	private TeaLeaveRequestEntity entity;
	private FrescoImageView mivStudentIcon;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvBeginTime;
	private TextView tvEndTime;
	private TextView tvContent;
	private EditText etReply;
	private TextView tvCommitReply;
	private LinearLayout llRCallPhone;
	private int notReadCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			entity = (TeaLeaveRequestEntity) getIntent().getSerializableExtra("teaEntity");
			notReadCount = getIntent().getIntExtra("notReadCount", 0);
		}
		initConetntView(R.layout.tea_leave_request_reply);
		if (entity != null) {
			// The title uses the student's name when present, so a name "X" gives "X的假条"; a null
			// or empty name falls back to "假条内容".
			if (!TextUtils.isEmpty(entity.studentname)) {
				setTitleText(entity.studentname + "的假条");
			} else {
				setTitleText("假条内容");
			}
		} else {
			setTitleText("假条内容");
		}
		setTitleShow(false, false);
		initData();
		initView();
		initEvent();
		// Opening the screen immediately calls reply with type 0 to mark the request read; the
		// commit button is disabled first so no reply can be sent until that call's callback
		// re-enables it.
		if (entity != null) {
			tvCommitReply.setEnabled(false);
			reply(entity.messageid + "","",0);
		} else {
			tvCommitReply.setEnabled(false);
			reply("","",0);
		}
	}

	private void initData() {

	}

	/**
	 * Binds the views and fills them from entity; initEvent runs after this and needs llRCallPhone
	 * and tvCommitReply to be set here.
	 */
	private void initView() {
		mivStudentIcon = (FrescoImageView) findViewById(R.id.miv_header_icon);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvBeginTime = (TextView) findViewById(R.id.tv_begin_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		etReply = (EditText) findViewById(R.id.et_reply);
		tvCommitReply = (TextView) findViewById(R.id.tv_commit_replay);
		llRCallPhone = (LinearLayout) findViewById(R.id.ll_callphone);
		if (entity != null) {
			mivStudentIcon.setImageUri(entity.studenticon);
			tvName.setText(entity.studentname + "小朋友");
			tvTime.setText(entity.date);
			tvBeginTime.setText(entity.begintime);
			tvEndTime.setText(entity.endtime);
			tvContent.setText(entity.text);
		}
	}
	private void initEvent() {
		llRCallPhone.setOnClickListener(clickListener);
		tvCommitReply.setOnClickListener(clickListener);
	}
	
	/**
	 * One listener is shared by the call area and the commit button, and it dispatches on the view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_callphone:
				// Calling is offered only when entity exists and has a phone number;
				// showConfirmDialog also returns silently if the student or parent name is empty.
				if (entity != null) {
					if (TextUtils.isEmpty(entity.tel)) {
						base.toast("电话号码为空");
					} else {
						showConfirmDialog(entity.tel, entity.studentname, entity.parentname);
					}
				}
				break;
			case R.id.tv_commit_replay:
				// The button is disabled before the request so repeated taps cannot send duplicate
				// replies; the request's callbacks re-enable it.
				tvCommitReply.setEnabled(false);
				// The reply text is trimmed, and an empty text is still sent with type 1.
				reply(entity != null ? entity.messageid + "" : "",etReply.getText().toString().trim(),1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * messageid: 假条id
	 * replay: 回复内容
	 * type: 1 回复  0 仅仅是设置为已阅读
	 */
	private void reply(final String messageid,final String reply,final int type) {
		// Parameters go into a LinkedHashMap, so they are sent in insertion order: replay, type,
		// then messageid.
		loadDateFromNet("leaveReplayApp.action", new ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("replay",reply);
				params.put("type",type + "");
				params.put("messageid",messageid);
			}
			
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

			}
		}, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				GUtils.getString(result, "status");
				String describe = GUtils.getString(result, "describe");
				if (type == 0) {
					tvCommitReply.setEnabled(true);
				}
				// On success, a reply broadcasts, shows the server's describe text and finishes,
				// while a mark-read only broadcasts. On failure, only a reply shows the describe
				// text.
				if (GUtils.getIsSuccess(result)) {
					// 操作成功
					if (type == 1) {
						//发送回复成功消息
						sendReply();
						if (!TextUtils.isEmpty(reply)) {
						}
						base.toast(describe);
						finish();
					} else if (type == 0) {
						//发送仅仅是设置已阅读状态
						sendRead();
					}
				} else {
					//操作失败,仅回复时提示
					if (type == 1) {
						base.toast(describe);
					}
				}
				// Whatever the type or status, success ends with the button enabled again.
				tvCommitReply.setEnabled(true);
			}
			
			@Override
			public void onDb(JsonObject result, WebService webService) {
				// onDb re-enables the button only for the mark-read call.
				if (type == 0) {
					tvCommitReply.setEnabled(true);
				}
			}
			
			@Override
			public void failure(String result) {
				if (type == 0) {
					tvCommitReply.setEnabled(true);
				}
				// A transport failure shows the failure text for both types and then re-enables
				// the button.
				base.toast(result);
				tvCommitReply.setEnabled(true);
			}
		});
	}
	
	private void showResultDialog(final String msg) {
		// Builds a non-cancelable prompt whose only button closes the activity. The buttons and
		// texts are set in beforeUIShow, which is registered before show().
		final PromptDialog dialog = new PromptDialog(this);
		dialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
			@Override
			public void beforeUIShow() {
				dialog.setRightButton(getString(R.string.dialog_confirm),
						new PromptDialog.RightOnClickListener() {
							public boolean rightClick(View v) {
								finish();
								if (!isFinishing()) {
									dialog.dismiss();
								}
								finish();
								return false;
							}
						});
				dialog.setTitleText(getString(R.string.dialog_prompt));
				dialog.setMessageText(msg);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
			}
		});
		dialog.show();
	}
	
	/**
	 * 弹出拨打电话确认框
	 * @param phone
	 * @param studentName
	 * @param parentName
	 */
	private void showConfirmDialog(final String phone,final String studentName,final String parentName) {
		// Returns without showing anything if any of the phone, student name or parent name is
		// empty.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(studentName) || TextUtils.isEmpty(parentName)) {
			return;
		}
		
		final PromptDialog dialog = new PromptDialog(this);
		dialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
			@Override
			public void beforeUIShow() {
				dialog.setLeftButton(
						getString(R.string.dialog_cancel),
						new PromptDialog.LeftOnClickListener() {

							@Override
							public void leftClick(View v) {
								if (!isFinishing()) {
									dialog.dismiss();
								}
							}
						});
				dialog.setRightButton(getString(R.string.dialog_confirm),
						new PromptDialog.RightOnClickListener() {
							public boolean rightClick(View v) {
								// Confirm hands the number to CommonUtils.dialPhone and then
								// dismisses the dialog unless the activity is already finishing.
								CommonUtils.dialPhone(TeaLeaveRequestReplyActivity.this, phone);
								if (!isFinishing()) {
									dialog.dismiss();
								}
								return false;
							}
						});
				dialog.setTitleText(getString(R.string.dialog_prompt));
				// For a student "A", a parent "B" and a phone "N", this shows
				// "确定要给A小朋友的家长:B(N)打电话吗?".
				dialog.setMessageText("确定要给" + studentName + "小朋友的家长:" + parentName + "(" + phone + ")打电话吗?");
			}
		});
		dialog.show();
	}
	
	/**
	 * 发送回复成功的消息
	 */
	private void sendReply() {
		// The broadcast carries no extras, so receivers can match only on the action string.
		Intent intent = new Intent();
		intent.setAction("action_tea_leave_request_reply_success");
		sendBroadcast(intent);
	}
	
	/**
	 * 发送仅仅是设置为已阅读的消息
	 */
	private void sendRead() {
		// Like sendReply, the broadcast carries only the action string.
		Intent intent = new Intent();
		intent.setAction("action_tea_leave_request_not_read");
		sendBroadcast(intent);
	}
	

	/**
	 * The body is empty, so a system back press does not finish the activity.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back-key down event is consumed. Repeats, key-up events and all other
		// keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
}
