/*
 * Shows the user's posts in two pager tabs, published ("我发布的") and replied ("我回复的"). Each tab is a
 * PostFragment with initParam "mypost".
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.fragment.PostFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPostsActivity extends BaseViewPagerFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setTitleShow(true, false);
		setTitleText("我的帖子");

	}

	@Override
	public void builder(TabBuilder builders) {

		List<String> srcList = new ArrayList<String>();
		srcList.add("我发布的");
		srcList.add("我回复的");

		// The tab titles are listed in the same order as the fragments added in getFragmentList,
		// which matches each title to its page.
		builders.setTextList(srcList)
				.setBgColor(getResources().getColor(R.color.theme_color))
				.setNavigationBarNoCheckedColor(Color.TRANSPARENT);
	}

	@Override
	public List<Fragment> getFragmentList(List<Fragment> list) {

		// The published tab gets type and multiType 1, and the replied tab gets 2 for both.
		PostFragment publishpost = new PostFragment();
		Bundle publisbBundle = new Bundle();
		publisbBundle.putString("initParam", "mypost");
		publisbBundle.putInt("type", 1);
		publisbBundle.putInt("multiType", 1);
		publishpost.setArguments(publisbBundle);

		PostFragment replypost = new PostFragment();
		Bundle replyBundle = new Bundle();
		replyBundle.putString("initParam", "mypost");
		replyBundle.putInt("type", 2);
		replyBundle.putInt("multiType", 2);
		replypost.setArguments(replyBundle);

		list.add(publishpost);
		list.add(replypost);

		return list;
	}
}
