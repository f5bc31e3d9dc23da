/*
 * Shows circle posts matching a search text passed in under "search_content", loading them through
 * the "foundChildrenIndexApp.action" request. onInit, onHeader, onFooter and onSilent all go
 * through loadData, which sends the type, label, search text and a paging cursor. doJson then
 * clears the shared list when the cursor is "0", appends the results, and saves the last item's
 * messageid as the cursor for the next footer load. Tapping search reloads with the edited text,
 * and leaving the page returns the box text to the caller with RESULT_OK.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.keyboard.EmoticonsKeyboardUtils;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleListAdapter;
import com.torrelia.parent.kindergarten.ui.view.EditTextWithDel;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description
 *   搜索结果 页面
 */
public class CircleHomeSearchResultActivity extends BaseTitleActivity implements IRefresh {

    private  LinearLayout ll_back;
    private RefreshListView refreshListView;
    private CircleListAdapter circleListAdapter;
    /**
     * Sent unchanged as the "type" request parameter on every load.
     */
    private String type = "0";
    /**
     * The same list instance is handed to the adapter and filled in place by doJson.
     */
    private List<CircleEntity.InfoBean> list;
    /**
     * Paging cursor: the messageid of the last loaded item, or "" when the list is empty; only
     * onFooter sends it.
     */
    private String messageid="";
    private String labelid="";
    /**
     * Search text sent as "titlename"; the search button replaces it with the box text.
     */
    private String titlename="";
    private LinearLayout ll_search_content;
    private TextView tv_search_content;
    private EditTextWithDel et_search;
    private TextView tv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent= getIntent();
        if(intent!=null){
            titlename=intent.getStringExtra("search_content");
        };
        // A missing or empty extra becomes "", so neither the request parameter nor the edit box
        // gets null.
        if(TextUtils.isEmpty(titlename)){
            titlename = "";
        }
        // The layout must be set before initView looks up views, and initData must run before
        // initView because the adapter wraps the list.
        initConetntView(R.layout.circle_home_search_result_layout);
        hideTitle(true);
        initData();
        initView();
        initEvent();
        onInit();
    }

    private void initData() {
        if (list == null) {
            list = new ArrayList<CircleEntity.InfoBean>();
        }
    }

    private void initView() {
        ll_back= (LinearLayout) this.findViewById(R.id.ll_back);
        ll_search_content= (LinearLayout) this.findViewById(R.id.ll_search_content);
        tv_search_content= (TextView) this.findViewById(R.id.tv_content);
        et_search= (EditTextWithDel) this.findViewById(R.id.et_search);
        tv_search= (TextView) this.findViewById(R.id.tv_search);

        refreshListView= (RefreshListView) this.findViewById(R.id.refresh_view);
        ll_back.setVisibility(View.VISIBLE);
        tv_search.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.VISIBLE);
        tv_search_content.setVisibility(View.GONE);
        et_search.setText(titlename);
        // Places the cursor after the prefilled search text.
        et_search.setSelection(et_search.getText().toString().length());

        circleListAdapter = new CircleListAdapter(this, list, R.layout.circle_home_item_layout);
        refreshListView.setAdapter(circleListAdapter);
    }

    private void initEvent() {
        ll_back.setOnClickListener(clickListener);
        tv_search.setOnClickListener(clickListener);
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
        refreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToDetail(position);
            }
        });
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId()==R.id.ll_back) {
                        EmoticonsKeyboardUtils.closeSoftKeyboard(CircleHomeSearchResultActivity.this);
                        backToSearch();
                    }else if(v.getId()==R.id.tv_search){
                        // The edited text becomes the new query, and onInit reloads with cursor
                        // "0", so the old results are cleared.
                        titlename=et_search.getText().toString();
                        onInit();
                    }
                }
            };


    private void jumpToDetail(int position) {
        CircleEntity.InfoBean infoBean= list.get(position);
        if (infoBean != null) {
            String circleid=infoBean.messageid;
            String iscollection=infoBean.iscollection;
            Intent intent=new Intent(CircleHomeSearchResultActivity.this, CircleDetailActivity.class);
            intent.putExtra("circleid",circleid);
            intent.putExtra("iscollection",iscollection);
            startActivity(intent);
        }
    }


    /**
     * Fresh loads pass messageid "0" with sizetype 1, and footer loads pass the saved cursor with
     * sizetype 0; isCache, isShowDialog and isRefresh are only forwarded to the request settings.
     */
    private void loadData(final boolean isCache, final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {

        loadDateFromNet("foundChildrenIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("speech", "1");
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
                params.put("labelid", labelid);
                params.put("titlename", titlename);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                // Lets the request end the pull-to-refresh animation on this view, after the 2000
                // ms delay set below.
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
                intercalate.refreshCompleteDelayTime = 2000;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                // Cached data takes the same path as network data, so it is cleared and replaced
                // the same way when the cursor is "0".
                doJson(result, messageid);
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });

    }

    private void doJson(JsonObject result, String messageid) {
        // For example, onHeader passes "0", which empties the list before the new page is added,
        // while onFooter passes a saved cursor such as "57", so the page is appended.
        if ("0".equals(messageid)) {
            list.clear();
        }
        // The JSON is turned back into text and parsed into a CircleEntity; if parsing gives null,
        // the list and cursor stay as they were.
        CircleEntity entity = GUtils.fromJson("" + result, CircleEntity.class);
        if (entity != null) {
            if (entity.info != null) {
                list.addAll(entity.info);
            }
            // If the list holds 20 items after appending, the cursor becomes the 20th item's
            // messageid; if the list is empty, it becomes "".
            this.messageid = list.isEmpty() ? "" : list.get(list.size() - 1).messageid;
            circleListAdapter.initData(list);
        }

    }

    public void onRefresh(String type, Object objects) {
        super.onRefresh(type, objects);
        // A successful post or a circle change both reload from the first page, without cache or a
        // dialog.
        if ("post_success".equals(type)) {
            onHeader();
        } else if ("circle".equals(type)) {
            onHeader();
        } else if ("refresh_browse".equals(type)) {
        }
    }

    public boolean onBack() {
        backToSearch();
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        // backToSearch has already set the result and called finish before the base back handling
        // runs.
        return super.onBack();
    }

    /**
     * 搜索页面
     */
    private void backToSearch() {
        // Hands the current box text back to the calling page with RESULT_OK, then finishes.
        Intent intent = new Intent();
        intent.putExtra("searchtext",et_search.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onInit() {
        // First load: uses the cache when allowed and shows a progress dialog.
        loadData(true, "0", 1, true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down reload: skips the cache and drives the refresh indicator.
        loadData(false, "0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // Next page: continues from the saved cursor with sizetype 0.
        loadData(false, messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        // Reload from the first page with a dialog but without the pull-refresh flag.
        loadData(false, "0", 1, true, false);
    }
}
