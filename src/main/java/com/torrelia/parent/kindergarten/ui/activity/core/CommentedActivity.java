/*
 * Shows a paged list of comments for a message, or of rewards when the "shang" extra is true.
 * Every load goes through loadData, which picks the endpoint from isShang and hands results to
 * doJson. doJson either restarts or extends the shared list and keeps the last item's messageid as
 * the cursor that onFooter sends for the next page. onInit, onSilent and onRestart reload the
 * first page with a progress dialog, while onHeader and onFooter run as pull refreshes without
 * one.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.CommentedEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CommentedListAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CommentedActivity extends BaseTitleActivity implements IRefresh {
    RefreshListView rlvCommented;
    CommentedListAdapter adapter;
    ArrayList<CommentedEntity.CommentedInfo> list = new ArrayList<CommentedEntity.CommentedInfo>();

    /**
     * Paging cursor: the messageid of the last item in list, updated by doJson.
     */
    String messageid;

    /**
     * Read before initView and the first load, since it sets the adapter mode, the endpoint and
     * the title.
     */
    private boolean isShang = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShang = getIntent().getBooleanExtra("shang", false);
        initConetntView(R.layout.commented_layout);
        initView();
        onInit();
        if(isShang) {
            setTitleText("打赏");
        } else {
            setTitleText("评论");
        }

    }

    private void initView() {
        setTitleShow(true, false);
        rlvCommented = (RefreshListView) findViewById(R.id.rlv_commented);
        adapter = new CommentedListAdapter(this, list, R.layout.commented_item);
        adapter.setIsShang(isShang);
        rlvCommented.getListView().setAdapter(adapter);
        registerListener();
    }

    private void registerListener() {
        rlvCommented.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
    }

    /**
     * A messageid of "0" marks a first-page load, which doJson uses to replace the list rather
     * than extend it. sizetype is sent as given: 1 for first pages and 0 from onFooter. The
     * request skips the cache.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        String url = "messageCommentsApp.action";
        if(isShang) {
            url = "messageExceptionalApp.action";
        }
        loadDateFromNet(url, new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = rlvCommented.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the message is shown and the list is left as it was.
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        // Example: onInit sends "0" and clears the list. If that page ends with an item whose
        // messageid is "m7", onFooter then sends "m7", and the next page is appended because "m7"
        // is not "0".
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
            list.clear();
        }
        CommentedEntity entity = GUtils.fromJson(result + "", CommentedEntity.class);
        list.addAll(entity.info);
        if(list != null && list.size() > 0) {
            // If the result is empty and the list was not cleared, the previous cursor is kept.
            this.messageid = list.get(list.size() - 1).messageid;
        }
        adapter.initData(list);
    }

    @Override
    public void onInit() {
        loadData("0", 1, true, false);
    }

    @Override
    public void onHeader() {
        loadData("0", 1, false, true);
    }

    @Override
    public void onFooter() {
        loadData(messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        loadData("0", 1, true, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onInit();
    }
}
