/*
 * Holds one part's view, drag multiplier, trigger distance, and current and resting top in pixels;
 * XBaseRefreshView changes top and initTop directly.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.view.View;

/**
 * 
 * 
 * 配置类
 * 
 * 
 */
public class XConfig
{

	public View view;
	public float scrollVelocity = 1.0f;
	public float refreshDistance = 80;
	public int top = 0;
	public int initTop = 0;

	public XConfig()
	{
	}

	public XConfig(View view, float scrollVelocity, float refreshDistance)
	{
		this.view = view;
		this.scrollVelocity = scrollVelocity;
		this.refreshDistance = refreshDistance;
	}
}
