/*
 * Shows a week's diet schedule in a refreshable list inside a lazily created fragment. When the
 * fragment first becomes due for loading, lazyLoadData calls onInit, which posts a request to
 * professorRecipeWeekApp.action with the timetype taken from the "type" argument. doJson parses a
 * successful reply into ProItemEntity, sets the date label, replaces or extends the shared datas
 * list, and switches between the list and the empty view. The adapter is built around the same
 * datas list, so doJson hands the list back through setDatas after changing it.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProDietFragment extends MyLazyFragment implements IRefresh {

    /**
     * Sent as the timetype request parameter. It stays empty unless onCreate finds arguments, and
     * becomes null if the arguments lack a "type" key, since Bundle.getString returns null for a
     * missing key.
     */
    private String type = "";
    /**
     * Page marker handed to loadData by onFooter; doJson treats any value other than "0" as a
     * request to append.
     */
    private String messageid = "";

    private TextView tv_date;
    private ProDietAdapter2 proDietAdapter;
    private RefreshListView refreshListView;
    private List<ProItemEntity.ProInfoBean> datas;
    private LinearLayout ll_no_data;

    public static ProDietFragment newInstance() {
        return new ProDietFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView looks up its views, and initData must run before
        // initView so the adapter is built around a non-null list.
        setContentView(R.layout.diet_pro_layout);
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        if (datas == null)
            datas = new ArrayList<>();
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        proDietAdapter = new ProDietAdapter2(getActivity(), datas, R.layout.diet_pro_item_layout2);
        refreshListView.setAdapter(proDietAdapter);
    }

    private void initEvent() {
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        // Both pull gestures are switched off, so the header callback above only runs if something
        // re-enables it; loading otherwise comes from lazyLoadData or the IRefresh methods.
        refreshListView.setHeaderRefreshEnable(false);
        refreshListView.setFooterRefreshEnable(false);

    }

    /**
     * Builds the request through two callbacks: the first adds timetype, and the second tells the
     * web layer which pull view belongs to the request and whether to show a progress dialog. Only
     * a reply whose status is "1" reaches doJson; any other status toasts the server's describe
     * text.
     */
    private void loadData(final String messageid, int sizetype, final boolean isShowDialog, final boolean isRefresh, final boolean dialogType) {
        loadDateFromNet("professorRecipeWeekApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("timetype", type);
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
                if ("1".equals(status)) {
                    doJson(result, messageid);
                } else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {

            }
        });
    }

    /**
     * With messageid "0", the server's info list replaces datas, and an absent list becomes an
     * empty one; any other value appends the items. For example, a first load returning three
     * entries shows the list, while one whose info is null leaves datas empty and shows ll_no_data
     * instead. A null parse result leaves the screen untouched.
     */
    private void doJson(JsonObject jsonObject, String messageid) {
        ProItemEntity itemEntity = GUtils.fromJson(jsonObject.toString(), ProItemEntity.class);
        if (itemEntity != null) {
            tv_date.setText(itemEntity.time);
            if ("0".equals(messageid)) {
                datas = itemEntity.info;
                if (datas == null) {
                    datas = new ArrayList<>();
                }
            } else {
                if (itemEntity.info != null)
                    datas.addAll(itemEntity.info);
            }

            if (datas != null && datas.size() > 0) {
                refreshListView.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
            } else {
                refreshListView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
            // setDatas is needed because replacing datas above leaves the adapter holding the
            // previous list object.
            proDietAdapter.setDatas(datas);
            proDietAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        onInit();
    }

    /**
     * onInit and onSilent both load the first page with a dialog; onHeader reloads the first page
     * as a pull refresh without a dialog.
     */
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
        loadData(messageid, 0, false, true, false);
    }

    @Override
    public void onSilent() {
        loadData("0", 1, true, false, false);
    }
}
