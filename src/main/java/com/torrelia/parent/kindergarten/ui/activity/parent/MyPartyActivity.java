/*
 * Hosts three activity-list tabs in a view pager. Each tab is a MyPartyFragment built with index
 * 0, 1 or 2, added in the same order as the labels set in builder, so label i belongs to fragment
 * i.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseViewPagerFragmentActivity;
import com.torrelia.parent.kindergarten.ui.fragment.MyPartyFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPartyActivity extends BaseViewPagerFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleShow(true, false);
        setTitleText("我的活动");
    }


    @Override
    public void builder(TabBuilder builders) {
        List<String>srcList=new ArrayList<>();
        srcList.add("全部");
        srcList.add("已报名");
        srcList.add("已结束");
        builders
                .setTextList(srcList)
                .setBgColor(getResources().getColor(R.color.theme_color))
                .setNavigationBarNoCheckedColor(Color.TRANSPARENT);
    }

    @Override
    public List<Fragment> getFragmentList(List<Fragment> list) {
        // Keep these indexes in the same order as the labels in builder when adding or moving
        // tabs.
        list.add(new MyPartyFragment(0));
        list.add(new MyPartyFragment(1));
        list.add(new MyPartyFragment(2));
        return list;
    }
}
