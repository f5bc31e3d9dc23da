/*
 * Shows the signed-in user's points total, an optional rank line and a paged list of rows fetched
 * from "userIntegralApp.action", plus an entry to a rules web page. onCreate builds the views.
 * Then onInit, onHeader, onSilent and onFooter all call loadData, whose success callback hands the
 * JSON to dojson. dojson writes into the shared list field, which the adapter also holds, and
 * moves the messageid field along as the paging cursor. A request sent with messageid "0" starts
 * over and clears the list; any other value appends a page and toggles the end-of-list footer.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.UserIntegralEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.UserIntegralAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UserIntegralActivity extends BaseTitleActivity implements IRefresh {
    TextView tvNum;
    TextView tv_rank;
    RefreshListView lvDetail;
    LinearLayout llRule;
    UserIntegralAdapter adapter;
    private View footerView = null;
    /**
     * The same instance is passed to the adapter in initView, so dojson fills it and then calls
     * adapter.initData to refresh the rows.
     */
    ArrayList<UserIntegralEntity.UserIntegralEntityLeaguelist> list = new ArrayList<>();
    /**
     * Paging cursor sent by onFooter. It is null until the first reply arrives, is reset to "0" on
     * each fresh load, and is then set to the last row's messageid.
     */
    String messageid;
    /**
     * Rules page address from the latest reply that carried one, read by the llRule click; it
     * stays null until then.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViews looks up views in it; onInit
        // runs last since loadData reads lvDetail.
        initConetntView(R.layout.user_integral_layout);
        initView();
        onInit();
    }

    /**
     * The messageid parameter is left out when empty, while sizetype is always sent. Callers pass
     * "0" with 1 for fresh loads and the cursor with 0 for footer loads. The same messageid is
     * handed on to dojson, so each reply is judged by what was asked, not by the field's value
     * when the reply arrives.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("userIntegralApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (!TextUtils.isEmpty(messageid)) {
                    params.put("messageid", "" + messageid);
                }
                params.put("sizetype", "" + sizetype);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Caching is off for every request here; the list's refresh view is passed along
                // with the pull and dialog flags.
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = lvDetail.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                UserIntegralActivity.this.dojson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                UserIntegralActivity.this.base.toast(result);
            }
        });

    }

    /**
     * Only a reply whose "info" object parses into UserIntegralEntity changes the screen; a null
     * result or missing info leaves everything as it was. Empty url, integral or league values
     * keep whatever was shown before.
     */
    private void dojson(JsonObject result, String messageid) {
        if (result != null) {
            // A fresh load empties the list and the adapter before the new page is appended, so a
            // header refresh replaces rows instead of duplicating them.
            if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
                list.clear();
                this.messageid = "0";
                adapter.initData(list);
            }

            JsonObject info = GUtils.getAsJsonObject(result, "info");
            if (info != null) {
                UserIntegralEntity entity = GUtils.fromJson(info.toString(),
                        UserIntegralEntity.class);
                if (entity != null) {

                    if (!StringUtils.isEmpty(entity.url)) {
                        this.url=entity.url;
                    }

                    if (!StringUtils.isEmpty(entity.integral)) {
                        tvNum.setText(entity.integral);
                        // The total goes to two views: tvNum and the header row's score, which
                        // findViews set to "0".
                        tv_score.setText(entity.integral);
                    }
                    // Role decides the rank line: the parent role hides it, and the teacher and
                    // dean roles show it, with the league value appended to the label when
                    // present.
                    switRoleType(new RoleTypeCallBack() {

                        @Override
                        public void onPatriarch(RoleType role) {
                            tv_rank.setVisibility(View.GONE);
                        }

                        @Override
                        public void onTeacher(RoleType role) {
                            tv_rank.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(entity.league)) {
                                tv_rank.setText("排名：" + entity.league);
                            }
                        }

                        @Override
                        public void onDean(RoleType role) {
                            tv_rank.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(entity.league)) {
                                tv_rank.setText("排名：" + entity.league);
                            }
                        }
                    });
                    // Footer handling runs only for paged loads, where messageid is not "0". An
                    // empty page adds footerView once, and a non-empty page removes it; the count
                    // checks treat footerView as the list's only footer.
                    if (entity.leaguelist != null) {
                        list.addAll(entity.leaguelist);
                        if (!"0".equals(messageid)) {
                            if (entity.leaguelist.size() <= 0) {
                                if (lvDetail.getListView().getFooterViewsCount() == 0) {
                                    lvDetail.getListView().addFooterView(footerView);
                                }
                            } else {
                                if (lvDetail.getListView().getFooterViewsCount() == 1) {
                                    lvDetail.getListView().removeFooterView(footerView);
                                }
                            }
                        }
                    } else {
                        // A paged reply with no list at all is treated like an empty page and
                        // shows the footer.
                        if (!"0".equals(messageid) && lvDetail.getListView().getFooterViewsCount() == 0) {
                            lvDetail.getListView().addFooterView(footerView);
                        }
                    }
                    // The next cursor is the messageid of the last row held. For example, after
                    // rows with ids 12, 9, 7 the next footer load sends 7. With an empty list,
                    // this block leaves the cursor and the adapter as they are.
                    if (list != null && list.size() > 0) {
                        this.messageid = list.get(list.size()-1).messageid;
                        adapter.initData(list);
                    }
                }
            }
        }
    }

    private FrescoImageView iv_header_icon;
    private TextView tv_name;
    private TextView tv_date;
    private TextView tv_score;

    private void initView() {
        setTitleShow(true, false);
        setTitleText(getString(R.string.userintegral));
        findViews();
        adapter = new UserIntegralAdapter(this, list, R.layout.statistcs_active_rank_detail_item_layout);
        lvDetail.getListView().setAdapter(adapter);
        registerListener();

    }

    private void registerListener() {
        // Header refresh drops the footer first because dojson never touches the footer on a "0"
        // load. Without this step, a footer left from an exhausted page would stay after the list
        // restarts.
        lvDetail.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                if (lvDetail.getListView().getFooterViewsCount() == 1) {
                    lvDetail.getListView().removeFooterView(footerView);
                }
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        llRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known url the extra is left out, and BaseWebActivity gets only the
                // title.
                Intent intent=new Intent(UserIntegralActivity.this,BaseWebActivity.class);
                if(!StringUtils.isEmpty(UserIntegralActivity.this.url)){
                    intent.putExtra("url",UserIntegralActivity.this.url);
                }
                intent.putExtra("title",getString(R.string.integral_rule_use));
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        tvNum = (TextView) findViewById(R.id.tv_userintegral_num);
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        lvDetail = (RefreshListView) findViewById(R.id.lv_userintegral_detail);
        llRule = (LinearLayout) findViewById(R.id.ll_userintegral_rule);
        // Inflated without a parent, so it stays detached until dojson adds it as a list footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.statistcs_active_rank_footer_layout, null);
        iv_header_icon = (FrescoImageView) findViewById(R.id.iv_header_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_date.setText(getString(R.string.integral_rule_use));
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.arrow_icon_1), null);
        tv_date.setCompoundDrawablePadding(2);
        // The date line serves as a second entry to the rules page by forwarding taps to llRule.
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llRule.performClick();
            }
        });
        ResultUser resultUser = getMyInfo();
        if (resultUser != null) {
            iv_header_icon.setCircleImageUri(resultUser.icon);
            tv_name.setText(resultUser.name);
            // The score starts at "0" in both branches until dojson writes the fetched total.
            tv_score.setText("0");
        } else {
            tv_score.setText("0");
        }

    }

    @Override
    public void onInit() {
        // Initial load: cursor "0", sizetype 1, loading dialog shown, not flagged as a pull
        // refresh. onSilent sends the same request.
        loadData("0", 1, true, false);
    }

    @Override
    public void onHeader() {
        // Same fresh request as onInit, but with no dialog and flagged as a pull refresh.
        loadData("0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // Next page from the current cursor with sizetype 0. If the list is still empty after a
        // fresh load, the cursor is "0", so dojson treats this reply as a fresh load too.
        loadData(messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        loadData("0", 1, true, false);

    }
}
