/*
 * Shows a paged list of reminder messages loaded from "messageRemindApp.action". First loads and
 * pull-down refreshes send messageid "0" with sizetype 1 and replace the list. Pull-up loads send
 * the id of the last loaded item with sizetype 0 and append. doJson stores that last id in the
 * messageid field, so each footer load continues from where the previous page ended. The list is
 * also reloaded each time the activity restarts.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.NoticedEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.NoticedListAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NoticedActivity extends BaseTitleActivity implements IRefresh {
    RefreshListView rlv;
    NoticedListAdapter adapter;
    ArrayList<NoticedEntity.NoticedInfo> list = new ArrayList<>();
    /**
     * This is the paging cursor: doJson sets it to the last item's messageid, and onFooter sends
     * it.
     */
    String messageid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.noticed_layout);
        initView();
        onInit();
    }

    private void initView() {
        setTitleShow(true, false);
        setTitleText("提醒");
        findViews();
        registerListener();
        adapter = new NoticedListAdapter(this, list, R.layout.noticed_item);
        rlv.getListView().setAdapter(adapter);
    }

    private void registerListener() {
        rlv.setRefreshListener(new XRefreshListener() {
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

    private void findViews() {
        rlv = (RefreshListView) findViewById(R.id.rlv_noticed);
    }

    /**
     * Only the id and the sizetype change between first-page and next-page requests. The two flags
     * choose between a blocking dialog and the pull-to-refresh view's progress.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("messageRemindApp.action", new ParamsListener() {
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
                intercalate.pullToRefreshView = rlv.getRefreshView();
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
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        // The id "0" marks a first-page request, so old rows are dropped. Any other id, such as
        // "57" from a footer load, appends to them.
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0"))
            list.clear();

        NoticedEntity entity = GUtils.fromJson(result + "", NoticedEntity.class);

        list.addAll(entity.info);

        // An empty response on a first page leaves the cursor at its previous value, because the
        // list is then empty.
        if (list != null && list.size() > 0)
            this.messageid = list.get(list.size() - 1).messageid;
        adapter.initData(list);
    }


    @Override
    public void onInit() {
        // onInit and onSilent send identical requests with a dialog. onHeader sends the same page
        // as a pull refresh without a dialog.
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
        // Returning to this screen refetches the first page. On success, the list is replaced.
        onInit();
    }
}
