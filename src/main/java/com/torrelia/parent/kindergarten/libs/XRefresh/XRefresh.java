package com.torrelia.parent.kindergarten.libs.XRefresh;

/**
 * 
 * 
 * catcher the move event
 * 
 * 
 */
public interface XRefresh
{
	/**
	 * pull to header and refresh
	 */
	public void pullToHeaderRefresh();

	/**
	 * pull to footer and refresh
	 */
	public void pullToFooterRefresh();

	/**
	 * refresh complete
	 */
	public void completeRefresh();

	/**
	 * refresh complete
	 */
	public void completeRefresh(long delayTime);

	/**
	 * set header refresh enable
	 * 
	 * @param able
	 */
	public void setHeaderRefreshEnable(boolean able);

	/**
	 * set footer refresh enable
	 * 
	 * @param able
	 */
	public void setFooterRefreshEnable(boolean able);

	/**
	 * all enable
	 * 
	 * @param able
	 *            boolean
	 */
	public void setEnable(boolean able);

	/**
	 * set refresh listener
	 * 
	 * @param l
	 */
	public void setRefreshListener(XRefreshListener l);
}
