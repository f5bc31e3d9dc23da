/*
 * Shows an expert menu in three swipeable tabs for last week, this week and next week, each backed
 * by a ProDietFragment whose "type" argument is "1", "2" or "3". The "weektype" extra (defaulting
 * to 2, this week) selects the tab that opens first and marks that tab's fragment with
 * "bundle_is_first_load". The bottom bar inflated into llBottom has both of its controls hidden.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.mall.AbstractViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ProDietActivity extends AbstractViewPagerActivity {
    /**
     * 1-based week index: 1 is last week, 2 this week, 3 next week. It matches the "type" argument
     * given to each fragment.
     */
    private int weektype;
    private String[] titles = new String[]{"上周", "本周", "下周"};
    private LinearLayout llIsPro;
    private TextView tvProAdd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that weektype is already set if the base class builds its
        // fragments during that call.
        Intent intent = getIntent();
        if (intent != null) {
            weektype = intent.getIntExtra("weektype", 2);
        }
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initEvent();
        hideTitle(false);
        setTitleShow(true, false);
        setTitleText("专家食谱");
        // Converts the 1-based weektype to a page index; for example, 2 opens page 1, "本周".
        mViewPager.setCurrentItem(weektype - 1);
    }

    @Override
    public String[] getTitles() {
        return titles;
    }

    @Override
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            ProDietFragment proDietFragment = ProDietFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("type", (i + 1) + "");
            // Only the fragment for the opening week gets the first-load flag; the other tabs
            // receive just their "type".
            if (i == weektype - 1) {
                bundle.putBoolean("bundle_is_first_load", true);
            }
            proDietFragment.setArguments(bundle);
            fragments.add(proDietFragment);
        }
        return fragments;
    }

    @Override
    public void setTabStyle() {
        initDefaultMagicIndicator(true);
    }

    private void initData() {

    }

    private void initView() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.diet_edit_bottom_layout, null);
        tvProAdd = (TextView) bottomView.findViewById(R.id.tv_pro_add);
        llIsPro = (LinearLayout) bottomView.findViewById(R.id.ll_is_pro);
        tvProAdd.setOnClickListener(clickListener);
        llBottom.addView(bottomView);
        // The bottom layout is added but both of its controls start hidden.
        tvProAdd.setVisibility(View.GONE);
        llIsPro.setVisibility(View.GONE);
    }

    private void initEvent() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_pro_add) {
            }
        }
    };
}
