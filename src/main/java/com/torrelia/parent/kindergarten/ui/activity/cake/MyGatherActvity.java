/*
 * Shows a list of cake gather entries loaded from the myCakeListApp.action service and drawn by
 * MyGatherAdapter. onCreate builds the list and wires row clicks, then calls onInit, which asks
 * for the first page with messageid "0". doJson parses each reply into CakeGatherEntity, replaces
 * or appends to datas, hands the list to the adapter and shows or hides the no-data panel. Tapping
 * a row opens CakeHomeActivity for that row's studentid. A "get_cake_success" refresh tag reloads
 * the list from the start.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的爱拼
 */

public class MyGatherActvity extends BaseTitleActivity implements IRefresh{
    private RefreshListView refreshListView;
    /**
     * False from the start of loadData until the success or failure callback runs.
     */
    private boolean isLoadComplete = true;
    /**
     * Backing list shared with the adapter; doJson may swap in a new list object, so it passes the
     * list again through setDatas.
     */
    private List<CakeGatherEntity.GatherInfoBean> datas;
    private MyGatherAdapter adapter;
    private LinearLayout llNoData;
    /**
     * Sent as messageid only by onFooter; onInit, onHeader and onSilent send "0" instead.
     */
    private String messageid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.cake_my_gather);
        setTitleShow(true, false);
        setTitleText("我的爱拼");
        // initData must run before initView so the adapter is built around a non-null list.
        initData();
        initView();
        initEvent();
        // Starts the first load with a dialog shown.
        onInit();
    }

    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    private void initView() {
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        adapter = new MyGatherAdapter(this, datas, R.layout.cake_my_gather_item);
        refreshListView.getListView().setAdapter(adapter);
    }

    private void initEvent() {
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        // Both pull gestures are switched off, so loads come from onCreate and the IRefresh
        // methods rather than the listener above.
        refreshListView.setHeaderRefreshEnable(false);
        refreshListView.setFooterRefreshEnable(false);
        refreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the bounds of datas, so an out-of-range index is
                // ignored instead of throwing.
                if (datas != null && position >= 0 && position < datas.size()) {
                    CakeGatherEntity.GatherInfoBean cakeInfoBean = datas.get(position);
                    if (cakeInfoBean != null) {
                        Intent intent = new Intent(MyGatherActvity.this, CakeHomeActivity.class);
                        intent.putExtra("studentid", cakeInfoBean.studentid);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * A messageid of "0" tells doJson to replace the list, and any other value makes it append.
     * sizetype is sent as text, so 1 becomes "1". The three flags only set dialog and pull-refresh
     * options in WebServiceParams.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh, final boolean dialogType) {
        isLoadComplete = false;
        loadDateFromNet("myCakeListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("sizetype", "" + sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isDialogType = dialogType;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // The replace-or-append choice uses the messageid captured for this call, not the
                // field.
                doJson(result, messageid);
                isLoadComplete = true;
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the message is toasted and the current list is kept.
                base.toast(result);
                isLoadComplete = true;
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        if (!StringUtils.isEmpty(result + "")) {
            CakeGatherEntity cakeGatherEntity = GUtils.fromJson(result.toString(), CakeGatherEntity.class);
            if (cakeGatherEntity != null) {
                // With messageid "0" the server list replaces datas, and an empty list stands in
                // if info is missing. Any other messageid appends info, so a page with no info
                // leaves datas unchanged.
                if ("0".equals(messageid)) {
                    datas = cakeGatherEntity.info;
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                } else if (cakeGatherEntity.info != null) {
                    datas.addAll(cakeGatherEntity.info);
                }
                // The no-data panel shows only when the list ends up empty, for example a first
                // page whose info is null.
                if (datas.size() <= 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
                // setDatas is needed because datas may now be a different list object from the one
                // the adapter was built with.
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                if (datas != null && datas.size() > 0) {
                }
            }
        }
    }

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        if ("get_cake_success".equals(tag)){
            // A "get_cake_success" tag from elsewhere triggers a full reload from page "0".
            onInit();
        }
    }

    @Override
    public void onInit() {
        loadData("0", 1, true, false, false);
    }

    @Override
    public void onHeader() {
        loadData("0", 1, false, true, false);
    }

    @Override
    public void onFooter() {
        // Only this path sends the stored messageid with sizetype 0, so its reply is appended
        // instead of replacing the list.
        loadData(messageid, 0, false, true, false);
    }

    @Override
    public void onSilent() {
        loadData("0", 1, true, false, false);
    }
}
