/*
 * Shows a paged list of school notices for the current user, with pull-down to fetch newer items
 * and pull-up to fetch older ones. Every load path (onInit, onHeader, onFooter, onSilent and the
 * retry button) goes through loadData. loadData posts to noticeListApp.action with a message id
 * cursor and a sizetype. doJson then merges the response into the shared list and records the
 * first and last ids as cursors for the next request. After a pull refresh, the unread count from
 * the response is shown as a completion message, and an onRefresh carrying this class's tag or a
 * RESULT_OK for request code 100 reloads the list.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.NotificationEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.SchoolNotificationAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseNotificationActivity extends BaseTitleActivity implements IRefresh {

    private RefreshListView mRefreshListView;
    /**
     * User id sent as the mobile parameter; it is filled from the stored user in initView.
     */
    String mobile = "";
    /**
     * endMessageid holds the id of the last list item and is used by onFooter; topMessageid holds
     * the id of the first item and is used by onHeader. Both stay empty until a load succeeds.
     */
    String endMessageid = "";
    String topMessageid = "";
    List<NotificationEntity.NotificationEntityInfo> list = new ArrayList<NotificationEntity.NotificationEntityInfo>();
    SchoolNotificationAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_school_notice);
        setTitleShow(true, false);
        initView();
        // initView must run first, because loading uses mRefreshListView and the adapter it
        // creates.
        onInit();
    }

    @Override
    public void onRefresh(String tag, Object obj) {
        super.onRefresh(tag, obj);
        if (!TextUtils.isEmpty(tag)) {
            // Only refresh requests carrying this class's tag are acted on.
            if (tag.equals("BaseNotificationActivity")) {
                onHeader();
            }
        }
    }

    private void initView() {
        mobile = pre.getUser().getUserid();
        setTitleText("园所公告");
        mRefreshListView = (RefreshListView) findViewById(R.id.school_notice_refreshlistview);
        mRefreshListView.setOnRetryClickListener(new RefreshListView.OnRetryClickListener() {
            @Override
            public void onRetry() {
                onInit();
            }
        });
        setRefreshViewTime(mRefreshListView.getRefreshView());
        adapter = new SchoolNotificationAdapter(this,list,R.layout.item_school_notice);
        mRefreshListView.getListView().setAdapter(adapter);
        registerListener();
    }

    private void registerListener() {
        mRefreshListView.setRefreshListener(new XRefreshListener() {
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

    @Override
    public void onInit() {
        // A null messageid and a sizetype of -1 send neither parameter, and doJson clears the
        // list, so this is a full reload shown with a loading dialog.
        loadData(null, -1, true, false,false);
    }

    @Override
    public void onHeader() {
        // Sends the current top id with no sizetype and marks a header refresh, so doJson replaces
        // the list. If no load has succeeded yet, the id is empty: no messageid is sent, and
        // doJson appends instead of clearing.
        loadData(topMessageid, -1, false, true,true);

    }

    @Override
    public void onFooter() {
        // Sends the last id with sizetype 0; this is not a header refresh, so results are appended
        // after the existing items unless that id is "0".
        loadData(endMessageid, 0, false, true,false);
    }

    @Override
    public void onSilent() {
        // Uses messageid "0" and sizetype 1 with a dialog; doJson treats "0" as a reset and clears
        // the list first.
        loadData("0", 1, true, false,false);
    }

    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh,final boolean isHeaderRefresh) {
        loadDateFromNet("noticeListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

                if (!TextUtils.isEmpty(messageid)) {
                    params.put("messageid", "" + messageid);
                }
                // A negative sizetype means the parameter is omitted; onInit and onHeader pass -1.
                if (sizetype >= 0) {
                    params.put("sizetype", "" + sizetype);
                }
                params.put("mobile", mobile);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = mRefreshListView.getRefreshView();
                intercalate.refreshCompleteDelayTime = 1500;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String notread = doJson(result, messageid,isHeaderRefresh);
                // Only pull refreshes show a message. For example, notread "3" reports 3 unread
                // notices, "0" reports that nothing new was found, and null or empty shows
                // nothing.
                if (isRefresh && !TextUtils.isEmpty(notread)) {
                    if (!notread.equals("0")) {
                        mRefreshListView.showCompleteMessage("发现了" + notread + "条未读通知");
                    } else {
                        mRefreshListView.showCompleteMessage("没有发现最新内容，去其它地逛逛吧");
                    }
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // A failure only shows a toast; the list and both cursors keep their previous
                // values.
                base.toast(result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected String doJson(JsonObject result,String messageid,boolean isHeaderRefresh) {

        // The list is cleared when messageid is null (onInit, a full reload), or when it is
        // non-empty and is "0" or this is a header refresh.
        if (messageid == null) {
            list.clear();
        } else if (!TextUtils.isEmpty(messageid)) {
            if (messageid.equals("0") || isHeaderRefresh) {
                list.clear();
            }
        }
        // Clearing happens before parsing, so if parsing yields null, a cleared list is not pushed
        // to the adapter and notread stays null.
        NotificationEntity entity = GUtils.fromJson(result + "", NotificationEntity.class);
        String notread = null;
        if (entity != null) {
            list.addAll(entity.info);
            if (list != null && list.size() > 0) {
                // Cursors are read from the merged list, so after an append the end cursor moves
                // to the new last item while the top cursor stays on the first; for example, list
                // [a, b] plus page [c, d] gives top a and end d.
                endMessageid = list.get(list.size() - 1).id;
                topMessageid = list.get(0).id;
            }
            adapter.initData(list);
            notread = entity.notread;

        }
        return notread;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request code 100 triggers a full reload.
        if (RESULT_OK == resultCode && 100 == requestCode) {
            onInit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
