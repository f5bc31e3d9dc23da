/*
 * Supplies two FindPCLifeFragment pages to the BaseRadioButtonFragment base. setFragment clears
 * the list it is given and fills it with the "1" page first and the "0" page second. lazyLoad does
 * nothing while this fragment is hidden. Otherwise it initialises the first page once, and only
 * when that page is visible and has not loaded yet.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class BaseFindPCLifeFragment extends BaseRadioButtonFragment {
    /**
     * These fields are public, so other code can reach either page directly once setFragment has
     * created them. They stay null until then.
     */
    public FindPCLifeFragment newestFragment;
    public FindPCLifeFragment selectedFragment;

    @Override
    public ArrayList<Fragment> setFragment(ArrayList<Fragment> fragment) {
        selectedFragment = new FindPCLifeFragment("1");
        newestFragment = new FindPCLifeFragment("0");
        fragment.clear();
        fragment.add(selectedFragment);
        fragment.add(newestFragment);
        return fragment;
    }
    @Override
    protected void lazyLoad() {
        if (!isVisible) {
            return;
        }
        if (selectedFragment != null && selectedFragment.isVisible()) {
            if (!selectedFragment.mHasLoadedOnce) {
                selectedFragment.onInit();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
