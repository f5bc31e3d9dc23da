/*
 * Base screen class that the app's activities extend. onCreate builds the shared helpers:
 * preferences, properties, Base, the image loader, the dialog factory, the upload, resource and
 * statistics managers, and the exit manager. It also registers the activity with EventBus and with
 * a connectivity receiver. onResume lazily creates the emoji windows and registers the upload
 * manager, and onDestroy unregisters the receiver and calls recycle(), which releases those
 * helpers, leaves EventBus and cancels the current WebService. Network calls go through
 * loadDateFromNet, which merges default parameters with the caller's ParamsListener hooks and
 * keeps one WebService per activity. EventBus messages for exit, loading dialogs, payments,
 * refreshes and picked pictures are routed to empty hook methods that subclasses override.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.NetLog.LogWindow;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.Upload.UploadTaskManager;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.photoselector.ImageBucketChooseActivity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceManager;
import com.torrelia.parent.kindergarten.libs.statistcs.StatisticsManager;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginConfig;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.SchoolCalendar;
import com.torrelia.parent.kindergarten.model.entity.UploadUrlEntity;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbExitMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbLoadDialogMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbPayResultMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbResResultMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbSameAccountMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.NetReceiver;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.ShareWeixinDialog;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiWindow;
import com.torrelia.parent.kindergarten.ui.emoji.InputEmojiWindow;
import com.torrelia.parent.kindergarten.utils.DialogFactory;
import com.torrelia.parent.kindergarten.utils.ExitManager;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseActivity extends FragmentActivity {

	/**标记当前Activity* */
	private String tag = BaseActivity.class.getSimpleName();
	/** PreferenceUtil */
	protected PreferenceUtil pre = null;
	/** 配置文件 */
	protected PropertiesUtil pro = null;
	/** 基类 */
	protected Base base = null;
	/** ImageLoader */
	protected ImageLoader imageLoader = null;
	/** 相册选择响应码 */
	private static final int RESULT_LOAD_IMAGE = 16;
	/** 网络工具 */
	public NetReceiver mNetReceiver;
	/**
	 * Assumed connected at start. Only the base onNetConnected/onNetDisConnected change it, so an
	 * override that skips super leaves the flag unchanged and the receiver keeps forwarding the
	 * same event.
	 */
	private boolean isNetConnect = true;
	// 表情窗口
	public EmojiWindow emoji;
	// 日志窗口
	public LogWindow mLogWindow;
	/** 用于显示日志 */
	public L l;
	// 表情输入窗口
	public InputEmojiWindow emoji_input;
	public DialogFactory mDialogFactory;
	/**
	 * Activity竖屏
	 */
	private boolean isPortrait = true;
	/**
	 * Once setNotCanBack clears this, onKeyDown consumes every key by returning true, not just
	 * back.
	 */
	private boolean isCanBack = true;
	/**
	 * 界面是否显示
	 */
	public boolean isRusume = false;
	/**
	 * True from onCreate until the first onPause, so a subclass can tell its first resume from
	 * later ones.
	 */
	public boolean isFirstCreate = false;
	/**
	 * 上传管理类
	 */
	public UploadManager uploadManager;
	/**
	 * 资源管理类
	 */
	public ResourceManager resourceManager;
	/**
	 * Filled either by the loadClassData callbacks or by onRefresh when a "contact" refresh
	 * carries a ContactEntity.
	 */
	public ContactEntity contactEntity;
	/**
	 * Holds only the most recent request; each loadDateFromNet call replaces it, and cancelNetTask
	 * ends it.
	 */
	private WebService service;
	/**
	 * 添加通讯广播的id
	 */
	private List<String> action = new ArrayList<String>();

	/**
	 * Fixed at false here, so the timing logs in onCreate, onStart, onResume and showConsumTime
	 * stay off. time marks the start of onCreate and temptime the start of a showConsumTime span.
	 */
	private boolean isShowTime = false;

	private long time, temptime;

	/**
	 * Null until a calendar response is parsed. doCalendarJson parses only while this is null, but
	 * doWeekCalendarJson replaces it on every call.
	 */
	private List<SchoolCalendar> SchoolCalendarList = null;
	private UploadTaskManager uploadTaskManager;
	private ExitManager exitManager;

	public String modeName;
	private StatisticsManager mStatisticsManager;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Called from onDestroy after the network receiver is unregistered. Each window gets onDestory
	 * before its reference is dropped, and the activity leaves EventBus so subscribers stop firing
	 * on a destroyed instance.
	 */
	private void recycle() {
		if (uploadManager != null && uploadManager.isResiter()) {
			uploadManager.unResiter();
		}

		if (emoji != null) {
			emoji.onDestory();
			emoji = null;
		}
		if (mLogWindow != null) {
			mLogWindow.onDestory();
			mLogWindow = null;
		}
		if (emoji_input != null) {
			emoji_input.onDestory();
			emoji_input = null;
		}
		imageLoader = null;
		l = null;
		mNetReceiver = null;
		mDialogFactory = null;
		emoji = null;
		emoji_input = null;
		uploadManager = null;
		resourceManager = null;
		contactEntity = null;
		SchoolCalendarList = null;
		uploadTaskManager = null;
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		// Runs last so the pending WebService is torn down after all other references are cleared.
		cancelNetTask();
	}

	/**
	 * 取消网络任务
	 */
	public void cancelNetTask() {
		// onDestory is called before the reference is dropped; a second call finds null and does
		// nothing.
		if (service != null) {
			service.onDestory();
			service = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved fragment state is removed before super.onCreate reads it, so FragmentActivity
		// does not recreate old fragments after the process is restored.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			// 移除保存的Fragment的状态
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		if (isShowTime)
			time = System.currentTimeMillis();
		// Applied before any content is set so the soft keyboard starts hidden and the window
		// resizes for it.
		setInputMode();
		this.pro = PropertiesUtil.getInstance(BaseActivity.this);
		this.pre = PreferenceUtil.getInstance(BaseActivity.this);
		base = new Base(this);
		imageLoader = ImageLoader.getInstance();
		// The guard matters because registering the same subscriber twice makes EventBus throw.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Paired with unregisterReceiver in onDestroy.
		resigterReceiver();
		mDialogFactory = new DialogFactory(this);
		// Every screen resets the app-wide picture limit to 8 on creation, so a limit raised by
		// one screen does not carry over to the next.
		MyApplication.pictrue_max_num = 8;
		uploadManager = new UploadManager(this);
		resourceManager = new ResourceManager(this);
		isRusume = false;
		isFirstCreate = true;
		// Every activity answers the app-wide exit action, and through its own class name it can
		// be closed on its own by clearActivity.
		registerActivityInfo(EvbExitMessage.EXIT_APP_ACTION);
		registerActivityInfo(this.getClass().getSimpleName());
		tag = this.getClass().getSimpleName();
		uploadTaskManager = UploadTaskManager.getInstance();
		exitManager = new ExitManager(this);
		mStatisticsManager = new StatisticsManager(this);
		mStatisticsManager.onCreate();

		if (isShowTime && !this.getLocalClassName().contains("HomeActivity")) {
			L.i("pagename:" + this.getLocalClassName() + "    onCreate 耗时： "
					+ (System.currentTimeMillis() - time) + "ms");
		}
		// Clears any pending share flag so onRestart only reports shares started from this screen.
		MyApplication.isshare =false;
	}

	public String getTag() {
		return tag;
	}

	public void statisticsAd(String modeName){
		if (mStatisticsManager != null)
			mStatisticsManager.statiscsAd(modeName);
	}

	/**
	 * Call with start=true and then start=false with a name. temptime is shared, so spans must not
	 * overlap; nothing is logged while isShowTime is false.
	 */
	public void showConsumTime(boolean start, String name) {
		if (isShowTime) {
			if (start) {
				temptime = System.currentTimeMillis();
			} else {
				L.i("tag: " + name + "    耗时： "
						+ (System.currentTimeMillis() - temptime) + "ms");
			}
		}
	}

	public void setInputMode() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 直接退出应用
	 */
	public void exit() {
		if (exitManager != null)
			exitManager.exit();
	}

	/**
	 * Counts, across all pending UploadConfigs for this tag and the user's role id, the files that
	 * still exist. For example, configs holding 3 and 2 existing files show "5". It returns
	 * without a dialog when there is no user or role id, when an upload is already running
	 * app-wide, or when the count is zero.
	 */
	protected void showUploadTipDialog(final String tag) {
		final ResultUser user = getMyInfo();
		if (user == null || TextUtils.isEmpty(user.getUserroleid()))
			return;
		final List<UploadConfig> list = uploadTaskManager.getTask(tag,
				user.getUserroleid());
		int num = 0;

		if (MyApplication.getInstance().isUpload)
			return;
		if (list != null && list.size() > 0) {
			for (UploadConfig config : list) {
				for (File f : config.getFileList()) {
					if (f != null && f.exists()) {
						num++;
					}
				}
			}
			if (num > 0) {
				final MaterialDialog dialog = new MaterialDialog(
						getLocalContext());
				dialog.title("您还有" + num + "张图片等待上传，是否要继续？");
				dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
					@Override
					public void onBtnLeftClick() {
						dialog.dismiss();
					}
				});
				dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
					@Override
					public void onBtnRightClick() {
						// The right button restarts every pending config for this tag through the
						// activity's upload manager; the left button only dismisses.
						uploadManager.start((ArrayList<UploadConfig>) list);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}

	}

	/**
	 * 退出登录dialog
	 */
	public void showLogoutDialog() {
		// Reached through doSameAccountMessage. When the dialog builds, stored auto-login is
		// switched off so the next launch will not log in with the displaced account.
		if (this.isFinishing())
			return;
		final PromptDialog promptDialog = new PromptDialog(this);
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText("您被挤出来了！");
				promptDialog
						.setMessageText("您的账号在另一台设备上登录,请确认账号是否泄露,如有疑问,请联系我们的客服。");
				promptDialog.setMessageIcon(R.drawable.family_member_warning);
				// Not cancellable, so the user must press confirm, which always leads to
				// jumpToLogin.
				promptDialog.setCancelable(false);
				promptDialog.setRightButton(getString(R.string.dialog_confirm),
						new PromptDialog.RightOnClickListener() {

							@Override
							public boolean rightClick(View v) {
								if (!BaseActivity.this.isFinishing())
									promptDialog.dismiss();
								jumpToLogin();
								return false;
							}
						});
				UserIdAndPasswordInfo user = pre.getUser();
				user.setAutoLogin(false);
				pre.setUserId(user);
			}
		});
		if (!this.isFinishing())
			promptDialog.show();
	}

	/**
	 * Clears the stored user id and switch flag, runs exitManager.exit2, stops JPush if it is
	 * still running, and then opens LoginActivity with a LoginConfig of type 2.
	 */
	public void jumpToLogin() {
		pre.clearUserIdInfo();
		pre.setIsSwitch(false);
		exitManager.exit2();
		if (!JPushInterface.isPushStopped(MyApplication.getInstance()))
			JPushInterface.stopPush(MyApplication.getInstance());

		Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
		LoginConfig config = new LoginConfig();
		config.type = 2;
		intent.putExtra("LOGINCONFIG", config);
		startActivity(intent);
	}

	/**
	 * 检查是否有昵称
	 * 
	 * @return boolean
	 */
	public boolean checkIsHaveNick() {
		// Returns true when there is no stored user at all. It returns false only for a stored
		// user with an empty nickname, and in that case it also shows the nickname prompt.
		boolean result = true;
		ResultUser resultUser = getMyInfo();
		if (resultUser != null && TextUtils.isEmpty(resultUser.getNikename())) {
			result = false;
			showSettingNick();
		}
		return result;
	}

	/**
	 * dialog提示设置昵称
	 */
	public void showSettingNick() {
		// Cancelable by back but not by touching outside; the right button closes it and opens
		// AccountSettingNickActivity.
		final PromptDialog promptDialog = new PromptDialog(this);
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText(getString(R.string.warm_prompt));
				promptDialog.setMessageText(getString(R.string.dialog_message_not_nick));
				promptDialog.setCanceledOnTouchOutside(false);
				promptDialog.setCancelable(true);
				promptDialog.setRightButton(
						getString(R.string.dialog_goto_setting),
						new PromptDialog.RightOnClickListener() {
							@Override
							public boolean rightClick(View v) {
								if (!BaseActivity.this.isFinishing())
									promptDialog.dismiss();
								Intent intent = new Intent(BaseActivity.this,
										AccountSettingNickActivity.class);
								startActivity(intent);
								return false;
							}
						});
			}
		});
		promptDialog.show();
	}

	public PreferenceUtil getPre() {
		return pre;
	}

	public void setPre(PreferenceUtil pre) {
		this.pre = pre;
	}

	public PropertiesUtil getPro() {
		return pro;
	}

	public void setPro(PropertiesUtil pro) {
		this.pro = pro;
	}

	public Base getBase() {
		return base;
	}

	public void setBase(Base base) {
		this.base = base;
	}

	public ImageLoader getImageLoader() {
		// Recreated on demand because recycle sets the field to null.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gallery request code is handled here; other codes just reach super and the log
		// line.
		switch (requestCode) {

		case RESULT_LOAD_IMAGE:
			// 相册返回值
			if (resultCode == RESULT_OK && null != data) {
				// select single image
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					try {
						// Turns the content URI into a file path for onPictureSelectResult. Any
						// exception is printed and swallowed, and then the hook is not called.
						String picturePath = ImageUtils.getRealPathFromURI(this,
								selectedImage);
						onPictureSelectResult(picturePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		}
		Log.d(tag, "onActivityResult:" + String.valueOf(this.getClass()));
	}

	/**
	 * get the absolute path of the image behind a content uri
	 * 
	 * @param uri
	 * @return
	 */
	public String getAbsoluteImagePath(Uri uri) {
		// Queries only the DATA column of the URI and reads the path from the first row.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		String path = cursor.getString(index);
		cursor.close();
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStatisticsManager.onResume();
		MobclickAgent.onPageStart(this.getLocalClassName());
		MobclickAgent.onResume(this);
		// The orientation is reapplied on every resume from isPortrait, so setIsPortrait takes
		// effect at the next onResume.
		if (isPortrait)
			setPortraitScreen();
		else
			setLandScreen();
		Log.d(tag, "onResume:" + String.valueOf(this.getClass()));
		// Both emoji windows are created only when absent, so they survive pause and resume and
		// are rebuilt only after recycle.
		if (emoji == null)
			emoji = new EmojiWindow(this);
		if (emoji_input == null) {
			emoji_input = new InputEmojiWindow(this);
			// Forwards text edited in the input window to the onEmojiResult hook.
			emoji_input.setCallBack(new InputEmojiWindow.CallBack() {

				@Override
				public void onEditResult(EditText edit, String src) {
					onEmojiResult(edit, src);
				}
			});
		}
		// The upload manager is registered here and unregistered only in recycle, so it stays
		// registered while the activity is stopped.
		if (uploadManager != null && !uploadManager.isResiter()) {
			uploadManager.resiter();
		}
		isRusume = true;

		if (isShowTime
				&& !this.getLocalClassName().contains("HomeActivity")) {
			L.i("pagename:" + this.getLocalClassName()
					+ "    onCreate->OnResume 耗时： "
					+ (System.currentTimeMillis() - time) + "ms");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mStatisticsManager.onStop();
		// Hides the keyboard so it does not stay over the next screen.
		hideInputMethod();
		isRusume = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isRusume = false;
		Log.d(tag, "onRestart:" + String.valueOf(this.getClass()));
		// Reports a share when returning from it. With a WeChat callback, share_type "1" is
		// reported only if is_share_success is "1", and share_type "0" is reported unless
		// is_share_success is exactly "0". Without a callback, only share_type "0" is reported,
		// under the same rule. For example, type "0" with an empty success value is reported,
		// while type "1" with an empty value is not.
		if (MyApplication.isshare) {
			MyApplication.isshare = false;

			//分享-分享结果统计接口
			String sharesight = SharedPreferencesUtils.getString(this, "share_type_pre", "share_type");

			if(MyApplication.isWXShareResponse){//微信接口有回调
				MyApplication.isWXShareResponse = false;
				if ("1".equals(sharesight)) {
					String issharesuccess = SharedPreferencesUtils.getString(this, "share_type_pre", "is_share_success");
					if ("1".equals(issharesuccess)) {
						shareTask();
					}
				}else if ("0".equals(sharesight)) {
					String issharesuccess = SharedPreferencesUtils.getString(this, "share_type_pre", "is_share_success");
					if ("1".equals(issharesuccess)) {
						shareTask();
					} else if(!"0".equals(issharesuccess)){
						shareTask();
					}
				}
			}else{//微信接口无回调
				if ("0".equals(sharesight)) {
					String issharesuccess = SharedPreferencesUtils.getString(this, "share_type_pre", "is_share_success");
					if ("1".equals(issharesuccess)) {
						shareTask();
					} else if(!"0".equals(issharesuccess)){
						shareTask();
					}
				}
			}
		}
		//分享重置状态
		SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_cake", "");
		SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_success", "");
	}
	/**
	 * 分享成功统计接口
	 */
	private void shareTask(){
		// 分享统计接口
		final String sharesight = SharedPreferencesUtils.getString(this,"share_type_pre", "share_type");
		// share_type "0" is sent as sharesight "1", "1" as "2", and any other value sends no
		// sharesight. is_share_cake "1" gives sharetype "1", and anything else gives "2". The
		// request runs without a dialog and its response is ignored.
		final String issharecake = SharedPreferencesUtils.getString(this,"share_type_pre", "is_share_cake");
		// Going through loadDateFromNet replaces any request still held in service.
		loadDateFromNet("shareStatisticApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				if ("0".equals(sharesight)) {
					params.put("sharesight", "1");
				}else if("1".equals(sharesight)){
					params.put("sharesight", "2");
				}
				if ("1".equals(issharecake)) {
					params.put("sharetype", "1");
				} else {
					params.put("sharetype", "2");
				}
			}

			@Override
			public void onAddIntercalateListener(
					WebServiceParams intercalate) {
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStatisticsManager.onStart();
		isRusume = false;
		Log.d(tag, "onStart:" + String.valueOf(this.getClass()));
		if (isShowTime
				&& !this.getLocalClassName().contains("HomeActivity")) {
			L.i("pagename:" + this.getLocalClassName()
					+ "    onCreate->onStart 耗时： "
					+ (System.currentTimeMillis() - time) + "ms");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getLocalClassName());
		MobclickAgent.onPause(this);
		isRusume = false;
		// Cleared on the first pause, so isFirstCreate is true only during the first start and
		// resume.
		isFirstCreate = false;
		Log.d(tag, "onPause:" + String.valueOf(this.getClass()));
		mStatisticsManager.onPause();
	}

	@Override
	protected void onDestroy() {
		// Order matters: the receiver registered in onCreate is removed, the loading dialog is
		// hidden while base still exists, and then recycle releases the remaining helpers.
		super.onDestroy();
		Log.d(tag, "onDestroy:" + String.valueOf(this.getClass()));
		hideInputMethod();
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
		}
		isRusume = false;
		base.hideLoadingDialog();
		recycle();
		mStatisticsManager.onDestory();
		//分享结果再初始化
		if(MyApplication.isshare){
			MyApplication.isshare = false;
		}
		// Share markers are reset here too, so a screen destroyed mid-share leaves nothing for the
		// next onRestart.
		SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_cake", "");
		SharedPreferencesUtils.putString(this, "share_type_pre", "is_share_success", "");
	}

	/**
	 * 获取屏幕宽高
	 * 
	 * @return int[] {x,y},0 width; 1 height;
	 */
	public int[] getScreenSize() {
		// Index 0 is width and 1 is height in pixels, for example {1080, 1920} on a portrait
		// 1080×1920 display.
		return new int[] { getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels };
	}

	public void setIsPortrait(boolean isPortrait) {
		this.isPortrait = isPortrait;
	}

	public void setPortraitScreen() {
		// Only changes the orientation when it differs, so repeated onResume calls do not request
		// it again.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setLandScreen() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void setFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void clearFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	};

	/**
	 * Empty hook that receives text confirmed in the emoji input window.
	 */
	public void onEmojiResult(EditText edit, String src) {

	};

	/**
	 * 阻止返回事件
	 */
	public void setNotCanBack() {
		isCanBack = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(tag, "onKeyDown:" + String.valueOf(this.getClass()));
		// When back is blocked, this returns true for every key, consuming it.
		if (!isCanBack)
			return !isCanBack;
		// 由于设置了表情窗口，必须添加对onKeyDown()处理
		// 如果表情键盘处于弹出状态，则关闭表情键盘
		if (emoji_input != null && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (emoji_input.isShowing) {
				emoji_input.dismiss();
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// onBack decides. When it returns false, the activity sets RESULT_OK with an empty
			// Intent and finishes; when it returns true, the subclass has handled back and the
			// activity stays.
			boolean result = onBack();
			if(!result){
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按键按下时隐藏加载框
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key press closes the loading dialog before the key reaches onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (base != null) {
				base.hideLoadingDialog();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		// The keyboard is hidden only when some view has focus, because its window token is
		// needed.
		InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideInputBoard() {
		InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
	}

	public void showInputWindow(String replayHing) {
		// emoji_input exists only from the first onResume until recycle, so this must be called
		// between them.
		emoji_input.show(replayHing);
	}

	// -----------------订阅消息开始---------------------------

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doSameAccountMessage(EvbSameAccountMessage message) {
		if (message != null) {
			showLogoutDialog();
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbExit(EvbExitMessage message) {
		// With Java precedence this reads as (registered for the app exit action and the message
		// is that action) or (the action equals this class's simple name). onCreate always
		// registers the exit action, so an app exit closes every live instance.
		// clearActivity("LoginActivity") closes only LoginActivity instances.
		if (message != null
				&& (action.contains(EvbExitMessage.EXIT_APP_ACTION)
						&& message.action.equals(EvbExitMessage.EXIT_APP_ACTION) || message.action
						.equals(getTag()))) {
			this.finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbLoadDialog(EvbLoadDialogMessage message) {
		// Matches when the message tag contains this activity's local class name. loadDateFromNet
		// tags dialog requests as "LocalClassName-url" for this purpose. Loadtype 1 uses Base's
		// loading dialog and 2 the onShowLoading hook, while dismiss triggers both
		// base.hideLoading and onDismissLoading.
		if (message != null && !TextUtils.isEmpty(message.tag)
				&& message.tag.contains(this.getLocalClassName())) {
			if (message.loadstatus.equals("show")) {
				if (message.loadtype == 1) {
					base.showLoading(message.text, message.isCanel);
				} else if (message.loadtype == 2) {
					onShowLoading(message.text);
				}
			} else if (message.loadstatus.equals("dismiss")) {
				base.hideLoading();
				onDismissLoading();
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbPayResult(EvbPayResultMessage message) {
		// Every registered activity receives this, not only the one that called sendPayResult.
		if (message != null) {
			if (message.issuccess) {
				onPaySuccess(message.paytype, message.extData);
			} else {
				onPayFailure(message.paytype, message.extData);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbRefreshUi(EvbRefreshUiMessage message) {
		// Messages with an empty tag are dropped before reaching onRefresh.
		if (message != null && !TextUtils.isEmpty(message.tag)) {
			onRefresh(message.tag, message.data);
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbResResult(EvbResResultMessage message) {
		// Empty or null picture lists never reach the hook.
		if (message != null && message.phList != null
				&& message.phList.size() > 0) {
			onPictureSelectResults(message.phList, message.extras);
		}
	}

	// -----------------订阅消息结束---------------------------

	/*
	 * 注册网络变换广播接收器
	 */
	public void resigterReceiver() {
		// 注册广播接受者java代码
		mNetReceiver = new NetReceiver();
		// Both callbacks compare with isNetConnect, so only a real change of state reaches the
		// hooks; repeated broadcasts of the same state are ignored.
		mNetReceiver.setCallBack(new NetReceiver.CallBack() {

			@Override
			public void onDisConnected() {
				if (isNetConnect)
					onNetDisConnected();
			}

			@Override
			public void onConnected() {
				if (!isNetConnect)
					onNetConnected();
			}
		});
		// 指定广播频道(接收网络改变广播)
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetReceiver, mFilter);
	}

	/** 创建dialog */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog mDialog = null;
		// Id 1 builds a loading dialog from the "title" argument, and id 2 also reads
		// "cancelable". Any other id returns null, and ids 1 and 2 need a non-null Bundle.
		switch (id) {
		case 1:
			mDialog = mDialogFactory
					.createLoadingDialog(args.getString("title"));
			break;
		case 2:
			mDialog = mDialogFactory.createLoadingDialog(
					args.getString("title"), args.getBoolean("cancelable"));
			break;

		}
		return mDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * 从网络获取数据
	 * 
	 * @param url
	 * @param addParams
	 * @param callBack
	 */
	public void loadDateFromNet(String url, ParamsListener addParams,
			WebService.CallBack callBack) {

		// Default parameters come first and the caller's keys are added afterwards, so a caller
		// key replaces a default of the same name while keeping its original position in the
		// LinkedHashMap.
		LinkedHashMap<String, String> params = WebService
				.getParams(getApplication());
		WebServiceParams intercalate = new WebServiceParams();
		addParams.onAddParamsListener(params);
		addParams.onAddIntercalateListener(intercalate);
		NetRequest request = new NetRequest();
		request.url = url;
		request.map = params;
		request.isShowDialog = intercalate.isShowDialog;
		request.isCache = intercalate.isCache;
		request.cacheTime = intercalate.cacheTime;
		request.justCache = intercalate.justCache;
		request.isPullRefresh = intercalate.isPullRefresh;
		request.isYXuanT = intercalate.isYXuanT;
		request.refreshCompleteDelayTime = intercalate.refreshCompleteDelayTime;
		// isDialogType chooses a dialog-style loader, otherwise the top-style indicator.
		if (intercalate.isDialogType)
			request.loadingType = NetRequest.DIALOGTYPE;
		else
			request.loadingType = NetRequest.TOPTYPE;
		// The previous request gets unRegisterEvent and its reference is dropped, so an activity
		// holds one WebService at a time.
		if (service != null) {
			service.unRegisterEvent();
			service = null;
		}
		service = new WebService(getApplication(), request, callBack);
		// The tag is set only when a dialog is shown, because doEvbLoadDialog uses it to route
		// show and dismiss messages back to this activity.
		if (request.isShowDialog)
			service.setTag(getLocalClassName() + "-" + url);

		if (intercalate.pullToRefreshView != null) {
			service.setRefreshView(intercalate.pullToRefreshView);
		}
		service.DialogMessage = intercalate.DialogMessage;
		// The task starts only when isStart is true on the WebServiceParams; otherwise the built
		// request is kept without running.
		if (intercalate.isStart) {
			service.startTask();
		}
	}

	/**
	 * 判断某个界面是否在前台
	 * 
	 * @param context
	 *            Context
	 */
	public boolean isForeground(Context context) {
		// Compares this activity's class name with the top activity of the most recent task. Any
		// instance of the same class on top counts, and the context is used only to reach
		// ActivityManager.
		boolean result = false;
		String className = getComponentName().getClassName();
		if (context != null && !TextUtils.isEmpty(className)) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

			if (list != null && list.size() > 0) {
				ComponentName cpn = list.get(0).topActivity;
				if (className.equals(cpn.getClassName()))
					return true;
			}
		}
		return result;
	}

	/**
	 * 按角色类型回调
	 * 
	 * @param callBack
	 */
	protected void switRoleType(RoleTypeCallBack callBack) {
		// An empty or unrecognised role code, or a null pre, invokes no callback.
		if (pre != null) {
			String code = pre.getRoleType();
			if (!TextUtils.isEmpty(code)) {
				if (code.equals(RoleType.PATRIARCH.ecode)) {
					if (callBack != null)
						callBack.onPatriarch(RoleType.format(code));
				} else if (code.equals(RoleType.DEAN.ecode)) {
					if (callBack != null)
						callBack.onDean(RoleType.format(code));
				} else if (code.equals(RoleType.TEACHER.ecode)) {
					if (callBack != null)
						callBack.onTeacher(RoleType.format(code));
				}
			}

		}
	}

	/********************* 网络是否连接 *************************/
	public void onNetConnected() {
		isNetConnect = true;
	}

	public void onNetDisConnected() {
		isNetConnect = false;
	}

	/********************* 选择头像或图片回调 *************************/
	public void selectResource(Builder builder) {
		// resourceManager is null after recycle, so this only works while the activity is alive.
		resourceManager.obtainResource(builder);
	}

	/**
	 * 选取照片
	 * 
	 * @param type
	 *            图片来源:1为应用内图片选择,否则为系统相册
	 */
	public void selectPicture(int type, int max_num) {
		// Type 1 opens the in-app bucket picker limited to max_num images. Any other type opens
		// the system gallery, where max_num is ignored and the single result returns through
		// onActivityResult.
		if (type == 1) {
			Intent intent = new Intent(this, ImageBucketChooseActivity.class);
			intent.putExtra("can_add_image_size", max_num);
			startActivity(intent);
		} else {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
		}

	}

	/**
	 * 从相册选取图片回调
	 * 
	 * @param path
	 *            图片路径
	 */
	public void onPictureSelectResult(String path) {

	}

	/**
	 * 从相册选取图片回调多张
	 * 
	 * @param photoList
	 *            图片集合
	 * @param extras
	 *            附带字符串
	 */
	public void onPictureSelectResults(List<ResourceEntity> photoList,
			String extras) {

	}

	public Intent ontainIntent() {
		return new Intent();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * Builds an explicit Intent from this activity to the given class with no extras.
	 */
	public void startActivity(Class<?> classs) {
		Intent intent = new Intent(getLocalContext(), classs);
		startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		// Guards against a second finish, for example when back finishes the screen and an exit
		// event arrives in the same pass.
		if (!isFinishing())
			super.finish();
	}

	/**
	 * 获取我的信息
	 * 
	 * @return ResultUser
	 */
	public ResultUser getMyInfo() {
		ResultUser user = null;
		// The table is checked first, so when no ResultUser table exists this returns null instead
		// of querying. Only the first stored row is used.
		if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
			List<ResultUser> result = new Select().from(ResultUser.class)
					.execute();
			if (result != null && result.size() > 0) {
				user = result.get(0);
			}
		}
		return user;
	}

	public boolean isNetConnect() {
		return isNetConnect;
	}

	/***********************************支付回调********************************************/
	/**
	 * 支付成功回调
	 */
	public void onPaySuccess(int paytype, String extDat) {

	}

	/** 支付失败 */
	public void onPayFailure(int paytype, String extDat) {

	}

	/** 支付结果通知 **/
	public void sendPayResult(int paytype, boolean isSuccess, String extData) {
		// Posted on the default bus, so it reaches the doEvbPayResult subscriber of every live
		// BaseActivity.
		EvbPayResultMessage message = new EvbPayResultMessage();
		message.paytype = paytype;
		message.extData = extData;
		message.issuccess = isSuccess;
		EventBus.getDefault().post(message);
	}

	/** 刷新UI **/
	public void onRefresh(String tag, Object object) {
		// The base only keeps a "contact" ContactEntity. An override that skips super leaves
		// contactEntity unchanged.
		if ("contact".equals(tag) && object != null) {
			if (object instanceof ContactEntity) {
				contactEntity = (ContactEntity) object;
			}
		}

	}

	/** 发送刷新通知 **/
	public void refresh(String tag) {
		// Received by every live BaseActivity; each one's onRefresh decides whether the tag
		// concerns it.
		EventBus.getDefault().post(new EvbRefreshUiMessage(tag));
	}

	/** 发送刷新通知 **/
	public void refresh(String tag, Object object) {
		EventBus.getDefault().post(new EvbRefreshUiMessage(tag, object));
	}

	public void onShowLoading(String text) {

	}

	public void onDismissLoading() {

	}

	/**
	 * 加到订阅列表
	 * 
	 * @param action
	 */
	public void registerActivityInfo(String action) {
		// Duplicates are allowed; doEvbExit only asks whether the exit action is present.
		this.action.add(action);
	}

	public void clearActivity(String action) {
		// Posts an exit message with this action, finishing every registered activity that matches
		// it in doEvbExit.
		EvbExitMessage message = new EvbExitMessage();
		message.action = action;
		EventBus.getDefault().post(message);
	}

	public Activity getLocalContext() {
		return BaseActivity.this;
	}

	/***********************************通讯录********************************************/
	public void loadClassData(final boolean isCache) {
		// The request runs silently with justCache set and cacheTime 3600, and with isCache taken
		// from the argument.
		loadDateFromNet("getTelephoneDirectoryApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isCache = isCache;
						intercalate.isShowDialog = false;
						intercalate.justCache = true;
						intercalate.cacheTime = 3600;
					}

				}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						// A network result is parsed, handed to onContactResult and saved under
						// "contact_entity" in the "contact" preferences file.
						contactEntity = GUtils.fromJson(result.toString(),
								ContactEntity.class);
						if (contactEntity != null) {
							onContactResult(contactEntity);
							SharedPreferencesUtil.init(getApplication(),
									"contact");
							SharedPreferencesUtil.saveObject("contact_entity",
									contactEntity);
						}
					}

					@Override
					public void onDb(JsonObject result, WebService webService) {
						// Cached data is used only while no entity is held yet, so it never
						// overwrites one already set by a network result or onRefresh.
						if (contactEntity == null) {
							contactEntity = GUtils.fromJson(result.toString(),
									ContactEntity.class);
							onContactResult(contactEntity);
						}
					}

					@Override
					public void failure(String result) {
						// Failure text is toasted only while the activity is alive and base
						// exists.
						if(base != null && !isFinishing())
						base.toast(result);
					}
				});
	}

	public void onContactResult(ContactEntity contactEntity) {

	}

	public void loadCalendar(final String classid) {

		loadDateFromNet("schoolCalendarLogListApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						// Type "0" with a class id, shown with a dialog-type loader; both network
						// and cached results go through doWeekCalendarJson.
						params.put("type", "0");
						params.put("classid", classid);
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isShowDialog = true;
						intercalate.isDialogType = true;
						intercalate.DialogMessage = "正在加载校历";
					}

				}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						doWeekCalendarJson(result);
					}

					@Override
					public void onDb(JsonObject result, WebService webService) {
						doWeekCalendarJson(result);
					}

					@Override
					public void failure(String result) {
					}
				});
	}

	public void loadCalendar() {

		loadDateFromNet("schoolCalendarLogListApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						// Type "1" runs silently and is cached with cacheTime 3600; results go
						// through doCalendarJson.
						params.put("type", "1");
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isShowDialog = false;
						intercalate.isCache = true;
						intercalate.justCache = true;
						intercalate.cacheTime = 3600;
					}

				}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						doCalendarJson(result);
					}

					@Override
					public void onDb(JsonObject result, WebService webService) {
						doCalendarJson(result);
					}

					@Override
					public void failure(String result) {
					}
				});
	}

	public void doWeekCalendarJson(JsonObject result) {
		// A missing "info" array leaves the list untouched and skips the callback. Only entries
		// whose type is "0" are kept, and the list is rebuilt on every call; for example, types
		// "0", "1", "0" give two entries.
		JsonArray info = GUtils.getAsJsonArray(result, "info");
		if (info != null) {
			SchoolCalendarList = new ArrayList<SchoolCalendar>();
			for (int i = 0; i < info.size(); i++) {
				SchoolCalendar cal = new SchoolCalendar();
				JsonObject json = info.get(i).getAsJsonObject();
				cal.messageid = GUtils.getString(json, "messageid", "");
				cal.cyde = GUtils.getInt(json, "cyde");
				cal.begin = GUtils.getString(json, "begin", "");
				cal.end = GUtils.getString(json, "end", "");
				cal.type = GUtils.getString(json, "type", "");
				if (!TextUtils.isEmpty(cal.type) && cal.type.equals("0")) {
					SchoolCalendarList.add(cal);
				}
			}
			onCalendarResult(SchoolCalendarList);
		}

	}

	public void doCalendarJson(JsonObject result) {
		// Only the first response that arrives while the list is null is parsed. When onDb and
		// success both fire, the second is ignored, and every type is kept.
		if (SchoolCalendarList == null) {
			JsonArray info = GUtils.getAsJsonArray(result, "info");
			if (info != null) {
				SchoolCalendarList = new ArrayList<SchoolCalendar>();
				for (int i = 0; i < info.size(); i++) {
					SchoolCalendar cal = new SchoolCalendar();
					JsonObject json = info.get(i).getAsJsonObject();
					cal.messageid = GUtils.getString(json, "messageid", "");
					cal.cyde = GUtils.getInt(json, "cyde");
					cal.begin = GUtils.getString(json, "begin", "");
					cal.end = GUtils.getString(json, "end", "");
					cal.type = GUtils.getString(json, "type", "");
					SchoolCalendarList.add(cal);
				}
				onCalendarResult(SchoolCalendarList);
			}
		}

	}

	public void onCalendarResult(List<SchoolCalendar> SchoolCalendarList) {

	}

	/**
	 * 弹出微信分享框
	 */
	public void shareWeixin(ShareWeixinDialog.ShareCallBack callBack) {
		// The callback is attached before show so every button in the dialog reports to it.
		ShareWeixinDialog dialog = new ShareWeixinDialog(getLocalContext());
		dialog.setCallBack(callBack);
		dialog.show();
	}

	/**
	 * 左上角返回空处理后
	 */
	public boolean onBack() {
		// Activities opened from a push carry "isjpush". Back then first starts the main tab for
		// the stored role in a new task with isAd false, teacher and dean both using
		// TabTeaMainActivity. Returning false still lets onKeyDown finish this screen; overrides
		// return true to keep it open.
		boolean isjpush = this.getIntent().getBooleanExtra("isjpush", false);
		if (isjpush) {
			final Intent intentMain = new Intent();
			switRoleType(new RoleTypeCallBack() {

				@Override
				public void onTeacher(RoleType role) {

					intentMain.setClass(getLocalContext(),
							TabTeaMainActivity.class);
					intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.putExtra("isAd", false);
					if (intentMain != null) {
						startActivity(intentMain);
					}
				}

				@Override
				public void onPatriarch(RoleType role) {

					intentMain.setClass(getLocalContext(),
							TabMainActivity.class);
					intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.putExtra("isAd", false);
					if (intentMain != null) {
						startActivity(intentMain);
					}
				}

				@Override
				public void onDean(RoleType role) {

					intentMain.setClass(getLocalContext(),
							TabTeaMainActivity.class);
					intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentMain.putExtra("isAd", false);
					if (intentMain != null) {
						startActivity(intentMain);
					}
				}
			});
		}
		return false;
	}

	/**
	 * 检查上传地址
	 */
	public void checkUploadUrl() {
		// Requests the address only when none is stored; "upimage" and "ip" fall back to empty
		// strings when absent.
		if (pre.getUploadUrl() == null) {
			loadDateFromNet("upImageApp.action", new ParamsListener() {

				@Override
				public void onAddParamsListener(
						LinkedHashMap<String, String> params) {

				}

				@Override
				public void onAddIntercalateListener(
						WebServiceParams intercalate) {
					intercalate.isShowDialog = false;
				}
			}, new WebService.CallBack() {

				@Override
				public void success(JsonObject result) {
					String upimage = GUtils
							.getString(result, "upimage", "");
					String ip = GUtils.getString(result, "ip", "");
					UploadUrlEntity entity = new UploadUrlEntity();
					entity.upimage = upimage;
					entity.ip = ip;
					pre.setUploadUrl(entity);
				}

				@Override
				public void onDb(JsonObject result, WebService webService) {
				}

				@Override
				public void failure(String result) {
				}
			});
		}
	}

	public void setRefreshViewTime(XBaseRefreshView xBaseRefreshView) {
		if (xBaseRefreshView != null) {
			// The refresh-time key is the local class name plus the stored user role id, or
			// nothing when there is no user, so each screen and user pair keeps its own
			// last-refresh time.
			String id = "";
			if (pre == null) {
				 pre = PreferenceUtil.getInstance(getLocalContext());
			}
			if (pre.getUser() != null) {
				id = pre.getUser().getUserroleid();
			}
			xBaseRefreshView.setRefreshTimeKey(this.getLocalClassName()
					+ id);
		}
	}

}
