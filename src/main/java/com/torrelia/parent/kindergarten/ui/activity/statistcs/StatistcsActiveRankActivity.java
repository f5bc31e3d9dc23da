/*
 * Hosts the active-ranking statistics screen as a two-tab pager. The base pager activity takes the
 * tab titles from getTitles and the pages from getFragments, pairing them by index, and
 * setTabStyle picks the indicator style. The title bar's right button is restyled as a
 * text-and-icon link that opens the ranking rules in a web screen. updateIndicator lets callers
 * rename the tabs later.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.AbstractViewPagerActivity;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 统计--》活跃排行
 *
 */

public class StatistcsActiveRankActivity extends AbstractViewPagerActivity {
    /**
     * Address of the rules page handed to the web screen; while it is empty, the web screen is
     * started without a url extra.
     */
    public String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle(false);
        setTitleShow(true, true);
        setTitleText("活跃排行");
        getRightButton().setBackground(null);
        // The background is cleared so that only the rule icon, drawn left of the text, and the
        // text set below are visible.
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.statistcs_rank_rule_icon), null, null, null);

        // The button is widened to wrap its content so the icon and text fit; the cast assumes the
        // button's parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getRightButton().getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        getRightButton().setLayoutParams(lp);
        getRightButton().setText("排名规则");
        getRightButton().setTextColor(getResources().getColor(R.color.statistcs_text_color));
        getRightButton().setTextSize(16);
        getRightButton().setCompoundDrawablePadding(5);
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);

        Intent intent = new Intent(this, BaseWebActivity.class);
        if (!StringUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        intent.putExtra("title", "排名规则");
        startActivity(intent);
    }

    @Override
    public String[] getTitles() {
        // Titles are matched to fragments by index, so this order must follow the order of
        // getFragments.
        return new String[]{"教师", "家长"};
    }

    @Override
    public List<Fragment> getFragments() {
        // Index 0 is the teacher tab, with type "2" and bundle_is_first_load true, so only it is
        // flagged to load on first display; index 1 is the parent tab, with type "1".
        List<Fragment> fragments = new ArrayList<>();

        StatistcsActiveRankFragment sumFragment = StatistcsActiveRankFragment.newInstance();
        Bundle sumBundle = new Bundle();
        sumBundle.putBoolean("bundle_is_first_load", true);
        sumBundle.putString("type", "2");
        sumFragment.setArguments(sumBundle);
        fragments.add(sumFragment);

        StatistcsActiveRankFragment parentFragment = StatistcsActiveRankFragment.newInstance();
        Bundle parentBundle = new Bundle();
        parentBundle.putBoolean("bundle_is_first_load", false);
        parentBundle.putString("type", "1");
        parentFragment.setArguments(parentBundle);
        fragments.add(parentFragment);

        return fragments;
    }

    @Override
    public void setTabStyle() {
        initDefaultMagicIndicator(true);
    }

    public void updateIndicator(String[] datas) {
        // A null array is ignored; otherwise the new titles replace mTitles and the navigator is
        // told to redraw, so the array should keep one title per fragment.
        if (datas != null) {
            mTitles = datas;
            mIndicator.getNavigator().notifyDataSetChanged();
        }
    }
}
