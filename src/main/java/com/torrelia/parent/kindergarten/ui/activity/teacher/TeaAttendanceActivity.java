/*
 * Shows attendance for three days as pager tabs, each tab a TeaAttendanceOneDayFragment that
 * learns its day from the daytype argument. getFragmentList creates the three fragments in pager
 * order and keeps references to them. When class contact data arrives through onContactResult, the
 * handler forwards it on the main looper to updateAttendanceByContanct, which fills the fragments
 * once per activity instance. initEvent routes upload events from uploadManager to the base
 * class's progress display, and buildParams gathers per-photo upload fields into @-separated
 * strings.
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
import com.torrelia.parent.kindergarten.ui.fragment.TeaAttendanceOneDayFragment;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TeaAttendanceActivity extends BaseViewPagerFragmentActivity {

    /**
     * Extras tag compared in onPictureSelectResults to tell this screen's picture selection apart
     * from others.
     */
    public static final String EXTRAS_DAIQIAN = "TeaAttendanceActivity+daiqian";
    /**
     * Within one buildParams call these four buffers grow in parallel, one @-separated entry per
     * photo, so the nth entry of each describes the same file.
     */
    private StringBuffer md5s = new StringBuffer();
    private StringBuffer types = new StringBuffer();
    private StringBuffer dates = new StringBuffer();
    private StringBuffer ip = new StringBuffer();
    private ResultUser user;
    private TeaAttendanceOneDayFragment beforeYesterday;
    private TeaAttendanceOneDayFragment yesterday;
    private TeaAttendanceOneDayFragment today;
    private ContactEntity entity;
    /**
     * Set by the first non-null contact result, so later results do not push class data into the
     * fragments again.
     */
    private boolean mHaveLoadOnce;
    public Object mSyncObj = new Object();
    private String dayType;

    public void setType(String type) {
        dayType = type;
    }

    public String getType() {
        return dayType;
    }

    /**
     * onContactResult posts message 11. Handling it here runs the fragment updates on the looper
     * this activity created the handler on, whichever thread delivered the result. onDestroy
     * clears pending messages so none run after the activity is gone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                updateAttendanceByContanct(contactEntity);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getMyInfo();
        setTitleShow(true, false);
        setTitleText("考勤");
        initEvent();
        // Index 2 is the third fragment in getFragmentList, so the pager opens on today.
        getmCustomViewPager().setCurrentItem(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests class data on every start; the result arrives through onContactResult, and
        // mHaveLoadOnce keeps repeated starts from refilling the fragments.
        loadClassData(true);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        super.onContactResult(contactEntity);
        handler.sendEmptyMessage(11);
    }

    /**
     * 获取到班级数据之后
     */
    private void updateAttendanceByContanct(ContactEntity contactEntity) {
        // Today gets true with isChange false, while the two earlier days get false with isChange
        // true; both values are handed to the fragments, which decide what they mean.
        if (!mHaveLoadOnce && contactEntity != null) {
            mHaveLoadOnce = true;
            if (beforeYesterday != null) {
                beforeYesterday.isChange = true;
                beforeYesterday.updateClassAttendanceInfo(contactEntity, false);
            }
            if (yesterday != null) {
                yesterday.isChange = true;
                yesterday.updateClassAttendanceInfo(contactEntity, false);
            }
            if (today != null) {
                today.isChange = false;
                today.updateClassAttendanceInfo(contactEntity, true);
            }
        }
    }


    private void initEvent() {
        // Each upload event goes to the matching base-class display method; onUploading passes on
        // only the overall progress and drops the per-file values.
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int tasknum) {
                updateStart();
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {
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
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void builder(TabBuilder builders) {
        // The labels read day before yesterday, yesterday and today, in the same order as the
        // fragments from getFragmentList, so each label matches the page at its index.
        List<String> srcList = new ArrayList<String>();
        srcList.add("前天");
        srcList.add("昨天");
        srcList.add("今天");
        builders.setTextList(srcList).setTextColorChecked(getResources().getColor(R.color.attendance_theme_color))
                .setNavigationBarCheckedColor(getResources().getColor(R.color.attendance_theme_color)).setBgColor(getResources().getColor(R.color.theme_color))
                .setNavigationBarNoCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public List<Fragment> getFragmentList(List<Fragment> list) {
        // Each fragment gets daytype as the number of days back (2, 1, 0), a multiType from 1 to
        // 3, and the current user. Keeping the references lets the activity push class data into
        // the fragments later.
        beforeYesterday = new TeaAttendanceOneDayFragment();
        Bundle beforeYesterdayBundle = new Bundle();
        beforeYesterdayBundle.putString("daytype", "2");
        beforeYesterdayBundle.putInt("multiType", 1);
        beforeYesterdayBundle.putSerializable("resultuser", user);
        beforeYesterday.setArguments(beforeYesterdayBundle);
        yesterday = new TeaAttendanceOneDayFragment();
        Bundle yesterdayBundle = new Bundle();
        yesterdayBundle.putString("daytype", "1");
        yesterdayBundle.putInt("multiType", 2);
        yesterdayBundle.putSerializable("resultuser", user);
        yesterday.setArguments(yesterdayBundle);
        today = new TeaAttendanceOneDayFragment();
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

    /**
     * Fetches the class directory from getTelephoneDirectoryApp.action with no extra parameters. A
     * reply flagged as successful goes to dojson, one flagged otherwise shows a generic toast, and
     * a transport failure toasts the returned text.
     */
    private void getClassInfo() {
        loadDateFromNet("getTelephoneDirectoryApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                if (GUtils.getIsSuccess(result))
                    dojson(result);
                else base.toast("获取班级信息失败");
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

    /**
     * Unlike updateAttendanceByContanct, this path passes true to all three fragments and leaves
     * isChange and mHaveLoadOnce untouched, so it can run any number of times.
     */
    private void dojson(JsonObject result) {
        entity = GUtils.fromJson(result.toString(), ContactEntity.class);
        if (beforeYesterday != null)
            beforeYesterday.updateClassAttendanceInfo(entity, true);
        if (yesterday != null)
            yesterday.updateClassAttendanceInfo(entity, true);
        if (today != null)
            today.updateClassAttendanceInfo(entity, true);
    }

    /**
     * 上传参数拼装
     */
    private void buildParams(List<ResourceEntity> photoList) {
        // A separator follows every entry but the last: for two photos, dates becomes
        // first@second, and ip holds the configured upload ip twice, joined the same way.
        for (int i = 0; i < photoList.size(); i++) {
            ResourceEntity entity = photoList.get(i);
            dates.append(ResourceEntity.getSimpleTime(entity.date));
            if (i != photoList.size() - 1) dates.append("@");

            types.append(StringUtils.getExtensionName(entity.path));
            if (i != photoList.size() - 1) types.append("@");

            md5s.append(entity.md5);
            if (i != photoList.size() - 1) md5s.append("@");

            ip.append(pre.getUploadUrl().ip);
            if (i != photoList.size() - 1) ip.append("@");
        }
    }

    @Override
    public void onPictureSelectResults(List<ResourceEntity> pathList, String extras) {
        // The upload fields are assembled before the extras check, so they are built for every
        // selection, whether or not it carries this screen's tag.
        buildParams(pathList);
        if (!TextUtils.isEmpty(extras)) {
            if (extras.equals(EXTRAS_DAIQIAN)) {
                if (pathList != null && pathList.size() == 1) {

                }
            }
        }
    }
}
