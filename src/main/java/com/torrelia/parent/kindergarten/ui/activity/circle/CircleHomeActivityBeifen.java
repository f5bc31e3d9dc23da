/*
 * Shows a pull-to-refresh list of circle posts with a rotating ad banner above it, and opens a
 * post's detail screen when it is tapped. Every load goes through loadData, which calls the
 * "foundChildrenIndexApp.action" endpoint with a messageid cursor. Whether the result comes from
 * success or onDb, doJson merges it into the shared list, advances the cursor and rebuilds the
 * banner. A messageid of "0" makes doJson clear the list first, so header, init and silent loads
 * replace the items. A footer load passes the last item's messageid, so its items are appended
 * instead.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleListAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CircleHomeActivityBeifen extends BaseTitleActivity implements IRefresh {

    private RelativeLayout rl_ad;
    private XBaseRefreshView refresh_view;
    private SquareFrameLayout top_layout;
    private ImagePagerView ipv_basefind_pclife_selected;
    private PointIndicateView piv_basefind_pclife_selected;
    private NoScrollListView lv_circle;
    private CircleListAdapter circleListAdapter;
    private List<CircleEntity.InfoBean> list;
    /**
     * Ad entries behind the banner pages; doJson replaces the whole list, and the click handler
     * indexes it by pager position.
     */
    ArrayList<CircleEntity.NewadimagesBean> topAdEntity = new ArrayList<>();
    ArrayList<String> topAdurl = new ArrayList<>();
    /**
     * Dot size and dot spacing for the page indicator, in pixels, converted from dp in initData.
     */
    private int pointWidth, pointPadding;
    private String type = "0";
    /**
     * Paging cursor: doJson sets it to the messageid of the last list item. It starts as "", so a
     * footer load before any response sends an empty messageid and appends without clearing.
     */
    private String messageid = "";//列表起始下载项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData creates the list before initView hands it to the adapter,
        // initEvent needs the views, and onInit starts the first load last.
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.circle_home_layout);
        setTitleShow(false, false);
        setTitleText("圈子");
        initData();
        initView();
        initEvent();
        onInit();
    }

    private void initData() {
        // 10 dp becomes the dot width and height, and 5 dp the padding between dots; both are
        // passed to the indicator when doJson builds the banner.
        pointWidth = Utils.dp2px(this, 10);
        pointPadding = Utils.dp2px(this, 5);
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    private void initView() {
        refresh_view = (XBaseRefreshView) findViewById(R.id.refresh_view);
        top_layout = (SquareFrameLayout) findViewById(R.id.top_layout);
        rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
        ipv_basefind_pclife_selected = (ImagePagerView) findViewById(R.id.ipv_basefind_pclife_selected);
        piv_basefind_pclife_selected = (PointIndicateView) findViewById(R.id.piv_basefind_pclife_selected);
        lv_circle = (NoScrollListView) findViewById(R.id.lv_circle);
        // The adapter gets the same list object that doJson fills and that jumpToDetail indexes,
        // so adapter positions map straight onto list indexes.
        circleListAdapter = new CircleListAdapter(this, list, R.layout.circle_home_item_layout);
        lv_circle.setAdapter(circleListAdapter);
    }

    private void initEvent() {
        ipv_basefind_pclife_selected.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted indicator dot to the page the pager has settled on.
                piv_basefind_pclife_selected.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ipv_basefind_pclife_selected.setListener(new ImagePagerView.OnItemClickListener() {
            @Override
            public void onItemClick(FrescoImageView iamge, int position) {
                // Ignores clicks on pages that have no matching ad entry; for example, a click at
                // position 3 when only three entries exist does nothing.
                if (topAdEntity != null && topAdEntity.size() > position) {
                    if (topAdEntity.get(position) != null) {
                        // Forwards the ad's link, share fields and the "CIRCLETOP" source tag to
                        // the shared jump helper.
                        IntentUtils.jumpToDetails(CircleHomeActivityBeifen.this, topAdEntity.get(position).type,
                                topAdEntity.get(position).url,
                                topAdEntity.get(position).goodstype,
                                (topAdEntity.get(position).adtitle),
                                topAdEntity.get(position).shareurl,
                                topAdEntity.get(position).sharetitle,
                                topAdEntity.get(position).sharedescript,
                                topAdEntity.get(position).shareimage,
                                "CIRCLETOP"); //处理跳转链接
                    }
                }
            }
        });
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
        lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpToDetail(position);
            }
        });

    }

    private void jumpToDetail(int position){
        // The tapped position is used directly as a list index.
        CircleEntity.InfoBean infoBean = list.get(position);
        if (infoBean != null) {
            String circleid = infoBean.messageid;
            String iscollection = infoBean.iscollection;
            Intent intent = new Intent(this, CircleDetailActivity.class);
            // The post's messageid is what the detail screen receives as "circleid".
            intent.putExtra("circleid", circleid);
            intent.putExtra("iscollection", iscollection);
            startActivity(intent);
        }
    }

    /**
     * 请求数据
     */
    private void loadData(final boolean isCache, final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        // The request parameters are the list type, a fixed speech flag, the cursor and sizetype,
        // which the callers set to 1 for a fresh load and 0 for paging.
        loadDateFromNet("foundChildrenIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("speech", "1");
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Only onInit allows the cache. isPullRefresh and the refresh view let the web
                // layer end the pull animation, after a 2000 ms delay.
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = refresh_view;
                intercalate.refreshCompleteDelayTime = 2000;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // success and onDb both go to doJson with the messageid of this request, not the
                // current field value, so the clear-or-append choice follows what was asked for.
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService ws) {
                doJson(result, messageid);
            }

            @Override
            public void failure(String result) {
                // On failure the service's message is shown as a toast and the list keeps its
                // current items.
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        // A request made with "0" starts over. Footer requests skip this step, so their results
        // are appended after the items already shown.
        if ("0".equals(messageid)) {
            list.clear();
        }
        CircleEntity entity = GUtils.fromJson("" + result, CircleEntity.class);
        if (entity != null) {

            // The label list is stored under "circle_label_pre"/"circle_label" on every parsed
            // response, including paging responses.
            SharedPreferencesUtils.saveObject(this, "circle_label_pre", "circle_label", entity.labellist);
            if (entity.info != null) {
                list.addAll(entity.info);
            }
            if (list != null && list.size() > 0) {
                // Advances the cursor. For example, if the list now ends with an item whose
                // messageid is "m20", the next onFooter sends messageid=m20 with sizetype 0.
                this.messageid = list.get(list.size() - 1).messageid;
            }
            // The banner shows whenever the response carries an ad list; a null ad list hides both
            // the square frame and the ad row.
            if (entity.newadimages != null) {
                top_layout.setVisibility(View.VISIBLE);
                rl_ad.setVisibility(View.VISIBLE);
                topAdEntity = (ArrayList<CircleEntity.NewadimagesBean>) entity.newadimages;
                topAdurl = entity.getTopAdList();
                // The indicator is rebuilt with one dot per banner URL, using the dot size and
                // spacing from initData.
                piv_basefind_pclife_selected.initView(topAdurl.size(), -1, -1, pointPadding, pointWidth, pointWidth);
                ipv_basefind_pclife_selected.setRes(topAdurl);
            } else {
                top_layout.setVisibility(View.GONE);
                rl_ad.setVisibility(View.GONE);
            }
            // Pushes the whole merged list to the adapter after any clear and append.
            circleListAdapter.initData(list);
        }
    }


    @Override
    public void onRefresh(String tag, Object data) {
        super.onRefresh(tag, data);
        // A successful post and the "circle" tag both reload from the top, the same way a
        // pull-down does.
        if ("post_success".equals(tag)) {
            onHeader();
        } else if ("circle".equals(tag)) {
            onHeader();
        } else if ("refresh_browse".equals(tag)) {

        }
    }


    @Override
    public void onInit() {
        // First load: the cache is allowed, a dialog is shown, there is no pull animation, and the
        // list is replaced from the top.
        loadData(true, "0", 1, true, false);
    }

    @Override
    public void onHeader() {
        loadData(false, "0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // Paging: no cache and no dialog; messageid is the cursor from the last doJson and
        // sizetype is 0.
        loadData(false, messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        // Same fresh reload as onHeader, but with a dialog and no pull animation.
        loadData(false, "0", 1, true, false);
    }
}
