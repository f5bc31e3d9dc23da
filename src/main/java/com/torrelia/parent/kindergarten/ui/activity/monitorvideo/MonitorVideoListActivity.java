/*
 * Shows the school's camera list and opens a live stream for a chosen camera. On creation it
 * fetches the camera list for the current user and school, rebuilds dataList from the response and
 * hands it to the adapter. Tapping a row first checks whether playback is allowed now. If it is, a
 * second request fetches the stream address and starts the video screen; otherwise a dialog lists
 * the allowed times. Pull-down refresh repeats the list request, and loading more at the bottom is
 * switched off.
 */
package com.torrelia.parent.kindergarten.ui.activity.monitorvideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.dialog.PlayVedioErrorDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类描述：幼儿园、家长监控列表
 */
public class MonitorVideoListActivity extends BaseTitleActivity implements IRefresh {

    private RefreshListView refresh_listview;
    /**
     * The adapter shares this list from construction, and doJson clears and refills this same list
     * on every successful load.
     */
    private List<MonitorVideoEntity> dataList = new ArrayList<MonitorVideoEntity>();
    private MonitorVideoAdapter adapter;
    private String pageid = "";
    /**
     * Replaced with a new dialog each time a tap falls outside the permitted time.
     */
    private PlayVedioErrorDialog timeListDialog; // 播放时间段的dialog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initConetntView(R.layout.monitor_main_layout);
        setTitleShow(true, false);
        setTitleText(getString(R.string.tab_menu_online_caram));
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);

    }
    private void initEvent() {
    }
    /**
     *  初始化数据
     */
    private void initData() {
        adapter = new MonitorVideoAdapter(getLocalContext(), dataList, R.layout.monitor_listview_item);
        refresh_listview.setAdapter(adapter);
        refresh_listview.setHeaderRefreshEnable(true);  // 下拉刷新
        refresh_listview.setFooterRefreshEnable(false); // 上拉加载
        setRefreshViewTime(refresh_listview.getRefreshView());
        // Header pulls call onHeader, which reloads the whole list. Footer pulls are routed to
        // onFooter, which does nothing.
        refresh_listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });

        refresh_listview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition fetches the entity through the list view's adapter rather than
                // by indexing dataList directly.
                MonitorVideoEntity entity = (MonitorVideoEntity) parent.getItemAtPosition(position);
                if (checkTime(entity)) {
                    getVideoAddress(entity.channel, entity.ydtermid);
                }

            }
        });
        // Starts the first load with the blocking dialog once the adapter and listeners are in
        // place, so the response has a list to fill.
        onInit();
    }

    /**
     * 查询播放时间
     * @param entity
     */
    public boolean checkTime(MonitorVideoEntity entity) {
        // Only the exact string "1" permits playback. A null, empty or other value shows the
        // dialog listing entity.time and returns false, so no address request is made.
        if (!TextUtils.isEmpty(entity.isplay) && entity.isplay.equals("1")) {
            return true;
        }else {
            timeListDialog = new PlayVedioErrorDialog(getLocalContext(), entity.time);
            timeListDialog.show();
            return false;
        }
    }

    /**
     * 获取videoAddress
     */
    private void getVideoAddress(final String channel, final String deviceid) {
        loadDateFromNet("getVideoPlayUrlApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The camera's channel and ydtermid are sent as channelid and deviceid.
                params.put("channelid", channel);
                params.put("deviceid", deviceid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams params) {
                // Shows a progress dialog while the address loads; no pull-refresh indicator is
                // involved.
                params.isShowDialog = true;
                params.isPullRefresh = false;
                params.isDialogType = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Reads info.addr. A missing object or key yields the empty default, which leads
                // to the toast instead of opening the player.
                JsonObject object = GUtils.getAsJsonObject(result, "info");
                String rtmp = GUtils.getString(object, "addr", "");
                if (!TextUtils.isEmpty(rtmp)) {
                    IntentUtils.startVideoActivityWithRtmp(getLocalContext(), rtmp);
                }else {
                    base.toast("视频地址不存在");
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

    /**
     * 加载数据
     */
    private void loadData(final boolean isShowDialog, final boolean isPullRefresh) {
        // Requests the list for the logged-in user and school. The two flags choose between a
        // dialog and the pull-refresh indicator, and the indicator's view is passed along so it
        // can be closed.
        loadDateFromNet("playVideoApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams params) {
                params.isShowDialog = isShowDialog;
                params.isPullRefresh = isPullRefresh;
                params.pullToRefreshView = refresh_listview.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result);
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
     * 解析数据
     * @param result
     */
    private void doJson(JsonObject result){
    	// Clears the list before parsing so a refresh replaces rows rather than appending them. An
    	// empty or missing info array leaves the list empty, and the adapter then shows no rows.
    	dataList.clear();
    	JsonArray jsarry = GUtils.getAsJsonArray(result, "info");
        if (jsarry != null&& jsarry.size() > 0) {
            for (int i = 0; i < jsarry.size(); i++) {
                JsonObject asJsonObject = jsarry.get(i).getAsJsonObject();
                // Each array element is converted to a MonitorVideoEntity and added in server
                // order.
                MonitorVideoEntity entity = GUtils.fromJson(asJsonObject.toString(), MonitorVideoEntity.class);
                dataList.add(entity);
            }
        }
        adapter.initData(dataList);
    }

    @Override
    public void onInit() {
        // Initial load: shows the dialog, with no pull indicator.
        loadData(true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down refresh: shows the indicator only.
        loadData(false, true);
    }

    @Override
    public void onFooter() {

    }

    @Override
    public void onSilent() {
        // Silent reload: shows neither the dialog nor the indicator.
        loadData(false, false);
    }
}
