/*
 * Runs one HTTP request per instance and reports the outcome through a CallBack, with an optional
 * cached copy stored in ACache under the request's urlMd5. startTask posts an EvbSingleTaskMessage
 * so that any other registered instance holding the same urlMd5 cancels its own work. It then
 * serves the cached JSON, runs NetTask on a shared five-thread pool, or does both. NetTask posts
 * dialog events before the call, runs the call through CustomerOkHttpClient off the main thread,
 * and back on the main thread picks which callbacks fire from isCache, isShowDialog and isHaveDb.
 * The constructor registers the instance with the default EventBus, so each instance must be
 * released with onDestory.
 */
package com.torrelia.parent.kindergarten.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.eventbus.EvbLoadDialogMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbSameAccountMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbSingleTaskMessage;
import com.torrelia.parent.kindergarten.model.result.Result;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.utils.ACache;
import com.torrelia.parent.kindergarten.utils.CustomerOkHttpClient;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.PhoneUtil;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.PropertiesUtil;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebService {
    public Context context;
    public CallBack callBack;
    public NetRequest request;
    private XBaseRefreshView mRefreshView;
    private CustomerOkHttpClient client;
    private ACache cache;
    protected static PropertiesUtil pro = null;
    /**
     * Shared by every instance. The constructor and the static getParams both overwrite it, and
     * getParams(map, url) and doInBackground read it.
     */
    protected static PreferenceUtil pre = null;
    /**
     * Shared by all instances, so at most five NetTasks run at once and later ones wait in the
     * pool's queue.
     */
    private static ExecutorService exec = Executors.newFixedThreadPool(5);
    /**
     * Default text sent with the show-dialog events from onPreExecute.
     */
    public String DialogMessage = "正在加载数据！";
    private NetTask task;
    private String tag;
    private long taskid;

    /**
     * Set true when startTask hands cached JSON to onDb, and false when it starts a network task
     * with no cached data. NetTask reads it to avoid a second dialog or a second delivery of data.
     */
    private boolean isHaveDb = false;

    /**
     * obtainMd5 must run before anything reads request.urlMd5, because that value is both the
     * cache key and the key for single-task matching.
     */
    public WebService(Context context, NetRequest request,
                      CallBack callBack) {
        super();
        this.context = context;
        this.client = new CustomerOkHttpClient(
                this.context);
        this.callBack = callBack;
        pre = PreferenceUtil.getInstance(context);
        this.request = request;
        this.request.obtainMd5();
        cache = ACache.get(this.context);
        registerEvent();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public XBaseRefreshView getRefreshView() {
        return mRefreshView;
    }

    public void setRefreshView(XBaseRefreshView RefreshView) {
        this.mRefreshView = RefreshView;

    }

    public String getDialogMessage() {
        return DialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        DialogMessage = dialogMessage;
    }

    /**
     * cancel(true) may interrupt the pool thread, and a cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so no callback fires for it.
     */
    public void cancleTask() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Stops the task and any in-flight client call before unregistering, so no later single-task
     * event or result reaches this instance.
     */
    public void onDestory() {
        cancleTask();
        if (client != null) {
            client.cancel();
        }
        this.context = null;
        unRegisterEvent();

    }

    public void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every registered instance receives every message, including the one it posted itself; the
     * taskid test skips its own. Example: A runs taskid 5 for urlMd5 X, then B starts taskid 6 for
     * X; A sees (X, 6), 6 != 5, so it cancels, ends the refresh and hides its dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbSingleTaskMessage(EvbSingleTaskMessage message) {
        if (request != null && message != null) {
            if (!TextUtils.isEmpty(message.urlMd5) && message.urlMd5.equals(request.urlMd5)) {
                if (message.taskid != request.taskid) {
                    cancleTask();
                    if (client != null) {
                        client.cancel();
                    }
                    if (mRefreshView != null) {
                        mRefreshView.completeRefresh();
                    }
                    hideLoading();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void startTask() {
        if (request != null) {
            // The global counter gives each start a new id. The id must be set before the post
            // below, or this instance's own message would cancel it.
            request.taskid = MyApplication.taskid++;
            EventBus.getDefault().post(new EvbSingleTaskMessage(request.urlMd5, request.taskid));
            // The cache is read before the connectivity check so that the offline path can still
            // serve cached data.
            JsonObject dbjson = cache.getAsJsonObject(request.urlMd5);
            String tip = "";
            // Offline, with isCache and a cached entry, onDb and then failure both fire. No
            // NetTask is created here.
            if (!Utils.isNetworkConnected(context)) {
                tip = "暂无网络，请检查网络是否正常！";
                if (request.isCache) {
                    if (dbjson != null && callBack != null) {
                        callBack.onDb(dbjson, this);
                        isHaveDb = true;

                    }
                }
                if (callBack != null) {
                    callBack.failure(tip);
                }
                if (mRefreshView != null) {
                    mRefreshView.completeRefresh();
                }
                return;
            }

            // A new NetTask is built for each start because an AsyncTask can execute only once.
            task = new NetTask();
            // With isCache and a hit, the cached data is shown and the refresh ends at once, and
            // the network call still runs unless justCache is set. If callBack is null on a hit,
            // nothing runs at all. A miss, or isCache false, goes straight to the network.
            if (request.isCache) {
                if (dbjson != null) {
                    if (callBack != null) {
                        callBack.onDb(dbjson, this);
                        isHaveDb = true;
                        if (mRefreshView != null) {
                            mRefreshView.completeRefresh();
                        }

                        if (!request.justCache) {
                            task.executeOnExecutor(exec, request);
                        }
                    }


                } else {
                    isHaveDb = false;
                    task.executeOnExecutor(exec, request);
                }
            } else {
                isHaveDb = false;
                task.executeOnExecutor(exec, request);
            }
        }

    }

    /**
     * Builds the shared identity parameters in insertion order. Empty userid, imei, role, version
     * and businessid are left out; system, mobilemodel and output are always added. A null context
     * yields an empty map. As a side effect it stores pro and pre in the static fields.
     */
    public static LinkedHashMap<String, String> getParams(
            Context activity) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (activity != null) {
            pro = PropertiesUtil
                    .getInstance(activity);
            pre = PreferenceUtil
                    .getInstance(activity);
            UserIdAndPasswordInfo user = pre.getUser();
            String userid = user.getUserid();
            String imei = pre.getPhoneImei();
            String role = pre.getRoleType();
            String version = pre.getVersionName();
            if (!TextUtils.isEmpty(userid)) {
                map.put("account", userid);
            }
            if (!TextUtils.isEmpty(imei)) {
                map.put("imei", imei);
            }
            if (!TextUtils.isEmpty(role)) {
                map.put("roletype", role);
            }

            if (!TextUtils.isEmpty(version)) {
                map.put("version", version);
            }
            map.put("system", "android");
            map.put("mobilemodel", PhoneUtil.getPhoneModel(activity));

            map.put("output", "json");
            if (!TextUtils.isEmpty(user.getBusinessid())) {
                map.put("businessid", user.getBusinessid());
            }

        }
        return map;
    }

    /**
     * Returns "" when the request map is null or lacks the key.
     */
    private String getFiled(String key) {
        String result = "";
        LinkedHashMap<String, String> map = request.getMap();
        if (map != null) {
            if (map.containsKey(key)) {
                result = map.get(key);
            }
        }

        return result;
    }

    private String getParams(LinkedHashMap<String, String> map, String url) {
        StringBuffer address = new StringBuffer();
        address.append(pre.getServerIP());
        address.append("/");
        address.append(url);
        address.append("?");
        if (map != null) {

            map.put("output", "json");
            map.put("businessid", pre.getUser().getBusinessid());
            // LinkedHashMap.put on an existing key keeps its first position, so only keys not
            // already present are appended at the end.
            if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
                map.put("roletype", RoleType.TEACHER.ecode);
            } else if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
                map.put("roletype", RoleType.PATRIARCH.ecode);
            } else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
                map.put("roletype", RoleType.DEAN.ecode);
            }

            Iterator<Map.Entry<String, String>> entryIterator = map.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                address.append(entry.getKey());
                address.append("=");
                address.append(entry.getValue());
                address.append("&");

            }
        }
        // drop the trailing "?" or "&"
        return address.toString().substring(0, address.toString().length() - 1);
    }

    /**
     * loadtype 1 marks the dialog as cancellable. The tag lets listeners match the dialog to this
     * instance.
     */
    private void postLoadingDialog(String dialogMessage) {
        EvbLoadDialogMessage message = new EvbLoadDialogMessage();
        message.loadtype = 1;
        message.isCanel = true;
        message.loadstatus = "show";
        message.text = dialogMessage;
        message.tag = tag;
        EventBus.getDefault().post(message);
    }

    /**
     * loadtype 2 leaves isCanel at its default.
     */
    private void postPopDialog(String dialogMessage) {
        EvbLoadDialogMessage message = new EvbLoadDialogMessage();
        message.loadtype = 2;
        message.loadstatus = "show";
        message.text = dialogMessage;
        message.tag = tag;
        EventBus.getDefault().post(message);
    }

    /**
     * The dismiss event carries only the tag, so it closes whichever dialog type was shown for
     * this tag.
     */
    private void hideLoading() {
        EvbLoadDialogMessage message = new EvbLoadDialogMessage();
        message.loadstatus = "dismiss";
        message.tag = tag;
        EventBus.getDefault().post(message);
    }

    /**
     * Skipped when cached data was shown, because startTask already ended the refresh. Example:
     * refreshCompleteDelayTime 1500 calls completeRefresh(1500) and shows the result text in the
     * adapter; 0 or less ends the refresh with no text.
     */
    public void completeReFresh(String result) {
        if (!isHaveDb) {
            if (mRefreshView != null) {

                if (request.refreshCompleteDelayTime > 0) {
                    mRefreshView.completeRefresh(request.refreshCompleteDelayTime);
                    mRefreshView.getAdapter().showCompleteMessage(result);
                } else {
                    mRefreshView.completeRefresh();
                }


            }
        }
    }


    /**
     * For a cached request, onDb may fire first with the cached JSON, followed by success or
     * failure with the network outcome.
     */
    public static interface CallBack {

        public void failure(String message);

        public void success(JsonObject result);

        public void onDb(JsonObject result, WebService request);

    }

    /**
     * An inner class: it reads the outer instance's request, callBack, isHaveDb and pre rather
     * than its own fields.
     */
    public class NetTask extends AsyncTask<NetRequest, Void, JsonObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A pull refresh never shows a dialog. A non-cached request shows one only with
            // isShowDialog. A cached request shows one with isShowDialog, or without it when no
            // cached data was shown. loadingType 2 picks the pop dialog, and any other value picks
            // the loading dialog.
            if (!request.isCache) {
                if (!request.isPullRefresh) {
                    if (request.isShowDialog) {
                        if (request.loadingType == 2) {
                            postPopDialog(DialogMessage);
                        } else {
                            postLoadingDialog(DialogMessage);
                        }

                    }
                }
            } else {
                if (!request.isPullRefresh) {
                    if (request.isShowDialog) {
                        if (request.loadingType == 2) {
                            postPopDialog(DialogMessage);
                        } else {
                            postLoadingDialog(DialogMessage);
                        }
                    } else {
                        if (!isHaveDb) {
                            if (request.loadingType == 2) {
                                postPopDialog(DialogMessage);
                            } else {
                                postLoadingDialog(DialogMessage);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected JsonObject doInBackground(NetRequest... params) {
            JsonObject json = null;
            try {
                NetRequest requests = params[0];
                if (client != null) {
                    if (!requests.isYXuanT) {
                        json = client.execute(requests.map, requests.url);
                    } else {

                        // An isYXuanT request goes to the stored interfaces address when it is
                        // non-empty, and to the default address otherwise.
                        String interfaces = pre.getYxuant_Ip().interfaces;
                        if (!TextUtils.isEmpty(interfaces)) {
                            json = client.execute(requests.map, interfaces, requests.url);
                        } else {
                            json = client.execute(requests.map, requests.url);
                        }

                    }
                }
            } catch (Exception e) {
                // a failed request is reported as a null result
            }

            return json;
        }

        /**
         * Runs instead of onPostExecute after a cancel, so the dialog and the callbacks are left
         * alone here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(JsonObject result) {
            super.onPostExecute(result);

            if (result == null) {
                hideLoading();
                // The failure callback is held back when cached data was already shown for a
                // cached request.
                if (callBack != null && !(request.isCache && isHaveDb)) {
                    callBack.failure("请求异常，刷新失败");
                }
                completeReFresh("请求异常，刷新失败");

            } else {
                hideLoading();
                Result reuslt = new Result();
                reuslt.isSuccess = GUtils.getIsSuccess(result);
                reuslt.status = GUtils.getString(result, "status");
                reuslt.describe = GUtils.getString(result, "describe");

                // Success needs both the GUtils success flag and status "1".
                if (reuslt.isSuccess && reuslt.status.equals("1")) {
                    // A cached request with isShowDialog always gets success, even after onDb.
                    // Without isShowDialog it gets success only when no cached data was shown, so
                    // in that case fresh data only refreshes the cache.
                    if (request.isCache) {
                        if (request.isShowDialog) {
                            if (callBack != null) {
                                callBack.success(result);
                            }
                        } else {
                            if (!isHaveDb) {
                                if (callBack != null) {
                                    callBack.success(result);
                                }
                            }

                        }

                    } else {
                        if (callBack != null) {
                            callBack.success(result);
                        }
                    }
                    // The cache is written on every successful reply, whether or not a callback
                    // fired.
                    cache.put(request.urlMd5, result, request.cacheTime);
                    completeReFresh("刷新完成");

                } else {
                    // Status "-1" posts EvbSameAccountMessage in place of any failure callback.
                    if (reuslt.status.equals("-1")) {
                        EventBus.getDefault().post(new EvbSameAccountMessage());
                    } else {
                        if (request.isCache) {
                            if (!isHaveDb && callBack != null) {
                                callBack.failure(reuslt.describe);
                            }

                        } else if (callBack != null) {
                            callBack.failure(reuslt.describe);
                        }
                    }

                    // The refresh also ends on every failed-status branch.
                    completeReFresh("请求异常，刷新失败");
                }

            }

        }

    }

}
