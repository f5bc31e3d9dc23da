/*
 * Teacher and director variant of the tab screen that relabels MY_MALL; all other tags keep the
 * parent class labels.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import com.torrelia.parent.kindergarten.R;

/**
 * 主框架（老师/园长端）：标签有首页、消息、园务助手、圈子、我的，
 * 消息标签显示首页发来的未读消息数（见 BaseTabMainActivity.doEvbNoReadIm）。
 */
public abstract class BaseTabNewMainActivity extends BaseTabMainActivity {

	@Override
	protected String getTabLabel(String tag) {
		// 老师/园长端的 MY_MALL 是园务助手
		if ("MY_MALL".equals(tag))
			return getString(R.string.tab_my_dean_helper);
		return super.getTabLabel(tag);
	}
}
