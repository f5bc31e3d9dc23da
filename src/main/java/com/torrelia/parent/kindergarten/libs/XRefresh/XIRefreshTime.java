package com.torrelia.parent.kindergarten.libs.XRefresh;

/**
 * 
 * 
 * refresh time save
 * 
 * 
 */
public interface XIRefreshTime
{
	/**
	 * save refresh time
	 * 
	 * @param key
	 *            the key to mark the refresh view
	 * @param time
	 *            refresh complete time
	 */
	public void setRecentRefreshTime(String key, long time);

	/**
	 * get refresh time
	 * 
	 * @param key
	 *            the key which mark the refresh view
	 * @return 返回最近一次刷新时间
	 */
	public String getRecentRefreshTime(String key);
}
