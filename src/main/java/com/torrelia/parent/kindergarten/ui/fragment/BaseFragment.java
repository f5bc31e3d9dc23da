/*
 * Base class for the app's support-library fragments that ties shared helpers, an event bus and a
 * statistics tracker into the fragment lifecycle. onCreate builds the preference, properties,
 * Base, image loader, statistics and resource helpers and registers the fragment on the default
 * EventBus. The lifecycle overrides forward to the statistics manager, and onDestroy unregisters
 * from the bus and tears down the active WebService. Bus events for payment results, UI refresh,
 * picture selection and duplicate login arrive on the main thread and go to overridable hooks that
 * do nothing here. loadDateFromNet builds one NetRequest per call and keeps the resulting
 * WebService in a shared field.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceManager;
import com.torrelia.parent.kindergarten.libs.statistcs.StatisticsManager;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbPayResultMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbResResultMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbSameAccountMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	public PreferenceUtil pre = null;
	public PropertiesUtil pro = null;
	protected Base base = null;
	protected ImageLoader imageLoader = null;
	protected WebService service;
	private StatisticsManager mStatisticsManager;
	private Activity activity;
	public String modeName;
	public ResourceManager resourceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs after onAttach, so getActivity() is available to build the per-activity helpers.
		this.pro = PropertiesUtil.getInstance(getActivity());
		this.pre = PreferenceUtil.getInstance(getActivity());
		this.base = new Base(getActivity());
		this.imageLoader = ImageLoader.getInstance();

		super.onCreate(savedInstanceState);
		// The isRegistered guard means the same instance is never registered twice, which EventBus
		// rejects; the matching unregister is in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// This is the only place the statistics manager is assigned, which is why every lifecycle
		// forward below checks it for null first.
		this.mStatisticsManager = new StatisticsManager(this);
		this.mStatisticsManager.onCreate();
		resourceManager = new ResourceManager(getActivity());

	}

	/**
	 *
	 * <p>
	 * Title: selectResource
	 * </p>
	 * <p>
	 * Description:资源选择
	 * </p>
	 * 
	 * @param builder
	 */
	public void selectResource(Builder builder) {
		// Only valid between onCreate and onDestroy: resourceManager is created in onCreate and
		// set to null in onDestroy.
		resourceManager.obtainResource(builder);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != this.mStatisticsManager)
			this.mStatisticsManager.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != this.mStatisticsManager)
			this.mStatisticsManager.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != this.mStatisticsManager)
			this.mStatisticsManager.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (null != this.mStatisticsManager)
			this.mStatisticsManager.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != this.mStatisticsManager)
			this.mStatisticsManager.onDestory();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Releases the last WebService started by loadDateFromNet and clears the field so it is
		// not released a second time.
		if (service != null) {
			service.onDestory();
			service = null;
		}
		resourceManager = null;
	}

	/**
	 *
	 * <p>
	 * Title: doEvbPayResult
	 * </p>
	 * <p>
	 * Description:支付回调
	 * </p>
	 * 
	 * @param message
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbPayResult(EvbPayResultMessage message) {
		// A successful message goes to onPaySuccess and any other to onPayFailure, passing the pay
		// type and extra data unchanged; null messages are ignored.
		if (message != null) {
			if (message.issuccess) {
				onPaySuccess(message.paytype, message.extData);
			} else {
				onPayFailure(message.paytype, message.extData);
			}

		}
	}

	/**
	 *
	 * <p>
	 * Title: switRoleType
	 * </p>
	 * <p>
	 * Description:切换角色类型,并回调
	 * </p>
	 * 
	 * @param callBack
	 */
	protected void switRoleType(RoleTypeCallBack callBack) {
		// No callback runs when preferences are missing, when the stored role code is empty or
		// matches none of the three role codes, or when callBack is null.
		if (pre != null) {
			String code = pre.getRoleType();
			if (TextUtils.isEmpty(code)) {
				return;
			}
			if (code.equals(RoleType.PATRIARCH.ecode)) {
				if (callBack != null) {
					callBack.onPatriarch(RoleType.format(code));
				}

			} else if (code.equals(RoleType.DEAN.ecode)) {
				if (callBack != null) {
					callBack.onDean(RoleType.format(code));
				}

			} else if (code.equals(RoleType.TEACHER.ecode)) {
				if (callBack != null) {
					callBack.onTeacher(RoleType.format(code));
				}
			}

		}
	}

	/**
	 * Empty hook for subclasses, reached only through doEvbPayResult.
	 */
	public void onPaySuccess(int paytype, String extDat) {

	}

	public void onPayFailure(int paytype, String extDat) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 *
	 * <p>
	 * Title: loadDateFromNet
	 * </p>
	 * <p>
	 * Description:网络请求回调，并可添加参数
	 * </p>
	 * 
	 * @param url
	 *            请求地址
	 * @param addParams
	 *            添加参数
	 * @param callBack
	 *            结果回调
	 */
	public void loadDateFromNet(String url, ParamsListener addParams,
			WebService.CallBack callBack) {
		// Does nothing once the fragment has no activity; addParams is dereferenced without a
		// check, so it must not be null.
		if (getActivity() != null) {
			// Starts from the shared default parameters and lets the listener add or overwrite
			// entries, then lets it fill the option holder whose fields are copied onto the
			// request.
			LinkedHashMap<String, String> params = WebService
					.getParams(getActivity().getApplication());

			WebServiceParams intercalate = new WebServiceParams();
			addParams.onAddParamsListener(params);
			addParams.onAddIntercalateListener(intercalate);

			NetRequest request = new NetRequest();
			request.url = url;
			request.map = params;
			request.isShowDialog = intercalate.isShowDialog;
			request.cacheTime = intercalate.cacheTime;
			request.justCache = intercalate.justCache;
			request.isPullRefresh = intercalate.isPullRefresh;
			request.isCache = intercalate.isCache;
			request.isYXuanT = intercalate.isYXuanT;
			request.refreshCompleteDelayTime = intercalate.refreshCompleteDelayTime;
			// 1: dialog loading, 2: refresh-view loading
			if (intercalate.isDialogType) {
				// isDialogType true picks the dialog loading style, false the top refresh-view
				// style.
				request.loadingType = NetRequest.DIALOGTYPE;
			} else {
				request.loadingType = NetRequest.TOPTYPE;
			}
			// Only one service is tracked per fragment: the previous one is unregistered from
			// events before it is replaced.
			if (service != null) {
				service.unRegisterEvent();
				service = null;
			}
			service = new WebService(getActivity().getApplication(), request,
					callBack);
			// The tag is the host activity's local class name, shared by all fragments of that
			// activity.
			service.setTag(getActivity().getLocalClassName());
			if (intercalate.pullToRefreshView != null) {
				service.setRefreshView(intercalate.pullToRefreshView);
			}
			service.DialogMessage = intercalate.DialogMessage;
			// When isStart is false the service is built but not started; the caller must start it
			// through the service field.
			if (intercalate.isStart) {
				service.startTask();
			}
		}
	}

	/**
	 *
	 * <p>
	 * Title: doEvbRefreshUi
	 * </p>
	 * <p>
	 * Description:刷新ui回调。
	 * </p>
	 * 
	 * @param message
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbRefreshUi(EvbRefreshUiMessage message) {
		// Refresh events with a null or empty tag are dropped; every registered BaseFragment
		// receives each post, so onRefresh overrides must filter on tag.
		if (message != null && !TextUtils.isEmpty(message.tag)) {
			onRefresh(message.tag, message.data);
		}
	}

	/**
	 * 
	 * <p>
	 * Title: doSameAccountMessage
	 * </p>
	 * <p>
	 * Description:其它设备重复登录
	 * </p>
	 * 
	 * @param messages
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doSameAccountMessage(EvbSameAccountMessage messages) {
		// The logout dialog is shown only when the host is a BaseActivity and the message is not
		// null.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			if (messages != null) {
				((BaseActivity) getActivity()).showLogoutDialog();
			}

		}
	}

	/**
	 *
	 * <p>
	 * Title: refresh
	 * </p>
	 * <p>
	 * Description:发送单参刷新
	 * </p>
	 * 
	 * @param tag
	 */
	public void refresh(String tag) {
		// Posts to the default bus, so the message reaches all registered fragments, including
		// this one, through doEvbRefreshUi.
		EventBus.getDefault().post(new EvbRefreshUiMessage(tag));
	}

	public void refresh(String tag, Object data) {
		EventBus.getDefault().post(new EvbRefreshUiMessage(tag, data));
	}

	/**
	 *
	 * <p>
	 * Title: onRefresh
	 * </p>
	 * <p>
	 * Description:通知刷新ui
	 * </p>
	 * 
	 * @param tag
	 * @param data
	 */
	public void onRefresh(String tag, Object data) {

	}

	// 图片选择回调:
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbResResult(EvbResResultMessage message) {
		// Null or empty photo lists never reach onPictureSelectResults.
		if (message != null && message.phList != null
				&& message.phList.size() > 0) {
			onPictureSelectResults(message.phList, message.extras);
		}
	}

	public void onPictureSelectResults(List<ResourceEntity> photoList,
			String extras) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept apart from getActivity(); nothing here clears it on detach, so getMyActivity can
		// still return it afterwards.
		this.activity = activity;
	}

	public Activity getMyActivity() {
		return activity;
	}


	/**
	 * Built once per fragment instance: placeholder drawables for an empty URI, a failed load and
	 * loading, disk and memory caching, exact scaling, and a 300 ms fade-in.
	 */
	DisplayImageOptions fadeIn_options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_launcher)
			.showImageOnLoading(R.drawable.spinner_48_inner).resetViewBeforeLoading(true).cacheOnDisk(true)
			.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	/**
	 * Like fadeIn_options, but one logo drawable serves both empty and failed loads and no loading
	 * image is set.
	 */
	DisplayImageOptions header_options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.yd_logo_bg)
			.showImageOnFail(R.drawable.yd_logo_bg).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	public void setRefreshViewTime(XBaseRefreshView view) {
		// Gives each fragment class and user role its own last-refresh-time key: for a subclass
		// com.x.Feed and role id 7 the key is com.x.Feed7, and without a stored user it is the
		// class name alone. Preferences are fetched here if onCreate has not yet set them.
		Class<?> clazz = this.getClass();
		if (view != null) {
			String id = "";
			if (pre == null) {
				pre = PreferenceUtil.getInstance(getActivity());
			}
			if (pre.getUser() != null) {
				id = pre.getUser().getUserroleid();
			}
			view.setRefreshTimeKey(clazz.getName() + id);
		}

	}
}
