/*
 * An Android service that sends one form POST per start command and records the outcome in the
 * PhotoModleEntity table through ActiveAndroid. onStartCommand takes the params map and url from
 * the Intent, raises the application's paramsServiceRuning and uploadServiceRuning flags, starts
 * the asynchronous upload, and sets the current model to status 2 in memory and in the database.
 * The OkHttp callback resends once after a transport failure, deletes the current rows on a status
 * "1" reply, and otherwise calls markUploadFailed. Each final outcome clears the flags and stops
 * the service.
 */
package com.torrelia.parent.kindergarten.service;

import android.content.Intent;
import android.os.IBinder;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.eventbus.EvbMakePhotoPayResultMessage;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.L;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebTaskService extends BaseService{
    /**
     * Built once in onCreate and used by every start command and by the retry.
     */
    private OkHttpClient client;
    /**
     * Holds the parameters and url of the latest start command, which the retry in onFailure
     * resends.
     */
    private HashMap<String, String> paramst;
    private String urlt;
    private boolean isSuccess=false;
    /**
     * Reset for each start command, so each command allows one resend.
     */
    private boolean retried=false;

    /**
     * These values are read as minutes by the builder in onCreate.
     */
    public static  final  int readTimeout=1000;
    public static  final  int writeTimeout=1000;
    public static  final  int Connecttime=1000;
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = new OkHttpClient.Builder()
                .connectTimeout(Connecttime, TimeUnit.MINUTES)
                .readTimeout(readTimeout, TimeUnit.MINUTES)
                .writeTimeout(writeTimeout, TimeUnit.MINUTES)
        .build();
        isSuccess=false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no upload and only delegates to the base class.
        if(intent!=null){
            MyApplication.getInstance().paramsServiceRuning=true;
            MyApplication.getInstance().uploadServiceRuning=true;
            // The extra must be a HashMap. A missing "params" extra would make uploadBitmapInfo
            // throw at params.entrySet().
            paramst= (HashMap<String, String>) intent.getSerializableExtra("params");
            urlt=intent.getStringExtra("url");
            retried=false;
            // The upload is only enqueued here, so the status-2 updates below run before any
            // response arrives.
            uploadBitmapInfo(paramst,urlt);
            MyApplication.getInstance().getCurrentModel().status=2;
            EvbMakePhotoPayResultMessage message=new EvbMakePhotoPayResultMessage();
            message.type=3;
            EventBus.getDefault().post(message);
            ActiveAndroid.execSQL("update PhotoModleEntity set status=? where timeid=?",new Object[]{"2",MyApplication.getInstance().getCurrentModel().timeid});
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Marks the current model's row as failed (status 4, not deleted) and posts the result event.
     */
    private void markUploadFailed(){
        ActiveAndroid.execSQL("update PhotoModleEntity set isDelete=?,isComplete=?,status=? where timeid=?;",new String[]{"0","0",4+"",MyApplication.getInstance().currentModel.timeid+""});
        EvbMakePhotoPayResultMessage message=new EvbMakePhotoPayResultMessage();
        message.type=3;
        EventBus.getDefault().post(message);
    }

    public  void uploadBitmapInfo(HashMap<String, String> params, String url){
        String urls=pre.getServerIP()+"/"+url;
         FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("output","json");
        String userid = pre.getUser().getUserid();
        String imei = pre.getPhoneImei();
        formBody.add("account", userid);
        formBody.add("imei",imei);
        formBody.add("businessid", pre.getUser().getBusinessid());
        formBody.add("roletype", pre.getRoleType());
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            formBody.add(key, value);
        }
        Request request = new Request.Builder().url(urls).post(formBody.build()).build();
        // OkHttp runs these callbacks on its own thread, so the database writes and EventBus posts
        // below come from that thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is resent once; a second failure marks the row as failed.
                MyApplication.getInstance().paramsServiceRuning=false;
                MyApplication.getInstance().uploadServiceRuning=false;
                if(!retried){
                    retried=true;
                    // retry the upload with the stored parameters
                    uploadBitmapInfo(paramst,urlt);
                    MyApplication.getInstance().getCurrentModel().status=2;
                }else{
                    markUploadFailed();
                    stopSelf();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies take the else branch, which marks the row as failed and stops
                // the service.
                if (response.isSuccessful()){
                    // The body can be read only once.
                    String results=response.body().string();
                    try {
                        MyApplication.getInstance().uploadServiceRuning=false;
                        L.i("--result->"+results);

                        JsonObject result= GUtils.fromJson(results,JsonObject.class);

                        // A null parse result skips both branches, so no row or event changes, but
                        // the finally block still stops the service.
                        if(result!=null){
                            String status=GUtils.getString(result,"status","");
                            if(status.equals("1")){
                                MyApplication.getInstance().uploadServiceRuning=false;
                                // All rows lose isActivity, and then the current rows are flagged
                                // as deleted and removed.
                                ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=0;");
                                ActiveAndroid.execSQL("update PhotoModleEntity set isDelete=1 where isCurrent=1;");
                                ActiveAndroid.execSQL("delete from PhotoModleEntity where isCurrent=1;");
                                EvbMakePhotoPayResultMessage message=new EvbMakePhotoPayResultMessage();
                                message.type=3;
                                EventBus.getDefault().post(message);
                                L.i("--参数上传完成-->");
                            }else{
                                MyApplication.getInstance().uploadServiceRuning=false;
                                markUploadFailed();
                                L.i("--参数上传失败-->");
                            }
                        }


                    } catch (Exception e) {
                        MyApplication.getInstance().uploadServiceRuning=false;
                        MyApplication.getInstance().paramsServiceRuning=false;
                        markUploadFailed();
                        L.i("--参数上传失败-->");
                    } finally {
                        // Runs on every path out of the try, so one response always ends with
                        // stopSelf.
                        MyApplication.getInstance().paramsServiceRuning=false;
                        stopSelf();
                    }
                    MyApplication.getInstance().paramsServiceRuning=false;
                }else{
                    MyApplication.getInstance().uploadServiceRuning=false;
                    MyApplication.getInstance().paramsServiceRuning=false;
                    markUploadFailed();
                    stopSelf();
                }

            }
        });

    }

}
