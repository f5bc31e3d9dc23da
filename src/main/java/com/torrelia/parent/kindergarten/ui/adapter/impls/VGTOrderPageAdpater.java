/*
 * Feeds a ViewPager with a fixed list of fragments, one page for each order state, in list order.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的订单的分页: one page per order state fragment, in the list's order.
 */
public class VGTOrderPageAdpater extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public VGTOrderPageAdpater(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when it holds no fragment for that position
        // yet. The list's order therefore sets the tab order.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return fragments != null ? fragments.size() : 0;
    }
}
