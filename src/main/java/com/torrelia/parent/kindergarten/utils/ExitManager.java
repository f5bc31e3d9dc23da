/*
 * Ends a signed-in session in two strengths and reports pending upload files. exit only clears the
 * upload flag and posts an exit event on the default event bus. exit2 also stops push delivery,
 * logs out of the messaging service and clears the local cache. getExistFile lists the files of
 * stored "blog" upload tasks for the current user role.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadTaskManager;
import com.torrelia.parent.kindergarten.model.eventbus.EvbExitMessage;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExitManager  {
    private Context context;

    public  ExitManager(Context context) {
        this.context = context;
    }

    public void exit() {
        // Both exit paths clear the app-wide upload flag before anything else runs.
        MyApplication.getInstance().isUpload = false;
        EventBus.getDefault().post(new EvbExitMessage());
    }

    public void exit2() {
        MyApplication.getInstance().isUpload = false;
        // 设置不再接受推送
        JPushInterface.clearAllNotifications(MyApplication.getInstance());
        // stopPush is called only while push is still running.
        if (!JPushInterface.isPushStopped(MyApplication.getInstance()))
            JPushInterface.stopPush(MyApplication.getInstance());
        logout();
        EventBus.getDefault().post(new EvbExitMessage());
        // The cache is cleared only when a context was given, and only after the exit event has
        // been posted.
        if (null!=context) ACache.get(context).clear();
    }

    public void logout() {
        MessageManager.getInstance().setCanNotifacationEnable(false);
        MessageManager.getInstance().logout(new MessageManager.CallBack() {
            @Override
            public void onSuccess() {
                // The message manager is recycled only on a successful logout; errors and progress
                // are only logged.
                MessageManager.getInstance().rececycle();
                L.i("--环信-IM退出成功--^o^");
            }

            @Override
            public void onError(int i, String s) {
                L.i("--环信-IM退出失败-->"+s);
            }

            @Override
            public void onProgress(int i, String s) {
                L.i("--环信-IM退出进度-->"+i);
            }
        });
    }


    public List<File> getExistFile() {
        List<File> fileList = new ArrayList<>();
        if(context == null) return fileList;
        UploadTaskManager mUploadTaskManager = UploadTaskManager.getInstance();
        PreferenceUtil pre = PreferenceUtil.getInstance(context);
        // Without a stored user role no tasks can be looked up, so an empty list is returned.
        if (pre == null || TextUtils.isEmpty(pre.getUser().getUserroleid())) {
            return fileList;
        }
        List<UploadConfig> list = mUploadTaskManager.getTask("blog", pre.getUser().getUserroleid());
        // Files are gathered only while no upload runs; otherwise the list stays empty even if
        // tasks exist.
        if (!MyApplication.getInstance().isUpload && (list != null && list.size() > 0)) {
            for (UploadConfig config : list) {
                for (File f : config.getFileList()) {
                    fileList.add(f);
                }
            }
        }
        return fileList;
    }


}
