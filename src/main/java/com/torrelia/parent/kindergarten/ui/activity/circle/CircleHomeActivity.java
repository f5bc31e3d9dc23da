/*
 * Builds the circle home screen on AbstractViewPagerActivity: a search bar and an ad carousel are
 * inflated into llTop, with one CircleHomeFragment tab per category below them. At creation only
 * the "全部" tab exists. The first "tab_refresh" tag reads the saved category list from
 * SharedPreferences, rebuilds titles and fragments, and hands them to the pager adapter and
 * indicator. A "top_ad_refresh" tag carries the ad list, which fills the carousel and its dot
 * indicator, or hides the whole top block when the list is empty.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.ui.activity.mall.AbstractViewPagerActivity;
import com.torrelia.parent.kindergarten.ui.view.EditTextWithDel;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子首页
 */

public class CircleHomeActivity extends AbstractViewPagerActivity {
    private RelativeLayout rl_ad;
    private ImagePagerView ipv_basefind_pclife_selected;
    private PointIndicateView piv_basefind_pclife_selected;
    private SquareFrameLayout top_layout;
    private LinearLayout ll_search_content;
    private EditTextWithDel et_search;
    private LinearLayout ll_back;
    private TextView tv_search;
    private TextView tv_search_content;
    /**
     * Source for the tabs: getTitleData always puts the "全部" entry with an empty id at index 0,
     * followed by any saved categories.
     */
    private List<CategoryItemEntity> categoryItemEntities;

    /**
     * Dot size and spacing for the ad indicator, in pixels converted from 10dp and 5dp.
     */
    private int pointWidth;
    private int pointPadding;
    /**
     * Set after the first "tab_refresh" so that later tags do not rebuild the tabs.
     */
    private boolean isInitTitle;

    /**
     * Tab titles that parallel categoryItemEntities; getTitles returns this array.
     */
    private String[] titles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the category list and titles are already filled while
        // the base class runs its setup.
        getTitleData(false);
        super.onCreate(savedInstanceState);
        View topView = LayoutInflater.from(this).inflate(R.layout.circle_home_top_layout, null);
        initTopView(topView);
        // llTop comes from the base class, so this step must follow super.onCreate.
        llTop.addView(topView);
        initData();
        initView();
        initEvent();
    }

    /**
     * Rebuilds the list from scratch on each call. With isRefresh false it holds only "全部". With
     * true it also appends the list stored under "circle_label_pre"/"circle_label", so two saved
     * labels give three tabs.
     */
    private void getTitleData(boolean isRefresh) {
        if (categoryItemEntities == null) {
            categoryItemEntities = new ArrayList<>();
        } else {
            categoryItemEntities.clear();
        }
        CategoryItemEntity all = new CategoryItemEntity();
        all.id = "";
        all.name = "全部";
        categoryItemEntities.add(0, all);
        if (isRefresh) {
            // The stored object is cast to a list of entries; a null read adds nothing.
            ArrayList<CategoryItemEntity> temp = (ArrayList<CategoryItemEntity>) SharedPreferencesUtils.readObject(this, "circle_label_pre", "circle_label");
            if (temp != null) {
                categoryItemEntities.addAll(temp);
            }
        }
        titles = getResultTitle();
    }


    private void initData() {
        pointWidth = Utils.dp2px(this, 10);
        pointPadding = Utils.dp2px(this, 5);
    }

    private void initTopView(View topView) {
        ll_back = (LinearLayout) topView.findViewById(R.id.ll_back);
        et_search = (EditTextWithDel) topView.findViewById(R.id.et_search);
        tv_search_content = (TextView) topView.findViewById(R.id.tv_content);
        tv_search = (TextView) topView.findViewById(R.id.tv_search);
        ipv_basefind_pclife_selected = (ImagePagerView) topView.findViewById(R.id.ipv_basefind_pclife_selected);
        piv_basefind_pclife_selected = (PointIndicateView) topView.findViewById(R.id.piv_basefind_pclife_selected);
        rl_ad = (RelativeLayout) topView.findViewById(R.id.rl_ad);
        top_layout = (SquareFrameLayout) topView.findViewById(R.id.top_layout);
        ll_search_content = (LinearLayout) topView.findViewById(R.id.ll_search_content);
        // The top bar shows static text instead of the editable search box, and tapping the search
        // area opens the search screen.
        et_search.setVisibility(View.GONE);
        tv_search_content.setVisibility(View.VISIBLE);
    }

    private void initView() {
        iv_divider.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();
        // Aligns the indicator's tabs to the start and centres them vertically.
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mIndicator.setLayoutParams(lp);
    }


    private void initEvent() {
        ll_search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CircleHomeActivity.this, CircleHomeSearchActivity.class);
                startActivity(intent);
            }
        });
        ipv_basefind_pclife_selected.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the carousel page.
                piv_basefind_pclife_selected.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ipv_basefind_pclife_selected.setListener(new ImagePagerView.OnItemClickListener() {

            @Override
            public void onItemClick(FrescoImageView iamge, int position) {

                // Bounds and null checks make sure the tapped page has a matching ad entry. All of
                // the ad's fields, plus the "CIRCLETOP" source tag, go to
                // IntentUtils.jumpToDetails.
                if (topAdEntity !=null && topAdEntity.size() >position && topAdEntity.get(position)!=null){
                    IntentUtils.jumpToDetails(CircleHomeActivity.this,topAdEntity.get(position).type,topAdEntity.get(position).url,
                            topAdEntity.get(position).goodstype,topAdEntity.get(position).adtitle,topAdEntity.get(position).shareurl,
                            topAdEntity.get(position).sharetitle,topAdEntity.get(position).sharedescript,topAdEntity.get(position).shareimage,"CIRCLETOP");
                }
            }
        });
    }

    @Override
    public String[] getTitles() {
        return titles;
    }

    /**
     * Copies each category's name into an array of the same size. A null entry leaves its slot
     * null, and a null list gives null.
     */
    private String[] getResultTitle() {
        String[] result = null;
        if (categoryItemEntities != null) {
            result = new String[categoryItemEntities.size()];
            for (int i = 0; i < categoryItemEntities.size(); i++) {
                CategoryItemEntity categoryItemEntity = categoryItemEntities.get(i);
                if (categoryItemEntity!=null){
                    result[i] = categoryItemEntity.name;
                }
            }
        }
        return result;
    }

    /**
     * Creates one CircleHomeFragment per non-null category and passes its id as "labelid". Only
     * index 0, the "全部" tab, gets bundle_is_first_load set to true.
     */
    @Override
    public List<Fragment> getFragments() {
        List<Fragment> result = new ArrayList<>();
        if (categoryItemEntities != null) {
            for (int i = 0; i < categoryItemEntities.size(); i++) {
                CategoryItemEntity categoryItemEntity = categoryItemEntities.get(i);
                if (categoryItemEntity!=null){
                    CircleHomeFragment circleHomeFragment = CircleHomeFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("labelid",categoryItemEntity.id);
                    if (i ==0){
                        bundle.putBoolean("bundle_is_first_load",true);
                    }
                    circleHomeFragment.setArguments(bundle);
                    result.add(circleHomeFragment);
                }
            }
        }
        return result;
    }

    @Override
    public void setTabStyle() {
        initDefaultMagicIndicator(false);
    }


    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        if ("top_ad_refresh".equals(tag)) {
            // The object for this tag is cast to the ad list; if it is null or empty, the ad block
            // is hidden.
            topAdEntity = (ArrayList<CircleEntity.NewadimagesBean>) object;
            if (topAdEntity != null && topAdEntity.size() > 0) {
                top_layout.setVisibility(View.VISIBLE);
                rl_ad.setVisibility(View.VISIBLE);
                topAdurl = getTopAdList();
                // One dot per ad url, so three ads give three dots of pointWidth with pointPadding
                // between them.
                piv_basefind_pclife_selected.initView(topAdurl.size(), -1, -1, pointPadding, pointWidth, pointWidth);
                ipv_basefind_pclife_selected.setRes(topAdurl);
            } else {
                top_layout.setVisibility(View.GONE);
                rl_ad.setVisibility(View.GONE);
            }
        } else if ("tab_refresh".equals(tag)) {
            // Only the first tab_refresh gets through. Titles and fragments are regenerated,
            // passed to the pager adapter, and the indicator's navigator is told to redraw.
            if (!isInitTitle){
                getTitleData(true);
                mTitles = getTitles();
                mFragments = getFragments();
                mAdapter.setDatas(mTitles, mFragments);
                mAdapter.notifyDataSetChanged();
                mIndicator.getNavigator().notifyDataSetChanged();
                isInitTitle = true;
            }

        }
    }

    /**
     * Ad entries from the last top_ad_refresh; ad clicks index into this list by page position.
     */
    ArrayList<CircleEntity.NewadimagesBean> topAdEntity = new ArrayList<>();//圈子Top广告
    /**
     * Image urls in the same order as topAdEntity, so page i maps to ad i.
     */
    ArrayList<String> topAdurl = new ArrayList<>();//top广告图url集合

    //返回广告图url
    private ArrayList<String> getTopAdList() {
        // Collects each ad's imageurl in order; a null or empty ad list gives an empty list.
        ArrayList<String> adList = new ArrayList<>();
        if (topAdEntity != null && topAdEntity.size() > 0) {
            for (int i = 0; i < topAdEntity.size(); i++) {
                adList.add(topAdEntity.get(i).imageurl);
            }
        }
        return adList;
    }
}
