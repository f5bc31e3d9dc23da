/*
 * Extends the UI progress listener with success and error callbacks, so one object receives both a
 * download's progress and its outcome.
 */
package com.torrelia.parent.kindergarten.service;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class DownloadCallBack extends UIProgressListener {
	public abstract void onSuccess(Response response);

	public abstract void onError(Request request, IOException e);
}
