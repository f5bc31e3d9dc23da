/*
 * Shares one survey info object among open activities of this class through two broadcasts kept
 * inside the app. The receiver is registered in onCreate and unregistered in onDestroy. A request
 * broadcast calls goToDataChange in every listening instance, including the sender. A data
 * broadcast carries the info and a token. It is accepted only when the token equals INFO_TOKEN,
 * which is static and therefore the same for all instances in the process. An accepted broadcast
 * then stores the info and calls dataChangeSuccess. The hooks do nothing unless overridden.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;

public class BaseSchoolSurveyMainActivity extends BaseTitleActivity{

	public SchoolSurveyEntity.SchoolSurveyEntityInfo info;
	/**
	 * Made randomly when the class loads, so only data broadcasts sent from this process, through
	 * sendDataChangedBroadcast, pass the token check.
	 */
	private static final String INFO_TOKEN = UUID.randomUUID().toString();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(receiver);
	}

	private void registerReceiver(BroadcastReceiver receiver){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_dean_get_info");
		intentFilter.addAction("action_dean_get_info_data_changed");
		// From API 33, dynamically registered receivers must state whether they are exported;
		// RECEIVER_NOT_EXPORTED refuses broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				if("action_dean_get_info".equals(intent.getAction())){
					goToDataChange();
				} else if("action_dean_get_info_data_changed".equals(intent.getAction())
						&& INFO_TOKEN.equals(intent.getStringExtra("info_token"))){
					// Every listening instance, the sender included, replaces its info with the
					// received object.
					info = (SchoolSurveyEntity.SchoolSurveyEntityInfo) intent.getSerializableExtra("info");
					dataChangeSuccess();
				}
			}
			
		}
	};
	
	public void goToDataChange(){
		
	}
	
	public void dataChangeSuccess(){
		
	}
	
	public void dataChangeFail(){
		
	}
	
	public void sendGetInfoBroadcast(){
		Intent intent = new Intent();
		intent.setAction("action_dean_get_info");
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	public void sendDataChangedBroadcast(){
		Intent intent = new Intent("action_dean_get_info_data_changed");
		intent.putExtra("info", info);
		intent.putExtra("info_token", INFO_TOKEN);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
