/*
 * Concrete activity that adds nothing to BaseFindActivity; onCreate only calls the superclass.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.os.Bundle;

import com.torrelia.parent.kindergarten.ui.activity.core.BaseFindActivity;

public class TeaFindActivity extends BaseFindActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
