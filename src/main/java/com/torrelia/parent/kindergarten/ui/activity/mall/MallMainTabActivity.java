/*
 * Hosts one MallMainTabFragment in R.id.content under a hidden title. onCreate sets the layout,
 * and initData fetches the support FragmentManager that initView then uses, so initData must run
 * first. initView adds a new fragment with bundle_is_first_load set to true.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.fragment.MallMainTabFragment;

/**
 * @Title: MallMainTabActivity.java
 * @Description: TODO(商城tab界面)
 */

public class MallMainTabActivity extends BaseTitleActivity {

    private FragmentManager fm;
    private MallMainTabFragment mallMainTabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_mall_main_tab);// 标题View
        hideTitle(true);
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        fm = getSupportFragmentManager();
    }

    private void initView() {
        // If the container already holds a MallMainTabFragment, as after the fragment manager
        // restores state, it is reused so that no second copy is stacked.
        if (fm.findFragmentById(R.id.content) instanceof MallMainTabFragment) {
            mallMainTabFragment = (MallMainTabFragment) fm.findFragmentById(R.id.content);
            return;
        }
        mallMainTabFragment = MallMainTabFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_first_load", true);
        mallMainTabFragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content, mallMainTabFragment);//加载第一个Fragment
        ft.commit();
    }

    private void initEvent() {
    }

}
