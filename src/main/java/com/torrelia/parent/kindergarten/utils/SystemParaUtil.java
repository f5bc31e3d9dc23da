/*
 * Keeps login settings (auto-login flag, user id, password) in the app's default SharedPreferences
 * through one lazily created shared instance. getInstance must run first, because it sets the
 * static settings field that the other methods read.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;

/**
 * 使用 参照，SystemParaUtil utils = SystemParaUtil.getInstance(context); //构造
 */
public class SystemParaUtil{
	
	private static SystemParaUtil utils = null;
	private static Context context = null;
	private static SharedPreferences settings = null;
	
	/**
	 * 获得实例
	 * 
	 * @return  SystemParaUtil
	 */
	public static SystemParaUtil getInstance(Context cont) {
		// Only the first call stores its Context; later calls return the existing instance and
		// ignore cont.
		if (utils == null) {
			utils = new SystemParaUtil();
			context = cont;
			if (settings == null) {
				settings = PreferenceManager.getDefaultSharedPreferences(context);
			}
		}
		return utils;
	}
	
	public void setUserId(UserIdAndPasswordInfo userIdAndPasswordInfo) {
		// All three keys are written together in one synchronous edit.
		SharedPreferences.Editor editor = settings.edit();	
		editor.putBoolean("LoginAuto", userIdAndPasswordInfo.isAutoLogin());
		editor.putString("LoginUserId", userIdAndPasswordInfo.getUserid());
		editor.putString("LoginPassword", userIdAndPasswordInfo.getUserPassword());
		editor.commit();
	}

	public void clearUserIdInfo() {
		SharedPreferences.Editor editor = settings.edit();
		// Writes the same values getUserId returns for absent keys, so a cleared state and a
		// never-set state read the same.
		editor.putBoolean("LoginAuto", false);
		editor.putString("LoginUserId", "");
		editor.putString("LoginPassword", "");
		editor.commit();
	}
	
	public UserIdAndPasswordInfo getUserId() {
		UserIdAndPasswordInfo userIdInfo = new UserIdAndPasswordInfo();
		userIdInfo.setAutoLogin(settings.getBoolean("LoginAuto",false));
		userIdInfo.setUserid(settings.getString("LoginUserId",""));
		userIdInfo.setUserPassword(settings.getString("LoginPassword",""));
		return userIdInfo;
	}
	
}
