/*
 * Hosts two tabs of StatistcsDetailMergeFragment, one for students and one for teachers, and
 * passes both the datatype extra that also picks the screen title. The student tab gets type "0"
 * and the teacher tab gets type "1". updateIndicator replaces the tab titles and redraws the
 * indicator.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.torrelia.parent.kindergarten.ui.activity.mall.AbstractViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 家长-统计-家长，老师
 */
public class StatistcsDetailActivity extends AbstractViewPagerActivity {

    private String datatype;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // datatype is read before super.onCreate so that it is already set if the base class
        // builds the fragments while its onCreate runs.
        Intent intent  = getIntent();
        if (intent != null) {
            datatype = intent.getStringExtra("datatype");
        }
        super.onCreate(savedInstanceState);
        // "0" titles the screen as the activation list and "1" as the active list; any other value
        // leaves the title as the base class sets it.
        if ("0".equals(datatype)) {
            hideTitle(false);
            setTitleShow(true,false);
            setTitleText("激活名单");
        } else if ("1".equals(datatype)) {
            hideTitle(false);
            setTitleShow(true,false);
            setTitleText("活跃名单");
        }
    }
    @Override
    public String[] getTitles() {
        return new String[]{"学生", "教师"};
    }
    @Override
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        StatistcsDetailMergeFragment parentFragment = StatistcsDetailMergeFragment.newInstance();
        Bundle parentBundle = new Bundle();
        // bundle_is_first_load is true only for the student tab, which is listed first.
        parentBundle.putBoolean("bundle_is_first_load", true);
        parentBundle.putString("type", "0");
        parentBundle.putString("datatype",datatype);
        parentFragment.setArguments(parentBundle);
        fragments.add(parentFragment);
        StatistcsDetailMergeFragment teacherFragment = StatistcsDetailMergeFragment.newInstance();
        Bundle teacherBundle = new Bundle();
        teacherBundle.putBoolean("bundle_is_first_load", false);
        teacherBundle.putString("type", "1");
        teacherBundle.putString("datatype",datatype);
        teacherFragment.setArguments(teacherBundle);
        fragments.add(teacherFragment);
        return fragments;
    }

    @Override
    public void setTabStyle() {
        initBadgeMagicIndicator(true);
    }
    /**
     * A null array is ignored; otherwise the new titles replace mTitles and the navigator is told
     * to redraw its tabs.
     */
    public void updateIndicator(String[] titles) {
        if (titles != null) {
            mTitles = titles;
            mIndicator.getNavigator().notifyDataSetChanged();
        }
    }
}
