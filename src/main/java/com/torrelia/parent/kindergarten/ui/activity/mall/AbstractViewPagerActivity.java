/*
 * Hosts a set of fragments in a ViewPager with a MagicIndicator tab strip above it. onCreate sets
 * a shared layout and hides the base title. It then asks the subclass for titles and fragments,
 * builds the pager adapter from them, and ends with setTabStyle so the subclass can pick one of
 * the two indicator builders. Both builders read mFragments, mTitles and mViewPager, so they
 * depend on initData and initView having run first, which the order in onCreate ensures. Tab count
 * follows the fragment list, and titles are read by the same position.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public abstract class AbstractViewPagerActivity extends BaseTitleActivity {
    /**
     * Built once in initView from mTitles and mFragments. Its fragments list is the same object
     * the tab adapters count.
     */
    protected ViewPagerFragementStatePagerAdapter mAdapter;
    public LinearLayout llTop;
    public LinearLayout llBottom;
    protected ImageView iv_divider;
    protected RelativeLayout mRlTitleLayout;
    protected ViewPager mViewPager;
    /**
     * Never null after initData, because a null from getFragments becomes an empty list, which
     * gives zero tabs.
     */
    public List<Fragment> mFragments;
    public MagicIndicator mIndicator;
    /**
     * May be null, in which case the tab builders leave labels blank. When not null, it is indexed
     * by tab position, so it needs at least mFragments.size() entries or getTitleView throws
     * ArrayIndexOutOfBoundsException.
     */
    public String[] mTitles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that initView looks up, or those fields end up null.
        initConetntView(R.layout.base_viewpager_layout);
        hideTitle(true);
        initData();
        initView();
        initEvent();
        // Kept last because the indicator builders bind to mViewPager and count mFragments, and
        // both are set only by the two calls above.
        setTabStyle();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        // Subclass hooks run here, during onCreate and before any view is looked up, so they must
        // not touch views.
        mTitles = getTitles();
        mFragments = getFragments();
        // Substituting an empty list keeps getCount in the tab adapters from throwing
        // NullPointerException.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
    }

    private void initView() {
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_divider = (ImageView) findViewById(R.id.iv_divider);
        mRlTitleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        mIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new ViewPagerFragementStatePagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    private void initEvent() {
    }

    public abstract String[] getTitles();

    public abstract List<Fragment> getFragments();

    /**
     * Runs at the end of onCreate, after the pager has its adapter, so an implementation can
     * safely call initDefaultMagicIndicator or initBadgeMagicIndicator here.
     */
    public abstract void setTabStyle();

    //多标题TabLayout
    public void initDefaultMagicIndicator(boolean ajustMode) {
        // Re-looks up the indicator and stores it in mIndicator, so the method also works when
        // called again.
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        this.mIndicator = magicIndicator;
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // In adjust mode the titles share the strip width evenly; without it they keep their own
        // width and the strip scrolls.
        commonNavigator.setAdjustMode(ajustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the fragments, not the titles, so the two arrays must
                // line up.
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.attendance_theme_color));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                if (mTitles != null) {
                    simplePagerTitleView.setText(mTitles[index]);
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only changes the pager page; the indicator follows through the
                        // binding made below.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE sizes the line to the title view, and the x offset trims each
                // side. For example, a 120px title at density 2 loses 20px per side, leaving an
                // 80px line.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setXOffset(UIUtil.dip2px(context, 10));
                indicator.setColors(getResources().getColor(R.color.attendance_theme_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the colour
        // transition and line track swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    //BadgeMagicIndicator
    public void initBadgeMagicIndicator(boolean ajustMode) {
        // Same as the default builder, except that it sets no white background, uses 16sp titles
        // wrapped in BadgePagerTitleView, and leaves the line mode at the library default.
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        this.mIndicator = magicIndicator;
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(ajustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.attendance_theme_color));
                if (mTitles != null) {
                    simplePagerTitleView.setText(mTitles[index]);
                }
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                // The wrapper holds the plain title so a badge view can be attached to this tab;
                // none is set here.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setXOffset(UIUtil.dip2px(context, 10));
                indicator.setColors(getResources().getColor(R.color.attendance_theme_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


}
