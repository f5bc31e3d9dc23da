/*
 * Options for a web service call: whether to show a loading dialog and with what message, whether
 * to cache and for how long, and pull-to-refresh settings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;

public class WebServiceParams {
	public boolean isShowDialog = true;;
	public boolean isDialogType;
	public String DialogMessage = "正在加载数据...";
	public boolean isStart = true;
	public boolean isCache = false;
	/**
	 * 60*60*24*2 = 172800, two days counted in seconds.
	 */
	public int cacheTime = 60 * 60 * 24 * 2;// 两天
	public boolean justCache = false;
	public boolean isPullRefresh = false;
	public XBaseRefreshView pullToRefreshView;
	public boolean isYXuanT=false;
	public long refreshCompleteDelayTime=1200;


}
