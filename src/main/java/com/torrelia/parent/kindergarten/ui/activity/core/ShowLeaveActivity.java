/*
 * Lists leave messages in a pull-to-refresh list that pages by the id of the last loaded item.
 * Every refresh path (initial load, silent reload, pull-down, pull-up) goes through loadData,
 * which posts to leaveApp.action with a cursor, the user id and a sizetype. doJson then merges the
 * parsed reply into the list the adapter shares. A cursor of "0" restarts from the top and clears
 * the list, while any other cursor appends.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.LeaveEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ShowLeaveAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class ShowLeaveActivity extends BaseTitleActivity implements IRefresh {

    /**
     * Backing list handed to the adapter in initView and rewritten in doJson; after each change
     * the adapter is re-fed through initData.
     */
    ArrayList<LeaveEntity.LeaveEntityInfo> list = new ArrayList<LeaveEntity.LeaveEntityInfo>();
    ShowLeaveAdapter adapter;
    private RefreshListView mRefreshListView;
    /**
     * Paging cursor, set to the messageid of the last list item after each reply that leaves the
     * list non-empty; it is null until then.
     */
    String messageid;
    String mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.show_leave);
        initView();
        onInit();
    }

    private void initView() {
        setTitle(R.string.tab_menu_school_notice);
        // The user id goes out as the mobile parameter of every request, so it must be set before
        // onInit triggers the first loadData.
        mobile = pre.getUser().getUserid();
        mRefreshListView = (RefreshListView) findViewById(R.id.show_leave_refreshlistview);
        adapter = new ShowLeaveAdapter(this, list, R.layout.leave_item); // 初始化adapter
        mRefreshListView.getListView().setAdapter(adapter);
        mRefreshListView.setDeliver(Color.parseColor("#EEEEEE"),
                Utils.dp2px(ShowLeaveActivity.this, 5));
        mRefreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                ShowLeaveActivity.this.onHeader();
            }

            @Override
            public void onFooterRefresh() {
                ShowLeaveActivity.this.onFooter();
            }
        });
    }

    @Override
    public void onInit() {
        // The initial load uses cursor "0" with sizetype 1 and shows a blocking dialog rather than
        // the pull-refresh indicator.
        loadData("0", 1, true, false);

    }

    @Override
    public void onHeader() {
        // Pull-down uses the same "0" cursor, so doJson clears and rebuilds the list; progress
        // shows in the refresh view instead of a dialog.
        loadData("0", 1, false, true);

    }

    @Override
    public void onFooter() {
        // Pull-up passes the stored cursor with sizetype 0 so the reply is appended. Example:
        // loaded items with ids a, b, c leave messageid = c, the request carries messageid=c, and
        // doJson adds the new items after c without clearing.
        loadData(messageid, 0, false, true);

    }

    @Override
    public void onSilent() {
        loadData("0", 1, true, false);
    }

    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog,
                          final boolean isRefresh) {
        loadDateFromNet("leaveApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // A null or empty cursor, as when pull-up runs before any item has loaded, sends
                // no messageid parameter at all.
                if (!TextUtils.isEmpty(messageid)) {
                    params.put("messageid", "" + messageid);
                }
                params.put("sizetype", "" + sizetype);
                params.put("mobile", mobile);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = mRefreshListView.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // The parameter, not the field, is passed, so doJson sees the cursor this request
                // used and clears only for "0".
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

    protected void doJson(JsonObject result, String messageid) {
        // Only a "0" request replaces the list; a null or any other cursor falls through to
        // appending.
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
            list.clear();
        }
        LeaveEntity entity = GUtils.fromJson(result + "", LeaveEntity.class);

        list.addAll(entity.info);


        if (list != null && list.size() > 0) {
            // The cursor is read after merging, so it points at the last item shown. An empty
            // reply to a "0" request leaves the previous cursor in place.
            this.messageid = list.get(list.size() - 1).messageid;
        }
        adapter.initData(list);

    }

    public abstract RoleType getRope();
}
