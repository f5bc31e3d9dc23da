/*
 * Shows a two-page ViewPager driven by a radio group in the title bar. Page 0 is MessageFragment
 * and page 1 is LeaveWordContactListFragment. The left and right radio callbacks move the pager.
 * The pager's page listener checks the matching radio button, so swiping and tapping stay in sync.
 * Title visibility depends on the role that switRoleType reports, and pending network tasks are
 * cancelled in onStop.
 */
package com.torrelia.parent.kindergarten.ui.activity.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.fragment.LeaveWordContactListFragment;

import java.util.ArrayList;

/**
 * 功能：联系人（老师和园长），
 */

public class LeaveWordActivity extends BaseTitleActivity {
    /**
     * Pages in display order. The adapter reads this list directly, so indices 0 and 1 must match
     * the radio mapping in onLeftRadioChecked, onRightRadioChecked and onPageSelected.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    FragmentManager fManager;
    LeaveWordPagerAdapter adapter;
    ViewPager vpLeaveWord;

    private int noReadmessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.leave_word_layout);
        initView();

    }

    private void initView() {
        setTitleText("");
        setMiddleRadioGroupShow(true);

        // Only the patriarch role sets the first title flag; the teacher and dean roles clear both
        // flags.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType type) {
                setTitleShow(true, false);
            }

            @Override
            public void onTeacher(RoleType type) {
                setTitleShow(false, false);
            }

            @Override
            public void onDean(RoleType type) {
                setTitleShow(false, false);
            }

        });
        fragments.add(new MessageFragment());
        fragments.add(new LeaveWordContactListFragment());

        fManager = getSupportFragmentManager();
        adapter = new LeaveWordPagerAdapter(fManager);
        vpLeaveWord = (ViewPager) findViewById(R.id.vp_leave_word);

        // The page listener is attached before setAdapter, while the pager still has no pages.
        registerListener();
        vpLeaveWord.setAdapter(adapter);

    }

    public class LeaveWordPagerAdapter extends FragmentPagerAdapter {

        public LeaveWordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so each list entry is normally handed over once.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onLeftRadioChecked() {
        super.onLeftRadioChecked();
        vpLeaveWord.setCurrentItem(0);
    }

    @Override
    protected void onRightRadioChecked() {
        super.onRightRadioChecked();
        vpLeaveWord.setCurrentItem(1);
    }

    private void registerListener() {

        vpLeaveWord.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 is ignored; with two fragments in the list, those
                // are the only pages.
                switch (position) {
                    case 0:
                        rbLeft.setChecked(true);
                        break;
                    case 1:
                        rbRight.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        Log.d("TAG", "finish");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Network work is cancelled each time the screen stops being visible, not only when it
        // finishes.
        cancelNetTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
