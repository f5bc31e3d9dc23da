/*
 * Sends blocking form-encoded POST requests through OkHttp on the calling thread and turns every
 * outcome into a non-null JsonObject. On success that object is the server's JSON; on failure it
 * is a built object with "isSuccess", "status" and "describe". Each public execute first logs the
 * request through getNetAddress, which writes to the log and appends to buf_result, then passes
 * the full URL to execute_core. execute_core URL-encodes each non-null value into an OkHttpBody
 * and keeps the running Call in call so cancel can reach it. A non-2xx response with code 400 or
 * above toggles the application's server address through switchIP.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.NetLog.EvbLogMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

/**
 * <strong>网络请求类</strong><br/>
 * 基于OkHttp的同步表单请求，异常与错误状态统一转换为JsonObject返回
 */

public class CustomerOkHttpClient {

    /**
     * 上下文对象
     */
    private Context context;

    private StringBuffer buf_request = new StringBuffer();

    /**
     * Collects the log text of every request this instance makes; it is only appended to here, so
     * it grows for the life of the instance.
     */
    private StringBuffer buf_result = new StringBuffer();


    /**
     * Built once per instance with fixed timeouts and an optional disk cache, then reused for
     * every request.
     */
    private OkHttpClient client;
    /**
     * Holds the start time in milliseconds of the latest request, set just before execute_core
     * runs.
     */
    private long time;
    /**
     * Only the latest call is kept; each request overwrites it, so getCall and cancel act on the
     * most recent one.
     */
    private Call call;

    private static final String CHARSET = "UTF-8";

    private PropertiesUtil pro;

    private static final String TAG = "CustomerHttpClient";


    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the cap for the on-disk response cache.
     */
    private static final int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 10 * 1024 * 1024;
    /**
     * Used as the log tag for the request dump in getNetAddress.
     */
    private static final String URl = "url";
    private static final String JSON = "json";


    /**
     * context must be non-null because getCacheDir is called on it directly.
     */
    public CustomerOkHttpClient(Context context) {

        this.context = context;
        pro = PropertiesUtil.getInstance(this.context);
        Cache cache = null;
        File httpCacheDir = context.getCacheDir();
        // With no cache directory, cache stays null and the client is built without a disk cache.
        if (httpCacheDir != null) {
            File dir = new File(httpCacheDir, "HttpResponseCache");
            cache = new Cache(dir, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
        }
        //默认参数
        client = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                        //Cache
                .cache(cache)
                .build();

    }

    /**
     * Returns null until the first request has been made.
     */
    public Call getCall() {
        return call;
    }

    /**
     * @description: 取消请求网络
     */
    public void cancel() {
        // Cancelling makes the blocked call.execute throw in the thread that runs it; execute_core
        // catches that and returns an object with isSuccess false and status "-100".
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * @param params 请求参数
     * @param url 接口名
     */
    public JsonObject execute(LinkedHashMap<String, String> params, String url) {
        MyApplication application = MyApplication.getInstance();
        getNetAddress(params, url, application, "");
        time = System.currentTimeMillis();
        return execute_core(params, application.getServerIP() + "/" + url);
    }

    /**
     * @param params
     * @param IP
     * @param url
     */
    public JsonObject execute(LinkedHashMap<String, String> params, String IP, String url) {
        MyApplication application = MyApplication.getInstance();
        getNetAddress(params, IP, url, application, "");
        time = System.currentTimeMillis();
        // The address comes from the caller here, but a 400-or-above response still toggles the
        // application-wide address in switchIP.
        return execute_core(params, IP + "/" + url);
    }

    /**
     * Core network request
     *
     * @param params
     * @param url
     * @return
     */
    private JsonObject execute_core(LinkedHashMap<String, String> params, String url) {
        //准备数据
        OkHttpBody body = new OkHttpBody();
        JsonObject jsonObject = new JsonObject();
        if (params != null
                && !TextUtils.isEmpty(url)
                && url.startsWith("http")) {
            for (String key : params.keySet()) {
                // Keys whose value is null are left out of the body entirely.
                if (params.get(key) != null) {
                    try {
                        // Values are percent-encoded here because OkHttpBody writes them as given;
                        // for example "a b&c" becomes "a+b%26c". Keys are not encoded, so they
                        // must already be form-safe.
                        String src = URLEncoder.encode(params.get(key), "utf-8");
                        // If encoding throws, that pair is dropped without notice.
                        body.add(key, src);
                    } catch (Exception e) {
                    }
                }
            }

            //添加
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                    .post(body)
                    .url(url)
                    .build();
            /* Connnect */
            Response response = null;
            // Any exception from newCall or execute, including cancellation and timeouts, leaves
            // response null.
            try {
                // The call is stored before it blocks so that cancel on another thread can abort
                // it.
                call = client.newCall(request);
	            //阻塞
                response = call.execute();
            } catch (Exception e) {
                if (e != null) {
                    String message = e.getMessage();
                    if (message != null) {
                        L.i("--Exception-->"+message);
                        if (message.startsWith("Failed to connect") && message.contains("15000")) {
                            jsonObject.addProperty("describe", "连接超时");
                        } else if (message.startsWith("Failed to connect to web.server.example")) {
                            jsonObject.addProperty("describe", "连接不到服务器");
                        } else {
                            jsonObject.addProperty("describe", "连接异常");
                        }
                    } else {
                        jsonObject.addProperty("describe", "请求异常");
                    }
                    jsonObject.addProperty("isSuccess", false);
                    jsonObject.addProperty("status", "-100");
                } else {
                    jsonObject.addProperty("describe", "请求异常");
                    jsonObject.addProperty("isSuccess", false);
                    jsonObject.addProperty("status", "-100");
                }
            }

        /* Response */
            if (response != null) {
                try {
                    // If parsing throws, jsonObject keeps the empty object made at the start; a
                    // null parse result is replaced just below, so jsonObject is non-null from
                    // here on.
                    jsonObject = GUtils.fromJson(response.body().string(), JsonObject.class);
                } catch (Exception e) {
                }
                if (jsonObject == null) {
                    jsonObject = new JsonObject();
                }

                // On HTTP 2xx, isSuccess copies GUtils.getIsSuccess over the server's own JSON, so
                // a 200 that carries a failure payload still reports false; any server "status" is
                // kept.
                if (response.isSuccessful()) {
                    if (GUtils.getIsSuccess(jsonObject)) {
                        jsonObject.addProperty("isSuccess", true);
                    } else {
                        jsonObject.addProperty("isSuccess", false);
                    }
                } else {

                    if (jsonObject == null) {
                        jsonObject = new JsonObject();
                    }
                    // For a non-2xx code, "status" is forced to "-100" whatever the body said.
                    jsonObject.addProperty("isSuccess", false);
                    jsonObject.addProperty("status", "-100");
                    // For example, 503 gives "错误码：503 请重试..." and switches the server address. A
                    // non-2xx code below 400, such as 304, only reports the code.
                    if (response.code() >= 400) {
                        jsonObject.addProperty("describe", "错误码：" + response.code() + " 请重试...");
                        switchIP();
                    } else {
                        jsonObject.addProperty("describe", "错误码：" + response.code());
                    }
                }
            } else {
                if (jsonObject == null) {
                    jsonObject = new JsonObject();
                }
                jsonObject.addProperty("describe", "请求异常");
                jsonObject.addProperty("isSuccess", false);
                jsonObject.addProperty("status", "-100");
            }
        } else {
            if (jsonObject == null) {
                jsonObject = new JsonObject();
            }
            jsonObject.addProperty("describe", "请求参数错误");
            jsonObject.addProperty("isSuccess", false);
            jsonObject.addProperty("status", "-100");
        }

        // The result is never null; callers read isSuccess, status and describe from it.
        return jsonObject;
    }

    /**
     * 自定义RequestBody
     */
    public static class OkHttpBody extends RequestBody {

        /**
         * Parallel lists: entry i of encodedNames pairs with entry i of encodedValues. Pairs are
         * written in insertion order, so the LinkedHashMap order is kept, and duplicate names are
         * allowed.
         */
        private List<String> encodedNames = new ArrayList<>();
        private List<String> encodedValues = new ArrayList<>();

        public OkHttpBody() {
        }

        /**
         * 添加
         *
         * @param name
         * @param value
         */
        public synchronized void add(String name, String value) {
            // Both lists are appended under the same lock so they stay the same length; callers
            // pass values that are already encoded.
            encodedNames.add(name);
            encodedValues.add(value);
        }


        @Override
        public MediaType contentType() {
            // Matches the Content-Type header that execute_core sets on the request.
            return MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            writeOrCountBytes(sink, false);
        }

        /**
         * In count mode the pairs go into a scratch Buffer whose size is returned and then
         * cleared; otherwise they go straight into the sink's buffer and 0 is returned. For
         * example, names [a, b] and values [1, x%26y] write "a=1&b=x%26y".
         */
        private long writeOrCountBytes(BufferedSink sink, boolean countBytes) {
            long byteCount = 0L;
            Buffer buffer;
            if (countBytes) {
                buffer = new Buffer();
            } else {
                buffer = sink.buffer();
            }

            for (int i = 0, size = encodedNames.size(); i < size; i++) {
                // '&' goes only between pairs, so an empty body writes nothing.
                if (i > 0) {
                    buffer.writeByte('&');
                }
                buffer.writeUtf8(encodedNames.get(i));
                buffer.writeByte('=');
                buffer.writeUtf8(encodedValues.get(i));
            }
            if (countBytes) {
                byteCount = buffer.size();
                buffer.clear();
            }

            return byteCount;
        }
    }


    /**
     * Toggles the application's server address between the two configured values from
     * PropertiesUtil, switching to the backup when the original is current and back when the
     * backup is current. If any of the three values is null, or the current address matches
     * neither, nothing changes. The switch affects every later execute that uses the application
     * address.
     */
    private void switchIP(){
        if (pro != null) {
            String currentService = MyApplication.getInstance().getServerIP();
            String serviceip = pro.getAppServerIp();
            String service = pro.getAppServer();
            if (serviceip != null && service != null && currentService != null) {
                if (currentService.equals(serviceip)) {
                    //更换备用IP
                    MyApplication.getInstance().setServerIP(service);
                } else if (currentService.equals(service)) {
                    //更换原始IP
                    MyApplication.getInstance().setServerIP(serviceip);
                }
            }
        }
    }

    /**
     * 日志记录
     *
     * @param Ip
     * @param params
     * @param url
     * @param application
     */
    private void getNetAddress(LinkedHashMap<String, String> params,
                               String Ip,
                               String url, MyApplication application, String uploadType) {

        // Builds a GET-style URL only for logging; the values go in raw, unlike the encoded body
        // that is actually sent.
        StringBuffer address = new StringBuffer();
        address.append(Ip);
        address.append("/");
        address.append(url);
        address.append("?");

        L.i(URl, "-----------------------网络请求参数--------------" + uploadType + "---------------------");
        L.i(URl, "-------------------------------------------------------------------");
        L.i(URl, "----ServerIP:   " + Ip);
        L.i(URl, "----接口名:   " + url);


        buf_result.append("-----网络请求参数----" + uploadType + "----");
        buf_result.append("\n");
        buf_result.append("-------------------");
        buf_result.append("\n");
        buf_result.append("----ServerIP:   " + Ip);
        buf_result.append("\n");
        buf_result.append("----接口名:   " + url);
        buf_result.append("\n");

        // With null params no pairs are added and the address still ends in "?".
        if (params != null)
        for (Iterator<Map.Entry<String, String>> er = params.entrySet().iterator(); er.hasNext(); ) {
            Map.Entry<String, String> e = er.next();
            L.i(URl, "----key:  " + e.getKey() + "     value:  " + e.getValue());
            buf_result.append("----key:  " + e.getKey() + "     value:  " + e.getValue());
            buf_result.append("\n");
            address.append(e.getKey());
            address.append("=");
            address.append(e.getValue());
            address.append("&");
        }

        String fullUrl = address.toString().substring(0, address.toString().length() - 1);

        L.i(URl, "----网址:   " + fullUrl);
        L.i(URl, "-------------------------------------------------------------------");
        L.i(URl, "-------------------------------------------------------------------");
        L.i(URl, "                                                                   ");
        L.i(URl, "                                                                   ");

        buf_result.append("----网址:   " + fullUrl);
        buf_result.append("\n");
        buf_result.append("-------------------");
        buf_result.append("\n");
        buf_result.append("-------------------");
        buf_result.append("\n");
        buf_result.append("\n");
        buf_result.append("\n");


    }

    private void getNetAddress(LinkedHashMap<String, String> params,
                               String url, MyApplication application, String uploadType) {
        // Logs against the application's current server address, the same one the two-argument
        // execute sends to.
        getNetAddress(params, application.getServerIP(), url, application, uploadType);
    }


    /**
     * 发送Bug
     */
    public void sendBugMessage(String content_request, String content_result,
                               String name, String time,
                               long id) {

        // Packs the request and result text into an EvbLogMessage and posts it on the default
        // EventBus for whichever subscriber handles it.
        EvbLogMessage evbLogMessage = new EvbLogMessage();
        evbLogMessage.src_request = content_request;
        evbLogMessage.src_result = content_result;
        evbLogMessage.time = time;
        evbLogMessage.name = name;
        evbLogMessage.id = id;
        if (context != null) {
            EventBus.getDefault().post(evbLogMessage);
        }
    }

    public class LogThread extends Thread {
        String url;
        JsonObject object = null;
        float times;
        long id;

        public LogThread(String url, JsonObject object, float times, long id) {
            this.url = url;
            this.object = object;
            this.times = times;
            this.id = id;
        }

        @Override
        public void run() {
            super.run();
        }
    }

}
