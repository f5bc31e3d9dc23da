/*
 * The parent's version of the leave screen. It reuses ShowLeaveActivity, reports
 * RoleType.PATRIARCH through getRope, and adds a title button that opens WriteLeaveActivty for a
 * result. When that screen comes back with RESULT_OK, the base class's onInit runs again so the
 * leave list reloads.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.core.ShowLeaveActivity;

public class ShowLeavePartriarchActivity  extends ShowLeaveActivity{
	public final static int requestCode=1;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setTitleShow(true, true);
		setRightDrawable(R.drawable.leave_add);
		setTitleText("请假");
		
		getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the soft keyboard before switching to the write screen.
				hideInputBoard();
				Intent intent=new Intent(ShowLeavePartriarchActivity.this,WriteLeaveActivty.class);
				startActivityForResult(intent, requestCode);
			}
		});
	}
	
	@Override
	public RoleType getRope() {
		return RoleType.PATRIARCH;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK&&requestCode==requestCode) {
			onInit();
		}
	}
	
}
