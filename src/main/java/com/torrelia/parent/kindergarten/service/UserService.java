/*
 * Sends a login request through CustomerOkHttpClient and turns the JSON reply into a
 * ResultLoginQuery. The request parameters go in a LinkedHashMap, so they keep the order they were
 * put in. The reply's success flag, describe and status are always copied. The "info" array
 * becomes LoginQuery entries only when the call succeeded and the array is non-empty; otherwise
 * result.info is left as the new ResultLoginQuery sets it.
 */
package com.torrelia.parent.kindergarten.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.model.entity.LoginQuery;
import com.torrelia.parent.kindergarten.model.result.ResultLoginQuery;
import com.torrelia.parent.kindergarten.utils.CustomerOkHttpClient;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

public class UserService {
    private static final String tag = UserService.class.getSimpleName();
    private Context context;

    public UserService(Context c) {
        this.context = c;
    }

    public ResultLoginQuery loginQuery(String userid, String pwd,
                                       String imei, String version, String mobilemodel) {
        LinkedHashMap<String, String> maps = new
                LinkedHashMap<String, String>();
        // A new client is built for each call from the Context given to the constructor.
        CustomerOkHttpClient client = new CustomerOkHttpClient(context);

        maps.put("account", userid);
        maps.put("pwd", pwd);
        maps.put("imei", imei);
        maps.put("version", version);
        // The platform parameter is fixed; the other five values come from the caller.
        maps.put("system", "android");
        maps.put("mobilemodel", mobilemodel);
        JsonObject object = client.execute(maps, "loginUserApp.action");

        ResultLoginQuery result = new ResultLoginQuery();
        result.isSuccess = GUtils.getIsSuccess(object);
        result.describe = GUtils.getString(object, "describe");
        result.status = GUtils.getString(object, "status");
        JsonArray datas = GUtils.getAsJsonArray(object, "info");
        if (result.isSuccess && datas != null && datas.size() > 0) {
            Vector<LoginQuery> infos = new Vector<LoginQuery>();
            for (int i = 0; i<datas.size(); i++) {
                JsonObject tempInObj = datas.get(i).getAsJsonObject();
                LoginQuery queryUserInfo = new LoginQuery();
                queryUserInfo.icon = GUtils.getString(tempInObj, "icon", "");
                queryUserInfo.name = GUtils.getString(tempInObj, "name", "");
                // The JSON key "nickname" fills the field nikename, and below "rolecode" fills
                // roleType.
                queryUserInfo.nikename = GUtils.getString(tempInObj, "nickname", "");
                queryUserInfo.account = GUtils.getString(tempInObj, "account", "");
                queryUserInfo.schoolname = GUtils.getString(tempInObj, "schoolname", "");
                queryUserInfo.schoolid = GUtils.getString(tempInObj, "schoolid", "");
                queryUserInfo.classid = GUtils.getString(tempInObj, "classid", "");
                queryUserInfo.classname = GUtils.getString(tempInObj, "classname", "");
                queryUserInfo.roleName = GUtils.getString(tempInObj,
                        "rolename", "");
                queryUserInfo.roleType = GUtils.getString(tempInObj,
                        "rolecode", "");
                queryUserInfo.businessid = GUtils.getString(tempInObj,
                        "businessid", "");
                queryUserInfo.relation=GUtils.getString(tempInObj,
                        "relation", "");
                queryUserInfo.studentname = GUtils.getString(tempInObj, "studentname", "");
                queryUserInfo.studenticon = GUtils.getString(tempInObj, "studenticon", "");
                // Missing flags default to "0" for activate, userid and isadmin, and to "1" for
                // chatpush and studentstatus; text fields default to "".
                queryUserInfo.activate= GUtils.getString(tempInObj, "activate", "0");
                queryUserInfo.userid= GUtils.getString(tempInObj, "userid", "0");
                queryUserInfo.userroleid= GUtils.getString(tempInObj, "userroleid", "");
                queryUserInfo.isadmin= GUtils.getString(tempInObj, "isadmin", "0");

                queryUserInfo.hxid= GUtils.getString(tempInObj, "hxid", "");
                queryUserInfo.relations =
                        (ArrayList<String>) GUtils.getStringList(tempInObj, "relations");
                queryUserInfo.chatpush = GUtils.getString(tempInObj, "chatpush", "1");
                queryUserInfo.studentstatus = GUtils.getString(tempInObj, "studentstatus", "1");
                // When both the student name and the relation are present, the display name is
                // replaced: studentname "X" and relation "Y" give name "X的Y".
                if(!TextUtils.isEmpty(queryUserInfo.studentname) && !TextUtils.isEmpty(queryUserInfo.relation)){
                    queryUserInfo.name = queryUserInfo.studentname + "的" + queryUserInfo.relation;
                }
                infos.add(queryUserInfo);
            }
            result.info = infos;
        }
        return result;
    }
}
