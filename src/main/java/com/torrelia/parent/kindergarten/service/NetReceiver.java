/*
 * Turns connectivity broadcasts into one of two callbacks. It looks up the mobile and Wi-Fi
 * network info and calls onConnected when either one exists and is connected, onDisConnected
 * otherwise. Nothing is reported until setCallBack has supplied a listener.
 */
package com.torrelia.parent.kindergarten.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetReceiver extends BroadcastReceiver {

	/**
	 * Null until setCallBack is called; every branch checks it before notifying.
	 */
	private CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		void onConnected();

		void onDisConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The four branches cover each mix of present and missing network info, and a missing type
		// counts as not connected. For example, no mobile info plus connected Wi-Fi gives
		// onConnected.
		if (mobNetInfo == null && wifiNetInfo == null) {
			if (callBack != null) {
				callBack.onDisConnected();
			}
		} else if (mobNetInfo != null && wifiNetInfo != null) {
			if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
				if (callBack != null) {
					callBack.onDisConnected();
				}
			} else if (mobNetInfo.isConnected() || wifiNetInfo.isConnected()) {
				if (callBack != null) {
					callBack.onConnected();
				}
			}
		} else if (mobNetInfo != null && wifiNetInfo == null) {
			if (!mobNetInfo.isConnected()) {
				if (callBack != null) {
					callBack.onDisConnected();
				}
			} else if (mobNetInfo.isConnected()) {
				if (callBack != null) {
					callBack.onConnected();
				}
			}
		} else if (mobNetInfo == null && wifiNetInfo != null) {
			if (!wifiNetInfo.isConnected()) {
				if (callBack != null) {
					callBack.onDisConnected();
				}
			} else if (wifiNetInfo.isConnected()) {
				if (callBack != null) {
					callBack.onConnected();
				}
			}
		}
	}
}
