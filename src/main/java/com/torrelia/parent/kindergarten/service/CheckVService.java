/*
 * Checks for a newer app version each time it is started and reports the answer as a "VERSIONINFO"
 * broadcast. An AsyncTask does the network call off the main thread, using the user id, IMEI and
 * version name from the preferences set up in onCreate. The broadcast's "info" extra is "1" when
 * the server sent version info and "0" when it did not. The service stops itself only after a
 * successful check.
 */
package com.torrelia.parent.kindergarten.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.torrelia.parent.kindergarten.model.result.ResultCheckVersion;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;

public class CheckVService extends Service {

	protected PreferenceUtil	pre	= null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pre = PreferenceUtil.getInstance(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command launches a new task, so repeated starts run separate checks.
		CheckLastVersionAsyncTask task = new CheckLastVersionAsyncTask();
		task.execute(new String[0]);
		return super.onStartCommand(intent, flags, startId);
	}

	private class CheckLastVersionAsyncTask extends AsyncTask<String, String, ResultCheckVersion> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultCheckVersion doInBackground(String... arg0) {
			CheckVersionService service = new CheckVersionService();
			// Runs on a background thread because checkLastVersion waits for the HTTP reply.
			return service.checkLastVersion(pre.getUser().getUserid(), pre.getPhoneImei(), pre.getVersionName(),
					getApplication());
		}

		@Override
		protected void onPostExecute(ResultCheckVersion result) {
			// When the check fails nothing is broadcast and stopSelf is not called, so the service
			// stays alive.
			if (result.isSuccess) {
				if (result.info != null) {
					Intent intent = new Intent("VERSIONINFO");
					intent.putExtra("info", "1");
					sendBroadcast(intent);
				} else {
					Intent intent = new Intent("VERSIONINFO");
					intent.putExtra("info", "0");
					sendBroadcast(intent);
				}
				stopSelf();
			}
		}
	}
}
