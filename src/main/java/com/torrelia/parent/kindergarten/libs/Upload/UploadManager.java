/*
 * Front end for the upload service. start fills each UploadConfig with the preference upload url
 * and with any missing school, user and role ids taken from the first ResultUser row, then
 * launches UploadService with it. Pause, start, cancel, delete and status requests go out as
 * EvbControlMessage events on the default EventBus. Progress comes back as EvbUploadServiceMessage
 * events, which reach doEvbUploadService only while resiter has registered this object; there they
 * update status and are forwarded to the CallBack.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.eventbus.EvbUploadServiceMessage;
import com.torrelia.parent.kindergarten.utils.PreferenceUtil;
import com.torrelia.parent.kindergarten.utils.SqlUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一上传管理类
 */
public class UploadManager {
    public static final String TAG_CLASSROOM = "TAG_CLASSROOM";//传图片去课程发送给教师 显示提示
    private Context context;
    private CallBack callback;
    private PreferenceUtil pre;
    public UploadManager(Context context) {
        this.context = context;
        pre = PreferenceUtil.getInstance(context);
    }

    public void unResiter() {//取消注册
        EventBus.getDefault().unregister(this);
    }

    public void resiter() {//注册
        EventBus.getDefault().register(this);
    }
    public boolean isResiter(){//是否已经注册
        return   EventBus.getDefault().isRegistered(this);
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    /**
     * 上传
     * @param config
     */
    public void start(UploadConfig config) {
        // A non-empty preference url replaces any url already on the config; otherwise the config
        // keeps its own.
        if (pre.getUploadUrl() != null) {
            if (!TextUtils.isEmpty(pre.getUploadUrl().upimage)) {
                config.url(pre.getUploadUrl().upimage);
            }
        }
        // Ids the caller already set are kept; only null ones are filled, and each getMyInfo call
        // runs a fresh query.
        if (getMyInfo() != null) {
            if(config.getSchool_id()==null)
                config.setSchool_id(getMyInfo().getSchoolid());
            if(config.getUser_id()==null)
                config.setUser_id(getMyInfo().getUserid());
            if(config.getUserrole_id()==null)
                config.setUserrole_id(getMyInfo().getUserroleid());
        }
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("config", config);
        intent.putExtra("dir",config.getDir());
        // If neither source supplied a url, the service is not started.
        if(!TextUtils.isEmpty(config.getUrl()))
            context.startService(intent);
    }

    /**
     * 上传
     * @param configList
     */
    public void start(ArrayList<UploadConfig> configList) {
        // A null or empty list does nothing. Here the preference url is applied even when it is
        // empty, and the service starts without any url check; the whole list travels in one
        // Intent.
        if (configList != null && configList.size() > 0) {
            for(int i=0;i<configList.size();i++){
                UploadConfig con=configList.get(i);
                if (pre.getUploadUrl() != null) {
                    con.url(pre.getUploadUrl().upimage);
                }
                if (getMyInfo() != null) {
                    if(con.getSchool_id()==null)
                        con.setSchool_id(getMyInfo().getSchoolid());
                    if(con.getUser_id()==null)
                        con.setUser_id(getMyInfo().getUserid());
                    if(con.getUserrole_id()==null)
                        con.setUserrole_id(getMyInfo().getUserroleid());
                }
            }
            Intent intent = new Intent(context, UploadService.class);
            intent.putExtra("configlist", configList);
            context.startService(intent);
        }
    }

    /**
     * Each control method posts a new EvbControlMessage with only taskTag set; any reply comes
     * back through doEvbUploadService.
     */
    public void getStatus() {
        EvbControlMessage message = new EvbControlMessage();
        message.taskTag = EvbControlMessage.GETSTATUS;
        EventBus.getDefault().post(message);
    }

    public void cancel() {
        EvbControlMessage message = new EvbControlMessage();
        message.taskTag = EvbControlMessage.CANCEL;
        EventBus.getDefault().post(message);
    }

    public void pauseTask() {
        EvbControlMessage message = new EvbControlMessage();
        message.taskTag = EvbControlMessage.PAUSE;
        EventBus.getDefault().post(message);
    }

    public void startTask() {
        EvbControlMessage message = new EvbControlMessage();
        message.taskTag = EvbControlMessage.START;
        EventBus.getDefault().post(message);
    }

    public void deleteRes(List<String> deleteList) {
        if (deleteList != null && !deleteList.isEmpty()) {
            EvbControlMessage message = new EvbControlMessage();
            message.taskTag = EvbControlMessage.DELETE;
            message.deleteList = deleteList;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Last status received (1 complete, 2 started, 3 uploading, 4 failed, per the switch below);
     * it stays 0 until the first event arrives.
     */
    private int status;

    public boolean isComplete() {
        return status == 1;
    }

    /**
     * Runs on the main thread. status is stored before the switch, so isComplete also reflects
     * codes that the switch ignores.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbUploadService(EvbUploadServiceMessage message) {
        if (message != null) {
            status = message.status;
            switch (message.status) {
                case 2://开始
                    if (callback != null)//初始化进度
                        if (callback != null && message.taskNum != -1)
                            callback.onStart(message.taskNum);
                    break;
                case 3://正在上传
                    int allprogress = message.allprogress;
                    int progress = message.progress;
                    int index = message.index;
                    // A taskNum or index of -1 suppresses the update; values pass through
                    // unchanged, e.g. 40, 10, 2 with taskNum 5 calls onUploading(40,10,2,5).
                    if(callback != null && message.taskNum != -1 && index != -1) {
                        callback.onUploading(allprogress,progress,index, message.taskNum);
                    }
                    break;
                case 1://上传完成
                    if(callback!=null){
                        callback.onComplete();
                    }
                    break;
                case 4://上传失败
                    // A failure event whose error is null or empty reaches no callback, though
                    // status still becomes 4.
                    if(callback != null && message != null && !TextUtils.isEmpty(message.error))
                        callback.onFailure(message.error);
                    break;
                default:
                    break;
            }
        }
    }

    public interface CallBack {
        public abstract void onStart(int totalProgess);

        public abstract void onUploading(int  totalprogressSize,int progress,int index,int allnum);

        public abstract void onFailure(String error);

        public abstract void onComplete();
    }

    /**
     * Returns the first ResultUser row, or null when the table is missing or empty; the table is
     * checked before the Select runs.
     */
    public ResultUser getMyInfo() {
        ResultUser info = null;
        if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
            Select select = new Select();
            List<ResultUser> list = select.from(ResultUser.class).execute();
            if (list != null && list.size() > 0) {
                info = list.get(0);
            }
        }
        return info;
    }
}
