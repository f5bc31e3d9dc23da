/*
 * Drives DownloadService through intents and passes its result broadcasts on to a CallBack. The
 * constructor registers Receiver for "DOWNLOADRESULT" on the given context, so onDestory must be
 * called to unregister it. start sends the config as an extra, and cancel sends a "cancel" flag to
 * the same service. Receiver maps STATUS 1 to onComplete, 2 to onStart, 3 to onDownloading with
 * PROGRESS, and 4 to onError; any other value is ignored.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.model.entity.DownloadConfig;
import com.torrelia.parent.kindergarten.service.DownloadService;

public class DownloadManager {

	private Context context;
	private CallBack callback;
	private DownloadConfig config;

	private Receiver receiver;

       public DownloadManager(Context context) {
		this.context = context;
		receiver = new Receiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DOWNLOADRESULT");
		context.registerReceiver(receiver, intentFilter);
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	public void setConfig(DownloadConfig config) {
		this.config = config;
	}

	public DownloadConfig getConfig() {
		return config;
	}

	/**
	 * Sends whatever setConfig stored, which is null if it was never called.
	 */
	public void start() {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("config", config);
		context.startService(intent);
	}

	public void start(DownloadConfig config, CallBack callBack) {
		this.config = config;
		this.callback = callBack;
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("config", config);
		context.startService(intent);
	}

	/**
	 * Unregisters the receiver first, then asks the service to cancel, so destroying the manager
	 * also stops its download.
	 */
	public void onDestory() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		cancel();
	}

	public void cancel() {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("cancel", true);
		context.startService(intent);
	}

	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				if (intent.getAction().equals("DOWNLOADRESULT")) {
					// A missing STATUS yields -1, which matches no case, so no callback fires.
					int _status = intent.getIntExtra("STATUS", -1);
					switch (_status) {
					case 1:
						// callback may be unset because start() can run without setCallback, so
						// every case checks it for null.
						if (callback != null) {
							callback.onComplete();
						}
						break;
					case 2:
						if (callback != null) {
							callback.onStart();
						}
						break;
					case 3:
						// PROGRESS defaults to -1 when the broadcast lacks it.
						int progress = intent.getIntExtra("PROGRESS", -1);
						if (callback != null) {
							callback.onDownloading(progress);
						}
						break;
					case 4:
						if (callback != null) {
							callback.onError();
						}
						break;
					}
				}
			}
		}
	}

	public interface CallBack {
		void onStart();
		void onDownloading(int progress);
		void onComplete();
		void onError();
	}
}
