/*
 * Lists the principal helper's service items under up to three section headers, with pull-down
 * refresh and tap-through to a detail screen. The lazy base class calls onCreateViewLazy to build
 * the view, then lazyLoadData, which leads to onInit and the first request. Every request goes
 * through loadData to "schoolServiceListApp.action". Its success path, doJson, resets or extends
 * the list, records the paging cursor and phone number, and lets dealDatas regroup the rows before
 * the adapter refreshes. messid and phone are written by responses and read later by onFooter and
 * jumpToDetail.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.DeanHelperEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.mall.DeanHelperDetailActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.DeanHelperAdapter;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 园长小助手
 */

public class DeanHelperFragment extends MyLazyFragment implements IRefresh {
    private RefreshListView refreshListView;
    private List<DeanHelperEntity.InfoBean> datas;
    private DeanHelperAdapter adapter;
    /**
     * Paging cursor: the id of the last entry in the most recent non-empty list. It stays "" until
     * then.
     */
    private String messid = "";
    /**
     * Taken from "tel" on each parsed response and attached to every detail intent; it is ""
     * before the first response.
     */
    private String phone = "";

    public static DeanHelperFragment newInstance() {
        return new DeanHelperFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    private void initData() {
        datas = new ArrayList<>();
    }

    private void initView(View view) {
        refreshListView = (RefreshListView) view.findViewById(R.id.refresh_list_view);
        refreshListView.setDeliver(getResources().getColor(R.color.white), Utils.dp2px(getActivity(),8));

        // The adapter starts with the empty list; doJson later hands it the regrouped list through
        // setDatas.
        adapter = new DeanHelperAdapter(getActivity(), datas);
        refreshListView.setAdapter(adapter);
        // Footer loading is switched off on the list, while onFooterRefresh stays wired to
        // onFooter below.
        refreshListView.setFooterRefreshEnable(false);
    }

    private void initEvent() {
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });

        adapter.setItemClick(new DeanHelperAdapter.ItemClick() {
            @Override
            public void onItemClick(int position, DeanHelperEntity.InfoBean item) {
                jumpToDetail(item);
            }
        });
    }

    private void jumpToDetail(DeanHelperEntity.InfoBean item) {
        Intent intent = new Intent(getActivity(), DeanHelperDetailActivity.class);
        intent.putExtra("phone", phone);
        // Without an item, the detail screen receives only the phone number.
        if (item != null) {
            intent.putExtra("info", item);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The content view must be set before initView searches it, and initData must run first so
        // the adapter receives a non-null list.
        setContentView(R.layout.fragment_dean_helper);
        initData();
        initView(getContentView());
        initEvent();
    }

    /**
     * Refresh calls (onInit, onHeader, onSilent) pass messageid "0" and sizetype "1"; onFooter
     * passes the cursor and "0". The two flags and the list's refresh view are copied into the
     * request settings.
     */
    public void loadData(final String messageid, final String sizetype, final boolean isShowDialog, final boolean isPullRefresh) {
        loadDateFromNet("schoolServiceListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> linkedHashMap) {
                linkedHashMap.put("messageid", messageid);// “0”表示刷新，messageid：当前返回结果最后一条的id
                linkedHashMap.put("sizetype", sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webServiceParams) {
                webServiceParams.isShowDialog = isShowDialog;
                webServiceParams.isPullRefresh = isPullRefresh;
                webServiceParams.pullToRefreshView = refreshListView.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject json) {
                // The failure callback does nothing, so on failure the list stays as it was.
                doJson(json, messageid);
            }

            @Override
            public void onDb(JsonObject json, WebService webService) {

            }

            @Override
            public void failure(String jsonStr) {

            }
        });
    }

    private void doJson(JsonObject json, String messageid) {
        // A refresh empties the list before parsing, so a null response still leaves the adapter
        // with an empty list.
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
            datas.clear();
        }
        if (json != null) {
            DeanHelperEntity deanHelperEntity = GUtils.fromJson(json.toString(), DeanHelperEntity.class);
            if (deanHelperEntity != null) {
                // Overwritten on every parsed response, including with a null tel.
                phone = deanHelperEntity.tel;
                if ("0".equals(messageid)) {
                    // On refresh the response's own list becomes datas, and a null list is
                    // replaced with an empty one.
                    datas = deanHelperEntity.info;
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                } else {
                    if (deanHelperEntity.info != null) {
                        // Paging appends to the list as already grouped; dealDatas then regroups
                        // the combined list.
                        datas.addAll(deanHelperEntity.info);
                    }
                }
                // Read before dealDatas reorders the list, so the cursor is the last entry in
                // arrival order. An empty result leaves messid unchanged.
                if (datas != null && datas.size() > 0) {
                    messid = datas.get(datas.size() - 1).id;
                }
            }
        }
        // Grouping and the adapter refresh run even when nothing was parsed.
        dealDatas();
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    /***
     * 根据type,创建标题条目加进去
     */
    private void dealDatas() {
        // A null list only becomes empty; there is nothing to group.
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            ArrayList<DeanHelperEntity.InfoBean> oneDatas = new ArrayList<>();
            ArrayList<DeanHelperEntity.InfoBean> twoDatas = new ArrayList<>();
            ArrayList<DeanHelperEntity.InfoBean> threeDatas = new ArrayList<>();

            // Each non-null entry is marked as an item row (layouttype 1) and put into a bucket by
            // type "1", "2" or "3". Entries with any other type are not copied back, so they
            // disappear from the list.
            for (int i = 0; i < datas.size(); i++) {
                DeanHelperEntity.InfoBean infoBean = datas.get(i);
                if (infoBean != null) {
                    infoBean.layouttype = 1;
                    if ("1".equals(infoBean.type)) {
                        oneDatas.add(infoBean);
                    } else if ("2".equals(infoBean.type)) {
                        twoDatas.add(infoBean);
                    } else if ("3".equals(infoBean.type)) {
                        threeDatas.add(infoBean);
                    }
                }
            }
            // The same list object is emptied and refilled in place.
            datas.clear();

            // 添加第一个标题和其条目
            DeanHelperEntity.InfoBean infoBeanOne = new DeanHelperEntity.InfoBean();
            infoBeanOne.layouttype = 0;
            infoBeanOne.headertext = "优质课程";
            // A header is added only for a non-empty group. For example, types ["2","1","2"]
            // become: first header, the type-1 item, second header, the two type-2 items, and no
            // third header.
            if (oneDatas.size() > 0)
                datas.add(infoBeanOne);
            datas.addAll(oneDatas);


            // 添加第二个标题和其条目
            DeanHelperEntity.InfoBean infoBeanTwo = new DeanHelperEntity.InfoBean();
            infoBeanTwo.layouttype = 0;
            infoBeanTwo.headertext = "园务活动";
            if (twoDatas.size() > 0)
                datas.add(infoBeanTwo);
            datas.addAll(twoDatas);

            // 添加第三个标题和其条目
            DeanHelperEntity.InfoBean infoBeanThree = new DeanHelperEntity.InfoBean();
            infoBeanThree.layouttype = 0;
            infoBeanThree.headertext = "金融服务";
            if (threeDatas.size() > 0)
                datas.add(infoBeanThree);
            datas.addAll(threeDatas);


        }
    }

    /**
     * 根据type,找到当前类型第一个出现的位置
     */
    private int getFirstPosByType(String type) {
        // Returns the index of the first entry whose type matches, or -1 when the list is null,
        // the type is empty or nothing matches.
        int firstPos = -1;
        if (datas != null && !TextUtils.isEmpty(type)) {
            for (int i = 0; i < datas.size(); i++) {
                DeanHelperEntity.InfoBean infoBean = datas.get(i);
                if (infoBean != null && type.equals(infoBean.type)) {
                    firstPos = i;
                    break;
                }
            }
        }
        return firstPos;
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // The first load after the fragment becomes visible goes through onInit, which shows the
        // dialog.
        onInit();
    }

    @Override
    public void onInit() {
        // A full refresh with a dialog and no pull indicator.
        loadData("0", "1", true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down refresh: no dialog, with the pull flag set so the request settings carry the
        // refresh view.
        loadData("0", "1", false, true);
    }

    @Override
    public void onFooter() {
        // Before any response messid is "", so this request carries an empty messageid, and doJson
        // appends rather than replaces.
        loadData(messid, "0", false, true);
    }

    @Override
    public void onSilent() {
        // The same request as a refresh, but with neither the dialog nor the pull flag.
        loadData("0", "1", false, false);
    }
}
