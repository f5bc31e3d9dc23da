/*
 * Shows one camera's live video in full-screen landscape and limits how long it may be watched.
 * onCreate reads the device list and channel from the intent, picks the matching camera, and
 * builds the list of available qualities. When the surface is created, the shared player singleton
 * is initialized and playback starts with the chosen stream type. Player state callbacks then
 * drive the title text and the loading dialog. For roles other than dean, a background thread asks
 * the server every five minutes whether this message may still play; if it may not, the screen
 * stops the stream and finishes with the message id as its result.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CaramData;
import com.torrelia.parent.kindergarten.model.entity.MyDeviceInfoList;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.model.type.VideoQualityType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.PhoneUtil;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.vcp.protocal.McpClientProtocalData;
import com.dalretra.vcp.sdk.data.CameraInfo;
import com.dalretra.vcp.sdk.data.CommInfo;
import com.dalretra.vcp.sdk.data.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 视频显示
 */
public class CaramDetailsActivity extends Activity {

	/**
	 * Intent extra key for the camera id; onCreate reads it with default 0, and getDeviceData
	 * matches it against each camera's cameraId.
	 */
	public static final String CHANNEL = "CHANNEL";
	/**
	 * Intent extra key for the message id; polling compares it with each server entry's messageid
	 * and puts it in the result intent.
	 */
	public static final String MESSAGEID = "MESSAGEID";
	public static final String TIMELIST = "TIMELIST";
	public static final int TIME_REACH = 0x11;

	static long lRealHandle = 0;
	/**
	 * Connection type passed to every startPlay call; being static, it is shared by all instances
	 * of this screen.
	 */
	public static int Player_nConnType = 2; // 连接类型

	/**
	 * Helper for the loading dialog and toasts; it must exist before getDeviceData, which may hide
	 * the dialog.
	 */
	private Base base;
	private String messageid;

	/**
	 * Player singleton fetched in onCreate; all play, stop, resize and release calls go through
	 * it.
	 */
	private McpClientProtocalData mcpClientProtocalData = null;

	private SurfaceView caraSurfaceView = null;
	private SurfaceHolder caraHolder = null;
	private RelativeLayout showLayout = null; // 全屏显示布局

	/**
	 * Last video size reported by the size listener; both values stay 0 until the first report and
	 * feed the layout calls in setFullScreen.
	 */
	private int videoWidth = 0;
	private int videoHeight = 0;

	private boolean isPlaying = false;

	private DeviceInfo currentdeviceInfo = null;
	private CameraInfo currentCameraInfo = null; // 监控视频

	/**
	 * Ends up as the last stream found available in getDeviceData, so with main and sub stream 1
	 * both present it becomes 1.
	 */
	private int streamType = -1; // 默认关视频流
	private PreferenceUtil pre = null;
	private PropertiesUtil pro = null;
	/**
	 * Loop flag for the polling thread; it is cleared in onDestroy or when the server says the
	 * play time has run out.
	 */
	private boolean timeTag = true;

	private boolean isCtlShow = true; // 默认显示controller;
	private RelativeLayout voideCtlLayout = null;

	private ImageButton backButton = null;
	private TextView titTextView = null;
	private Button qualityButton = null;
	private ImageButton replayButton = null;
	private ImageButton fullScreenButton = null;
	private PopupWindow popupWindow = null;

	/**
	 * Holds qualities in the fixed order HD, SD, FD, ND, keeping only available ones; popup row
	 * indexes map straight onto this list.
	 */
	private List<VideoQualityType> qualityList = new ArrayList<VideoQualityType>();
	PowerManager.WakeLock mWakeLock = null;
	private int channel = 0;

	/**
	 * When equal to "youxiant", the polling request carries extra ids and the isYXuanT flag.
	 */
	private String initParam = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_caram_details);

		pro = PropertiesUtil.getInstance(this);
		pre = PreferenceUtil.getInstance(this);
		channel = getIntent().getIntExtra(CHANNEL, 0);
		messageid = getIntent().getStringExtra(MESSAGEID);
		initParam = getIntent().getStringExtra("initParam");
		Log.i("devuser", "--------channel--------->" + channel);
		base = new Base(this);
		base.showLoading("正在加载视频...", true);
		// Must run before initView, so qualityList is filled when initView picks the quality
		// button label.
		getDeviceData(); // 获取设备信息

		mcpClientProtocalData = McpClientProtocalData.getInstance();

		initView();
		initListener(); // 初始化监听
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// 创建一个保存灯光的标记
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ONLINE_CARAM");
		// Dean accounts skip the polling thread, so their viewing has no server time limit.
		if (!pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			new PalyTimeThread().start();
		}

	}

	// &&***********************************************声明周期方法*************************************//
	@Override
	protected void onResume() {
		// Landscape is forced on each resume; the check avoids asking again when it is already
		// set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Acquired on every resume and released in onPause, so the dimmed-screen lock is held only
		// while visible.
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mWakeLock.release();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing the player and then finishing means leaving the screen always ends it; onDestroy
		// then releases the player.
		mcpClientProtocalData.doPause();
		finish();
	}

	/**
	 * 退出当前页面时
	 */
	@Override
	protected void onDestroy() {
		// The player is stopped before it is released; clearing timeTag lets the polling thread
		// exit at its next loop check, which can be up to five minutes later.
		StopRealPlay(); // 停止监控
		if (mcpClientProtocalData != null) {
			mcpClientProtocalData.stopPlay(); // 停止直播
			mcpClientProtocalData.releasePlayer();
		}
		timeTag = false;
		super.onDestroy();
	}

	// &&***********************************************初始化控件和监听*************************************//

	private void initView() {
		voideCtlLayout = (RelativeLayout) findViewById(R.id.id_video_ctrl);
		backButton = (ImageButton) findViewById(R.id.id_ctrl_back);
		titTextView = (TextView) findViewById(R.id.id_ctrl_title);
		qualityButton = (Button) findViewById(R.id.id_ctrl_video_quality);
		replayButton = (ImageButton) findViewById(R.id.id_ctrl_replay);
		fullScreenButton = (ImageButton) findViewById(R.id.id_ctrl_fullscreen);

		showLayout = (RelativeLayout) findViewById(R.id.id_show_rl);
		caraSurfaceView = (SurfaceView) findViewById(R.id.id_caram_detail_sv);

		caraHolder = caraSurfaceView.getHolder();
		// This buffer type only matters on old platform versions; newer ones set it automatically.
		caraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Playback starts only from the surfaceCreated callback, once a drawing surface exists.
		caraHolder.addCallback(caraCallback);
		// The last list entry is the quality matching the streamType chosen in getDeviceData; with
		// no streams at all, the button is hidden.
		int nSize = qualityList.size();
		if (nSize > 0) {
			qualityButton.setText(qualityList.get(nSize - 1).ename); // 与默认码流一致
		} else {
			qualityButton.setVisibility(View.GONE);
		}
	}

	private void initListener() {

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		qualityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showVideoQualityMenu((ViewGroup) v.getParent());
			}
		});

		replayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				videoReplay();
			}
		});

		fullScreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mIsFullScreen starts true, so the first tap switches to original-size layout.
				if (mIsFullScreen) {
					setFullScreen(false);
				} else {
					setFullScreen(true);
				}
			}

		});

		caraSurfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the video toggles the control bar.
				if (isCtlShow) {
					videoShowCtl(false);
				} else {
					videoShowCtl(true);
				}
			}

		});
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceData() {
		Intent intent = getIntent();
		// Only the first device in the passed list is used.
		MyDeviceInfoList deviceList = (MyDeviceInfoList) intent.getExtras().get("CurrentMyDeviceInfoList");
		if (deviceList.deviceInfoList.size() > 0) {
			currentdeviceInfo = deviceList.deviceInfoList.get(0);
			boolean isChennel = false; // 是否包含该通道
			// Scans the cameras for one whose cameraId equals channel. Each stream flag equal to 1
			// appends its quality and overwrites streamType. Example: nStreamMain=1,
			// nSubStream1=1, others 0 gives qualityList [HD, SD] and streamType 1.
			for (int i = 0; i < currentdeviceInfo.cameraInfoList.size(); i++) {
				if (currentdeviceInfo.cameraInfoList.get(i).cameraId == channel) {
					isChennel = true;
					currentCameraInfo = currentdeviceInfo.cameraInfoList.get(i); // 设备相机的数据信息
					if (currentCameraInfo.devicStreamInfo.nStreamMain == 1) {
						streamType = 0;
						qualityList.add(VideoQualityType.HD);
					}
					if (currentCameraInfo.devicStreamInfo.nSubStream1 == 1) {
						streamType = 1;
						qualityList.add(VideoQualityType.SD);
					}
					if (currentCameraInfo.devicStreamInfo.nSubStream2 == 1) {
						streamType = 2;
						qualityList.add(VideoQualityType.FD);
					}
					if (currentCameraInfo.devicStreamInfo.nSubStream3 == 1) {
						streamType = 3;
						qualityList.add(VideoQualityType.ND);
					}
					break;
				}
			}
			// With no matching camera, currentCameraInfo stays null and the loading dialog is
			// closed.
			if (!isChennel) { // 不包含多通道数据
				base.hideLoadingDialog();
				if (titTextView != null) {
					titTextView.setText("播放出错,播放通道异常");
				}
			}

		} else {
			base.hideLoadingDialog();
			if (titTextView != null) {
				titTextView.setText("设备信息不存在!");
			}
		}
	}

	/**
	 * 视频工具条显示
	 * 
	 * @param bshow
	 *            是否显示工具条
	 */
	private void videoShowCtl(boolean bshow) {

		// The visibility checks leave isCtlShow untouched when the bar is already in the requested
		// state.
		if (bshow) {
			if (voideCtlLayout.getVisibility() != View.VISIBLE) {
				voideCtlLayout.setVisibility(View.VISIBLE);
				isCtlShow = true;
			}
		} else {
			if (voideCtlLayout.getVisibility() != View.GONE) {
				voideCtlLayout.setVisibility(View.GONE);
				isCtlShow = false;
			}
		}

	}

	/**
	 * Only records that playback started and reports success; the actual streaming goes through
	 * the player singleton.
	 */
	public boolean StartRealPlay(int nStreamType) {
		isPlaying = true;
		return true;
	}

	public void StopRealPlay() {

		if (!isPlaying) {
			return;
		}

	}

	/**
	 * 播放时候设置的回调
	 */
	private final SurfaceHolder.Callback caraCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			// After this runs, caraHolder is null, so surfaceCreated skips setup if the surface is
			// created again.
			try {
				caraHolder.addCallback(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			caraHolder = null;

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// The first time, caraHolder is non-null because initView set it, so setup proceeds.
			if (caraHolder != null) {
				caraHolder = holder;
				caraHolder.setKeepScreenOn(true);// 屏幕保持常亮

				try {
					// 需要初始化 需要检查surfaceview是否有效;
					if (mcpClientProtocalData.initPlayer(getApplicationContext(), caraHolder) == -1) {
						// When initPlayer returns -1, neither the size listener nor startPlay is
						// reached.
						return;
					}
					// The size listener is registered before startPlay so the first reported frame
					// size already triggers layout.
					mcpClientProtocalData.getPlayer().setOnVideoSizeChangedListener(changedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					Log.d("ceshi", currentdeviceInfo.sDeviceID + "- " + currentCameraInfo.cameraId + "- "
							+ currentdeviceInfo.p2pID + "- " + Player_nConnType);

					// Any exception here, including a missing device or camera entry, is printed
					// and playback simply does not start.
					mcpClientProtocalData.startPlay("0001", "1", currentdeviceInfo.sDeviceID, currentCameraInfo.cameraId,
							currentdeviceInfo.p2pID, streamType, Player_nConnType, playerStateCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

		}

	};

	/**
	 * 视频播放的大小改变时的回调
	 */
	private final TMPCPlayer.OnVideoSizeChangedListener changedListener = new TMPCPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(TMPCPlayer mp, int width, int height) {
			L.i("显示宽度和长度" + width + "---" + height + "" + "  streamType: " + streamType);
			// Each size report stores the dimensions and refits the surface to the screen through
			// the singleton.
			WindowManager dis = getWindowManager();
			int screenW = dis.getDefaultDisplay().getWidth();
			int screenH = dis.getDefaultDisplay().getHeight();
			videoWidth = width;
			videoHeight = height;

			mcpClientProtocalData.setFullScreen(caraSurfaceView, showLayout, videoWidth, videoHeight, screenW, screenH);
		}
	};

	/**
	 * Creates the strPath directories if missing, deletes any existing file, then creates an empty
	 * one. The path is plain concatenation, so strPath needs a trailing separator: "/a/b/" plus
	 * "c.txt" gives "/a/b/c.txt". Returns false when mkdirs or createNewFile reports false.
	 */
	public static boolean createFile(String strPath, String strFile) {
		boolean result = false;
		File file = null;

		file = new File(strPath);
		if (!file.exists()) {
			try {
				result = file.mkdirs();
				if (!result) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		file = new File(strPath + strFile);
		if (file.exists()) {
			file.delete();
		}
		try {
			result = file.createNewFile();
			if (!result) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Starts true, matching the fit-to-screen layout the size listener applies.
	 */
	private boolean mIsFullScreen = true;

	private void setFullScreen(boolean isFullScreen) {
		// Does nothing when the state is unchanged; otherwise it relayouts with the last known
		// video size and hides the control bar.
		if (isFullScreen != mIsFullScreen) {

			WindowManager dis = getWindowManager();
			int screenW = dis.getDefaultDisplay().getWidth();
			int screenH = dis.getDefaultDisplay().getHeight();
			if (isFullScreen) {
				mcpClientProtocalData.setFullScreen(caraSurfaceView, showLayout, videoWidth, videoHeight, screenW,
						screenH);

			} else {
				mcpClientProtocalData.setPicturesizeToOriginalsize(caraSurfaceView, showLayout, videoWidth, videoHeight,
						screenW, screenH);
			}
			videoShowCtl(false);
			mIsFullScreen = isFullScreen;
		}
	}
	/**
	 * Runs loadPlayTimeTask at once, then sleeps 300000 ms between calls; timeTag is checked again
	 * before sleeping, so a stop during the request exits without waiting. An interrupt only
	 * prints and the loop continues.
	 */
	public class PalyTimeThread extends Thread {
		@Override
		public void run() {
			while (timeTag) {
				loadPlayTimeTask();
				if (timeTag) {
					try {
						Thread.sleep(5 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Re-initializes the player on the current holder, then restarts the stream only when the
	 * player reports state 1 or 4; in any other state, playback is left as it is.
	 */
	private void videoReplay() {
		try {
			mcpClientProtocalData.initPlayer(getApplicationContext(), caraHolder);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (mcpClientProtocalData.getPlayer() != null
				&& (mcpClientProtocalData.getPlayer().getTPlayerState() == 1
						|| mcpClientProtocalData.getPlayer().getTPlayerState() == 4)) {
			try {

				mcpClientProtocalData.startPlay("0001", "1", currentdeviceInfo.sDeviceID, currentCameraInfo.cameraId,
						currentdeviceInfo.p2pID, streamType, Player_nConnType, playerStateCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void videoStop() {
		if (mcpClientProtocalData != null) {
			mcpClientProtocalData.stopPlay();
		}

	}

	private void videoQualityChange(VideoQualityType stype) {
		// ecode is compared directly with streamType, so it is read on the same 0–3 scale
		// getDeviceData assigns; picking the current quality or a code outside 0–3 does nothing.
		if (stype.ecode != streamType && stype.ecode <= 3 && stype.ecode >= 0) {
			// The stream is stopped before streamType changes, so the replay uses the new stream.
			videoStop();
			streamType = stype.ecode;
			qualityButton.setText(stype.ename);
			videoReplay();
		}

	}

	/**
	 * 显示视频画质选项列表
	 */
	private void showVideoQualityMenu(ViewGroup parent) {
		// Any open popup is closed first, so repeated taps never stack menus.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.pop_group_list, parent, false);
		ListView lv_group = (ListView) contentView.findViewById(R.id.id_pop_list);
		List<String> popList = new ArrayList<String>();
		for (int i = 0; i < qualityList.size(); i++) {
			popList.add(qualityList.get(i).ename);
		}
		ArrayAdapter<String> lv_Adapter = new ArrayAdapter<String>(CaramDetailsActivity.this,
				R.layout.pop_group_list_item, popList);
		lv_group.setAdapter(lv_Adapter);
		// The popup is 40 dp wide and 200 dp tall.
		popupWindow = new PopupWindow(contentView, Utils.dp2px(CaramDetailsActivity.this, 40),
				Utils.dp2px(CaramDetailsActivity.this, 200));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		// Right-aligns the popup 25 dp from the screen edge. Example: 1920 px wide at density 3
		// gives 1920 − 75 − 120 = 1725 px offset from the parent's left.
		int xPos = getResources().getDisplayMetrics().widthPixels - Utils.dp2px(CaramDetailsActivity.this, 25)
				- popupWindow.getWidth(); // 设置popupWindow偏移量
		Log.i("coder", "windowManager.getDefaultDisplay().getWidth()/2:"
				+ windowManager.getDefaultDisplay().getWidth() / 2);
		Log.i("coder", "popupWindow.getWidth()/2:" + (popupWindow.getWidth() / 2));
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos, 0);

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

				// The index check guards against rows outside qualityList.
				if (index < qualityList.size()) {
					videoQualityChange(qualityList.get(index));
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				videoShowCtl(false);
			}
		});
	}

	McpClientProtocalData.IPlayerStateCallback playerStateCallback = new McpClientProtocalData.IPlayerStateCallback() {

		@Override
		public void ResultCallbackFun(int arg0, int arg1, CommInfo arg2, int arg3) {

		}

		@Override
		public void onPlayerStateCallback(int state, int nErrorCode, Object param) {
			switch (state) {
				case 0: // 播放出错
					// These two error codes get their own messages.
					if (nErrorCode == 20141204) {
						titTextView.setText("播放出错,未能请求到中转服务器的播放地址");
					} else if (nErrorCode == 20141211) {
						titTextView.setText("播放出错,未能请求到P2P的播放地址");
					} else if ((nErrorCode == 6) || (nErrorCode == 4)) {
						// 连接中断，重新开始播放
						titTextView.setText("网络异常正在进行重连");
						try {

							// The retry reuses the current streamType and this same callback, so a
							// repeated drop retries again.
							mcpClientProtocalData.startPlay("0001", "1", currentdeviceInfo.sDeviceID,
									currentCameraInfo.cameraId, currentdeviceInfo.p2pID, streamType,
									Player_nConnType, playerStateCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						titTextView.setText("播放出错,网络连接出错");
					}
					// The loading dialog is hidden after every error branch, including the retry
					// branch.
					base.hideLoadingDialog();
					break;
				case 1: // 已请求到播放地址
					titTextView.setText("成功请求到播放地址，正在准备播放");
					base.hideLoadingDialog();
					break;
				case 2: // 缓冲中
					// In this state, nErrorCode carries the buffer percentage, so 45 shows as
					// "缓冲中45%".
					titTextView.setText("缓冲中" + nErrorCode + "%");
					break;
				case 3: // 正在播放
					// Once video is playing, the control bar is hidden so the picture is
					// unobstructed.
					videoShowCtl(false);
					titTextView.setText("视频直播");
					base.hideLoadingDialog();
					break;
				case 4: // 播放结束
					titTextView.setText("直播结束");
					base.hideLoadingDialog();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Builds the common request fields in a fixed order. Optional ones are added only when
	 * non-empty, while system, mobilemodel and output are always added. The user values come from
	 * pre, and the passed context is used only for the phone model; a null context returns an
	 * empty map.
	 */
	public LinkedHashMap<String, String> getParams(Context activity) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		if (activity != null) {
			UserIdAndPasswordInfo info = pre.getUser();
			String account = info.getUserid();// 用户账号
			String imei = pre.getPhoneImei();// 用户手机串号
			String roleType = pre.getRoleType();// 当前角色身份
			String version = pre.getVersionName();// 当前版本号
			if (!TextUtils.isEmpty(account)) {
				hashMap.put("account", account);
			}
			if (!TextUtils.isEmpty(imei)) {
				hashMap.put("imei", imei);
			}
			if (!TextUtils.isEmpty(roleType)) {
				hashMap.put("roletype", roleType);
			}
			if (!TextUtils.isEmpty(version)) {
				hashMap.put("version", version);
			}
			hashMap.put("system", "android");
			hashMap.put("mobilemodel", PhoneUtil.getPhoneModel(activity));
			hashMap.put("output", "json");
			if (!TextUtils.isEmpty(info.getBusinessid())) {
				hashMap.put("businessid", info.getBusinessid());
			}

		}
		return hashMap;
	}

	/**
	 * 从云端加载数据
	 * 
	 * @param url
	 * @param callBack
	 * @param addParams
	 */
	public void loadDateFromNet(String url, ParamsListener addParams, WebService.CallBack callBack) {
		// Base fields come first, then the listener may add or overwrite keys; an overwritten key
		// keeps its original position in the LinkedHashMap.
		LinkedHashMap<String, String> params = getParams(this);
		WebServiceParams intercalate = new WebServiceParams();
		addParams.onAddParamsListener(params);
		addParams.onAddIntercalateListener(intercalate);
		NetRequest netRequest = new NetRequest();
		netRequest.url = url;
		netRequest.map = params;
		netRequest.isShowDialog = intercalate.isShowDialog;
		netRequest.isCache = intercalate.isCache;
		netRequest.isPullRefresh = intercalate.isPullRefresh;
		netRequest.isYXuanT = intercalate.isYXuanT;
		// isDialogType chooses dialog loading; otherwise the top-style indicator is used.
		if (intercalate.isDialogType) {
			netRequest.loadingType = NetRequest.DIALOGTYPE;
		} else {
			netRequest.loadingType = NetRequest.TOPTYPE;
		}
		WebService service = new WebService(this, netRequest, callBack);
		if (intercalate.pullToRefreshView != null) {
			service.setRefreshView(intercalate.pullToRefreshView);
		}
		service.DialogMessage = intercalate.DialogMessage;
		// The request is sent only when the listener leaves isStart set.
		if (intercalate.isStart) {
			service.startTask();
		}
	}

	public void loadPlayTimeTask() {
		loadDateFromNet("playVideoApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// In "youxiant" mode, the user's yuserid and yschoolid are added to the request.
				if ("youxiant".equals(initParam)) {
					params.put("yuserid", pre.getUser().getYuserid());
					params.put("yschoolid", pre.getUser().getYschoolid());
				}
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				if ("youxiant".equals(initParam)) {
					intercalate.isYXuanT = true;
				}
				// The loading dialog is off because this runs as a background poll.
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Each info entry becomes a CaramData; a missing isplay defaults to "0", which
				// counts as not playable.
				JsonArray infoArray = GUtils.getAsJsonArray(result, "info");
				if (infoArray != null) {
					for (int i = 0; i < infoArray.size(); i++) {
						CaramData caram = new CaramData();
						JsonObject json = infoArray.get(i).getAsJsonObject();
						caram.messageid = GUtils.getString(json, "messageid");
						caram.isplay = GUtils.getString(json, "isplay", "0");
						JsonArray timeArry = GUtils.getAsJsonArray(json, "time");
						// Any time strings present replace the entry's timelist contents.
						if (timeArry != null && timeArry.size() > 0) {
							if (caram.timelist == null) {
								caram.timelist = new ArrayList<String>();
							}
							String time;
							caram.timelist.clear();
							for (int j = 0; j < timeArry.size(); j++) {
								time = timeArry.get(j).getAsString();
								caram.timelist.add(time);
							}
						}
						if ("1".equals(caram.isplay)) {
							caram.isCanPlay = true;
						} else {
							caram.isCanPlay = false;
						}
						// Only the entry for this screen's message id can stop playback; other
						// entries are parsed and dropped.
						if (caram.messageid.equals(messageid) && !caram.isCanPlay) {
							StopRealPlay(); // 停止监控
							if (mcpClientProtocalData != null) {
								mcpClientProtocalData.stopPlay(); // 停止直播
								mcpClientProtocalData.releasePlayer();
								base.toast("播放时间段已经超出，请改天再看吧！");
								// Clearing timeTag ends the polling loop. The handler then waits
								// 3000 ms so the toast can be read before returning RESULT_OK with
								// the message id.
								timeTag = false;
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent();
										intent.putExtra("messageid", messageid);
										setResult(RESULT_OK, intent);
										finish();
									}
								}, 3000);
							}
						}
					}
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
			}

			@Override
			public void failure(String result) {
			}
		});
	}

	/**
	 * Each entry is read as "HH:mm-HH:mm"; a null or empty list counts as open. The method returns
	 * true as soon as the current minute lies strictly inside a range. Example: "08:00-11:30" is
	 * open at 09:15 but closed at exactly 08:00. Entries without a dash are skipped, and any parse
	 * error makes the result false.
	 */
	private boolean checkCameraIsOpen(ArrayList<String> timeList) {
		boolean isOpen = true;
		if (timeList == null || timeList.size() == 0) {
			isOpen = true;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				for (int i = 0; i < timeList.size(); i++) {
					String timeZone = timeList.get(i);
					if (timeZone != null) {
						String[] times = timeZone.split("-");
						if (times != null && times.length >= 2) {
							String beginTime = times[0];
							String endTime = times[1];
							// Formatting the current time and parsing it back keeps only hours and
							// minutes, so it compares on the same base date as the parsed bounds.
							String nowTime = sdf.format(new Date());
							Date beginDate = sdf.parse(beginTime);
							Date endDate = sdf.parse(endTime);
							Date nowDate = sdf.parse(nowTime);
							if (nowDate.after(beginDate) && nowDate.before(endDate)) {
								isOpen = true;
								break;
							} else {
								isOpen = false;
							}
						}
					}
				}
			} catch (Exception e) {
				isOpen = false;
			}
		}
		return isOpen;
	}
}
