/*
 * Tracks action strings that are in progress: addTask claims an action and returns false if it is
 * already claimed, and removeTask releases it so the action can be claimed again.
 */
package com.torrelia.parent.kindergarten.utils;

import android.support.v4.util.ArrayMap;

public class TaskMap {

	/**
	 * Only the keys matter; the stored value is always true.
	 */
	private ArrayMap<String, Boolean> map = new ArrayMap<String, Boolean>();

	/**
	 * 添加任务请求
	 * 
	 * @param action
	 *            标示字符串
	 * @return 添加成功或失败
	 */
	public boolean addTask(String action) {
		boolean isAdded = true;
		if (map.containsKey(action)) {
			isAdded = false;
		} else {
			map.put(action, true);
		}
		return isAdded;
	}

	/**
	 * 移除已执行完毕的请求
	 * 
	 * @param action
	 *            标示字符串
	 */
	public void removeTask(String action) {
		if (map.containsKey(action))
			map.remove(action);
	}
}
