/*
 * Builds a recommendation page with two image carousels, a header card and lists, all filled from
 * one index request. onCreate starts loaddata. onCreateView runs initData to compute the indicator
 * sizes, then initView finds the views, sets up the carousels and creates adapters over the list
 * fields, which start empty. When the request succeeds, doJson parses the response into
 * FindRecommendEntity, fills the header card and hands each parsed list to its adapter. A header
 * pull on refreshView runs loaddata again without a progress dialog.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.FindRecommendEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FindRecommendActivityAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.FindRecommendListAdapter;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseFindMicroShoolFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Dot size and dot gap for the indicators, in pixels. initData converts them from 10 and 5 dp,
     * and initView reads them.
     */
    private int pointWidth;
    private int pointPadding;
    ImagePagerView ipv, ipv_middle;
    PointIndicateView piv, piv_middle;
    RelativeLayout rlFindGood, rlBabyLocation;
    XBaseRefreshView refreshView;
    NoScrollListView lvPcLife, lvActivitys;
    ImageView ivFoundImage;
    TextView tvFoundContent;
    FindRecommendListAdapter pcLifeAdapter, babyTeachAdapter;
    FindRecommendActivityAdapter activityAdapter;
    /**
     * The lists start empty so the adapters created in initView have data to hold before the
     * response arrives. doJson later replaces these fields with the parsed lists.
     */
    ArrayList<FindRecommendEntity.FindChildrenInfoPost> pcLifeList = new ArrayList<>();
    ArrayList<FindRecommendEntity.FindChildrenInfoPost> babyTeachList = new ArrayList<>();
    ArrayList<FindRecommendEntity.FindRecommendInfoFoundlistActivitys> activityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.base_find_recommend_fragment, null);
        // The order matters here: initView passes pointWidth and pointPadding to the indicators,
        // and both are still 0 until initData sets them.
        initData();
        initView(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts with a progress dialog as soon as the fragment is created.
        loaddata(true);
    }
    private void loaddata(final boolean isShowDialog) {
        loadDateFromNet("foundIndexApp.action",new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.pullToRefreshView=refreshView;
                intercalate.isShowDialog=isShowDialog;
                // The first load and a pull refresh both set isDialogType to true; they differ
                // only in isShowDialog.
                intercalate.isDialogType=true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the service's message is shown as a toast, and the card and lists
                // keep whatever they showed before.
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result) {
        if (result!=null){
            // The whole response, not just its info member, is mapped here. info, info.found and
            // info.foundlist must be present, because the code reads them directly.
            FindRecommendEntity entity = GUtils.fromJson(""+result, FindRecommendEntity.class);
            tvFoundContent.setText(entity.info.found.foundcontent);
            imageLoader.displayImage(entity.info.found.foundimage,ivFoundImage);
            // Each list field is replaced by its parsed list: kids, childs and activitys. The new
            // list is then passed to the matching adapter's initData.
            pcLifeList = entity.info.foundlist.kids;
            pcLifeAdapter.initData(pcLifeList);
            babyTeachList = entity.info.foundlist.childs;
            babyTeachAdapter.initData(babyTeachList);
            activityList = entity.info.foundlist.activitys;
            activityAdapter.initData(activityList);
        }
    }

    private void initView(View v) {
        findViews(v);
        // 初始化事件
        registerListener();
        // Both carousels show the same four bundled images, so each indicator is built with
        // res.size(), which is 4.
        List<Integer> res = new ArrayList<>();
        res.add(R.drawable.welcome_page_1);
        res.add(R.drawable.welcome_page_2);
        res.add(R.drawable.welcome_page_3);
        res.add(R.drawable.welcome_page_4);
        // 设置轮播图
        ipv.setNativeRes(res);
        ipv_middle.setNativeRes(res);
        piv.initView(res.size(), -1, -1, pointPadding, pointWidth, pointWidth);
        piv_middle.initView(res.size(), -1, -1, pointPadding, pointWidth, pointWidth);

        // The two list adapters share one item layout; the activity adapter uses its own. Of the
        // three, only pcLifeAdapter and activityAdapter are bound to list views below.
        pcLifeAdapter = new FindRecommendListAdapter(getActivity(),pcLifeList,R.layout.find_recommend_list_item);
        babyTeachAdapter = new FindRecommendListAdapter(getActivity(),babyTeachList,R.layout.find_recommend_list_item);
        activityAdapter = new FindRecommendActivityAdapter(getActivity(),activityList,R.layout.find_recommend_activity_item);
        // Only pull-down refresh is offered, so onFooterRefresh further down is empty.
        refreshView.setFooterRefreshEnable(false);

        lvPcLife.setAdapter(pcLifeAdapter);
        lvActivitys.setAdapter(activityAdapter);
    }

    private void initData() {
        pointWidth = Utils.dp2px(getActivity(), 10);
        pointPadding = Utils.dp2px(getActivity(), 5);
    }

    private void registerListener() {
        // setOnPageChangeListener replaces any listener already set on the pager. Each carousel
        // moves only its own indicator.
        ipv.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                piv.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ipv_middle.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                piv_middle.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        refreshView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A pull refresh reloads without the progress dialog. The refresh view is passed
                // to the request in loaddata.
                loaddata(false);
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        rlFindGood.setOnClickListener(this);
    }

    private void findViews(View v) {
        // All of these ids are looked up in the inflated base_find_recommend_fragment root, so the
        // layout must contain each of them.
        ipv = (ImagePagerView) v.findViewById(R.id.ipv_basefind_recommend);
        ipv_middle = (ImagePagerView) v.findViewById(R.id.ipv_basefind_recommend_middle);
        piv = (PointIndicateView) v.findViewById(R.id.piv_basefind_recommend);
        piv_middle = (PointIndicateView) v.findViewById(R.id.piv_basefind_recommend_middle);
        rlFindGood = (RelativeLayout) v.findViewById(R.id.rl_find_recommend_findgood);
        refreshView = (XBaseRefreshView) v.findViewById(R.id.refresh_find_recommend);
        tvFoundContent = (TextView) v.findViewById(R.id.tv_find_recommend_findgood_content);
        ivFoundImage = (ImageView) v.findViewById(R.id.iv_find_recommend_findgood_head);
        lvActivitys = (NoScrollListView) v.findViewById(R.id.norolllv_find_recommend_activitys);
        lvPcLife = (NoScrollListView) v.findViewById(R.id.norolllv_find_recommend_pclife);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {


            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
