/*
 * Shows four notification switches (classroom posts, replies to them, school notices and chat) and
 * keeps them in step with the server and the local store `pre`. onCreate fills the boxes from the
 * stored setting at once, attaches the listeners, and then asks the server for its current values.
 * Each tap the user makes sends that one switch to the server. A rejected or failed request writes
 * the old value back and redraws the boxes. The isResponse flags stop those redraws from sending
 * requests of their own.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.SettingEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

public class SystemSettingNotificationActivity extends BaseTitleActivity {

	private CheckBox cbClassRoom, cbClassRoomReply, cbSchoolNotify, cbChatMessage;
	/**
	 * The four isResponse flags gate the checkbox listeners. updateView clears a flag before
	 * calling setChecked and sets it again afterwards, so a change made by code sends no request,
	 * while a user tap (flag true) does.
	 */
	private boolean isResponseBlog = true;
	private boolean isResponseBlogReply = true;
	private boolean isResponseNotice = true;
	private boolean isResponseChat = true;
	public String account = "";
	private String bussinessid = "";
	private String userroleid = "";
	private String uid = "";
	private String isnotify = "";
	/**
	 * Cached copy of the settings read from pre. Its blog, blogreply, notice and chat fields hold
	 * "1" for on; any other value is shown as off.
	 */
	private SettingEntity setting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.syssetting_notice_layout);
		
		initData();
		initView();
		initEvent();
		getNotificationSetting();
	}
	
	/**
	 * Copies the user's identifiers from pre and replaces each null with an empty string, so later
	 * reads never see null.
	 */
	private void initData(){
		account = pre.getUser().getUserid();
		bussinessid = pre.getUser().getBusinessid();
		userroleid = pre.getUser().getUserroleid();
		uid = pre.getUser().getUid();
		isnotify = pre.getUser().getChatpush();
		
		if (account == null) {
			account = "";
		}

		if (bussinessid == null) {
			bussinessid = "";
		}

		if (userroleid == null) {
			userroleid = "";
		}
		if (uid == null) {
			uid = "";
		}
		if (isnotify == null) {
			isnotify = "";
		}
	}
	
	/**
	 * Each checkbox passes its own code as both type and multitype: classroom "1", classroom reply
	 * "1.1", school notice "2", chat "3".
	 */
	private void initEvent(){
		cbClassRoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isResponseBlog){
					setNotificationSetting("1", isChecked, "1");
				}
			}
		});
		
		cbClassRoomReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isResponseBlogReply){
					setNotificationSetting("1.1", isChecked, "1.1");
				}
			}
		});
		
		cbSchoolNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isResponseNotice){
					setNotificationSetting("2", isChecked, "2");
				}
			}
		});
		cbChatMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isResponseChat){
					setNotificationSetting("3", isChecked, "3");
				}
			}
		});
	}
	
	/**
	 * findViews must run before updateView, because updateView calls setChecked on the boxes. The
	 * stored setting is shown before any network reply arrives.
	 */
	private void initView(){
		setTitleShow(true,false);
		setTitleText(getString(R.string.message_notification)); 
		setRightText("完成");
		findViews();
		setting = pre.getSetting();
		updateView(setting);
	}
	
	/**
	 * A null setting leaves every checkbox as it is.
	 */
	private void updateView(SettingEntity setting){
		if(setting!=null){
			// For example, blog "1" checks the box, while "0" or null unchecks it.
			if("1".equals(setting.blog)){
				isResponseBlog = false;
				cbClassRoom.setChecked(true);
				isResponseBlog = true;
			}else{
				isResponseBlog = false;
				cbClassRoom.setChecked(false);
				isResponseBlog = true;
			}
			if("1".equals(setting.blogreply)){
				isResponseBlogReply = false;
				cbClassRoomReply.setChecked(true);
				isResponseBlogReply = true;
			}else{
				isResponseBlogReply = false;
				cbClassRoomReply.setChecked(false);
				isResponseBlogReply = true;
			}
			if("1".equals(setting.notice)){
				isResponseNotice = false;
				cbSchoolNotify.setChecked(true);
				isResponseNotice = true;
			}else{
				isResponseNotice = false;
				cbSchoolNotify.setChecked(false);
				isResponseNotice = true;
			}
			if("1".equals(setting.chat)){
				isResponseChat = false;
				cbChatMessage.setChecked(true);
				isResponseChat = true;
			}else{
				isResponseChat = false;
				cbChatMessage.setChecked(false);
				isResponseChat = true;
			}
		}
	}
	

	private void findViews(){
		cbClassRoom = (CheckBox) findViewById(R.id.cb_setting_notice_classroom);
		cbClassRoomReply = (CheckBox) findViewById(R.id.cb_setting_notice_classroomre);
		cbSchoolNotify = (CheckBox) findViewById(R.id.cb_setting_notice_schoolnotice);
		cbChatMessage = (CheckBox) findViewById(R.id.cb_setting_notice_message);
	}
	
	/**
	 * Fetches the server's current settings with no extra parameters. Whatever the outcome, the
	 * boxes are then redrawn from pre so that they match storage.
	 */
	private void getNotificationSetting(){
		loadDateFromNet("personalPushApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> mParams) {
				
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams interCalate) {
				
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				if (GUtils.getIsSuccess(result)) {
					// The "info" object is parsed into a SettingEntity. A chat value of "1" turns
					// MessageManager notifications on, and any other value turns them off.
					JsonObject info = GUtils.getAsJsonObject(result, "info");
					SettingEntity entity = GUtils.fromJson(info.toString(), SettingEntity.class);
					if (entity != null) {
						if("1".equals(entity.chat)){
							MessageManager.getInstance().setNotifacationEnable(true);
						}else{
							MessageManager.getInstance().setNotifacationEnable(false);
						}
					}
					// The parsed entity is stored and then read back, so `setting` always holds
					// pre's copy.
					pre.setSetting(entity);
					setting = pre.getSetting();
					updateView(setting);
				} else {
					base.toast("获取设置信息失败");
					setting = pre.getSetting();
					updateView(setting);
					
				}
				
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String result) {
				setting = pre.getSetting();
				updateView(setting);
				base.toast(result);
			}
		});
	
	}
	
	/**
	 * Sends one toggle, with console "1" when checked and "0" otherwise. On an accepted reply only
	 * the matching field is set to the new state and saved under that switch's own key. The box
	 * already shows the new state, so it is not redrawn.
	 */
	private void setNotificationSetting(final String type, final boolean isChecked, final String multiType) {
		loadDateFromNet("personalPushConfigApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> mParams) {
				mParams.put("type", type);
				mParams.put("multitype", multiType);
				if (isChecked) {
					mParams.put("console", "1");
				} else {
					mParams.put("console", "0");
				}
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams interCalate) {
				
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				if (GUtils.getIsSuccess(result)) {
					if("1".equals(type)){
						if(isChecked){
							setting.blog = "1";
						}else{
							setting.blog = "0";
						}
						pre.updateSetting("setting_notice_classroom", setting);
					}else if("1.1".equals(type)){
						if(isChecked){
							setting.blogreply = "1";
						}else{
							setting.blogreply = "0";
						}
						pre.updateSetting("setting_notice_classroom_replay", setting);
					}else if("2".equals(type)){
						if(isChecked){
							setting.notice = "1";
						}else{
							setting.notice = "0";
						}
						pre.updateSetting("setting_notice_school_notify", setting);
					}else if("3".equals(type)){
						if(isChecked){
							setting.chat = "1";
						}else{
							setting.chat = "0";
						}
						pre.updateSetting("setting_notice_chat_message", setting);
				    	// Only the chat switch also changes whether MessageManager shows
				    	// notifications.
				    	MessageManager.getInstance().setNotifacationEnable(isChecked);
					}
					setting = pre.getSetting();
					base.toast("设置成功");
				} else {
					// On a rejected reply the field is set to the opposite of isChecked, which is
					// the value before the tap. For example, unchecking classroom (isChecked
					// false) stores blog "1". updateView then re-checks the box with its flag off,
					// so no second request goes out.
					if("1".equals(type)){
						if(isChecked){
							setting.blog = "0";
						}else{
							setting.blog = "1";
						}
						pre.updateSetting("setting_notice_classroom", setting);
					}else if("1.1".equals(type)){
						if(isChecked){
							setting.blogreply = "0";
						}else{
							setting.blogreply = "1";
						}
						pre.updateSetting("setting_notice_classroom_replay", setting);
					}else if("2".equals(type)){
						if(isChecked){
							setting.notice = "0";
						}else{
							setting.notice = "1";
						}
						pre.updateSetting("setting_notice_school_notify", setting);
					}else if("3".equals(type)){
						if(isChecked){
							setting.chat = "0";
						}else{
							setting.chat = "1";
						}
						pre.updateSetting("setting_notice_chat_message", setting);
					}
					setting = pre.getSetting();
					updateView(setting);
					base.toast("设置失败");
				}
				
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
				
			}
			
			@Override
			public void failure(String result) {
				// A failed request reverts the field the same way a rejected reply does, then
				// shows the failure text passed to the callback.
				if("1".equals(type)){
					if(isChecked){
						setting.blog = "0";
					}else{
						setting.blog = "1";
					}
					pre.updateSetting("setting_notice_classroom", setting);
				}else if("1.1".equals(type)){
					if(isChecked){
						setting.blogreply = "0";
					}else{
						setting.blogreply = "1";
					}
					pre.updateSetting("setting_notice_classroom_replay", setting);
				}else if("2".equals(type)){
					if(isChecked){
						setting.notice = "0";
					}else{
						setting.notice = "1";
					}
					pre.updateSetting("setting_notice_school_notify", setting);
				}else if("3".equals(type)){
					if(isChecked){
						setting.chat = "0";
					}else{
						setting.chat = "1";
					}
					pre.updateSetting("setting_notice_chat_message", setting);
				}
				setting = pre.getSetting();
				updateView(setting);
				base.toast(result);
			}
		});
	}
	
}
