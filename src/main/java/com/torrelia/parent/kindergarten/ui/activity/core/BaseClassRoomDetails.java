/*
 * Classroom detail base; onCreate only delegates to BaseRefreshTitleActivity, adding no behavior.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;

/**
 * 教室详情基类
 *
 */
public class BaseClassRoomDetails extends BaseRefreshTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
