/*
 * Loads the camera list from "playVideoApp.action" and shows it in a RefreshListView, adding an
 * empty-list header when the list has no cameras. A tap on a camera with isnewdevice "1" and a
 * ydtermid asks "getVideoPlayUrlApp.action" for a stream address and opens it. Any other camera
 * goes through PlayClick: it checks whether the camera may play, warns when on mobile data, logs
 * in on a background task, and asks the SDK for device info. The reply comes back through
 * serverCallback and opens CaramDetailsActivity. isRuning is set before a load or play starts and
 * cleared when it ends, so overlapping loads and repeated play taps are refused. onResume and
 * onStop also clear it. The static SDK handle is created in onCreate and destroyed in onDestroy.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialTipDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.CaramData;
import com.torrelia.parent.kindergarten.model.entity.MyDeviceInfoList;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.result.ResultCaram;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CameraListAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PlayVedioErrorDialog;
import com.torrelia.parent.kindergarten.utils.AsyncTask;
import com.torrelia.parent.kindergarten.utils.ButtonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.dalretra.vcp.protocal.McpClientProtocalData;
import com.dalretra.vcp.sdk.data.CommHeader;
import com.dalretra.vcp.sdk.data.CommInfo;
import com.dalretra.vcp.sdk.data.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class BaseCaramActivity extends BaseTitleActivity implements IRefresh {
	
	/**
	 * Request code for CaramDetailsActivity; onActivityResult only acts on results that carry this
	 * code.
	 */
	public static final int REQ_CAMERA_DETAIL = 1;
	
	//个友V
	public static McpClientProtocalData mClientProtocal = null;
	/**
	 * When initParam equals this value, pull-refresh listeners are attached, the list request adds
	 * yuserid, yschoolid and isYXuanT, and the play check no longer depends on role.
	 */
	public static final String PARAM_Y = "youxiant";
	
	private RefreshListView caramList;
	private CameraListAdapter caramAdapter;
	/**
	 * Backing list shared with the adapter; doJson clears and refills this same instance rather
	 * than replacing it.
	 */
	private List<CaramData> caraListData = new ArrayList<CaramData>();
	/**
	 * Index chosen by startPlay and read again by LoginCaram on its worker thread.
	 */
	private int selePos = 0;
	private View noDataView;
	private boolean isShowHeanderView;//是否显示头部状态
	//其他
	private boolean bInitServer;
	/**
	 * Busy flag for both list loads and play attempts; onRefresh and startPlay do nothing new
	 * while it is true.
	 */
	private boolean isRuning;
	/**
	 * Copied from the camera during login and sent to the detail screen as the CHANNEL extra.
	 */
	private int channel;
	private boolean isWatch;//是否观看视频
	/**
	 * Set to 1 by doJson when a reloaded camera has the last tapped messageid. It is reset to 0
	 * when a request is built and at the end of doJson.
	 */
	private int palyTag;
	Boolean isContinue;
	private PlayVedioErrorDialog errorDialog;
	/**
	 * messageid of the last tapped legacy camera; doJson, jumpToActivity and onFooter read it.
	 */
	private String messageid;
	/**
	 * Play flow of the last legacy tap, held so doJson can run it again.
	 */
	private PlayClick mPlayClick;
	/**
	 * Set in onDestroy so late callbacks skip hiding the loading dialog.
	 */
	private boolean isDestroyed;
	/**
	 * The tapped camera's time list, copied on the non-mobile branch before startPlay; sent as the
	 * TIMELIST extra.
	 */
	private ArrayList<String> currentTimeList;
	/**
	 * Replaced in onCreate by the intent extra, which may be null; PARAM_Y.equals(null) is false,
	 * so a missing extra acts like any non-PARAM_Y value.
	 */
	private String initParam;
	
	public BaseCaramActivity() {
		caramList = null;
		noDataView = null;
		isShowHeanderView = false;
		bInitServer = false;
		isRuning = false;
		channel = 0;
		isWatch = false;
		palyTag = 0;
		isContinue = true;
		isDestroyed = false;
		currentTimeList = new ArrayList<>();
		initParam = "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent != null) {
			initParam = intent.getStringExtra("initParam");
		}
		// The layout must be set before initView, whose findViewById calls need it.
		initConetntView(R.layout.activity_caram);
		setTitleShow(true, false);
		setTitleText(getString(R.string.tab_menu_online_caram));
		initView();
		// A failed SDK init only shows a toast; the camera list still loads.
		if (!initNetSdk()) {
			base.toast("初始化摄像机失败！");
		}
		// First load goes through onRefresh, so the isRuning gate applies to it.
		onRefresh();
	}
	@Override
	protected void onResume() {
		// Clears the busy flag on every resume, so a load or play left pending across a pause
		// cannot block later taps.
		isRuning = false;
		super.onResume();
	}
	@Override
	protected void onStop() {
		isRuning = false;
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Marked destroyed before the shared static SDK handle is torn down.
		isDestroyed = true;
		logoutCaram();
		super.onDestroy();
	}
	@SuppressLint("InflateParams")
	private void initView() {
		caramList = (RefreshListView)findViewById(R.id.id_caram_listView);
		noDataView = LayoutInflater.from(this).inflate(R.layout.no_data_view, null);
		caramList.setDeliver(-1118482, Utils.dp2px(this, 3));
		caramList.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The empty-list header stays hidden until a load returns zero cameras.
		this.isShowHeanderView = false;//首次不显示
		showHeader(isShowHeanderView);
		// The adapter is given caraListData itself, so later in-place changes only need the
		// adapter to refresh.
		caramAdapter = new CameraListAdapter(this, caraListData, R.layout.list_item_caram_row, initParam);
		caramList.setAdapter(caramAdapter);
		caramList.getListView().setOnItemClickListener(caraOnClickListener);
		caramList.setHeaderRefreshEnable(false);
		caramList.setFooterRefreshEnable(false);
		registerListeners();
	}
	
	private void registerListeners() {
		// Listeners are attached only in PARAM_Y mode; otherwise onHeader and onFooter are never
		// called from the list.
		if (PARAM_Y.equals(initParam)) {
			// 设置上下拉刷新监听
			caramList.setRefreshListener(new XRefreshListener() {

				@Override
				public void onHeaderRefresh() {
					onHeader();
				}

				@Override
				public void onFooterRefresh() {
					onFooter();
				}
			});
		}
	}
	/**
	 * 展示头部提示
	 * @param isShowHeanderView
	 */
	private void showHeader(boolean isShowHeanderView) {
		// The header is removed before it is added again, so repeated calls never attach it twice.
		if (isShowHeanderView) {
			caramList.getListView().removeHeaderView(noDataView);
			ImageView imageView = (ImageView)noDataView.findViewById(R.id.icon);
			TextView text = (TextView)noDataView.findViewById(R.id.text);
			setNoDataView(noDataView, imageView, text);
			caramList.getListView().addHeaderView(noDataView);
		} else {
			caramList.getListView().removeHeaderView(noDataView);
		}
	}
	
	/**
	 * Hook for subclasses to restyle the empty-list header; by default only the text is set.
	 */
	protected void setNoDataView(View view, ImageView imageView, TextView text) {
		text.setText("暂无视频");
	}

	
	
	/**
	 * Starts a load only when nothing is running and marks the activity busy first.
	 */
	public void onRefresh() {
		if (!isRuning) {
			isRuning = true;
			onInit();
		}
	}
	
	
	/**
	 * 初始化个友V网络配置信息
	 * @return
	 */
	private boolean initNetSdk() {
		boolean bInit = true;
		// The static handle is assigned even when initSDK throws; the method then returns false.
		mClientProtocal = McpClientProtocalData.getInstance();
		try {
			mClientProtocal.initSDK(this);
		} catch (Exception e) {
			bInit = false;
			e.printStackTrace();
		}
		return bInit;
	}
	/**
	 * 初始化个友v服务器配置
	 * @param sServerIP
	 * @param nPort
	 * @return
	 */
	private boolean initServerParam(String sServerIP, int nPort) {
		boolean bInit = true;
		// An empty IP or a negative port is rejected without calling the SDK; port 0 is accepted.
		if (Utils.StringIsEmpty(sServerIP) || nPort < 0) {
			bInit = false;
		} else {
			try {
				// The outcome arrives later through serverCallback with command 2, and a failure
				// there shows a toast.
				mClientProtocal.setServerInfo(
						sServerIP,
						nPort,
						serverCallback);
			} catch (Exception e) {
				bInit = false;
				e.printStackTrace();
			}
		}
		return bInit;
	}
	
	
	/**
	 * 个友V获取设备信息
	 * @param mdeviceidList
	 */
	private void getDeviceInfo(ArrayList<String> mdeviceidList)	{
		// The reply is asynchronous and reaches serverCallback as command 20, which passes the
		// device list to jumpToActivity.
		CommHeader header = new CommHeader(11);
		CommInfo comminfo = new CommInfo(header,mdeviceidList);
		try {	
			mClientProtocal.getDeviceInfo(
					"0001",
					"1",
					comminfo, serverCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static list reused for each login: loginCaram leaves exactly the one selected device id in
	 * it, and onPostExecute hands it to getDeviceInfo.
	 */
	private static final ArrayList<String> deviceidList = new ArrayList<>();
	
	// 登陆摄像机
	private boolean loginCaram(CaramData caramData) {
		// Runs on the LoginCaram worker thread. It returns true only when the camera is non-null,
		// server setup did not fail, and devId is non-empty.
		boolean result = false;
		if (null != caramData) {
			if (!bInitServer) {
				boolean bInit = initServerParam(caramData.getYDIp(), caramData.getYDPort());
				if (!bInit) {
					return result;
				}
			}
			String devId = caramData.getDevId();
			if (!Utils.StringIsEmpty(devId)) {
				deviceidList.clear();
				deviceidList.add(caramData.getDevId());
				if (mClientProtocal != null) {
					mClientProtocal.isdebug = false;
				}
				if (null != caramData) {
					channel = caramData.getChannel();
				}
				result = true;
			}
		}
		return result;
	}
	
	private void logoutCaram() {
		if (null != mClientProtocal) {
			mClientProtocal.destorySDK();
			mClientProtocal = null;
		}
	}
	
	/**
	 * Shows a one-button tip dialog that only dismisses itself.
	 */
	public void showTipMessage(String tip) {
		final  MaterialTipDialog dialog=new MaterialTipDialog(getLocalContext());
		dialog.content(tip);
		dialog.contentGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOnBtnClickL(new OnBtnClickL() {

			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
        dialog.btnText("知道了");
        dialog.show();
	}
	
	/**
	 * 点击播放
	 * @param pos
	 */
	private void startPlay(int pos) {
		// An index past the list end is ignored without any message.
		if (pos < caraListData.size()) {
			if (!isRuning) {
				isRuning = true;
				selePos = pos;
				base.showLoading("请稍候,正在加载......", true);
				// The index is passed, but doInBackground reads selePos instead.
				new LoginCaram().execute(selePos);
			} else {
				base.toast("不可以重复点击哦！");
			}
		}
	}
	/**
	 * 手机流量警示
	 *@param pos 需要点击的位置
	 */
	private void showMobileConnWarning(final int pos) {

		// Confirming closes the dialog and calls startPlay with the same index; cancelling only
		// closes it.
		final android.app.Dialog dialog = new android.app.Dialog(this, R.style.MyDialogStyle);
		View v = LayoutInflater.from(this).inflate(R.layout.ismobile_connected_warning_dialog, null);
		TextView tvCancel = (TextView) v.findViewById(R.id.tv_ismobile_warning_cancel);
		TextView tvConfirm = (TextView) v.findViewById(R.id.tv_ismobile_warning_confirm);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				startPlay(pos);
			}
		});

		dialog.setContentView(v);
		dialog.show();
	}
	
	/**
	 * 当前时间段不可以打开对话框
	 * @param time
	 */
	private void showUnOpenDialog(ArrayList<String> time){
		
		final android.app.Dialog dialog = new android.app.Dialog(this,R.style.MyDialogStyle);
		View v = LayoutInflater.from(this).inflate(R.layout.video_unopen_dialog, null);
		TextView tvKnow = (TextView)v.findViewById(R.id.tv_unopen_dialog_ok);
		tvKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView tvTime = (TextView) v.findViewById(R.id.tv_unopen_dialog_time);
		StringBuilder builder = new StringBuilder();
		for(String s:time){
			builder.append("\n"+s);
		}
		String str = builder.toString();
		if(StringUtils.isEmpty(str.trim())){
			str ="无";
		}
		tvTime.setText(str);
		dialog.setContentView(v);
	
		dialog.show();
	}

	/**
	 * 新版视频播放--接口回调方式
	 */
	public  void  startNewViewTask(final String channel,final String deviceid) {
		// Sends channelid and deviceid. On success it reads info.addr: a non-empty value opens the
		// video player, and an empty one shows a toast.
		String url="getVideoPlayUrlApp.action";
		loadDateFromNet(url, new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("channelid", channel);
				params.put("deviceid", deviceid);
			}

			@Override
			public void onAddIntercalateListener(
					WebServiceParams intercalate) {
				intercalate.isShowDialog = true;
				intercalate.isPullRefresh = false;
				intercalate.isDialogType = true;
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				JsonObject info = GUtils.getAsJsonObject(result, "info");
				String rtmp = GUtils.getString(info, "addr", "");
				if(!TextUtils.isEmpty(rtmp)){
					IntentUtils.startVideoActivityWithRtmp(getLocalContext(), rtmp);
				}else {
					base.toast("视频地址不存在");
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
	 * isShowDialog and isRefresh map to the request's dialog and pull-refresh settings.
	 */
	private void loadDate(final String messageid, final int sizetype,
			final boolean isShowDialog, final boolean isRefresh) {
		loadDateFromNet("playVideoApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// Runs as the request is built, so the busy flag is raised and the replay tag
				// cleared before any reply arrives.
				palyTag = 0;
				isRuning = true;
				if(PARAM_Y.equals(initParam)){
					params.put("yuserid", pre.getUser().getYuserid());
					params.put("yschoolid", pre.getUser().getYschoolid());
				}

			}

			@Override
			public void onAddIntercalateListener(
					WebServiceParams intercalate) {
				if(PARAM_Y.equals(initParam)){
					 intercalate.isYXuanT = true;
				 }
				intercalate.isShowDialog = true;
				intercalate.DialogMessage = "正在加载视频数据...";
				intercalate.isPullRefresh = isRefresh;
				// This second assignment overrides the true set above, so the argument decides
				// whether the dialog shows.
				intercalate.isShowDialog = isShowDialog;
				intercalate.pullToRefreshView = caramList.getRefreshView();

			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject jsonObject) {
				isRuning = false;
				ResultCaram result = new ResultCaram();
				result.isSuccess = GUtils.getBoolean(jsonObject, "isSuccess");
				result.describe =GUtils.getString(jsonObject, "describe");
				// A missing status reads as "-1", which doJson treats as neither success nor "0".
				result.status =GUtils.getString(jsonObject, "status","-1");
				result.errorCode =GUtils.getString(jsonObject, "errorcode","");
				
				JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "info");
				// The server's isSuccess field is overwritten here; only status "1" counts as
				// success.
				if ("1".equals(result.status)) {
					result.isSuccess = true;
				} else {
					result.isSuccess = false;
				}
				// doJson runs only for a successful reply with an info array; any other reply only
				// clears the busy flag.
				if (result.isSuccess && jsonArray != null){
					Vector<CaramData> carams = new Vector<>();
					for (int i = 0; i < jsonArray.size(); i ++){
						CaramData caram = new CaramData();
						JsonObject object = jsonArray.get(i).getAsJsonObject();
						caram.type = GUtils.getInt(object, "type");
						caram.name = GUtils.getString(object, "name");
						caram.remark = GUtils.getString(object, "remark");
						caram.ydserverip = GUtils.getString(object, "ydserverip");
						caram.ydserverport = GUtils.getInt(object, "ydserverport");
						caram.username = GUtils.getString(object, "username");
						caram.password = GUtils.getString(object, "password");
						caram.channel = GUtils.getInt(object, "channel");
						caram.ydtermid = GUtils.getString(object, "ydtermid");
						caram.messageid = GUtils.getString(object, "messageid");
						// isplay and isnewdevice default to "0" when absent.
						caram.isplay = GUtils.getString(object,"isplay","0");
						caram.isnewdevice=GUtils.getString(object, "isnewdevice","0");
						caram.describe = GUtils.getString(object, "describe");
						
						JsonArray timelist =GUtils.getAsJsonArray(object, "time");
						// A missing or empty time array leaves timelist as CaramData built it.
						if(null!=timelist && timelist.size()>0){
							if(null==caram.timelist){
								caram.timelist = new ArrayList<String>();
							}
							caram.timelist.clear();
							for(int j = 0;j<timelist.size();j++){
								String time = timelist.get(j).getAsString();
								caram.timelist.add(time);
							}
						}
						carams.add(caram);
					}
					result.carams = carams;
					doJson(result);
				}
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}

			@Override
			public void failure(String result) {
				isRuning = false;
				if (base != null) {
					base.toast(result);
				}
			}
		});
	}
	
	/**
	 * 处理数据
	 */
	public void doJson(ResultCaram result) {
		isRuning = false;
		if (base != null && !isDestroyed && !isFinishing()) {
			base.hideLoadingDialog();
		}
		if (result != null && result.getStatus().equals("1")) {
			if (result.isSuccess) {
				isWatch = true;
				if (null != result.carams) {
					int num = result.carams.size();
					if (num >= 0 && null != noDataView) {
						// Zero cameras shows the empty-list header; one or more hides it.
						if (num > 0) {
							isShowHeanderView = false;
						} else {
							isShowHeanderView = true;
						}
						showHeader(isShowHeanderView);
						caraListData.clear();
						for (int i = 0; i < num; i ++) {
							CaramData d = result.carams.get(i);
							// Example: the last tap was messageid "A" and the reload still
							// contains "A", so palyTag becomes 1 and the tap's play flow runs
							// again below.
							if (d.messageid.equals(messageid)) {
								palyTag = 1;
							}
							caraListData.add(d);
						}
						caramAdapter.initData(caraListData);
					}
				} else {
					base.toast(result.describe);
				}
			} else {
				base.toast(result.describe);
			}
		} else if (result != null && result.getStatus().equals("0")) {
			isWatch = false;
			base.toast(result.describe);
		}
		// A reload replays the last tap's play flow through mPlayClick only while that camera is
		// still listed, then the tag is cleared.
		if (null != mPlayClick && palyTag == 1) {
			mPlayClick.click(palyTag);
		}
		palyTag = 0;
	}
	
	/**
	 * 登陆摄像机
	 * 
	 */
	private class LoginCaram extends AsyncTask<Integer, String, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			isRuning = true;
			// Checked again because a reload can shrink the list between the tap and this point.
			if (selePos >= caraListData.size()) {
				return false;
			}
			return loginCaram(caraListData.get(selePos));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			isRuning = false;
			if (base != null && !isDestroyed && !isFinishing()) {
				base.hideLoadingDialog();
			}
			// Success continues through getDeviceInfo and serverCallback; failure shows a toast.
			if (result) {
				getDeviceInfo(deviceidList);
			} else {
				base.toast("登录到摄像机失败！");
			}
		}
	}
	
	/**
	 * Only commands 2 (server setup) and 20 (device info) are handled; nResult 1 is success in
	 * both, and other commands are ignored.
	 */
	McpClientProtocalData.IResultCallback serverCallback = new McpClientProtocalData.IResultCallback() {
		@Override
		public void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo,
				int nContext) {
			switch (nCommnd) {
			case 2: {
				if (nResult != 1) {
					// 设置服务器失败
					Toast.makeText(getApplicationContext(), "设置客户端服务器信息失败",
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 20: {
				if (nResult == 1) {
					jumpToActivity(pInfo.pData);
				} else {
					Toast.makeText(getApplicationContext(), "获取设备列表失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;

			default:
				break;
			}
		}
	};
	// 跳转到下一个Activity
	private void jumpToActivity(Object object) {
		@SuppressWarnings("unchecked")
		List<DeviceInfo> deviceInfoList = (List<DeviceInfo>) object;
		Log.i("ceshi", "deviceinfo"+deviceInfoList.size());
		MyDeviceInfoList myDeviceInfoList = new MyDeviceInfoList(deviceInfoList);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CurrentMyDeviceInfoList", myDeviceInfoList);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.putExtra("CHANNEL", channel);
		intent.putExtra("MESSAGEID", messageid);
		intent.putExtra("TIMELIST", currentTimeList);
		intent.putExtra("initParam", initParam);
		L.i("-channel-->"+channel);
		L.i("-messageid-->"+messageid);
		for(DeviceInfo d:myDeviceInfoList.deviceInfoList){
			L.i("-myDeviceInfoList-->DeviceInfo [sDeviceID=" + d.sDeviceID + ", type=" + d.type
					+ ", status=" + d.status + ", p2pID=" + d.p2pID);
		}
		intent.setClass(getApplicationContext(),
				CaramDetailsActivity.class);
		startActivityForResult(intent, REQ_CAMERA_DETAIL);
	}
	/**
	 * 视频播放点击
	 *
	 */
	public interface PlayClick{
		public void click(int tag);
	}
	private final AdapterView.OnItemClickListener caraOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, long id) {
			// Taps that ButtonUtils treats as fast double clicks are dropped.
			if (!ButtonUtils.isFastDoubleClick()) {
				final CaramData cam = (CaramData)parent.getItemAtPosition(position);
				if (cam != null) {
					L.i("-CaramData-->"+cam.toString());
					// Cameras with isnewdevice "1" and a ydtermid go straight to the
					// stream-address request and skip the play-permission check.
					if (!TextUtils.isEmpty(cam.isnewdevice)&&cam.isnewdevice.equals("1")
							&& !TextUtils.isEmpty(cam.ydtermid)) {
						 startNewViewTask(cam.channel + "", cam.ydtermid);
					} else {
						messageid = cam.messageid;
						// Kept as a field so doJson can rerun it after a reload that still lists it.
						mPlayClick=new PlayClick() {
							@Override
							public void click(int tag) {
								int pos = position;
								// After a reload the camera's index may have changed, so it is
								// found again by messageid; the last match wins. Example: the
								// camera was at 2 and is now at 0, so pos becomes 0.
								if (tag == 1) {
									for (int i = 0; i < caraListData.size(); i ++) {
										if (cam.messageid.equals(caraListData.get(i).messageid)) {
											pos = i;
										}
									}
								}
								boolean result = false;
								// true means blocked. In PARAM_Y mode any camera with isCanPlay
								// false is blocked; otherwise the DEAN role is never blocked.
								if (PARAM_Y.equals(initParam)) {
									result = !cam.isCanPlay;
								} else {
									if (!pre.getRoleType().equals(RoleType.DEAN.ecode)) {
										// 非校长
										result = !cam.isCanPlay;
									}
								}
								if (result) {
									errorDialog = new PlayVedioErrorDialog(
											BaseCaramActivity.this, cam.timelist);
									errorDialog.show();
								} else {
									// On mobile data the warning dialog goes first, and its
									// confirm button calls startPlay.
									if (Utils.isMobile(BaseCaramActivity.this)) {
										showMobileConnWarning(pos);
									} else {
										currentTimeList = cam.timelist;
										startPlay(pos);
									}
								}
							}
						};
						 if (null != mPlayClick) {
								// On a normal tap palyTag is 0, so the tapped position is used as
								// is.
								mPlayClick.click(palyTag);
							}
					}
				}
			}
		}
	};
	
	/**
	 * 更新视频数据状态
	 */
	private void updateData(String messageid, boolean isCanPlay) {
		if (messageid != null && caraListData != null) {
			for (int i = 0; i < caraListData.size(); i ++) {
				CaramData caramData = caraListData.get(i);
				if (caramData != null) {
					if (messageid.equals(caramData.messageid)) {
						if (isCanPlay) {
							caramData.isplay = "1";
						} else {
							caramData.isplay = "0";
						}
						caramData.isCanPlay = isCanPlay;
					}
				}
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CAMERA_DETAIL) {
			// A returned camera is marked not playable, and the adapter redraws because it shares
			// this list.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String messageid = data.getStringExtra("messageid");
					updateData(messageid, false);
					caramAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onInit() {
		loadDate("0", 1, true, false);
	}
	
	@Override
	public void onHeader() {
		loadDate("0", 1, false, true);
	}
	
	@Override
	public void onFooter() {
		loadDate(messageid, 0, false, true);
	}
	@Override
	public void onSilent() {
		loadDate("0", 1, true, false);
	}

}
