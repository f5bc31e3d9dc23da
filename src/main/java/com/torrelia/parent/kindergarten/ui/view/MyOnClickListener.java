/*
 * Drops a click when the same view id was clicked under 500 ms earlier and passes the rest on to
 * myOnClick.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @note  防止控件被疯狂点击的事件监听类
 */
public abstract class MyOnClickListener implements View.OnClickListener {
	private Map<Integer, Long> lastClickTime = new LinkedHashMap<Integer, Long>();

	@Override
	public void onClick(View v) {
		long currTime = System.currentTimeMillis();
		if (lastClickTime.containsKey(v.getId())) {
			long lastTime = lastClickTime.get(v.getId());
			// The time is updated even for dropped clicks, so taps every 400 ms are all dropped.
			lastClickTime.put(v.getId(), currTime);
			if (currTime - lastTime < 500) {
				return;
			}
		} else {
			lastClickTime.put(v.getId(), currTime);
		}
		myOnClick(v);
	}

	/**
	 * @desc 带时间过滤的点击事件
	 */
	public abstract void myOnClick(View v);
}
