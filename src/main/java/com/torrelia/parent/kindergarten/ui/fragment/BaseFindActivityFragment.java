/*
 * Supplies two FindActivityFragment pages to the BaseRadioButtonFragment base. setFragment empties
 * the list it is given and refills it with the "1" page followed by the "0" page. lazyLoad returns
 * while this fragment is not visible. Otherwise it calls onInit on the first page, once, if that
 * page is visible and has not loaded yet.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class BaseFindActivityFragment extends BaseRadioButtonFragment {
    private FindActivityFragment leftFragment;
    private FindActivityFragment rightFragment;

    @Override
    public ArrayList<Fragment> setFragment(ArrayList<Fragment> fragment) {
        leftFragment = new FindActivityFragment("1");
        rightFragment = new FindActivityFragment("0");
        // Clearing first keeps the list at exactly two pages, even if setFragment is called again
        // or the list arrives with entries. Page order follows insertion: index 0 is the "1" page.
        fragment.clear();
        fragment.add(leftFragment);
        fragment.add(rightFragment);
        return fragment;
    }
    @Override
    protected void lazyLoad() {
        if (!isVisible) {
            return;
        }
        if (leftFragment != null && leftFragment.isVisible()) {
            if (!leftFragment.mHasLoadedOnce) {
                leftFragment.onInit();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
