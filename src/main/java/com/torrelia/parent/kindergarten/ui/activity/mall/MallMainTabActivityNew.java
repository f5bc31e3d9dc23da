/*
 * Shows the mall main tab as one fragment inside an activity with its title hidden. onCreate sets
 * the layout, gets the support fragment manager, and then either reuses the MallMainTabFragment
 * already in the content container or adds a new one marked as a first load.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.fragment.MallMainTabFragment;

public class MallMainTabActivityNew extends BaseTitleActivity {
    private MallMainTabFragment mallMainTabFragment;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_mall_main_tab);
        hideTitle(true);
        // initData must run before initView, because initView reads fm.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        fm = getSupportFragmentManager();
    }


    private void initView() {
        // The fragment manager restores fragments after recreation, so adding a new one here would
        // stack a duplicate in the content container.
        if (fm.findFragmentById(R.id.content) instanceof MallMainTabFragment) {
            mallMainTabFragment = (MallMainTabFragment) fm.findFragmentById(R.id.content);
            return;
        }
        mallMainTabFragment =  MallMainTabFragment.newInstance();
        Bundle bundle = new Bundle();
        // Only a newly created fragment gets this first-load flag.
        bundle.putBoolean("bundle_is_first_load", true);
        mallMainTabFragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content, mallMainTabFragment);
        ft.commit();
    }

    private void initEvent() {
    }
}
