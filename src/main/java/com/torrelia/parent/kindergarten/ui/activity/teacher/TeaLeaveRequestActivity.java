/*
 * Two-tab pager of unread and read leave requests. builder keeps the tab builder and its title
 * list, and the unread fragment's listener rewrites those titles with a count and copies them into
 * the tab TextViews. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * reloads the tabs. The not-read action reloads both tabs, while the reply-success action reloads
 * only the read tab.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseViewPagerFragmentActivity;
import com.torrelia.parent.kindergarten.ui.fragment.TeaLeaveRequestAlreadyReadFragment;
import com.torrelia.parent.kindergarten.ui.fragment.TeaLeaveRequestNotReadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端
 */
public class TeaLeaveRequestActivity extends BaseViewPagerFragmentActivity {

	private TeaLeaveRequestNotReadFragment notRead;
	private TeaLeaveRequestAlreadyReadFragment alreadyRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleShow(true, false);
		setTitleText("假条");
		registerReceiver(receiver);
	}

	/**
	 * Overload that builds the filter for the two actions that onReceive handles, then calls
	 * Context.registerReceiver.
	 */
	private void registerReceiver(BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_tea_leave_request_not_read");
        intentFilter.addAction("action_tea_leave_request_reply_success");
        registerReceiver(receiver, intentFilter);
	}

	private TabBuilder builder;
	/**
	 * Kept so the unread-count listener can rebuild the titles; it stays null until builder runs,
	 * and the listener checks for that.
	 */
	private List<String> titleList;

	@Override
	public void builder(TabBuilder builders) {
		List<String> srcList = new ArrayList<String>();
		srcList.add("未读");
		srcList.add("已读");
		builders.setTextList(srcList).setBgColor(getResources().getColor(R.color.theme_color))
		.setNavigationBarNoCheckedColor(Color.TRANSPARENT);
		builder = builders;
		titleList = srcList;
	}

	@Override
	public List<Fragment> getFragmentList(List<Fragment> list) {
		notRead = new TeaLeaveRequestNotReadFragment();
		Bundle notReadBundle = new Bundle();
		// The key here is "multyType", with 1 for the unread tab and 2 for the read tab.
		notReadBundle.putInt("multyType", 1);
		notRead.setArguments(notReadBundle);
		notRead.setListener(new TeaLeaveRequestNotReadFragment.NotReadListener() {

			@Override
			public void notRead(int notReadCount) {
				if (titleList != null) {
					titleList.clear();
					// A count of 3 gives the title "未读(3)". Zero or a negative count gives the
					// plain title. Titles are then copied to the tab views by matching index.
					if (notReadCount <= 0) {
						titleList.add("未读");
					} else {
						titleList.add("未读("+notReadCount+")");
					}
					titleList.add("已读");

					ArrayList<TextView> textViews = getTabTextList();
					if (textViews != null) {
						for (int i = 0; i < textViews.size(); i++) {
							TextView tv = textViews.get(i);
							if (tv != null) {
								tv.setText(titleList.get(i));
							}
						}
					}
				}
			}
		});
		
		alreadyRead = new TeaLeaveRequestAlreadyReadFragment();
		Bundle alreadyReadBundle = new Bundle();
		alreadyReadBundle.putInt("multyType", 2);
		alreadyRead.setArguments(alreadyReadBundle);

		list.add(notRead);
		list.add(alreadyRead);
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver pairs with the registration in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_tea_leave_request_not_read".equals(intent.getAction())) {
				// isAdded keeps onInit from running on a fragment that is not attached to the
				// activity.
				if (notRead != null && notRead.isAdded()) {
					notRead.onInit();
				}
				if (alreadyRead != null && alreadyRead.isAdded()) {
					alreadyRead.onInit();
				}
			}else if("action_tea_leave_request_reply_success".equals(intent.getAction())){
				if (notRead != null && notRead.isAdded()) {
				}
				if (alreadyRead != null && alreadyRead.isAdded()) {
					alreadyRead.onInit();
				}
			}
		}
	};

}
