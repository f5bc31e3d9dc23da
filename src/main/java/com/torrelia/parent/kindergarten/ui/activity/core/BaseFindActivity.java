/*
 * Hosts a three-tab pager of discovery pages (recommend, circle, activity) and refreshes the
 * circle page's lists when a post succeeds. builder supplies the tab labels and styling, and
 * getFragmentList supplies the pages in the same order as the labels. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy. It listens for action_parent_post_success
 * and asks the circle fragment's newest and selected child fragments to reload from the top. The
 * recommend fragment receives a CheckCallBack so that it can switch the pager to another tab.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.fragment.BaseFindActivityFragment;
import com.torrelia.parent.kindergarten.ui.fragment.BaseFindPCLifeFragment;
import com.torrelia.parent.kindergarten.ui.fragment.BaseFindRecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class BaseFindActivity extends BaseViewPagerFragmentActivity {

    private BaseFindRecommendFragment recommendFragment;
    private BaseFindPCLifeFragment pcLifeFragment;
    private BaseFindActivityFragment activityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle(true);
        // The receiver field is initialised when the object is constructed, so it is already
        // non-null here; this registration is paired with the unregister in onDestroy.
        registerReceiver(receiver);

    }

    /**
     * Overload that filters for the post-success action only; the two-argument call inside it
     * resolves to the framework's registerReceiver.
     */
    private void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter("action_parent_post_success");
        registerReceiver(receiver, intentFilter);
    }


    @Override
    public void builder(TabBuilder builders) {
        ArrayList<String> textList = new ArrayList<String>();
        textList.add("推荐");
        textList.add("圈子");
        textList.add("活动");
        // The three labels line up with the three fragments that getFragmentList adds, at
        // positions 0, 1 and 2.
        builders.setTextList(textList).setLimit(1).setBgColor(getResources().getColor(R.color.theme_color)).setNavigationBarNoCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public List<Fragment> getFragmentList(List<Fragment> list) {

        // The callback lets the recommend page move the pager to position pos; for example, 1
        // selects the circle tab.
        recommendFragment = new BaseFindRecommendFragment(new CheckCallBack() {
            @Override
            public void setcheck(int pos) {
                mCustomViewPager.setCurrentItem(pos);
            }
        });
        pcLifeFragment = new BaseFindPCLifeFragment();
        activityFragment = new BaseFindActivityFragment();
        // Order matters: index 0 is recommend, 1 is circle and 2 is activity, matching the label
        // list.
        list.add(recommendFragment);
        list.add(pcLifeFragment);
        list.add(activityFragment);
        return list;
    }


    public interface CheckCallBack {
        void setcheck(int pos);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the filter's test. Each child list is refreshed only if it
            // exists and is currently added, so a child that was never created or is detached is
            // skipped.
            if (intent != null && "action_parent_post_success".equals(intent.getAction())) {
                if (pcLifeFragment != null) {
                    if (pcLifeFragment.newestFragment != null && pcLifeFragment.newestFragment.isAdded()) {
                        pcLifeFragment.newestFragment.onHeader();
                    }
                    if (pcLifeFragment.selectedFragment != null && pcLifeFragment.selectedFragment.isAdded()) {
                        pcLifeFragment.selectedFragment.onHeader();
                    }
                }


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration made in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending network requests are cancelled whenever the screen leaves the foreground.
        cancelNetTask();
    }
}
