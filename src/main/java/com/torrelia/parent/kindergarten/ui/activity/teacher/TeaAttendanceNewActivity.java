/*
 * Teacher attendance screen that shows three day tabs in a view pager, each a
 * TeaAttendanceOneDayFragmentNew told which day it covers through its arguments. Class contact
 * data reaches the three fragments in two ways: getClassInfo fetches it and dojson pushes the
 * parsed ContactEntity to every fragment, or onContactResult starts a thread that waits on
 * mSyncObj and then posts message 11, whose handler pushes the inherited contactEntity once.
 * Upload callbacks are forwarded to the base class's progress methods, and buildParams collects
 * '@'-joined fields of selected pictures into four shared StringBuffers.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseViewPagerFragmentActivity;
import com.torrelia.parent.kindergarten.ui.fragment.TeaAttendanceOneDayFragmentNew;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 教师考勤界面
 */
public class TeaAttendanceNewActivity extends BaseViewPagerFragmentActivity {

    /**
     * Kept so contact data can be pushed into the tabs later; each is null until getFragmentList
     * runs, which is why every update checks for null first.
     */
    private TeaAttendanceOneDayFragmentNew beforeYesterday;
    private TeaAttendanceOneDayFragmentNew yesterday;
    private TeaAttendanceOneDayFragmentNew today;
    private String dayType;
    /**
     * Extras key that onPictureSelectResults compares against the selection's extras string.
     */
    public static final String EXTRAS_DAIQIAN = "TeaAttendanceActivity+daiqian";
    private ResultUser user;
    /**
     * Each of these four buffers receives one value per selected resource from buildParams, with
     * '@' between values.
     */
    private StringBuffer md5s = new StringBuffer();
    private StringBuffer types = new StringBuffer();
    private StringBuffer dates = new StringBuffer();
    private StringBuffer ip = new StringBuffer();
    private ContactEntity entity;
    /**
     * Limits the message-11 update to one run per activity instance; the dojson path does not
     * check or set it.
     */
    private boolean mHaveLoadOnce;

    public void setType(String type) {
        this.dayType = type;
    }

    public String getType() {
        return dayType;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getMyInfo();
        setTitleShow(true, false);
        setTitleText("考勤");
        initEvent();
        // Index 2 is the third fragment added in getFragmentList, so the screen opens on the
        // current-day tab.
        getmCustomViewPager().setCurrentItem(2);
        loadClassData(true);
    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        super.onContactResult(contactEntity);
        // wait() has to run while holding mSyncObj's monitor, or it throws
        // IllegalMonitorStateException; the thread blocks until other code calls notify on
        // mSyncObj. If it is interrupted, the trace is printed and message 11 is never sent.
        new Thread() {
            @Override
            public void run() {
                synchronized (mSyncObj) {
                    try {
                        mSyncObj.wait();
                        handler.sendEmptyMessage(11);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public Object mSyncObj = new Object();

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so fragment
     * updates run there and not on the waiting thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // This reads the inherited contactEntity field, not the entity field that dojson
                // fills.
                if (!mHaveLoadOnce && contactEntity != null) {
                    mHaveLoadOnce = true;
                    if (beforeYesterday != null)
                        beforeYesterday.updateClassAttendanceInfo(contactEntity);
                    if (yesterday != null)
                        yesterday.updateClassAttendanceInfo(contactEntity);
                    if (today != null)
                        today.updateClassAttendanceInfo(contactEntity);
                }
            }
        }
    };

    private void initEvent() {
        uploadManager.setCallback(new UploadManager.CallBack() {

            @Override
            public void onStart(int tasknum) {
                updateStart();
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int allsize) {
                // Only the overall progress is forwarded; the per-file progress, index and size
                // are ignored.
                updateProgress(allprogress);
            }

            @Override
            public void onComplete() {
                updateComplete();
            }

            @Override
            public void onFailure(String error) {
                showUploadErrorMessage(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 11 so that no fragment update is attempted after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void builder(TabBuilder builders) {
        // Titles must stay in the same order as the fragments added in getFragmentList: day before
        // yesterday, yesterday, today.
        List<String> srcList = new ArrayList<String>();
        srcList.add("前天");
        srcList.add("昨天");
        srcList.add("今天");
        builders.setTextList(srcList).setBgColor(getResources().getColor(R.color.theme_color))
                .setNavigationBarNoCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public List<Fragment> getFragmentList(List<Fragment> list) {
        // Across the three tabs, daytype counts down "2", "1", "0" while multiType counts up 1, 2,
        // 3, and every fragment receives the same user.
        beforeYesterday = new TeaAttendanceOneDayFragmentNew();
        Bundle beforeYesterdayBundle = new Bundle();
        beforeYesterdayBundle.putString("daytype", "2");
        beforeYesterdayBundle.putInt("multiType", 1);
        beforeYesterdayBundle.putSerializable("resultuser", user);
        beforeYesterday.setArguments(beforeYesterdayBundle);

        yesterday = new TeaAttendanceOneDayFragmentNew();
        Bundle yesterdayBundle = new Bundle();
        yesterdayBundle.putString("daytype", "1");
        yesterdayBundle.putInt("multiType", 2);
        yesterdayBundle.putSerializable("resultuser", user);
        yesterday.setArguments(yesterdayBundle);

        today = new TeaAttendanceOneDayFragmentNew();
        Bundle todayBundle = new Bundle();
        todayBundle.putString("daytype", "0");
        todayBundle.putInt("multiType", 3);
        todayBundle.putSerializable("resultuser", user);
        today.setArguments(todayBundle);
        list.add(beforeYesterday);
        list.add(yesterday);
        list.add(today);
        return list;
    }

    private void getClassInfo() {
        // Both parameter hooks are empty, so the request carries only whatever loadDateFromNet
        // adds by itself.
        loadDateFromNet("getTelephoneDirectoryApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> linkedHashMap) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams p) {
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // A response that arrives but fails GUtils.getIsSuccess only shows a toast and
                // leaves the fragments as they were.
                if (GUtils.getIsSuccess(result)) {
                    dojson(result);
                } else {
                    base.toast("获取班级信息失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    private void dojson(JsonObject result) {
        // The whole response JSON is mapped to ContactEntity, and every non-null fragment is
        // refreshed on each successful response.
        entity = GUtils.fromJson(result.toString(), ContactEntity.class);
        if (beforeYesterday != null)
            beforeYesterday.updateClassAttendanceInfo(entity);
        if (yesterday != null)
            yesterday.updateClassAttendanceInfo(entity);
        if (today != null)
            today.updateClassAttendanceInfo(entity);
    }

    private void buildParams(List<ResourceEntity> pathList) {
        // '@' is placed only between items, so n resources give n-1 separators per buffer. For two
        // pictures, dates becomes "t1@t2" and ip repeats the same upload ip as "ip@ip". The local
        // entity hides the field of the same name.
        for (int i = 0; i < pathList.size(); i++) {
            ResourceEntity entity = pathList.get(i);
            dates.append(ResourceEntity.getSimpleTime(entity.date));
            if (i != pathList.size() - 1) {
                dates.append("@");
            }
            types.append(StringUtils.getExtensionName(entity.path));
            if (i != pathList.size() - 1) {
                types.append("@");
            }
            md5s.append(entity.md5);
            if (i != pathList.size() - 1) {
                md5s.append("@");
            }
            ip.append(pre.getUploadUrl().ip);
            if (i != pathList.size() - 1) {
                ip.append("@");
            }
        }
    }

    @Override
    public void onPictureSelectResults(List<ResourceEntity> pathList, String extras) {
        // The buffers are filled for every selection, whatever the extras value.
        buildParams(pathList);
        if (!TextUtils.isEmpty(extras)) {
            if (extras.equals(EXTRAS_DAIQIAN)) {
                if (pathList != null && pathList.size() == 1) {
                }
            }
        }
    }
}
