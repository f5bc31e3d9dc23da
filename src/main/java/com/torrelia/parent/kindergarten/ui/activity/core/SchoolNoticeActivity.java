/*
 * Shows the school notice list that BaseNotificationActivity provides, and lets teachers and deans
 * publish new items. The role decides whether the title bar shows its right button. Tapping that
 * button opens a dialog offering news or a notice, and either choice starts WriteNoticeActivity
 * with request code 100. A successful return from that screen, or a "delete_refresh" message
 * through onRefresh, calls onHeader.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.dialog.ShowSelectPublishDialog;

/**
 * @描述:学校通知
 */
public class SchoolNoticeActivity extends BaseNotificationActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Teachers and deans get the title with its right button, which they use to publish;
		// parents get the title without it.
		switRoleType(new RoleTypeCallBack() {
			@Override
			public void onTeacher(RoleType roleType) {
				setTitleShow(true,true);
			}

			@Override
			public void onPatriarch(RoleType roleType) {
				setTitleShow(true,false);
			}

			@Override
			public void onDean(RoleType roleType) {
				setTitleShow(true,true);
			}
		});

	}
	@Override
	protected void rightButtonOnClickListener(TextView rightButtom) {
		// Only teachers and deans react to the button; for parents the tap does nothing.
		switRoleType(new RoleTypeCallBack() {
			@Override
			public void onTeacher(RoleType roleType) {
				showSelectDialog();
			}

			@Override
			public void onPatriarch(RoleType roleType) {

			}

			@Override
			public void onDean(RoleType roleType) {
				showSelectDialog();
			}
		});
	}

	private void showSelectDialog() {
		ShowSelectPublishDialog publishDialog =new ShowSelectPublishDialog(this);
		publishDialog.setClickListener(new ShowSelectPublishDialog.ClickListener() {
            @Override
            public void addNews(View view) {
                Intent intent = new Intent(SchoolNoticeActivity.this, WriteNoticeActivity.class);
                // "sendtype" tells WriteNoticeActivity what kind of item is written: "1" for news
                // here, "0" for a notice in addNotice below.
                intent.putExtra("sendtype", "1");
                startActivityForResult(intent, 100);
            }

            @Override
            public void addNotice(View view) {
                Intent intent = new Intent(SchoolNoticeActivity.this, WriteNoticeActivity.class);
                intent.putExtra("sendtype", "0");
                startActivityForResult(intent, 100);

            }
        });
        publishDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both checks are needed: 100 is the code both dialog choices use, and an editor left
		// without RESULT_OK causes no reload.
		if (resultCode==RESULT_OK&&requestCode==100){
			onHeader();
		}
	}
	@Override
	public void onRefresh(String msg, Object info) {
		super.onRefresh(msg, info);
		if ("delete_refresh".equals(msg)){
			onHeader();
		}
	}

}
