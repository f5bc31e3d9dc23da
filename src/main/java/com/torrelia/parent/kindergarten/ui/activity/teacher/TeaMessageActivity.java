/*
 * Shows the "消息" screen from its layout, with the title bar configured and no views bound in code.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;

public class TeaMessageActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.basetab_teamessage_layout);
		setTitleShow(false, false);
		setTitleText("消息");
		initView();
	}

	private void initView() {
	}

}
