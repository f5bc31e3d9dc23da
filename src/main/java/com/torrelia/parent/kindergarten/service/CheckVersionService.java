/*
 * Asks the server for the newest app version and turns its JSON reply into a ResultCheckVersion.
 * The caller's account, version, platform and IMEI are posted to the upgrade action, and the
 * reply's success flag, description, status and optional info object are read out. The final
 * success flag combines the server's flag with its status code.
 */
package com.torrelia.parent.kindergarten.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.model.entity.VersionInfo;
import com.torrelia.parent.kindergarten.model.result.ResultCheckVersion;
import com.torrelia.parent.kindergarten.utils.CustomerOkHttpClient;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.LinkedHashMap;

public class CheckVersionService {
	/**
	 * 检查最新版本
	 */
	public ResultCheckVersion checkLastVersion(String userid, String imei, String version, Context context) {
		CustomerOkHttpClient okhttpclient = new CustomerOkHttpClient(context);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The account is sent only for a non-empty user id, while version, system and imei are
		// always sent.
		if (!StringUtils.isEmpty(userid)) {
			map.put("account", userid);
		}
		map.put("version", version);
		map.put("system", "android");
		map.put("imei", imei);
		// Waits for the reply and returns it as JSON, so callers must run this off the main
		// thread.
		JsonObject json = okhttpclient.execute(map, "personalUpgradedApp.action");
		ResultCheckVersion result = new ResultCheckVersion();
		result.isSuccess = GUtils.getBoolean(json, "isSuccess"); // isSuccess代表后台请求是否成功
		result.describe = GUtils.getString(json, "describe"); // describe代表请求结果描述
		// A missing status defaults to "-1", which later counts as failure.
		result.status = GUtils.getString(json, "status", "-1"); 
		JsonObject jobjet = GUtils.getAsJsonObject(json, "info");
		// Info is parsed only when the server reports success; a reply with isSuccess false keeps
		// it false whatever the status is.
		if (result.isSuccess) {
			if (jobjet != null) {
				VersionInfo info = new VersionInfo();
				info.content = GUtils.getString(jobjet, "content"); // 更新信息
				info.url = GUtils.getString(jobjet, "url");
				info.version = GUtils.getString(jobjet, "version"); // 最新版本号
				info.isugraded = GUtils.getString(jobjet, "isupgraded");
				result.info = info;
			}
			// A successful reply can still fail here, for example isSuccess true with no status
			// gives the default "-1" and ends as false.
			if ("-1".equals(result.status)){
				result.isSuccess = false; 
			}else{
				result.isSuccess = true; 
			}
		}

		return result;
	}
}
