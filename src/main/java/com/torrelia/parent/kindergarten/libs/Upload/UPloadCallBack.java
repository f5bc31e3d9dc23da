/*
 * Extends UIProgressListener with three outcome hooks: a success response, a failure response, and
 * an IOException raised for a request.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class UPloadCallBack extends UIProgressListener {
    public abstract void onSuccess(Response response);

    public abstract void onFail(Response response);

    public abstract void  onError(Request request, IOException ioex);
}
