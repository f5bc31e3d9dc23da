/*
 * Bottom-tab main screen. Subclasses supply tag-to-Intent pairs; each becomes a TabHost tab whose
 * content Activity runs in a LocalActivityManager, plus a bar item with a label and an unread
 * badge. Without a user id or a known role it opens login and finishes before building views,
 * which is why every lifecycle forward checks the manager for null. Unread counts arrive as
 * EvbNoReadImMessage events and go to the badge chosen by role.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.eventbus.EvbNoReadImMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主框架（家长端）：底部标签栏，每个标签显示子类 getTabIntents() 中对应的界面。
 * 标签界面由 LocalActivityManager 承载在 TabHost 的 tabcontent 中，底部栏为自绘的标签（文字+未读数）。
 */
public abstract class BaseTabMainActivity extends BaseActivity {

	/** 切换身份时 BaseCentreActivity 发出的关闭旧框架的动作 */
	public static final String ACTION_EXIT_APP = "ACTION_EXIT_APP";

	/**
	 * Null until onCreate gets past the login check; setCurrentTab relies on that.
	 */
	protected TabHost tabHost;
	private LinearLayout tabBar;
	private LocalActivityManager localActivityManager;
	/** 标签key -> 底部标签视图 */
	private Map<String, View> tabViews = new LinkedHashMap<String, View>();
	private String currentTag;

	/** 各标签的界面，key 为标签名（MY_SCHOOL、MY_HOME ...），顺序即底部栏顺序 */
	public abstract Map<String, Intent> getTabIntents();

	/** 未登录时打开登录页 */
	public abstract void openLogin();

	/** 当前框架的身份 */
	public abstract RoleType roleType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the login check, so it runs even when the screen is about to finish.
		registerActivityInfo(ACTION_EXIT_APP);
		// 没有登录信息时回到登录页
		if (TextUtils.isEmpty(pre.getUser().getUserid()) || RoleType.format(pre.getRoleType()) == null) {
			openLogin();
			finish();
			return;
		}
		setContentView(R.layout.activity_tab_main);
		localActivityManager = new LocalActivityManager(this, false);
		// Restores embedded activities from the same "android:states" key that onSaveInstanceState
		// writes.
		localActivityManager.dispatchCreate(savedInstanceState != null
				? savedInstanceState.getBundle("android:states") : null);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabBar = (LinearLayout) findViewById(R.id.tab_main_bar);
		// setup with the manager must come before addTab, since the tabs use Intent content.
		tabHost.setup(localActivityManager);
		initTabs();
	}

	private void initTabs() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Iteration order sets the bar order; with a LinkedHashMap the first inserted tag is the
		// one selected at the end.
		for (Map.Entry<String, Intent> entry : getTabIntents().entrySet()) {
			final String tag = entry.getKey();
			String label = getTabLabel(tag);
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(entry.getValue()));

			View item = inflater.inflate(R.layout.item_tab_main, tabBar, false);
			((TextView) item.findViewById(R.id.tab_main_label)).setText(label);
			item.findViewById(R.id.tab_main_badge).setVisibility(View.GONE);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(tag);
				}
			});
			tabBar.addView(item);
			tabViews.put(tag, item);
		}
		if (!tabViews.isEmpty())
			setCurrentTab(tabViews.keySet().iterator().next());
	}

	/**
	 * 切换到标签
	 */
	public void setCurrentTab(String tag) {
		// Ignored before setup, after an early finish, and for tags not in the bar.
		if (tabHost == null || !tabViews.containsKey(tag))
			return;
		currentTag = tag;
		tabHost.setCurrentTabByTag(tag);
		for (Map.Entry<String, View> entry : tabViews.entrySet()) {
			boolean selected = entry.getKey().equals(tag);
			entry.getValue().setSelected(selected);
			((TextView) entry.getValue().findViewById(R.id.tab_main_label)).setTextColor(
					getResources().getColor(selected ? R.color.orangered : R.color.gray));
		}
	}

	public String getCurrentTabTag() {
		return currentTag;
	}

	/**
	 * 标签文字
	 */
	protected String getTabLabel(String tag) {
		if ("MY_SCHOOL".equals(tag))
			return getString(R.string.tab_my_school);
		if ("MY_HOME".equals(tag))
			return getString(R.string.tab_my_home);
		if ("MY_MESSAGE".equals(tag))
			return getString(R.string.tab_my_message);
		if ("MY_MALL".equals(tag))
			return getString(R.string.tab_my_mall);
		if ("MY_CIRCLE".equals(tag))
			return getString(R.string.tab_my_circle);
		if ("MY_CHILD".equals(tag))
			return getString(R.string.tab_my_child);
		if ("MY_BABY".equals(tag) || "MY_CENTER".equals(tag))
			return getString(R.string.tab_my_center);
		// Unknown tags show the tag text itself; MY_BABY and MY_CENTER share one label.
		return tag;
	}

	/**
	 * 标签上的未读数，0 隐藏
	 */
	public void setTabBadge(String tag, int num) {
		View item = tabViews.get(tag);
		if (item == null)
			return;
		TextView badge = (TextView) item.findViewById(R.id.tab_main_badge);
		if (num > 0) {
			// Example: 150 shows "99+" and 7 shows "7"; 0 or a negative count hides the badge.
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	/**
	 * 首页发来的未读数：家长端成长（GROWTH）标在 MY_CHILD，老师/园长端消息（MESSAGE）标在 MY_MESSAGE
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void doEvbNoReadIm(EvbNoReadImMessage message) {
		if (message == null)
			return;
		// Parents react only to GROWTH, shown on MY_CHILD; other roles react only to MESSAGE,
		// shown on MY_MESSAGE. Other tags are dropped.
		if (roleType() == RoleType.PATRIARCH) {
			if (EvbNoReadImMessage.GROWTH.equals(message.tag))
				setTabBadge("MY_CHILD", message.messageNum);
		} else if (EvbNoReadImMessage.MESSAGE.equals(message.tag)) {
			setTabBadge("MY_MESSAGE", message.messageNum);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (localActivityManager != null)
			localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the embedded activities whether this pause is final.
		if (localActivityManager != null)
			localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (localActivityManager != null)
			localActivityManager.dispatchStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (localActivityManager != null) {
			Bundle state = localActivityManager.saveInstanceState();
			if (state != null)
				outState.putBundle("android:states", state);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (localActivityManager != null)
			localActivityManager.dispatchDestroy(isFinishing());
	}
}
