/*
 * Rescans local media on the IntentService worker thread. It raises MyApplication.isScanRes,
 * clears the cached day photo and video lists, and has TManager load videos, then images. It then
 * posts an EvbScanResMessage on EventBus to signal the end and lowers the flag again.
 */
package com.torrelia.parent.kindergarten.service;

import android.app.IntentService;
import android.content.Intent;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.pvmanager.TManager;
import com.torrelia.parent.kindergarten.model.eventbus.EvbScanResMessage;

import de.greenrobot.event.EventBus;

public class ResScanService extends IntentService {

	public TManager manager ;
	public ResScanService() {
		super("ResScanService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// A new TManager is built for every intent, with this service as its context.
		manager = new TManager(this);
		MyApplication.getInstance().isScanRes = true;
		// Both cached lists are nulled before the scan, so no earlier results remain in them.
		MyApplication.dayPhotoList = null;
		MyApplication.dayVideoList = null;
		manager.obtainVideoResource(true);
		manager.obtainImageResource(true, null);
		
		EvbScanResMessage msg = new EvbScanResMessage();
		EventBus.getDefault().post(msg);
		MyApplication.getInstance().isScanRes = false;
	}
}
