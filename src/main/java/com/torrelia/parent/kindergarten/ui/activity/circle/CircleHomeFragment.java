/*
 * Shows one label's list of circle posts inside a lazily created fragment and opens a post's
 * detail screen when it is tapped. It follows the same cursor-paging flow as the activity variant:
 * loadData sends the labelid and a messageid, and doJson clears the list when messageid is "0" and
 * appends otherwise. doJson also stores the label and hot-word lists in shared preferences, and
 * announces "tab_refresh" and "top_ad_refresh" (with the ad list) through refresh instead of
 * drawing a banner. Views are built in onCreateViewLazy, and the first load runs only when
 * lazyLoadData fires.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleListAdapter;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CircleHomeFragment extends MyLazyFragment implements IRefresh {
    private RefreshListView refresh_view;
    private CircleListAdapter circleListAdapter;
    private List<CircleEntity.InfoBean> list;
    private String type = "0";
    /**
     * Paging cursor, set by doJson to the last item's messageid; it starts as "".
     */
    private String messageid = "";//列表起始下载项
    /**
     * Filled from the "labelid" argument in onCreate and sent with every request, so each fragment
     * instance lists one label.
     */
    private String labelid = "";//标签的id
    private String titlename = "";//标签名称
    /**
     * Creates the fragment with no arguments; callers that want a label must set a bundle with
     * "labelid" before it is created.
     */
    public static CircleHomeFragment newInstance() {
        return new CircleHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            labelid = bundle.getString("labelid");
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Builds the views and adapter here; lazyLoadData then calls onInit, and doJson depends on
        // circleListAdapter already existing.
        setContentView(R.layout.circle_home_fragment_layout);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        onInit();
    }

    private void initData() {
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    private void initView() {
        refresh_view = (RefreshListView) findViewById(R.id.refresh_view);
        // The adapter gets the same list object that doJson fills, so tap positions index it
        // directly.
        circleListAdapter = new CircleListAdapter(getActivity(), list, R.layout.circle_home_item_layout);
        refresh_view.setAdapter(circleListAdapter);
    }

    private void initEvent() {
        refresh_view.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        refresh_view.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToDetail(position);
            }
        });

    }

    private void jumpToDetail(int position){
        // The tapped position is used directly as a list index; the post's messageid is sent to
        // the detail screen as "circleid".
        CircleEntity.InfoBean infoBean = list.get(position);
        if (infoBean != null) {
            String circleid = infoBean.messageid;
            String iscollection = infoBean.iscollection;
            Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
            intent.putExtra("circleid", circleid);
            intent.putExtra("iscollection", iscollection);
            startActivity(intent);
        }
    }


    /**
     * 请求数据
     */
    private void loadData(final boolean isCache, final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("foundChildrenIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("speech", "1");
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
                // These extra fields narrow the shared endpoint to this fragment's label.
                params.put("labelid", labelid);
                params.put("titlename",titlename);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                // The web layer gets the inner refresh view from RefreshListView so it can stop
                // the pull animation after the 2000 ms delay.
                intercalate.pullToRefreshView = refresh_view.getRefreshView();
                intercalate.refreshCompleteDelayTime = 2000;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // success and onDb both pass the messageid of this request, so the clear-or-append
                // choice follows the request, not the field.
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService ws) {
                doJson(result, messageid);
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        // Only "0" requests (init, header, silent) reset the list; footer results are appended.
        if ("0".equals(messageid)) {
            list.clear();
        }
        CircleEntity entity = GUtils.fromJson("" + result, CircleEntity.class);
        if (entity != null) {
            SharedPreferencesUtils.saveObject(getActivity(), "circle_label_pre", "circle_label", entity.labellist);
            // The hot-word list saved here is what CircleHomeSearchActivity reads under the same
            // name and key to fill its grid.
            SharedPreferencesUtils.saveObject(getActivity(), "circle_hot_pre", "circle_hot", entity.hotwordlist);
            // Sends "tab_refresh" as soon as the label and hot-word lists are stored, before the
            // list itself is updated.
            refresh("tab_refresh");
            if (entity.info != null) {
                list.addAll(entity.info);
            }
            if (list != null && list.size() > 0) {
                // Moves the cursor forward; for example, ending on messageid "m40" makes the next
                // onFooter request start from m40.
                this.messageid = list.get(list.size() - 1).messageid;
            }
            // Sends the ad list under the "top_ad_refresh" tag instead of drawing it here; a null
            // ad list is passed on unchanged.
            refresh("top_ad_refresh", entity.newadimages);
            circleListAdapter.initData(list);
        }
    }


    @Override
    public void onRefresh(String tag, Object data) {
        super.onRefresh(tag, data);
        // A successful post and the "circle" tag both reload this label's list from the top.
        if ("post_success".equals(tag)) {
            onHeader();
        } else if ("circle".equals(tag)) {
            onHeader();
        } else if ("refresh_browse".equals(tag)) {

        }
    }


    @Override
    public void onInit() {
        // Cached first load with a dialog; the later reloads below skip the cache, and only
        // onFooter pages with sizetype 0.
        loadData(true, "0", 1, true, false);
    }

    @Override
    public void onHeader() {
        loadData(false, "0", 1, false, true);
    }

    @Override
    public void onFooter() {
        loadData(false, messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        loadData(false, "0", 1, true, false);
    }
}
