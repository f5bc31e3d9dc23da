/*
 * Base for intent services that fetch data over the network and announce changes to the UI.
 * onHandleIntent does nothing here, so work only happens when code calls loadDateFromNet or
 * refresh. onCreate sets up the preference and properties helpers before any intent is handled.
 * loadDateFromNet turns caller-supplied parameters and options into a NetRequest and runs it
 * through WebService. refresh posts an action name on the default EventBus.
 */
package com.torrelia.parent.kindergarten.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;

public class BaseService extends IntentService {
	/**
	 * Both helpers are null until onCreate runs.
	 */
	protected PreferenceUtil	pre	= null;
	protected PropertiesUtil	pro	= null;

	public BaseService() {
		super("BaseService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pro = PropertiesUtil.getInstance(this);
		pre = PreferenceUtil.getInstance(this);
	}

	/**
	 * Starts from the base parameter map that WebService.getParams builds, lets the listener add
	 * its own entries to that same map, then lets it set options on a fresh WebServiceParams,
	 * whose values are copied onto the request.
	 */
	public void loadDateFromNet(String url, ParamsListener paramsLiener, WebService.CallBack callback) {
		LinkedHashMap<String, String> map = WebService.getParams(this);
		WebServiceParams params = new WebServiceParams();
		paramsLiener.onAddParamsListener(map);
		paramsLiener.onAddIntercalateListener(params);
		NetRequest request = new NetRequest();
		request.url = url;
		request.map = map;
		request.isShowDialog = params.isShowDialog;
		request.isCache = params.isCache;
		request.cacheTime = params.cacheTime;
		request.justCache = params.justCache;
		request.isPullRefresh = params.isPullRefresh;

		// isDialogType picks the dialog loading style; otherwise the top-bar style is used.
		if (params.isDialogType) {
			request.loadingType = NetRequest.DIALOGTYPE;
		} else {
			request.loadingType = NetRequest.TOPTYPE;
		}
		WebService service = new WebService(this, request, callback);
		if (params.pullToRefreshView != null) {
			service.setRefreshView(params.pullToRefreshView);
		}
		service.DialogMessage = params.DialogMessage;
		// With isStart false the WebService is built and configured but never started, so no
		// request is sent.
		if (params.isStart) {
			service.startTask();
		}
	}

	/**
	 * Any subscriber to EvbRefreshUiMessage on the default bus receives the action name and can
	 * decide whether to reload.
	 */
	public void refresh(String actionName) {
		EvbRefreshUiMessage message = new EvbRefreshUiMessage(actionName);
		EventBus.getDefault().post(message);
	}
	public  Context getLocalService(){
    	
		return BaseService.this;
	}
}
