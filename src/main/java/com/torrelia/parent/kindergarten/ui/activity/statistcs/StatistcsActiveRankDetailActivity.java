/*
 * Shows the points history of one ranked user. The header is filled from the ListBean passed in
 * the intent, and the list below is paged from userintegralApp.action. onInit, onHeader and
 * onSilent request the first page with messageid "0", which replaces the list; onFooter passes the
 * messageid of the last loaded item, so its result is appended. doJson writes each page into
 * datas, shows an end-of-list footer when an appended page is empty, and stores the new last id
 * for the next footer load.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 统计--》活跃排行--》详情
 */

public class StatistcsActiveRankDetailActivity extends BaseTitleActivity implements IRefresh {
    /**
     * Paging cursor: the messageid of the last item shown, updated after every successful load
     * that leaves the list non-empty.
     */
    private String messageid = "";
    /**
     * Sent as uid with every request; stays empty when no listbean extra arrives.
     */
    private String userid = "";
    /**
     * showdate is only displayed in the header, while selectdate is sent as the time parameter.
     */
    private String showdate = "";
    private String selectdate = "";
    private StatistcsActiveRankEntity.ListBean listBean;

    private RefreshListView refreshListView;
    private List<StatistcsActiveRankDetailEntity.InfoBean> datas;
    private StatistcsActiveRankDetailAdapter detailAdapter;

    private FrescoImageView iv_header_icon;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_score;
    /**
     * Footer marking the end of the list, added and removed by the load and refresh handlers.
     */
    private View footerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before the views are built because initHeaderView uses listBean and
        // showdate.
        Intent intent = this.getIntent();
        if (intent != null) {
            listBean = (StatistcsActiveRankEntity.ListBean) intent.getSerializableExtra("listbean");
            if (listBean != null) {
                userid = listBean.userid;
            }
            showdate = intent.getStringExtra("showdate");
            selectdate = intent.getStringExtra("selectdate");
        }

        initConetntView(R.layout.statistcs_active_rank_detail_layout);
        setTitleShow(true, false);
        setTitleText("详情");

        // initData must run before initView so the adapter gets a non-null list; onInit runs last
        // because the request uses the refresh view that initView looks up.
        initData();
        initView();
        initEvent();

        onInit();
    }

    private void initData() {
        if (datas == null) {
            datas = new ArrayList<StatistcsActiveRankDetailEntity.InfoBean>();
        }
    }

    private void initView() {
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);
        detailAdapter = new StatistcsActiveRankDetailAdapter(this, datas, R.layout.statistcs_active_rank_detail_item_layout);
        View headerView = LayoutInflater.from(this).inflate(R.layout.statistcs_active_rank_detail_header_layout, null);
        initHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.statistcs_active_rank_footer_layout, null);
        // Checking the header count keeps the header from being added a second time to the same
        // list view.
        if (refreshListView.getListView().getHeaderViewsCount() == 0) {
            refreshListView.getListView().addHeaderView(headerView);
        }
        refreshListView.setAdapter(detailAdapter);
    }

    private void initHeaderView(View view) {
        iv_header_icon = (FrescoImageView) view.findViewById(R.id.iv_header_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_score = (TextView) view.findViewById(R.id.tv_score);

        tv_date.setText(showdate);
        if (listBean != null) {
            iv_header_icon.setCircleImageUri(listBean.usericon);
            tv_name.setText(listBean.username);
            tv_score.setText(listBean.integral);
        } else {
            tv_score.setText("0");
        }
    }

    private void initEvent() {
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A pull-down refresh reloads from the first page, so any end-of-list footer left
                // from earlier is removed first; the count check assumes this footer is the only
                // one.
                if (refreshListView.getListView().getFooterViewsCount() == 1) {
                    refreshListView.getListView().removeFooterView(footerView);
                }
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
    }

    /**
     * messageid is the paging cursor ("0" for the first page), sizetype is sent as given, and the
     * three flags set the dialog and pull-refresh handling of the request.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh, final boolean dialogType) {
        loadDateFromNet("userintegralApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("uid", userid);
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
                params.put("time", selectdate);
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
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Only status "1" is parsed; any other status shows the server's describe text as
                // a toast and leaves the list unchanged.
                if ("1".equals(status)) {
                    doJson(result, messageid);
                } else {
                    base.toast(describe);
                }
            }

            // The cache and failure callbacks do nothing, so a failed request leaves the list as
            // it was.
            @Override
            public void onDb(JsonObject result, WebService ws) {
            }

            @Override
            public void failure(String obj) {
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        StatistcsActiveRankDetailEntity statistcsActiveRankDetailEntity = GUtils.fromJson(result.toString(), StatistcsActiveRankDetailEntity.class);
        if (statistcsActiveRankDetailEntity != null) {
            // A first-page load replaces the whole list, and a null info becomes an empty list so
            // that later appends and the size checks never meet null.
            if ("0".equals(messageid)) {
                datas = statistcsActiveRankDetailEntity.info;
                if (datas == null) {
                    datas = new ArrayList<>();
                }
            } else {
                // A non-empty page is appended and removes the end footer, while an empty or
                // missing page adds the footer once; for example, with 11 items loaded, a further
                // load returning [] shows the footer and keeps the 11 items.
                if (statistcsActiveRankDetailEntity.info != null) {
                    datas.addAll(statistcsActiveRankDetailEntity.info);
                    if (statistcsActiveRankDetailEntity.info.size() <= 0) {
                        if (refreshListView.getListView().getFooterViewsCount() == 0) {
                            refreshListView.getListView().addFooterView(footerView);
                        }
                    } else {
                        if (refreshListView.getListView().getFooterViewsCount() == 1) {
                            refreshListView.getListView().removeFooterView(footerView);
                        }
                    }
                } else {
                    if (refreshListView.getListView().getFooterViewsCount() == 0) {
                        refreshListView.getListView().addFooterView(footerView);
                    }
                }
            }
            if (datas != null && datas.size() <= 0) {
            }

            // setDatas is needed because a first-page load may have put a new list object into
            // datas, which the adapter does not hold yet.
            detailAdapter.setDatas(datas);
            detailAdapter.notifyDataSetChanged();

            // Remember the last item's id for loading the next page
            if (datas != null && datas.size() > 0) {
                this.messageid = datas.get(datas.size() - 1).messageid;
            }
        }
    }

    @Override
    public void onInit() {
        // Initial load: first page, with a loading dialog and no pull-refresh state.
        loadData("0", 1, true, false, false);
    }

    @Override
    public void onHeader() {
        // Pull-down refresh: first page again, without a dialog.
        loadData("0", 1, false, true, false);
    }

    @Override
    public void onFooter() {
        // Load more: continues after the stored cursor, with sizetype 0.
        loadData(messageid, 0, false, true, false);
    }

    @Override
    public void onSilent() {
        // Same request as onInit.
        loadData("0", 1, true, false, false);
    }
}
