/*
 * Lets a teacher or dean write a notice or news item whose body mixes text, emoji and inline
 * pictures, then either publish it through "addNoticeApp.action" or keep it as a draft. Each
 * picture is marked in the text by a "{img}" placeholder, and pathList and resList hold one entry
 * per placeholder in the same order; picking, deleting and restoring pictures all find the list
 * slot by counting placeholders. Picked pictures upload at once, and refreshParams folds their
 * metadata into the "@"-joined strings that sendNotice posts. Drafts are loaded into allDrafts in
 * initData, refilled into the views by restoreDraftAfter, and written back as the whole list by
 * saveToDraftBox, so initData and initView must run before restoreDraftAfter.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiWindow;
import com.torrelia.parent.kindergarten.ui.view.KeyboardRelativeLayout;
import com.torrelia.parent.kindergarten.ui.view.MyIM;
import com.torrelia.parent.kindergarten.ui.view.RichEditText;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发布通知/新闻
 * 
 */
public class WriteNoticeActivity extends BaseTitleActivity {

	private RichEditText notice_input_content;
	private EditText notice_input_title;
	private RelativeLayout notice_select_member;
	private TextView notice_receive;

	/**
	 * md5s, imageType, width and height are rebuilt from resList by refreshParams only while
	 * resList has entries, and are posted by sendNotice.
	 */
	private String md5s = "";
	private String imageType = "";
	private String width = "";
	private String height = "";
	/**
	 * Posted as "type". It starts as "0", becomes "2" for a teacher in initView, and is replaced
	 * by the recipient picker or a restored draft; checkData needs no class for "1".
	 */
	private String type = "0";
	private String classid;
	/**
	 * "1" means news and anything else means notice; it is posted as "ntype" and may be
	 * overwritten by a restored draft.
	 */
	private String sendtype = "";
	private String initParam;
	/**
	 * Slot of the edited draft in allDrafts, or -1 when the intent has no "pos" extra;
	 * saveToDraftBox only uses it when it is in range.
	 */
	private int draftPos;
	/**
	 * Parallel to resList: entry i belongs to the i-th "{img}" in the content, so both lists must
	 * change together.
	 */
	private ArrayList<String> pathList;
	private List<ResourceEntity> resList = new ArrayList<ResourceEntity>();
	/**
	 * Cursor offset saved when the picture button is tapped, read later in onPictureSelectResults
	 * to place the picture in the lists.
	 */
	private int currentIndex;
	/**
	 * Tag sent with the picture request so onPictureSelectResults can tell its own results apart.
	 */
	private static final String extra = "image";
	private DraftBoxEntity draftBox;
	private PromptDialog promptDialog;
	/**
	 * Set false by the upload onStart and true by onComplete; while false, checkData blocks
	 * publishing.
	 */
	private boolean isUploadComplete = true;
	private KeyboardRelativeLayout notice_rela;
	/**
	 * The stored draft list, loaded once in initData; saveToDraftBox edits it in place and saves
	 * all of it again.
	 */
	private ArrayList<DraftBoxEntity> allDrafts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before any setup because restoreDraftBefore and restoreDraftAfter
		// depend on initParam, draftBox and draftPos.
		Intent intent = getIntent();
		if (null != intent) {
			sendtype = intent.getStringExtra("sendtype");
			initParam = intent.getStringExtra("initParam");
			draftPos = intent.getIntExtra("pos", -1);
			draftBox = (DraftBoxEntity) intent.getSerializableExtra("draftentity");
		}
		initConetntView(R.layout.write_notice_activity);
		setTitleShow(true, true);
		setRightText("发布");
		initData();
		restoreDraftBefore();
		// initView must come before restoreDraftAfter, which writes into the views that initView
		// finds.
		initView();
		initEvent();
		restoreDraftAfter();
		// Runs after the draft restore, so a restored sendtype picks the title; only "1" (news)
		// hides the recipient row, and any other value, null included, is shown as a notice.
		if ("1".equals(sendtype)) {
			setTitleText("发布新闻");
			notice_select_member.setVisibility(View.GONE);
		} else if ("0".equals(sendtype)) {
			setTitleText("发布通知");
			notice_select_member.setVisibility(View.VISIBLE);
		} else {
			setTitleText("发布通知");
			notice_select_member.setVisibility(View.VISIBLE);
		}
		checkUploadUrl();
	}

	private void initData() {
		pathList = new ArrayList<String>();
		allDrafts = getDraft();
		// Empty storage gives null here; an empty list lets the later add, set and lookup calls
		// work.
		if (null == allDrafts) {
			allDrafts = new ArrayList<DraftBoxEntity>();
		}
	}

	/**
	 * Each plain space becomes four "&nbsp;" entities, so "a b" turns into
	 * "a&nbsp;&nbsp;&nbsp;&nbsp;b". The result is empty for null or empty input.
	 */
	public String getContent(String src) {
		StringBuffer buf = new StringBuffer();
		if (!TextUtils.isEmpty(src)) {
			char[] charList = src.toCharArray();
			for (int i = 0; i < charList.length; i++) {
				if (charList[i] == ' ') {
					buf.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				} else {
					buf.append(charList[i]);
				}
			}
		}
		return buf.toString();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// Newlines become "<br>" before getContent widens the spaces, so "a\nb c" is sent as
		// "a<br>b&nbsp;&nbsp;&nbsp;&nbsp;c".
		hideInputBoard();
		if (checkData()) {
			// The role picks the class: a teacher posts the user's business id as classid, a dean
			// posts the picked classid, and a parent sends nothing.
			switRoleType(new RoleTypeCallBack() {

				@Override
				public void onPatriarch(RoleType role) {
				}

				@Override
				public void onTeacher(RoleType role) {
					sendNotice(notice_input_title.getText().toString(), getContent(notice_input_content.getText()
							.toString().replaceAll("\n", "<br>")), type, pre.getUser().getBusinessid(), md5s, imageType, width,
							height);
				}

				@Override
				public void onDean(RoleType role) {
					sendNotice(notice_input_title.getText().toString(), getContent(notice_input_content.getText()
							.toString().replaceAll("\n", "<br>")), type, classid, md5s, imageType, width, height);
				}
			});
		}
	}

	@Override
	protected void leftButtonOnClickListener(final TextView leftButton) {
		// Every way of leaving the screen goes through the save prompt; the code 0, 1 or 2 tells
		// the dialog which base behaviour to run afterwards.
		showSaveToDraftBoxDialog(0, leftButton, null);
	}

	@Override
	public void onBackPressed() {
		showSaveToDraftBoxDialog(1, null, null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only the first key-down of the back key is caught and reported as handled; repeats and
		// every other key go to the normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showSaveToDraftBoxDialog(2, null, event);
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * The "not save" and "save" buttons both end by running the base-class form of the action that
	 * opened the dialog; "save" stores the draft first. Dismissing is skipped once the activity is
	 * finishing.
	 */
	private void showSaveToDraftBoxDialog(final int type, final TextView leftButton, final KeyEvent event) {
		promptDialog = new PromptDialog(this);
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText(getString(R.string.warm_prompt));
				promptDialog.setMessageText(getString(R.string.dialog_is_save));
				promptDialog.setMessageIcon(R.drawable.family_member_warning);
				promptDialog.setLeftButton(getString(R.string.dialog_not_save), new PromptDialog.LeftOnClickListener() {

					@Override
					public void leftClick(View v) {
						if (!isFinishing()) {
							promptDialog.dismiss();
						}
						if (type == 0) {
							WriteNoticeActivity.super.leftButtonOnClickListener(leftButton);
						} else if (type == 1) {
							WriteNoticeActivity.super.onBackPressed();
						} else if (type == 2) {
							WriteNoticeActivity.super.dispatchKeyEvent(event);
						}
					}
				});
				promptDialog.setRightButton(getString(R.string.dialog_save), new PromptDialog.RightOnClickListener() {

					@Override
					public boolean rightClick(View v) {
						if (!isFinishing()) {
							promptDialog.dismiss();
						}

						saveToDraftBox();

						if (type == 0) {
							WriteNoticeActivity.super.leftButtonOnClickListener(leftButton);
						} else if (type == 1) {
							WriteNoticeActivity.super.onBackPressed();
						} else if (type == 2) {
							WriteNoticeActivity.super.dispatchKeyEvent(event);
						}
						return false;
					}
				});
			}
		});
		promptDialog.show();
	}

	private void initView() {
		notice_receive = (TextView) findViewById(R.id.notice_receive);
		notice_rela = (KeyboardRelativeLayout) findViewById(R.id.notice_rela);
		notice_select_member = (RelativeLayout) findViewById(R.id.notice_select_member);
		notice_input_title = (EditText) findViewById(R.id.notice_input_title);
		notice_input_content = (RichEditText) findViewById(R.id.notice_input_content);
		notice_select_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switRoleType(new RoleTypeCallBack() {

					@Override
					public void onPatriarch(RoleType role) {
					}

					@Override
					public void onTeacher(RoleType role) {
					}

					@Override
					public void onDean(RoleType role) {
						Intent intent = new Intent(getLocalContext(), NoticeSelectPersonActivity.class);
						// The request code 0x64 is matched in onActivityResult to read the picked
						// recipients.
						startActivityForResult(intent, 0x64);
					}
				});
			}
		});
		// A teacher cannot choose recipients: the row shows their own class's parents with no
		// arrow icon, and type is fixed at "2".
		switRoleType(new RoleTypeCallBack() {

			@Override
			public void onPatriarch(RoleType role) {
			}

			@Override
			public void onTeacher(RoleType role) {
				notice_receive.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				notice_receive.setText("接收者：" + getMyInfo().getClassname() + "所有家长");
				notice_receive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				type = "2";
			}

			@Override
			public void onDean(RoleType role) {
			}
		});
		// The emoji bar (the inherited emoji window) follows the soft keyboard, showing with it
		// and hiding when it closes.
		notice_rela.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				if (state == KeyboardRelativeLayout.KEYBOARD_STATE_SHOW) {
					if (null != emoji) {
						emoji.show();
					}
				} else if (state == KeyboardRelativeLayout.KEYBOARD_STATE_HIDE) {
					if (null != emoji) {
						emoji.dismiss();
					}
				}
			}
		});

		// 点击输入框时显示表情栏
		notice_input_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (null != emoji && !emoji.isShowing) {
						emoji.show();
					}
				}
				// Returning false leaves the touch to the EditText, so the cursor still moves and
				// the keyboard still opens.
				return false;
			}
		});

		// The upload callbacks drive isUploadComplete and the progress display; onFailure only
		// shows the error.
		uploadManager.setCallback(new UploadManager.CallBack() {

			@Override
			public void onStart(int tasknum) {
				isUploadComplete = false;
				updateStart();
			}

			@Override
			public void onUploading(int allprogress, int progress, int index, int tasknum) {
				updateProgress(allprogress);
			}

			@Override
			public void onComplete() {
				isUploadComplete = true;
				updateComplete();
			}

			@Override
			public void onFailure(String error) {
				showUploadErrorMessage(error);
			}
		});
	}

	private void initEvent() {
		notice_input_content.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On a delete key-down, text before the cursor that ends in "{img}" means a
				// picture is being erased, and it is the count-th placeholder. For "x{img}y{img}"
				// with the cursor at the end, count is 2, so slot 1 leaves both lists. The size
				// checks stop a removal past the end when the lists are shorter than the
				// placeholder count. Returning false lets the EditText still do the delete.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					if (v instanceof EditText) {
						EditText edit = (EditText) v;
						int index = edit.getSelectionStart();
						String content = edit.getText().toString();
						if (index >= 0 && index <= content.length()) {
							String subContent = content.substring(0, index);
							if (subContent.endsWith("{img}")) {
								int count = CommonUtils.getCount(subContent, "{img}");
								if (count > 0) {
									// 判断大小防止数据不一致
									if (count - 1 < pathList.size()) {
										pathList.remove(count - 1);
									}
									if (count - 1 < resList.size()) {
										resList.remove(count - 1);
									}
								}
							}
						}
					}
				}
				return false;
			}
		});
	}

	private void restoreDraftBefore() {
		if ("edit".equals(initParam) && draftBox != null) {
			DraftBoxEntity draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
			if (draftBoxEntity != null) {
				if (draftBoxEntity.type == 2) { // 通知草稿
					if (draftBoxEntity.notificationEntity != null) {
					}
				}
			}
		}
	}

	private void restoreDraftAfter() {
		if ("edit".equals(initParam) && draftBox != null) {
			// The draft is looked up by its longtime key in the freshly loaded list, not taken
			// from the intent's copy; type 2 marks a notice draft.
			DraftBoxEntity draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
			if (draftBoxEntity != null) {
				if (draftBoxEntity.type == 2) { // 通知草稿
					if (draftBoxEntity.notificationEntity != null) {
						sendtype = draftBoxEntity.notificationEntity.sendtype;
						type = draftBoxEntity.notificationEntity.pubtype;
						classid = draftBoxEntity.notificationEntity.classid;
						// The draft's own lists replace the fields, so later picks and deletes
						// change these lists, and they are saved again with the draft.
						resList = draftBoxEntity.notificationEntity.resList;
						pathList = (ArrayList<String>) draftBoxEntity.notificationEntity.imagePaths;

						notice_receive.setText(draftBoxEntity.notificationEntity.recieve);
						notice_input_title.setText(draftBoxEntity.notificationEntity.title);
						restoreContent(draftBoxEntity.notificationEntity.content, "{img}", draftBoxEntity.notificationEntity.resList);

						notice_receive.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						notice_receive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

						// Rebuilds the joined picture metadata from the restored resList so a
						// restored draft can be published without picking again.
						refreshParams();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != emoji) {
			// The emoji callback is set again on every resume, and only when the inherited emoji
			// window exists.
			emoji.setCallBack(new EmojiWindow.CallBack() {

				@Override
				public void onClickEmoji(MyIM image, EmojiEnitity entity) {
					// The emoji text goes in at the cursor, and an image span then covers exactly
					// the inserted characters. With the cursor at 3 and a value of length 4, the
					// span covers 3 to 7. setText resets the cursor, so it is moved to 7, after
					// the emoji.
					int startindex = notice_input_content.getSelectionStart();
					Editable editable = notice_input_content.getText();
					editable.insert(startindex, entity.value);
					SpannableStringBuilder buf = new SpannableStringBuilder(editable);
					buf.setSpan(image, startindex, entity.value.length() + startindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					notice_input_content.setText(buf);
					notice_input_content.setSelection(entity.value.length() + startindex);
				}

				@Override
				public void onPictureClickListtener(ImageView v) {
					// Asks for a single resource tagged with extra; the cursor is saved so the
					// result can be placed later.
					selectResource(new Builder().num(1).extras(extra));
					currentIndex = notice_input_content.getSelectionStart();
				}
			});
		}
	}

	@Override
	public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
		super.onPictureSelectResults(photoList, extras);
		if (extra.equals(extras)) {
			String path = photoList.get(0).path;
			// 添加到缓存和维护list
			String content = notice_input_content.getText().toString();
			// The number of "{img}" before the saved cursor is the list slot for the new picture.
			// With "a{img}b" and the cursor after "b", count is 1, so the picture goes in at slot
			// 1, after the first picture.
			if (currentIndex >= 0 && currentIndex <= content.length()) {
				content = content.substring(0, currentIndex);
				int count = CommonUtils.getCount(content, "{img}");
				resList.add(count, photoList.get(0));
				pathList.add(count, path);
			}
			// 刷新参数
			refreshParams();
			// 显示图片
			notice_input_content.setImageForRestore(path);
			// 上传图片
			uploadManager.start(new UploadConfig().path(path).dir("notice"));
			// Splits the text at the placeholders only to log the pieces; nothing here changes
			// state.
			String text = notice_input_content.getText().toString();
			Log.d("TAG", "text=" + text);
			String[] result = text.split("\\{img\\}");
			for (int i = 0; i < result.length; i++) {
				Log.d("TAG", "size=" + result.length);
				if (result[i].startsWith("\n")) {
					Log.d("TAG", "i=" + i);
				}
				Log.d("TAG", "split=" + result[i] + "-");
			}
		}
	}

	/**
	 * 按占位符拆分内容，依次恢复文字和图片
	 * 
	 * @param content
	 * @param sub
	 * @param resList
	 */
	private void restoreContent(String content, String sub, List<ResourceEntity> resList) {
		if (content != null && sub != null && resList != null) {
			// Walks the placeholders in turn: it appends the emoji-matched text before a
			// placeholder, then picture i, then cuts the text just past that placeholder.
			// "A{img}B" with one resource gives "A", the picture, then "B". If there are more
			// placeholders than resources, the extra ones get no picture. Content without
			// placeholders replaces the text in one go.
			int index = content.indexOf(sub);
			int count = CommonUtils.getCount(content, sub);
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (index != -1) {
						String temp = content.substring(0, index);
						notice_input_content.append(EmojiUtils.mateEmoji(temp, this));
						if (i < resList.size()) {
							notice_input_content.setImageForRestore(resList.get(i).path);
						}
						content = content.substring(sub.length() + index);
						index = content.indexOf(sub);
					}
				}
				notice_input_content.append(EmojiUtils.mateEmoji(content, this));
			} else {
				notice_input_content.setText(EmojiUtils.mateEmoji(content, this), TextView.BufferType.NORMAL);
			}
		}
	}

	/**
	 * 检查合法性
	 * 
	 * @return
	 */
	public boolean checkData() {
		// Only a dean writing a notice whose type is not "1" must have picked a class; each failed
		// check shows a toast, and the first failure stops the checks.
		if ("0".equals(sendtype) && pre.getRoleType().equals(RoleType.DEAN.ecode) && !"1".equals(type)) {
			if (TextUtils.isEmpty(classid)) {
				base.toast("您还没有选择通知对象");
				return false;
			}
		}
		if (TextUtils.isEmpty(notice_input_title.getText().toString())) {
			base.toast("请输入标题");
			return false;
		}
		if (TextUtils.isEmpty(notice_input_content.getText().toString())) {
			base.toast("请输入正文");
			return false;
		}
		if (!isUploadComplete) {
			base.toast("图片上传完成之后才可以提交");
			return false;
		}
		return true;
	}

	private void refreshParams() {
		// Each picture field becomes one string, with values in resList order, passed through
		// StringUtils.insertSymbolToStringList with "@"; an empty resList leaves the old values in
		// place.
		if (resList.size() > 0) {
			md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(resList), "@");
			imageType = StringUtils.insertSymbolToStringList(ResourceEntity.getTypeListFormResource(resList), "@");
			width = StringUtils.insertSymbolToStringList(ResourceEntity.getWidthListFormResource(resList), "@");
			height = StringUtils.insertSymbolToStringList(ResourceEntity.getHeightListFormResource(resList), "@");
		}
	}

	/**
	 * 发布通知
	 * 
	 * @param title // 标题
	 * @param content //正文
	 * @param type //类型
	 * @param classid
	 */
	public void sendNotice(final String title, final String content, final String type, final String classid, final String md5s,
			final String imagetype, final String width, final String height) {
		loadDateFromNet("addNoticeApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// Empty values are left out of the request, but "ntype" is always sent and comes
				// from the field sendtype, not a parameter.
				if (!TextUtils.isEmpty(title)) {
					params.put("title", title);
				}
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}
				if (!TextUtils.isEmpty(type)) {
					params.put("type", type);
				}
				if (!TextUtils.isEmpty(md5s)) {
					params.put("md5s", md5s);
				}
				if (!TextUtils.isEmpty(imagetype)) {
					params.put("imagetype", imagetype);
				}
				if (!TextUtils.isEmpty(width)) {
					params.put("width", width);
				}
				if (!TextUtils.isEmpty(height)) {
					params.put("height", height);
				}
				if (!TextUtils.isEmpty(classid)) {
					params.put("classid", classid);
				}
				params.put("ntype", sendtype);
				if (resList.size() > 0) {
					// An "ip" entry is added for each picture, built from the upload server
					// address, and only when there are pictures.
					params.put("ip", StringUtils.getIPList(resList.size(), pre.getUploadUrl().ip));
				}
			}

			@Override
			public void onAddIntercalateListener(final WebServiceParams intercalate) {
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String status = GUtils.getString(result, "status");
				GUtils.getString(result, "describe");
				// Only status "1" counts as success: it can open the notification list when the
				// intent asks for it, removes the draft being edited, returns RESULT_OK and closes
				// the screen.
				if ("1".equals(status)) {
					base.toast("发布成功");
					if (getIntent().getBooleanExtra("TEXIE", false)) {
						startActivity(new Intent(getLocalContext(), BaseNotificationActivity.class));
						refresh("notice");
					}

					if ("edit".equals(initParam) && draftBox != null) {
						DraftBoxUtils.remove(WriteNoticeActivity.this, allDrafts, draftBox.longtime);
					}

					setResult(RESULT_OK);
					finish();
				} else {
					base.toast("发布失败");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The recipient picker returns the publish type, the class id and a label, which
			// replace the fields and the receiver text.
			case 0x64:
				if (null != data) {
					type = data.getStringExtra("type");
					classid = data.getStringExtra("classid");

					notice_receive.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					notice_receive.setText("接受者：" + data.getStringExtra("content"));
					notice_receive.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				break;
			default:
				break;
			}
		}
	}

	public void saveToDraftBox() {
		DraftBoxEntity draftBoxEntity = null;
		// When editing, the stored entity is reused so it keeps its place; otherwise a new one is
		// made. Its notice part is always built fresh.
		if ("edit".equals(initParam) && draftBox != null) {
			draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
		}
		if (draftBoxEntity == null) {
			draftBoxEntity = new DraftBoxEntity();
		}

		draftBoxEntity.type = 2;
		draftBoxEntity.notificationEntity = draftBoxEntity.new NotificationDraftBoxEntity();

		draftBoxEntity.notificationEntity.recieve = notice_receive.getText().toString().trim();
		draftBoxEntity.notificationEntity.title = notice_input_title.getText().toString().trim();
		String content = notice_input_content.getText().toString().trim();
		draftBoxEntity.notificationEntity.content = content;
		// A preview copy of the body in which each placeholder becomes a newline.
		draftBoxEntity.notificationEntity.showcontent = replaceContent(content, "\\{img\\}", "\n");
		draftBoxEntity.notificationEntity.imagePaths = pathList;

		draftBoxEntity.notificationEntity.time = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
		draftBoxEntity.time = draftBoxEntity.notificationEntity.time;
		if ("1".equals(sendtype)) {
			draftBoxEntity.notificationEntity.typeStr = getString(R.string.news_type);
		} else {
			draftBoxEntity.notificationEntity.typeStr = getString(R.string.notification_type);
		}
		draftBoxEntity.notificationEntity.pubtype = type;
		draftBoxEntity.notificationEntity.classid = classid;
		draftBoxEntity.notificationEntity.sendtype = sendtype;
		if (null != pathList && pathList.size() > 0) {
			draftBoxEntity.notificationEntity.image = pathList.get(0);
		} else {
			draftBoxEntity.notificationEntity.image = null;
		}
		draftBoxEntity.notificationEntity.resList = resList;

		// In edit mode the draft replaces the slot at draftPos, and only when that index is valid;
		// otherwise it is appended.
		if ("edit".equals(initParam)) {
			if (draftPos >= 0 && draftPos < allDrafts.size()) {
				allDrafts.set(draftPos, draftBoxEntity);
			}
		} else {
			allDrafts.add(draftBoxEntity);
		}
		
		// These owner fields are set after the entity is placed in the list; this still works
		// because the list holds the same object and is saved only after these lines.
		UserIdAndPasswordInfo user = pre.getUser();
		draftBoxEntity.account = user.getUserid();
		draftBoxEntity.bussinessid = user.getBusinessid();
		draftBoxEntity.userroleid = user.getUserroleid();
		draftBoxEntity.rolecode = pre.getRoleType();
		// The key is made again on every save, so a draft's longtime changes each time it is
		// saved.
		draftBoxEntity.longtime = "" + System.nanoTime();

		// The whole list is stored under "draft_box" in the "DraftBox" preferences, which replaces
		// what was there before.
		SharedPreferencesUtil.init(this, "DraftBox");
		SharedPreferencesUtil.saveObject("draft_box", allDrafts);
	}

	private String replaceContent(String content, String regular, String replacement) {
		// Null or empty content gives "" rather than null.
		String result = "";
		if (!TextUtils.isEmpty(content)) {
			result = content.replaceAll(regular, replacement);
		}
		return result;
	}

	public ArrayList<DraftBoxEntity> getDraft() {
		return DraftBoxUtils.getDraft(this);
	}

	/**
	 * Keeps only the drafts whose account, business id, role id and role code all match the
	 * current user; if any of those user values is empty, no draft is kept.
	 */
	private ArrayList<DraftBoxEntity> filterDraft() {
		ArrayList<DraftBoxEntity> result = new ArrayList<DraftBoxEntity>();
		ArrayList<DraftBoxEntity> tempEntities = getDraft();
		if (tempEntities != null) {
			DraftBoxEntity entity = null;
			for (int i = 0; i < tempEntities.size(); i++) {
				entity = tempEntities.get(i);
				if (entity != null) {
					UserIdAndPasswordInfo user = pre.getUser();
					if (!(TextUtils.isEmpty(user.getUserid()) || TextUtils.isEmpty(user.getBusinessid())
							|| TextUtils.isEmpty(user.getUserroleid()) || TextUtils.isEmpty(pre.getRoleType()))
							&& user.getUserid().equals(entity.account) 
							&& user.getBusinessid().equals(entity.bussinessid)
							&& user.getUserroleid().equals(entity.userroleid) 
							&& pre.getRoleType().equals(entity.rolecode)) {
						result.add(entity);
					}
				}
			}
		}
		return result;
	}
}
