/*
 * Lets a user write and publish either a class blog post or a weekly plan, with text, emoji and
 * either picked images or one video, and keeps unsent blog posts as drafts. onCreate reads intent
 * extras, sizes a picker Builder from the media type and mode, restores a draft in two steps
 * around view setup, and starts loading class data, which returns through the overridden
 * onContactResult and onCalendarResult callbacks. The publish button validates input and then does
 * one of two things. With media, it hands the files to the shared uploadManager together with a
 * NetTaskParams task that fills the request fields. Without media, it posts straight through
 * loadDateFromNet. The md5s, imageType, taketime and imagesize fields are '@'-joined strings that
 * initParams rebuilds from pathEntityLists whenever the selection changes, while pathList mirrors
 * the same selection as UploadRes items for the uploader.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.CompleteMessage;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.UploadRes;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.GridPhoto;
import com.torrelia.parent.kindergarten.model.entity.JoupEntity;
import com.torrelia.parent.kindergarten.model.entity.NoticeSelectEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.SchoolCalendar;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiWindow;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridPhotoView;
import com.torrelia.parent.kindergarten.ui.view.KeyboardRelativeLayout;
import com.torrelia.parent.kindergarten.ui.view.MyIM;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.JoupUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * 班级发布
 */
public class ClassRoomWriteActivity extends BaseTitleActivity {
	/**
	 * Intent extra key that picks SENDBLOG or SENFWEEKPLAN mode; onCreate falls back to SENDBLOG
	 * when it is absent.
	 */
	public final static String SENDTYPE = "SENDTYPE";
	public final static String TITLE = "TITLE";
	public final static int SENDBLOG = 1;
	public final static int SENFWEEKPLAN = 2;
	/**
	 * Mode switch read throughout: SENDBLOG turns on drafts and the who-can-see selector,
	 * SENFWEEKPLAN shows the class and time pickers.
	 */
	private int sendType = SENDBLOG;
	private EditText base_post_comment_edit;
	private GridPhotoView base_post_comment_gridimageview;
	private KeyboardRelativeLayout base_post_comment_relative;
	private ImageView emojiView;
	/**
	 * Picker configuration; its num starts as the overall cap and is later narrowed by onAdd to
	 * the number of slots still free.
	 */
	private Builder builder;
	public final static int MAXVIDEO = 1;
	public final static String EXTRA_IMAGE = "EXTRA_IMAGE";
	public final static String EXTRA_VIDEO = "EXTRA_VIDEO";
	/**
	 * Boolean extra key; when true, blog publishing requires at least one picked resource, and a
	 * successful publish opens ClassRoomActivity or WeekPlanActivity instead of only finishing.
	 */
	public final static String TEXIE = "TEXIE";
	private PromptDialog promptDialog;
	/**
	 * Draft passed in under "draftentity"; its longtime is the key used to look it up in allDrafts
	 * and to delete it after a successful send.
	 */
	private DraftBoxEntity draftBox;
	/**
	 * Index from the "pos" extra, -1 when absent; saveToDraftBox replaces allDrafts at this index
	 * only when it is in range.
	 */
	private int draftPos;
	private ArrayList<DraftBoxEntity> allDrafts;
	/**
	 * The value "edit" marks that an existing draft is being reopened, which enables restoring,
	 * replacing and deleting that draft.
	 */
	private String initParam;
	private String title = "班级空间";
	/**
	 * PICTURE or VIDEO from ClassRoomSelectActivity; restoreDraftBefore may overwrite it with the
	 * draft's saved restype.
	 */
	private int type = ClassRoomSelectActivity.PICTURE;
	private boolean isTexie = false;
	// 特写对象
	private ContactEntity.Function student;
	/**
	 * Rebuilt from pathEntityLists on each pick; its size is sent as imagesum and sizes the IP
	 * list.
	 */
	private ArrayList<UploadRes> pathList = new ArrayList<UploadRes>();// 上传的list
	/**
	 * Accumulates every picker result in order; it is the source for the grid photos and the
	 * '@'-joined request fields.
	 */
	private List<ResourceEntity> pathEntityLists = new ArrayList<ResourceEntity>();
	/**
	 * Maximum number of resources; taken from builder.num in onCreate or from a restored draft,
	 * and compared with the picked count to show or hide the add tile.
	 */
	private int allsize;
	// 发送范围
	private TextView see_text;
	/**
	 * Set by onCalendarResult; index i here matches label i from getCalList in the time picker
	 * dialog.
	 */
	private List<SchoolCalendar> calList;
	// *********************周计划
	private TextView tv_timepick;
	private TextView tv_classpick;
	/**
	 * Chosen week period; reset to null whenever a new class is picked, and checkData requires it
	 * non-null with a nonzero cyde in week plan mode.
	 */
	private SchoolCalendar currentCalendar;
	private List<NoticeSelectEntity> classData = new ArrayList<NoticeSelectEntity>();
	private EditText etTitle;

	// *****
	private LinearLayout texie_rela;
	private TextView user_name;
	private TextView text_num;
	private TextView texie_what;
	private FrescoImageView texie_icon;
	private RelativeLayout select_res_rela;
	private RelativeLayout select_person;
	// 请求
	private String md5s = "";
	private String imageType = "";
	private String taketime = "";
	private String imagesize = "";
	private String classid = "";
	/**
	 * Visibility code sent as pubtype; onCreate, initView (student), onActivityResult and
	 * restoreDraftAfter each may replace it.
	 */
	private String pubtype = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This first intent read only takes the draft-editing extras, before the layout is
		// inflated.
		Intent intent = getIntent();
		if (intent != null) {
			initParam = intent.getStringExtra("initParam");
			draftPos = intent.getIntExtra("pos", -1);
			draftBox = (DraftBoxEntity) intent.getSerializableExtra("draftentity");
		}
		initConetntView(R.layout.class_room_write_activity);
		setTitleShow(true, true); // 设置标题头
		setRightText("发布");
		// Admins start with pubtype "0" and everyone else with "1"; the selector or a restored
		// draft can still change it.
		String isAdmin = getMyInfo().getIsadmin();
		if (!TextUtils.isEmpty(isAdmin) && isAdmin.equals("1")) {
			pubtype = "0";
		} else {
			pubtype = "1";
		}
		if (getIntent() != null) {
			isTexie = getIntent().getBooleanExtra(TEXIE, false);
			student = (ContactEntity.Function) getIntent().getSerializableExtra("data");
			type = getIntent().getIntExtra("type", ClassRoomSelectActivity.PICTURE);
			sendType = getIntent().getIntExtra(SENDTYPE, SENDBLOG);
			if (!TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
				title = getIntent().getStringExtra(TITLE);
			}
			setTitleText(title);
		}
		// Pictures allow up to 40 for a blog and 1 for a week plan; video allows 1 and skips
		// compression; any other type falls back to the picture rules.
		if (type == ClassRoomSelectActivity.PICTURE) {
			if (sendType == SENDBLOG) {
				builder = new Builder().extras(EXTRA_IMAGE).type(Type.IMAGE).num(40);
			} else if (sendType == SENFWEEKPLAN) {
				builder = new Builder().extras(EXTRA_IMAGE).type(Type.IMAGE).num(1);
			}
		} else if (type == ClassRoomSelectActivity.VIDEO) {
			builder = new Builder().extras(EXTRA_VIDEO).type(Type.VIDEO).num(1).isCompress(false);
		} else {
			if (sendType == SENDBLOG) {
				builder = new Builder().extras(EXTRA_IMAGE).type(Type.IMAGE).num(40);
			} else if (sendType == SENFWEEKPLAN) {
				builder = new Builder().extras(EXTRA_IMAGE).type(Type.IMAGE).num(1);
			}
		}
		// Captured before onAdd can narrow builder.num, so allsize keeps the full cap, for example
		// 40 for a blog.
		allsize = builder.num;
		// ******************
		initData();
		// restoreDraftBefore must change builder.type before the listeners in initView read it,
		// and restoreDraftAfter writes into views, so it has to run after initView has bound them.
		restoreDraftBefore();
		initView();
		initEvent();
		loadClassData(true);
		restoreDraftAfter();
		checkUploadUrl();

	}

	/**
	 * @Description 初始化数据
	 * @Params
	 */
	private void initData() {
		// getDraft may return null; an empty list is used instead so the later add and set calls
		// in saveToDraftBox work.
		allDrafts = getDraft();
		if (allDrafts == null) {
			allDrafts = new ArrayList<DraftBoxEntity>();
		}
	}

	private void initEvent() {
		// onStart leaves this screen as soon as uploading begins, so progress, completion and
		// errors go to the inherited update and error helpers after finish() has already been
		// called here.
		uploadManager.setCallback(new UploadManager.CallBack() {

			@Override
			public void onStart(int tasknum) {
				updateStart();
				if (isTexie) {
					if (sendType == SENDBLOG) {
						startActivity(new Intent(getLocalContext(), ClassRoomActivity.class));
						finish();
					} else if (sendType == SENFWEEKPLAN) {
						startActivity(new Intent(getLocalContext(), WeekPlanActivity.class));
						finish();
					}
				} else {
					finish();
				}
			}

			@Override
			public void onUploading(int allprogress, int progress, int index, int tasknum) {
				updateProgress(allprogress);
			}

			@Override
			public void onComplete() {
				updateComplete();
			}

			@Override
			public void onFailure(String error) {
				showUploadErrorMessage(error);
			}
		});
	}

	/**
	 * @Description 重写返回键
	 * @Params
	 * @Return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The emoji window gets the key first; when it consumes the event, true is returned and
		// the default handling is skipped.
		if (emoji.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onBack() {
		boolean isBack = true;
		if ((sendType == SENDBLOG)) {
			if (!TextUtils.isEmpty(base_post_comment_edit.getText().toString())
					|| (null != pathList && pathList.size() > 0)) {
				showSaveToDraftBoxDialog();
			} else {
				return super.onBack();
			}
		} else {
			return super.onBack();
		}
		return isBack;
	}

	/**
	 * @Description 是否保存草稿箱弹框
	 * @Params
	 */
	private void showSaveToDraftBoxDialog() {
		// Dialog content is set in the before-show hook; the left button finishes without saving,
		// and the right button saves to drafts and then finishes. The isFinishing check skips
		// dismissing on a closing window.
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
						finish();
					}
				});
				promptDialog.setRightButton(getString(R.string.dialog_save), new PromptDialog.RightOnClickListener() {
					@Override
					public boolean rightClick(View v) {
						if (!isFinishing()) {
							promptDialog.dismiss();
						}
						saveToDraftBox();
						finish();
						return false;
					}
				});
			}
		});
		promptDialog.show();
	}

	@Override
	public void onCalendarResult(List<SchoolCalendar> schoolCalendarList) {
		this.calList = schoolCalendarList;
	}

	@Override
	public void onContactResult(ContactEntity contactEntity) {
		buildData(contactEntity);
		buildPersonData(contactEntity);
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		if (sendType == SENFWEEKPLAN) {
			if (null != pathEntityLists && pathEntityLists.size() > 0) {

			}
		}

		// 如果输入的文本
		if (TextUtils.isEmpty(base_post_comment_edit.getText())) {
			base.toast("请填写内容");
		} else if (isTexie && (null == pathEntityLists || pathEntityLists.size() <= 0)) {
			if (type == ClassRoomSelectActivity.PICTURE) {
				base.toast("您还没有选择图片");
				return;
			} else {
				base.toast("您还没有选择视频");
				return;
			}

		} else {
			if (!checkData()) {

			} else {
				if ((null != pathList && pathList.size() > 0)) {

					if (sendType == SENFWEEKPLAN) {
						NetTaskParams weektask = NetTaskParams.buildParams("addWeekPlanApp.action", "weekplan",
								new NetTaskParams.CallBack() {

									@Override
									public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
										// Week plans always send type "1"; the remaining fields
										// are added only when non-empty.
										params.put("type", "1");
										if (!TextUtils.isEmpty(pubtype)) {
											params.put("pubtype", pubtype);
										}
										if (!TextUtils.isEmpty(etTitle.getText().toString().trim())) {
											params.put("title", etTitle.getText().toString().trim());
										}
										if (!TextUtils.isEmpty(base_post_comment_edit.getText().toString())) {
											params.put("content", base_post_comment_edit.getText().toString());
										}

										if (!TextUtils.isEmpty(md5s)) {
											params.put("md5", md5s);
										}
										if (!TextUtils.isEmpty(imageType)) {
											params.put("ftype", imageType);
										}
										// currentCalendar was checked by checkData at click time,
										// and this builder runs later when the upload task builds
										// its request.
										if (currentCalendar.cyde > 0) {
											params.put("cyde", currentCalendar.cyde + "");
										}
										if (!TextUtils.isEmpty(classid)) {
											params.put("classid", classid);
										}
										if (!TextUtils.isEmpty(currentCalendar.messageid)) {
											params.put("messageid", currentCalendar.messageid);
										}
										// Week plans request an IP list for a single item,
										// whatever the number of files.
										String ips = StringUtils.getIPList(1, pre.getUploadUrl().ip);
										if (!TextUtils.isEmpty(ips)) {
											params.put("ip", ips);
										}
										return params;
									}
								});

						// builder.type decides whether the video or the image paths are pulled out
						// of pathList for upload.
						if (builder.type == Type.VIDEO) {
							base.toast("上传视频...");
							uploadManager.start(new UploadConfig().dir("weekplan").task(weektask)
									.pathList((ArrayList) UploadRes.getVideoList(pathList)));
						} else {
							base.toast("上传图片...");
							uploadManager.start(new UploadConfig().task(weektask).dir("weekplan")
									.pathList((ArrayList) UploadRes.getPathList(pathList)));
						}
					} else if (sendType == SENDBLOG) {
						JoupUtils joupUtils = new JoupUtils();
						joupUtils.buildJoup(getLocalContext(), base_post_comment_edit.getText().toString(),
								new JoupUtils.CallBack() {

									@Override
									public void onResult(List<JoupEntity> result, final String json, final boolean isSuccess) {
										NetTaskParams blogtask = NetTaskParams.buildParams("addClassBlogApp.action",
												"blog", new NetTaskParams.CallBack() {

													@Override
													public LinkedHashMap<String, String> buildParams(
															LinkedHashMap<String, String> params) {
														if (!TextUtils.isEmpty(base_post_comment_edit.getText().toString())) {
															params.put("content", base_post_comment_edit.getText().toString());
														}
														if (!TextUtils.isEmpty(pubtype)) {
															params.put("pubtype", pubtype);
														}
														if (!TextUtils.isEmpty(json) && isSuccess) {
															params.put("urlindexs", json);
														}

														if (!TextUtils.isEmpty(md5s)) {
															params.put("md5s", md5s);
														}
														if (!TextUtils.isEmpty(imageType)) {
															params.put("types", imageType);
														}
														if (!TextUtils.isEmpty(taketime)) {
															params.put("taktime", taketime);
														}
														if (!TextUtils.isEmpty(imagesize)) {
															params.put("measurements", imagesize);
														}
														// imagesum is the count of prepared upload items, so
														// three picked images send "3".
														if (!TextUtils.isEmpty(pathList.size() + "")) {
															params.put("imagesum", pathList.size() + "");
														}
														if (!TextUtils.isEmpty(classid)) {
															params.put("classid", classid);
														}
														// 获取 特写ID
														if (student != null && !TextUtils.isEmpty(student.userRoleId)) {
															params.put("receiveid", student.userRoleId);
														}
														// The IP list is sized by the item count, matching
														// imagesum.
														String ips = StringUtils.getIPList(
																Integer.parseInt("" + pathList.size()),
																pre.getUploadUrl().ip);
														if (!TextUtils.isEmpty(ips)) {
															params.put("ip", ips);
														}
														return params;
													}
												});
										if (builder.type == Type.VIDEO) {
											base.toast("上传视频...");
											// When editing a draft, the upload carries a type 1
											// completion message holding the draft's longtime key;
											// a new post sends null.
											CompleteMessage message = null;
											if ("edit".equals(initParam)) {
												if (draftBox != null) {
													message = new CompleteMessage();
													message.type = 1;
													message.extras = draftBox.longtime;
												}
											}
											uploadManager
													.start(new UploadConfig().completeMessage(message).dir("blog")
															.task(blogtask).pathList((ArrayList) UploadRes
																	.getVideoList(pathList)));
										} else {
											base.toast("上传图片...");
											CompleteMessage message = null;
											if ("edit".equals(initParam)) {
												if (draftBox != null) {
													message = new CompleteMessage();
													message.type = 1;
													message.extras = draftBox.longtime;
												}
											}
											uploadManager.start(new UploadConfig().completeMessage(message).task(blogtask)
													.dir("blog").pathList((ArrayList) UploadRes.getPathList(pathList)));
										}
									}
								});
					}

				} else if (sendType == SENDBLOG) {
					// Blog without media: a failed conversion sets json to null so postBlog leaves
					// out urlindexs, and receiveid is null so only a student can supply one.
					JoupUtils joupUtils = new JoupUtils();
					joupUtils.buildJoup(getLocalContext(), base_post_comment_edit.getText().toString(),
							new JoupUtils.CallBack() {

								@Override
								public void onResult(List<JoupEntity> result, String json, boolean isSuccess) {
									if (!isSuccess) {
										json = null;
									}
									postBlog(base_post_comment_edit.getText().toString(), pubtype, null, md5s,
											imageType, taketime, imagesize, pathList.size() + "", classid, json);
								}
							});

				} else if (sendType == SENFWEEKPLAN) {
					// 进行发布周计划
					postWeekPlan("1", pubtype, etTitle.getText().toString().trim(),
							base_post_comment_edit.getText().toString(), md5s, imageType, currentCalendar.cyde + "",
							currentCalendar.messageid, classid);

				}
			}
			// Runs once the text and media checks have passed, whether or not checkData accepted
			// the input.
			hideInputBoard();// 隐藏输入框
		}

	}

	/**
	 * Week plan needs a period with a nonzero cyde first, then a class id and a pubtype; blog
	 * needs only a pubtype. A failing check shows the matching message, and any other mode passes.
	 */
	private boolean checkData() {
		if (sendType == SENFWEEKPLAN) {
			if (currentCalendar == null || currentCalendar.cyde == 0 || (TextUtils.isEmpty(classid))
					|| TextUtils.isEmpty(pubtype)) {
				if (currentCalendar == null || currentCalendar.cyde == 0) {
					base.toast("请选择时间段");
					return false;
				} else if (TextUtils.isEmpty(classid) || TextUtils.isEmpty(pubtype)) {
					base.toast("请选择班级");
					return false;
				}
			}
		} else if (sendType == SENDBLOG) {
			if (TextUtils.isEmpty(pubtype)) {
				base.toast("请选择发送范围");
				return false;
			}
		}
		return true;
	}

	/**
	 * Binds the views and wires every listener; the student and week plan layout changes come
	 * after the generic bindings.
	 */
	private void initView() {
		etTitle = (EditText) findViewById(R.id.et_title);
		texie_rela = (LinearLayout) findViewById(R.id.texie_rela);
		texie_icon = (FrescoImageView) findViewById(R.id.texie_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		texie_what = (TextView) findViewById(R.id.texie_what);
		base_post_comment_edit = (EditText) findViewById(R.id.base_post_comment_edit);
		base_post_comment_gridimageview = (GridPhotoView) findViewById(R.id.base_post_comment_gridimageview);
		base_post_comment_relative = (KeyboardRelativeLayout) findViewById(R.id.base_post_comment_relative);
		emojiView = (ImageView) findViewById(R.id.emoji);
		text_num = (TextView) findViewById(R.id.text_num);
		see_text = (TextView) findViewById(R.id.see_text);
		select_res_rela = (RelativeLayout) findViewById(R.id.select_res_rela);
		select_person = (RelativeLayout) findViewById(R.id.select_person);
		// ****
		tv_timepick = (TextView) findViewById(R.id.tv_timepick);
		tv_classpick = (TextView) findViewById(R.id.tv_classpick);
		// 选择表情
		base_post_comment_edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the emoji window on finger lift if it is not already showing; returning
				// false lets the EditText still move the caret and open the keyboard.
				if (event.getAction() == MotionEvent.ACTION_UP && emoji != null && emoji.isShowing == false) {
					emoji.show();
				}
				return false;
			}
		});
		// 监听键盘的高度
		base_post_comment_relative.setOnkbdStateListener(new KeyboardRelativeLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				// Keyboard state -3 shows the emoji window and -2 dismisses it; other states leave
				// it as it is.
				if (state == -3) {
					if (emoji != null) {
						emoji.show();
					}
				} else if (state == -2) {
					if (emoji != null) {
						emoji.dismiss();
					}
				}
			}
		});
		// Student mode replaces the selector with the student's card and links to a help page
		// whose URL comes from preferences.
		if (student != null) {
			pubtype = "9";// 学生
			texie_rela.setVisibility(View.VISIBLE);
			select_person.setVisibility(View.GONE);
			texie_icon.setCircleImageUri(student.icon);
			user_name.setText(student.name);
			texie_what.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClassRoomWriteActivity.this, BaseWebActivity.class);
					intent.putExtra("title", "什么是特写");
					intent.putExtra("url", pre.getFeature_url());
					startActivity(intent);
				}
			});
		}
		// Week plan mode hides the person selector and the title field and shows the class and
		// time pickers instead.
		if (sendType == SENFWEEKPLAN) {
			select_person.setVisibility(View.GONE);
			tv_classpick.setVisibility(View.VISIBLE);
			tv_timepick.setVisibility(View.VISIBLE);
			etTitle.setVisibility(View.GONE);
		}
		tv_timepick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The time list needs both a chosen class and a loaded calendar; both positions
				// are range-checked before the period and its label are applied.
				if (!TextUtils.isEmpty(classid)) {
					if (calList != null) {
						final ArrayList<String> dateList = getCalList();
						String lists[] = new String[dateList.size()];
						getCalList().toArray(lists);
						final NormalListDialog dialog = new NormalListDialog(getLocalContext(), lists);
						dialog.setOnOperItemClickL(new OnOperItemClickL() {

							@Override
							public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (position < calList.size()) {
									currentCalendar = calList.get(position);
								}
								if (dateList != null && position < dateList.size()) {
									tv_timepick.setText(dateList.get(position));
								}
								dialog.dismiss();
							}
						});
						dialog.title("请选择时间段");
						dialog.show();
					} else {
						base.toast("请先选择班级");
					}

				} else {
					base.toast("请先选择班级");
				}
			}
		});
		// Opens the class selector; its result comes back through onActivityResult under request
		// code 100.
		tv_classpick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToSelectClass();
			}
		});
		// 监听字数输入
		base_post_comment_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当输入字数
				text_num.setText(s.length() + "/" + 450);
			}
		});
		// 选择表情
		emojiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (emoji != null) {
					emoji.switchEmojiBoard();
				}
			}
		});
		// 图片删除
		base_post_comment_gridimageview.setOnDeleteClickListener(new GridPhotoView.OnDeleteClickListener() {

			@Override
			public void onDelete(GridPhoto photo, int position) {
				// The add tile is turned back on when the grid's list size is 1 or equals allsize,
				// so a full grid accepts new picks again after a deletion.
				if (base_post_comment_gridimageview.getResList().size() == 1
						|| base_post_comment_gridimageview.getResList().size() == allsize) {
					base_post_comment_gridimageview.setCanAddView(true);
				}
				// Removes only the first entity whose path equals the tapped photo's image, for
				// both media types.
				for (int i = 0; i < pathEntityLists.size(); i++) {
					if (builder.type == Type.IMAGE) {
						if (pathEntityLists.get(i).path.equals(photo.image)) {
							pathEntityLists.remove(i);
							break;
						}
					} else if (builder.type == Type.VIDEO) {
						if (pathEntityLists.get(i).path.equals(photo.image)) {
							pathEntityLists.remove(i);
							break;
						}
					}
				}
				// Then drops the matching upload item, by image path or by video path, and
				// rebuilds the joined request fields.
				if (builder != null) {
					if (builder.type == Type.IMAGE) {
						removePath(photo.image);
					} else if (builder.type == Type.VIDEO) {
						removePath(photo.video);
					}
				}
				initParams(pathEntityLists);
			}
		});
		// 图片添加
		base_post_comment_gridimageview.setOnAddClickListener(new GridPhotoView.OnAddClickListener() {

			@Override
			public void onAdd() {
				// For images the picker is narrowed to the free slots, for example allsize 40 with
				// 37 picked gives 3; with no slot left num is left unchanged. A video can be
				// picked only while pathList is empty.
				if (builder.type == Type.IMAGE) {
					int size = allsize - pathEntityLists.size();
					if (size > 0) {
						builder.num(size);
					}
					selectResource(builder);
				} else if (builder.type == Type.VIDEO) {
					if (pathList.size() == 0) {
						selectResource(builder);
					}
				}
			}
		});
		// / item图片点击
		base_post_comment_gridimageview.setOnItemClickListener(new GridPhotoView.OnItemClickListener() {

			@Override
			public void onItemClick(FrescoImageView image, GridPhoto photo, int position) {
				// Tapping an item opens the video player or the image viewer, both given
				// photo.image.
				if (photo.isVideo) {
					IntentUtils.startVideoActivity(getLocalContext(), photo.image);
				} else {
					IntentUtils.startImageGridActivity(getLocalContext(), photo.image);
				}
			}
		});
		// 选择谁可以看
		select_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100 is shared with the class selector, and onActivityResult handles
				// both results the same way; the type extra is 1 for blog and 2 otherwise.
				Intent intent = new Intent(getLocalContext(), NoticeSelectPersonActivity.class);
				if (sendType == SENDBLOG) {
					intent.putExtra("type", 1);
				} else {
					intent.putExtra("type", 2);
				}
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * @Description 提前还原草稿箱中的数据
	 * @Params
	 * @Return
	 */
	private void restoreDraftBefore() {
		// When editing, looks the draft up by longtime; for a type 0 draft it restores the media
		// kind into type and builder.type. allsize is left to restoreDraftAfter.
		if ("edit".equals(initParam) && draftBox != null) {
			DraftBoxEntity draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
			if (draftBoxEntity != null && draftBoxEntity.happyTimeEntity != null) {
				// 还原图片
				if (0 == draftBoxEntity.type) {
					type = draftBoxEntity.happyTimeEntity.restype;
					if (type == ClassRoomSelectActivity.PICTURE) {
						builder.type = Type.IMAGE;
					} else {
						builder.type = Type.VIDEO;
					}
				}
			}
		}
	}

	/**
	 * @Description 还原草稿箱中的数据
	 * @Params
	 * @Return
	 */
	private void restoreDraftAfter() {
		// Restores the allsize, pubtype, classid, recipient label, text and both resource lists of
		// a type 0 draft; after this, the two list fields refer to the draft entity's own list
		// objects.
		if ("edit".equals(initParam) && draftBox != null) {
			DraftBoxEntity draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
			if (draftBoxEntity != null) {
				if (0 == draftBoxEntity.type) {
					if (draftBoxEntity.happyTimeEntity != null) {
						allsize = draftBoxEntity.happyTimeEntity.allsize;
						pubtype = draftBoxEntity.happyTimeEntity.pubtype;
						classid = draftBoxEntity.happyTimeEntity.classid;
						pathEntityLists = draftBoxEntity.happyTimeEntity.resList;
						pathList = draftBoxEntity.happyTimeEntity.imagePaths;
						see_text.setText(draftBoxEntity.happyTimeEntity.recieve);
						// 自动识别表情
						base_post_comment_edit.setText(
								EmojiUtils.mateEmoji(draftBoxEntity.happyTimeEntity.content, this),
								TextView.BufferType.NORMAL);
						initParams(pathEntityLists);
						// The add tile stays hidden once the restored count reaches allsize.
						if (pathList.size() >= allsize) {
							base_post_comment_gridimageview.setCanAddView(false);
						} else {
							base_post_comment_gridimageview.setCanAddView(true);
						}
						base_post_comment_gridimageview
								.setRichPhoto(ResourceEntity.getGridPhotoListFormResource(pathEntityLists));
					}

				}

			}
		}
	}

	public void jumpToSelectClass() {
		// Sends the inherited contactEntity to the class selector under the shared request code
		// 100.
		Intent intent = new Intent(this, SelectClassActivity.class);
		intent.putExtra("contact", contactEntity);
		startActivityForResult(intent, 100);
	}

	/**
	 * Builds one label per period as begin and end joined by a tilde, with each '-' replaced by
	 * '.', so label i matches calList.get(i); calList must be non-null.
	 */
	public ArrayList<String> getCalList() {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < calList.size(); i++) {
			SchoolCalendar cal = calList.get(i);
			String cyde = cal.begin.replace("-", ".") + "～" + cal.end.replace("-", ".");
			result.add(cyde);
		}
		return result;
	}

	/**
	 * Removes only the first item whose path (images) or video field (video) equals the given
	 * value; does nothing when builder is null.
	 */
	private void removePath(String path) {
		for (int i = 0; i < pathList.size(); i++) {
			if (builder != null) {
				if (builder.type == Type.IMAGE) {
					if (pathList.get(i).path.equals(path)) {
						pathList.remove(i);
						break;
					}
				} else if (builder.type == Type.VIDEO) {
					if (pathList.get(i).video.equals(path)) {
						pathList.remove(i);
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (emoji != null) {
			emoji.hideSelectPictrue();
			emoji.setCallBack(new EmojiWindow.CallBack() {

				@Override
				public void onClickEmoji(MyIM image, EmojiEnitity entity) {
					// An emoji is inserted only while the trimmed text is shorter than 444
					// characters (500 - 56).
					if (base_post_comment_edit.getText().toString().trim().length() < (500 - 56)) {
						// Inserts the emoji token at the caret and spans it with the image; with
						// the caret at 5 and a 4-character token, the span covers 5 to 9 and the
						// caret ends at 9.
						int startindex = base_post_comment_edit.getSelectionStart();
						Editable adle = base_post_comment_edit.getText();
						adle.insert(startindex, entity.value);
						SpannableStringBuilder buf = new SpannableStringBuilder(adle);
						buf.setSpan(image, startindex, startindex + entity.value.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						base_post_comment_edit.setText(buf);
						base_post_comment_edit.setSelection(startindex + entity.value.length());
					}
				}

				@Override
				public void onPictureClickListtener(ImageView v) {

				}
			});
		}
	}

	@Override
	public void onPictureSelectResults(List<ResourceEntity> pathLists, String extras) {
		pathList.clear();
		pathEntityLists.addAll(pathLists);
		if (type == ClassRoomSelectActivity.PICTURE) {
			pathList.addAll(ResourceEntity.getPathEntityListFormResource(pathEntityLists));
		} else if (type == ClassRoomSelectActivity.VIDEO) {
			pathList.addAll(ResourceEntity.getVideoListFormResource(pathEntityLists));
		} else {
			pathList.addAll(ResourceEntity.getPathEntityListFormResource(pathEntityLists));
		}
		initParams(pathEntityLists);
		// The add tile is hidden once the picked count reaches allsize.
		if (pathList.size() >= allsize) {
			base_post_comment_gridimageview.setCanAddView(false);
		} else {
			base_post_comment_gridimageview.setCanAddView(true);
		}
		base_post_comment_gridimageview.setRichPhoto(ResourceEntity.getGridPhotoListFormResource(pathEntityLists));
	}

	/**
	 * Rebuilds the md5, type, date and size strings, each joined with "@" from the same resource
	 * list.
	 */
	private void initParams(List<ResourceEntity> pathLists) {
		if (pathLists.size() >= 0) {
			md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(pathLists), "@");
			imageType = StringUtils.insertSymbolToStringList(ResourceEntity.getTypeListFormResource(pathLists), "@");
			taketime = StringUtils.insertSymbolToStringList(ResourceEntity.getDataListFormResource(pathLists), "@");
			imagesize = StringUtils.insertSymbolToStringList(ResourceEntity.getSizeListFormResource(pathLists), "@");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 100 && data != null) {
				pubtype = data.getStringExtra("type");
				classid = data.getStringExtra("classid");
				String content = data.getStringExtra("content");
				L.i("--pubtype->" + pubtype + "  -classid->" + classid + "  -content->" + content);
				if (sendType == SENDBLOG) {
					see_text.setText(content);
				} else if (sendType == SENFWEEKPLAN) {
					// Picking a class in week plan mode clears the old period, resets both picker
					// labels and loads that class's calendar, which returns through
					// onCalendarResult.
					if (!TextUtils.isEmpty(classid)) {
						currentCalendar = null;
						tv_timepick.setText("请选择时间段");
						tv_classpick.setText(content);
						tv_timepick.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_surveyteachers_bg));
						loadCalendar(classid);
					}
				}
			}
		}
	}

	/**
	 * 发表日志
	 * 
	 * @param content
	 * @param type
	 * @param receiveid(班级Id为0)
	 * @param md5s
	 * @param types
	 * @param taktime
	 * @param measurements
	 * @param imagesum
	 */
	public void postBlog(final String content, final String type, final String receiveid, final String md5s,
			final String types, final String taktime, final String measurements, final String imagesum,
			final String classid, final String json) {

		// Posts a blog without uploading; each field is added only when non-empty, and a student's
		// userRoleId wins over the receiveid argument. imagesum must be a decimal integer string
		// for parseInt, as its only caller passes pathList.size().
		loadDateFromNet("addClassBlogApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}
				if (!TextUtils.isEmpty(type)) {
					params.put("pubtype", type);
				}
				if (!TextUtils.isEmpty(json)) {
					params.put("urlindexs", json);
				}

				if (!TextUtils.isEmpty(md5s)) {
					params.put("md5s", md5s);
				}
				if (!TextUtils.isEmpty(types)) {
					params.put("types", types);
				}
				if (!TextUtils.isEmpty(taktime)) {
					params.put("taktime", taktime);
				}
				if (!TextUtils.isEmpty(measurements)) {
					params.put("measurements", measurements);
				}
				if (!TextUtils.isEmpty(imagesum)) {
					params.put("imagesum", imagesum);
				}
				if (!TextUtils.isEmpty(classid)) {
					params.put("classid", classid);
				}
				// 获取 特写ID
				if (student != null && !TextUtils.isEmpty(student.userRoleId)) {
					params.put("receiveid", student.userRoleId);
				} else if (!TextUtils.isEmpty(receiveid)) {
					params.put("receiveid", receiveid);
				}
				String ips = StringUtils.getIPList(Integer.parseInt(imagesum), pre.getUploadUrl().ip);
				if (!TextUtils.isEmpty(ips)) {
					params.put("ip", ips);
				}

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				// Shows a progress dialog with a publishing message while the request runs.
				intercalate.isDialogType = true;
				intercalate.DialogMessage = "正在发布...";
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Success requires status "1"; it refreshes the blog list, deletes the edited
				// draft, sends a student post to ClassRoomActivity and then finishes. Any other
				// status shows a failure message.
				String status = GUtils.getString(result, "status");
				GUtils.getString(result, "describe");
				if ("1".equals(status)) {
					base.toast("发送成功");
					refresh("blog");// 发送成功
					if ("edit".equals(initParam)) {
						if (draftBox != null) {
							// 修改就删除
							DraftBoxUtils.remove(ClassRoomWriteActivity.this, allDrafts, draftBox.longtime);
						}
					}
					if (isTexie) {
						clearActivity("texie");
						startActivity(ClassRoomActivity.class);
					}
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

	/**
	 * @Description 读取班级数据
	 * @Params
	 */
	public void buildData(ContactEntity contactEntity) {
		// Rebuilds classData with one entry per class whose parent list is non-null, taking its
		// name, its parent count as num and its businessid as id.
		classData.clear();
		if (classData.size() == 0) {
			if (contactEntity.classlist != null) {
				for (int i = 0; i < contactEntity.classlist.size(); i++) {
					ContactEntity.ClassEntity entity = contactEntity.classlist.get(i);
					ArrayList<ContactEntity.Function> par = entity.parent;
					if (par != null) {
						NoticeSelectEntity parent = new NoticeSelectEntity();
						parent.name = entity.classname;
						parent.describe = "选中的家长可见";
						parent.num = par.size();
						parent.id = entity.businessid;
						classData.add(parent);
					}
				}
			}
		}
	}

	/**
	 * Returns the class names in classData order.
	 */
	public String[] getClassListName() {
		String result[] = new String[classData.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = classData.get(i).name;
		}
		return result;
	}

	/**
	 * @Description 提交周计划
	 * @Params
	 */
	public void postWeekPlan(final String type, final String pubtype, final String title, final String content,
			final String md5, final String ftype, final String cyde, final String messageid, final String classid) {
		// Posts a week plan directly, with the same add-only-when-non-empty rule and an IP list
		// for a single item.
		loadDateFromNet("addWeekPlanApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				if (!TextUtils.isEmpty(type)) {
					params.put("type", type);
				}
				if (!TextUtils.isEmpty(pubtype)) {
					params.put("pubtype", pubtype);
				}
				if (!TextUtils.isEmpty(title)) {
					params.put("title", title);
				}
				if (!TextUtils.isEmpty(content)) {
					params.put("content", content);
				}

				if (!TextUtils.isEmpty(md5)) {
					params.put("md5", md5);
				}
				if (!TextUtils.isEmpty(ftype)) {
					params.put("ftype", ftype);
				}
				if (!TextUtils.isEmpty(cyde)) {
					params.put("cyde", cyde);
				}
				if (!TextUtils.isEmpty(classid)) {
					params.put("classid", classid);
				}
				if (!TextUtils.isEmpty(messageid)) {
					params.put("messageid", messageid);
				}
				String ips = StringUtils.getIPList(1, pre.getUploadUrl().ip);
				if (!TextUtils.isEmpty(ips)) {
					params.put("ip", ips);
				}
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在发布";
				intercalate.isDialogType = true;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Status "1" refreshes the week plan list and finishes, first opening
				// WeekPlanActivity for a student post.
				String status = GUtils.getString(result, "status");
				GUtils.getString(result, "describe");
				if ("1".equals(status)) {
					base.toast("发布成功");
					refresh("weekplan");
					if (isTexie) {// 如果为特写提醒页面
						startActivity(new Intent(getLocalContext(), WeekPlanActivity.class));
						finish();
					} else {
						finish();
					}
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

	/**
	 * Runs only while no class is chosen: builds the default list (everyone checked, teachers,
	 * then each class) and takes its joined class ids as classid. With classes 7 and 9, classid
	 * becomes "7@9@".
	 */
	public void buildPersonData(ContactEntity contactEntity) {
		if (TextUtils.isEmpty(classid)) {
			List<NoticeSelectEntity> data = new ArrayList<NoticeSelectEntity>();
			data.clear();
			NoticeSelectEntity all = new NoticeSelectEntity();
			all.name = "所有人";
			all.describe = "所有您权限范围内的家长和老师";
			all.isCheck = true;
			all.num = contactEntity.teacher == null ? 0 : contactEntity.teacher.size() + getParentNum(contactEntity);
			data.add(all);

			NoticeSelectEntity teacher = new NoticeSelectEntity();
			teacher.name = "教师";
			teacher.describe = "选中的教师可见";
			teacher.isCheck = false;
			teacher.num = (contactEntity.teacher == null ? 0 : contactEntity.teacher.size());
			data.add(teacher);
			if (contactEntity.classlist != null) {
				for (int i = 0; i < contactEntity.classlist.size(); i++) {
					ContactEntity.ClassEntity entity = contactEntity.classlist.get(i);
					ArrayList<ContactEntity.Function> par = entity.parent;
					if (par != null) {
						NoticeSelectEntity parent = new NoticeSelectEntity();
						parent.name = entity.classname;
						parent.describe = "选中的家长可见";
						parent.num = par.size();
						parent.id = entity.businessid;
						data.add(parent);
					}
				}
			}
			String[] result;
			if (sendType == SENDBLOG) {
				result = getBlogType(data);
			} else {
				result = getType(data);
			}
			if (result != null && result.length > 2) {
				classid = result[1];
			}

		}
	}

	/**
	 * Sums the parent counts of all classes and skips null lists; lists of 12, null and 8 give 20.
	 */
	public int getParentNum(ContactEntity contactEntity) {
		int result = 0;
		if (contactEntity.classlist != null) {
			for (int i = 0; i < contactEntity.classlist.size(); i++) {
				ArrayList<ContactEntity.Function> par = contactEntity.classlist.get(i).parent;
				if (par != null) {
					result += par.size();
				}
			}
		}
		return result;
	}

	/**
	 * @param data
	 * @Description 获取类型
	 */
	public String[] getType(List<NoticeSelectEntity> data) {
		String[] result = new String[3];
		result[0] = "-1";
		String classid = "";
		String allClassid = "";
		String isAll = "0";
		for (int i = 0; i < data.size(); i++) {
			NoticeSelectEntity entity = data.get(i);
			if (!entity.name.equals("所有人") && !entity.name.equals("教师")) {
				// Each checked class adds its id and an '@', so checked classes 7 and 9 give
				// "7@9@".
				if (entity.isCheck) {// 是否选中
					classid = classid + entity.id;
					classid = classid + "@";
				}
			}
			if (!entity.name.equals("所有人") && !entity.name.equals("教师")) {
				allClassid = allClassid + entity.id;
				allClassid = allClassid + "@";
			}
		}
		for (int i = 0; i < data.size(); i++) {
			NoticeSelectEntity entity = data.get(i);
			if (entity.isCheck) {
				if (entity.name.equals("所有人")) {
					result[0] = "0";
					isAll = "1";
					break;
				} else {
					if (entity.name.equals("教师")) {
						if (TextUtils.isEmpty(classid)) {// 老师则为classid为空)

							result[0] = "1";
						} else {
							result[0] = "0";
						}
					}
					// A class sets "2" only if no earlier entry set a code, so with teachers
					// checked first the teacher code stays.
					if (!entity.name.equals("所有人") && !entity.name.equals("教师") && result[0].equals("-1")) {
						result[0] = "2";
						break;
					}
				}
			}
		}
		if (isAll.equals("1")) {
			result[1] = allClassid;
		} else {
			result[1] = classid;
		}
		result[2] = isAll;
		return result;
	}

	/**
	 * Same shape as getType with blog codes: everyone gives "0" for admins and "1" for others;
	 * teachers alone give "2"; teachers plus a class give "3"; classes alone give "4"; nothing
	 * gives "-1".
	 */
	public String[] getBlogType(List<NoticeSelectEntity> data) {
		boolean siAdmin;
		if (!TextUtils.isEmpty(getMyInfo().getIsadmin()) && getMyInfo().getIsadmin().equals("1")) {
			siAdmin = true;
		} else {
			siAdmin = false;
		}
		String[] result = new String[3];
		result[0] = "-1";
		String classid = "";
		String allClassid = "";
		String isAll = "0";
		for (int i = 0; i < data.size(); i++) {
			NoticeSelectEntity entity = data.get(i);
			if (!entity.name.equals("所有人") && !entity.name.equals("教师")) {
				if (entity.isCheck) {// 是否选中
					classid = classid + entity.id;
					classid = classid + "@";
				}
			}
			if (!entity.name.equals("所有人") && !entity.name.equals("教师")) {
				allClassid = allClassid + entity.id;
				allClassid = allClassid + "@";
			}
		}
		for (int i = 0; i < data.size(); i++) {
			NoticeSelectEntity entity = data.get(i);
			if (entity.isCheck) {
				if (entity.name.equals("所有人")) {
					if (siAdmin) {// 管理员
						result[0] = "0";
					} else {
						result[0] = "1";
					}
					isAll = "1";
					break;
				} else {
					if (entity.name.equals("教师")) {
						if (TextUtils.isEmpty(classid)) {// 老师则为classid为空)
							result[0] = "2";
						} else {
							result[0] = "3";
						}
					}
					if (!entity.name.equals("所有人") && !entity.name.equals("教师") && result[0].equals("-1")) {// 班级
						result[0] = "4";
						break;
					}
				}
			}
		}
		if (isAll.equals("1")) {
			result[1] = allClassid;
		} else {
			result[1] = classid;
		}
		result[2] = isAll;
		return result;
	}

	/**
	 * @Description 保存到草稿箱
	 * @Params null
	 * @Return
	 */
	public void saveToDraftBox() {
		// Only blog mode saves drafts. When editing, the stored entity is reused, otherwise a new
		// one is made, and its content is replaced with a fresh happyTimeEntity.
		if ((sendType == SENDBLOG)) {
			DraftBoxEntity draftBoxEntity = null;
			if ("edit".equals(initParam)) {
				if (draftBox != null) {
					draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts, draftBox.longtime);
				}
			}
			if (draftBoxEntity == null) {
				draftBoxEntity = new DraftBoxEntity();
			}
			draftBoxEntity.type = 0;
			draftBoxEntity.happyTimeEntity = draftBoxEntity.new HappyTimeDraftBoxEntity();
			draftBoxEntity.happyTimeEntity.recieve = see_text.getText().toString().trim();
			draftBoxEntity.happyTimeEntity.allsize = allsize;
			draftBoxEntity.happyTimeEntity.title = "";
			String content = base_post_comment_edit.getText().toString();
			draftBoxEntity.happyTimeEntity.content = content;
			// showcontent is the text with every "{img}" marker turned into a line break.
			draftBoxEntity.happyTimeEntity.showcontent = replaceContent(content, "\\{img\\}", "\n");
			draftBoxEntity.happyTimeEntity.time = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
			draftBoxEntity.time = draftBoxEntity.happyTimeEntity.time;
			draftBoxEntity.happyTimeEntity.typeStr = getString(R.string.class_blog_type);
			draftBoxEntity.happyTimeEntity.imagePaths = pathList;
			draftBoxEntity.happyTimeEntity.restype = type;
			// In both branches the thumbnail is the first upload item's path, or null when there
			// is none.
			if (type == ClassRoomSelectActivity.PICTURE) {
				if (pathList != null && pathList.size() > 0) {
					UploadRes uploadRes = pathList.get(0);
					if (uploadRes != null) {
						draftBoxEntity.happyTimeEntity.image = uploadRes.path;
					} else {
						draftBoxEntity.happyTimeEntity.image = null;
					}
				} else {
					draftBoxEntity.happyTimeEntity.image = null;
				}
			} else {
				if (pathList != null && pathList.size() > 0) {
					UploadRes uploadRes = pathList.get(0);
					if (uploadRes != null) {
						draftBoxEntity.happyTimeEntity.image = uploadRes.path;
					} else {
						draftBoxEntity.happyTimeEntity.image = null;
					}
				} else {
					draftBoxEntity.happyTimeEntity.image = null;
				}
			}
			draftBoxEntity.happyTimeEntity.resList = pathEntityLists;
			draftBoxEntity.happyTimeEntity.pubtype = pubtype;
			draftBoxEntity.happyTimeEntity.classid = classid;
			// In edit mode the list slot is replaced only when draftPos is in range; a new draft
			// is appended.
			if ("edit".equals(initParam)) {
				if (draftPos >= 0 && draftPos < allDrafts.size()) {
					allDrafts.set(draftPos, draftBoxEntity);
				}
			} else {
				allDrafts.add(draftBoxEntity);
			}
			UserIdAndPasswordInfo user = pre.getUser();
			draftBoxEntity.account = user.getUserid();
			draftBoxEntity.bussinessid = user.getBusinessid();
			draftBoxEntity.userroleid = user.getUserroleid();
			draftBoxEntity.rolecode = pre.getRoleType();
			// A fresh nanoTime key is given on every save, including edits, before the whole list
			// is written under "draft_box" in the "DraftBox" store.
			draftBoxEntity.longtime = System.nanoTime() + "";
			SharedPreferencesUtil.init(this, "DraftBox");
			SharedPreferencesUtil.saveObject("draft_box", allDrafts);
		}
	}

	/**
	 * Applies the pattern as a regular expression; null or empty content gives "".
	 */
	private String replaceContent(String content, String regular, String replacement) {
		String result = "";
		if (!TextUtils.isEmpty(content)) {
			result = content.replaceAll(regular, replacement);
		}
		return result;
	}

	/**
	 * @Description 获取草稿箱
	 * @Params
	 */
	public ArrayList<DraftBoxEntity> getDraft() {
		return DraftBoxUtils.getDraft(this);
	}

	/**
	 * Keeps the non-null drafts whose account, business id, role id and role code all equal the
	 * current login; if any login field is empty, none match.
	 */
	private ArrayList<DraftBoxEntity> filterDraft() {
		ArrayList<DraftBoxEntity> result = new ArrayList<DraftBoxEntity>();
		ArrayList<DraftBoxEntity> tempEntities = getDraft();
		if (tempEntities != null) {
			for (int i = 0; i < tempEntities.size(); i++) {
				DraftBoxEntity entity = tempEntities.get(i);
				if (entity != null) {
					UserIdAndPasswordInfo user = pre.getUser();
					boolean isNotEmpty = (!TextUtils.isEmpty(user.getUserid()) && !TextUtils.isEmpty(user.getBusinessid())
							&& !TextUtils.isEmpty(user.getUserroleid()) && !TextUtils.isEmpty(pre.getRoleType()));
					// 如果登录不为空
					boolean isSame = false;
					if (isNotEmpty) {
						isSame = user.getUserid().equals(entity.account) && user.getBusinessid().equals(entity.bussinessid)
								&& user.getUserroleid().equals(entity.userroleid) && pre.getRoleType().equals(entity.rolecode);
					}
					if (isSame) {
						result.add(entity);
					}
				}

			}
		}

		return result;
	}

	/**
	 * @Description 删除列表文件
	 * @Params
	 */
	public void deleteFileList() {
		// Asks each upload item in pathList to delete its file.
		if (pathList != null && pathList.size() > 0) {
			for (int i = 0; i < pathList.size(); i++) {
				UploadRes res = pathList.get(i);
				res.deleteFile();
			}
		}
	}

}
