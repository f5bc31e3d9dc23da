/*
 * Keeps the app's locally stored state in a set of named Android SharedPreferences files and
 * exposes typed getters and setters for server addresses, login data, notification switches, ad
 * data, upload and payment URLs, popup flags and drafts. getInstance opens every file on its first
 * call and stores the handles in static fields that all instance methods read, so it must run
 * before any other method is used. Setters write through an Editor and call commit, which writes
 * to disk synchronously before returning. Getters fall back to a fixed default, such as an empty
 * string, false, true or "0", when the key is absent. Some files also store keys chosen by the
 * caller, such as per-account popup flags and drafts.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.SettingEntity;
import com.torrelia.parent.kindergarten.model.entity.UploadUrlEntity;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.YXuanTConfig;

/**
 * All state is static, so any instance, including the one held by PreferenceUtilInstance, reads
 * the same preference handles.
 */
public class PreferenceUtil {
    private static final String TAG = "PreferenceUtil";
    /**
     * Context from the first getInstance call; getVersionName and getVersionCode use it later to
     * reach the PackageManager.
     */
    private static Context context;
    /**
     * Holds the server IP, the four notification switches and drafts stored under caller-chosen
     * keys; clearSetting wipes all of them at once.
     */
    private static android.content.SharedPreferences settings = null;
    /**
     * Login record written by setUserId, read back by getUser and blanked by clearUserIdInfo.
     */
    private static android.content.SharedPreferences user = null;
    private static android.content.SharedPreferences FirstLaunch = null;
    private static android.content.SharedPreferences SICode = null;
    private static android.content.SharedPreferences Imei = null;
    private static android.content.SharedPreferences IsSwitch = null;
    /**
     * Guards the one-time setup in getInstance; once it turns false it never returns to true, so
     * contexts passed on later calls are ignored.
     */
    private static boolean isFirstStart = true;
    private static android.content.SharedPreferences isGesture = null;
    private static android.content.SharedPreferences roleType = null;
    private static android.content.SharedPreferences isRankRead = null;
    private static android.content.SharedPreferences BadgeCount = null;
    private static android.content.SharedPreferences isPhotoShow = null;
    private static android.content.SharedPreferences uploadURl = null;
    private static android.content.SharedPreferences growthBg = null;
    private static android.content.SharedPreferences pay_url = null;
    private static android.content.SharedPreferences feature_url = null;
    private static android.content.SharedPreferences yxuant_ip = null;
    private static android.content.SharedPreferences isfresh = null;
    private static android.content.SharedPreferences adentity = null;
    private static android.content.SharedPreferences statisticstime = null;
    private static android.content.SharedPreferences imaccount = null;

    private static android.content.SharedPreferences isdiet = null;
    /**
     * Holds per-account cake popup flags next to the fixed keys isCakegatherShow,
     * Is_Cake_Birthday, cake_sumday and cakeiconstatus, all in one key space.
     */
    private static android.content.SharedPreferences iscakegather = null;


    /**
     * Opens every preference file in MODE_PRIVATE on the first call only and returns the instance
     * held by PreferenceUtilInstance; on every later call ctx is ignored and only the stored
     * instance is returned.
     */
    public static PreferenceUtil getInstance(Context ctx) {
        // Only the first caller's context is kept, and each handle is created here once and never
        // replaced afterwards.
        if (isFirstStart) {
            isFirstStart = false;
            context = ctx;
            if (settings == null) {
                settings = context.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE);
            }
            if (user == null) {
                user = context.getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
            }
            if (SICode == null) {
                SICode = context.getSharedPreferences("SICode", android.content.Context.MODE_PRIVATE);
            }
            if (Imei == null) {
                Imei = context.getSharedPreferences("Imei", android.content.Context.MODE_PRIVATE);
            }
            if (FirstLaunch == null) {
                FirstLaunch = context.getSharedPreferences("FirstLaunch", android.content.Context.MODE_PRIVATE);
            }
            if (IsSwitch == null) {
                IsSwitch = context.getSharedPreferences("IsSwitch", android.content.Context.MODE_PRIVATE);
            }
            if (isGesture == null) {
                isGesture = context.getSharedPreferences("isGesture", android.content.Context.MODE_PRIVATE);
            }
            if (roleType == null) {
                roleType = context.getSharedPreferences("roleType", android.content.Context.MODE_PRIVATE);
            }
            if (isRankRead == null) {
                isRankRead = context.getSharedPreferences("isRankRead", android.content.Context.MODE_PRIVATE);
            }
            if (BadgeCount == null) {
                BadgeCount = context.getSharedPreferences("BadgeCount", android.content.Context.MODE_PRIVATE);
            }
            if (isPhotoShow == null) {
                isPhotoShow = context.getSharedPreferences("isPhotoShow", android.content.Context.MODE_PRIVATE);
            }
            if (uploadURl == null) {
                uploadURl = context.getSharedPreferences("uploadURl", android.content.Context.MODE_PRIVATE);
            }
            if (growthBg == null) {
                growthBg = context.getSharedPreferences("growthBg", Context.MODE_PRIVATE);
            }
            if (pay_url == null) {
                pay_url = context.getSharedPreferences("pay_url", android.content.Context.MODE_PRIVATE);
            }
            if (feature_url == null) {
                feature_url = context.getSharedPreferences("feature_url", android.content.Context.MODE_PRIVATE);
            }
            if (yxuant_ip == null) {
                yxuant_ip = context.getSharedPreferences("yxuant_ip", android.content.Context.MODE_PRIVATE);
            }
            if (isfresh == null) {
                isfresh = context.getSharedPreferences("isfresh", android.content.Context.MODE_PRIVATE);
            }
            if (adentity == null) {
                adentity = context.getSharedPreferences("adentity", android.content.Context.MODE_PRIVATE);
            }
            if (statisticstime == null) {
                statisticstime = context.getSharedPreferences("statisticstime", android.content.Context.MODE_PRIVATE);
            }
            if (imaccount == null) {
                imaccount = context.getSharedPreferences("imaccount", android.content.Context.MODE_PRIVATE);
            }
            if (isdiet == null) {
                isdiet = context.getSharedPreferences("imaccount", android.content.Context.MODE_PRIVATE);
            }
            if (iscakegather == null) {
                iscakegather = context.getSharedPreferences("iscakegather", android.content.Context.MODE_PRIVATE);
            }

        }
        // Reading the holder's field loads PreferenceUtilInstance, whose instance is created once
        // by class initialization, so every call returns the same object.
        return PreferenceUtilInstance.instance;
    }

    public void setServerIP(String ServerIp) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ServerIP", ServerIp);
        editor.commit();
    }

    public String getServerIP() {
        // Returns an empty string until setServerIP has stored a value.
        return settings.getString("ServerIP", "");
    }

    /**
     * Looks up this app's own package through the PackageManager; any exception is logged and the
     * method falls back to "0".
     */
    public String getVersionName() {
        String versionName = "0";
        try {
            PackageManager packageService = context.getPackageManager();
            PackageInfo packageInfo = packageService.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, EUtils.printStackTrace(e));
        }

        return versionName;
    }

    /**
     * Same lookup as getVersionName but returns the integer versionCode, or 0 when the lookup
     * throws.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageService = context.getPackageManager();
            PackageInfo packageInfo = packageService.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e(TAG, EUtils.printStackTrace(e));
        }

        return versionCode;
    }

    public void setSICode(String SICode1) {
        SharedPreferences.Editor editor = SICode.edit();
        editor.putString("SICode", SICode1);
        editor.commit();
    }

    public String getSICode() {
        // Empty string until setSICode has run.
        return SICode.getString("SICode", "");
    }

    public void setRoleType(String role) {
        SharedPreferences.Editor editor = roleType.edit();
        editor.putString("roleType", role);
        editor.commit();
    }

    public String getRoleType() {
        // Empty string until a role is stored; clearUserIdInfo also resets it to empty on logout.
        return roleType.getString("roleType", "");
    }

    //phone imei code
    public void setPhoneImei(String PhoneImei) {
        SharedPreferences.Editor editor = Imei.edit();
        editor.putString("PhoneIMEI", PhoneImei);
        editor.commit();
    }

    public String getPhoneImei() {
        return Imei.getString("PhoneIMEI", "");
    }

    // first launch
    public void setFirstLaunch(boolean FirstLaunch1) {
        SharedPreferences.Editor editor = FirstLaunch.edit();
        editor.putBoolean("FirstLaunch", FirstLaunch1);
        editor.commit();
    }

    public boolean getFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
        // is committed.
        return FirstLaunch.getBoolean("FirstLaunch", true);
    }

    //set gesture password
    public void setisGesture(boolean isGesture1) {
        SharedPreferences.Editor editor = isGesture.edit();
        editor.putBoolean("ISGESTURE", isGesture1);
        editor.commit();
    }

    public boolean getisGesture() {
        // Defaults to true when the flag was never written.
        return isGesture.getBoolean("ISGESTURE", true);
    }

    /**
     * Holds the one shared instance; because the handles are static and set only in getInstance,
     * calling methods on this instance before getInstance finds them null and throws
     * NullPointerException.
     */
    public static class PreferenceUtilInstance {
        public final static PreferenceUtil instance = new PreferenceUtil();
    }

    /**
     * 设置成长背景
     *
     * @param uri
     */
    public void setGrowthBg(String uri) {
        SharedPreferences.Editor editor = growthBg.edit();
        editor.putString("GROWTHBG", uri);
        editor.commit();
    }

    /**
     * 获取成长背景
     *
     * @return
     */
    public String getGrowthBg() {
        return growthBg.getString("GROWTHBG", "");
    }

    public void setIsfresh(String uri) {
        SharedPreferences.Editor editor = isfresh.edit();
        // Trimmed before storing, so "1 " and "1" read back the same; a null argument throws
        // NullPointerException.
        editor.putString("Is_Fresh", uri.trim());
        editor.commit();
    }

    public String getIsfresh() {
        return isfresh.getString("Is_Fresh", "");
    }


    /**
     * Stored in the same preferences as the per-account diet popup flags written by setIsDietPop.
     */
    public String getIsOpenProDiet() {
        return isdiet.getString("Is_Open_Pro_Diet", "");
    }

    public void setIsOpenProDiet(String isopen) {
        SharedPreferences.Editor editor = isdiet.edit();
        editor.putString("Is_Open_Pro_Diet", isopen.trim());
        editor.commit();
    }

    /**
     * 设置菜谱指引
     *
     * @param account
     * @param ispop
     */
    public void setIsDietPop(String account, String ispop) {
        // account is the key itself, so each account keeps its own flag; ispop is stored
        // untrimmed, unlike Is_Open_Pro_Diet.
        SharedPreferences.Editor editor = isdiet.edit();
        editor.putString(account, ispop);
        editor.commit();
    }

    /**
     * 获取菜谱指引
     *
     * @param account
     */
    public String getIsDietPop(String account) {
        // Returns an empty string for an account whose flag was never stored.
        return isdiet.getString(account, "");
    }

    public void setIsCakegatherPop(String account, String ispop) {
        SharedPreferences.Editor editor = iscakegather.edit();
        // The account string is used directly as the key, beside the fixed cake keys in the same
        // file.
        editor.putString(account, ispop);
        editor.commit();
    }

    public String getIsCakegatherShow() {
        // Empty string until setIsCakegathShow has stored a value.
        return iscakegather.getString("isCakegatherShow", "");
    }

    public void setIsCakegathShow(String iscakeshow) {
        SharedPreferences.Editor editor = iscakegather.edit();
        editor.putString("isCakegatherShow", iscakeshow);
        editor.commit();
    }

    /**
     * 获取蛋糕收集弹窗状态
     *
     * @param account
     */
    public String getIsCakegatherPop(String account) {
        // Returns an empty string for an account that has no stored flag.
        return iscakegather.getString(account, "");
    }

    /**
     * 获取该学生生日
     *
     * @return
     */
    public String getStundentBirthday() {
        // Empty string until setStudentBirthday has run.
        return iscakegather.getString("Is_Cake_Birthday", "");
    }

    /**
     * 设置该学生生日
     *
     * @param birthday
     */
    public void setStudentBirthday(String birthday) {
        SharedPreferences.Editor editor = iscakegather.edit();
        // Trimmed before storing; a null birthday throws NullPointerException.
        editor.putString("Is_Cake_Birthday", birthday.trim());
        editor.commit();
    }

    /**
     * 获取该天天数
     *
     * @return
     */
    public String getSumday() {
        return iscakegather.getString("cake_sumday", "");
    }

    /**
     * 保存该天天数
     *
     * @param sumday
     */
    public void setSumday(String sumday) {
        SharedPreferences.Editor editor = iscakegather.edit();
        // Stored as trimmed text, not as a number, so callers parse it themselves.
        editor.putString("cake_sumday", sumday.trim());
        editor.commit();
    }


    public String getCakeIconStatus() {
        return iscakegather.getString("cakeiconstatus", "");
    }


    public void setCakeIconStatus(String cake) {
        SharedPreferences.Editor editor = iscakegather.edit();
        // Trimmed before storing; a null argument throws NullPointerException.
        editor.putString("cakeiconstatus", cake.trim());
        editor.commit();
    }


    public void setIsFreshPop(String account, String ispop) {
        SharedPreferences.Editor editor = isfresh.edit();
        // Per-account flag kept in the same file as the Is_Fresh value, with the account as key.
        editor.putString(account, ispop);
        editor.commit();
    }

    public String getIsFreshPop(String account) {
        return isfresh.getString(account, "");
    }

    /**
     * 设置该地址中的服务路径
     *
     * @param uri
     */
    public void setFeature_url(String uri) {
        SharedPreferences.Editor editor = feature_url.edit();
        // Trimmed before storing; a null uri throws NullPointerException.
        editor.putString("Feature_url", uri.trim());
        editor.commit();
    }

    /**
     * 获取该地址中的服务路径
     *
     * @return
     */
    public String getFeature_url() {
        return feature_url.getString("Feature_url", "");
    }


    public void setYxuant_Ip(YXuanTConfig config) {
        // A null config is ignored and the previous addresses stay; otherwise both fields are
        // trimmed, so each must be non-null, and the two are committed together in one edit.
        if (config != null) {
            SharedPreferences.Editor editor = yxuant_ip.edit();
            editor.putString("FEATURE_INTERDACE_URL", config.interfaces.trim());
            editor.putString("TXUANT_IMAGE_URL", config.imageip.trim());
            editor.commit();
        }
    }

    /**
     * Always returns a new object, never null; its fields are empty strings when nothing was
     * stored, so callers have to check the content rather than test for null.
     */
    public YXuanTConfig getYxuant_Ip() {
        String interfaces = yxuant_ip.getString("FEATURE_INTERDACE_URL", "");
        String imageip = yxuant_ip.getString("TXUANT_IMAGE_URL", "");
        return new YXuanTConfig(interfaces, imageip);
    }

    /**
     * 设置 统计时间
     *
     * @param time
     */
    public void setStatisticstime(long time) {
        SharedPreferences.Editor editor = statisticstime.edit();
        editor.putLong("statisticstime", time);
        editor.commit();
    }

    /**
     * 获取统计时间
     *
     * @return
     */
    public long getStatisticstime() {
        // Returns 0 until setStatisticstime has stored a time.
        return statisticstime.getLong("statisticstime", 0);
    }

    public void setImaccount(String hxid) {
        // A null id leaves the previous account in place; an empty string is stored as given.
        if (hxid != null) {
            SharedPreferences.Editor editor = imaccount.edit();
            editor.putString("imaccount", hxid);
            editor.commit();
        }
    }

    public String getImaccount() {
        return imaccount.getString("imaccount", "");
    }

    public void setPay_url(String uri) {
        SharedPreferences.Editor editor = pay_url.edit();
        // Trimmed before storing; a null uri throws NullPointerException.
        editor.putString("PAYURL", uri.trim());
        editor.commit();
    }

    public String getPay_url() {
        return pay_url.getString("PAYURL", "");
    }

    //set image switch
    public void setIsSwitch(boolean IsSwitch1) {
        SharedPreferences.Editor editor = IsSwitch.edit();
        editor.putBoolean("ISSWITCH", IsSwitch1);
        editor.commit();
    }

    public boolean getIsSwitc() {
        // Defaults to false when the switch was never written.
        return IsSwitch.getBoolean("ISSWITCH", false);
    }

    /**
     * 角标数量
     *
     * @param num
     */
    public void setBadgeCount(int num) {
        SharedPreferences.Editor editor = BadgeCount.edit();
        // The count is stored as given, without range checks; getBadgeCount returns 0 until it is
        // set.
        editor.putInt("BADGECOUNT", num);
        editor.commit();
    }

    //set rank read
    public void setRankRead(boolean Read) {
        SharedPreferences.Editor editor = isRankRead.edit();
        editor.putBoolean("ISRANKREAD", Read);
        editor.commit();
    }

    public boolean getRankRead() {
        // Defaults to false, so the rank counts as unread until setRankRead(true).
        return isRankRead.getBoolean("ISRANKREAD", false);
    }

    /**
     * 保存广告消息
     *
     * @param ad
     */
    public void setAdentity(AdEntity ad) {
        // Writes every field under its own key in one commit; ad must be non-null, and
        // clearUserIdInfo passes a fresh AdEntity here to reset the stored ad on logout.
        SharedPreferences.Editor editor = adentity.edit();
        editor.putLong("time", ad.time);
        editor.putString("img", ad.img);
        editor.putString("messageid", ad.messageid);
        editor.putString("type", ad.type);
        editor.putString("url", ad.url);
        editor.putString("goodstype", ad.goodstype);
        editor.putString("adtitle", ad.adtitle);
        editor.putString("shareurl", ad.shareurl);
        editor.putString("sharetitle", ad.sharetitle);
        editor.putString("sharedescript", ad.sharedescript);
        editor.putString("shareimage", ad.shareimage);
        editor.commit();
    }

    /**
     * 获取广告消息
     *
     * @return
     */
    public AdEntity getAdentity() {
        // Builds a new AdEntity from the stored keys; time defaults to 6000 and the strings to
        // empty when absent, so an ad that was never saved still yields a non-null object.
        AdEntity ad = new AdEntity();
        long time = adentity.getLong("time", 6000);
        String img = adentity.getString("img", "");
        String messageid = adentity.getString("messageid", "");
        String type = adentity.getString("type", "");
        String url = adentity.getString("url", "");
        String goodstype = adentity.getString("goodstype", "");
        String adtitle = adentity.getString("adtitle", "");
        String shareurl = adentity.getString("shareurl", "");
        String sharetitle = adentity.getString("sharetitle", "");
        String sharedescript = adentity.getString("sharedescript", "");
        String shareimage = adentity.getString("shareimage", "");
        ad.type = type;
        ad.img = img;
        ad.messageid = messageid;
        ad.url = url;
        ad.time = time;
        ad.goodstype = goodstype;
        ad.adtitle = adtitle;
        ad.shareurl = shareurl;
        ad.sharetitle = sharetitle;
        ad.sharedescript = sharedescript;
        ad.shareimage = shareimage;
        return ad;
    }

    /**
     * 保存上传地址
     *
     * @param entity
     */
    public void setUploadUrl(UploadUrlEntity entity) {
        SharedPreferences.Editor editor = uploadURl.edit();
        // Both addresses are written in one commit, so getUploadUrl sees them together; entity
        // must be non-null.
        editor.putString("upimage", entity.upimage);
        editor.putString("ip", entity.ip);
        editor.commit();
    }

    /**
     * 获取上传地址，未保存完整时返回null
     *
     * @return
     */
    public UploadUrlEntity getUploadUrl() {
        UploadUrlEntity e = new UploadUrlEntity();
        e.upimage = uploadURl.getString("upimage", "");
        e.ip = uploadURl.getString("ip", "");
        // Returns null unless both parts are non-empty; for example, a stored ip with an empty
        // upimage yields null.
        if (TextUtils.isEmpty(e.upimage) || TextUtils.isEmpty(e.ip)) {
            e = null;
        }
        return e;
    }

    public int getBadgeCount() {
        // Returns 0 until setBadgeCount has stored a count.
        return BadgeCount.getInt("BADGECOUNT", 0);
    }

    //set photo show
    public void setisPhotoShow(boolean IsPhotoShow) {
        SharedPreferences.Editor editor = isPhotoShow.edit();
        editor.putBoolean("ISPHOTOSHOW", IsPhotoShow);
        editor.commit();
    }

    public boolean getisPhotoShow() {
        // Defaults to true when the flag was never written.
        return isPhotoShow.getBoolean("ISPHOTOSHOW", true);
    }

    /**
     * set userId and password
     *
     * @param model
     */
    public void setUserId(UserIdAndPasswordInfo model) {
        // Writes the whole login record in one commit, with each key read back one for one by
        // getUser; model must be non-null.
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("LoginAuto", model.isAutoLogin());
        editor.putString("LoginUserId", model.getUserid());
        editor.putString("LoginPassword", model.getUserPassword());
        editor.putString("login_user_businessid", model.getBusinessid());
        editor.putString("UserRoleid", model.getUserroleid());
        editor.putString("SChoolId", model.getSchoolid());
        editor.putString("uid", model.getUid());
        editor.putString("yuserid", model.getYuserid());
        editor.putString("yschoolid", model.getYschoolid());
        editor.putString("CHAT_PUSH", model.getChatpush());
        editor.putString("icon", model.getIcon());
        editor.putString("LoginUserName", model.getUsername());
        editor.commit();
    }

    /**
     * clear the saved login info
     */
    public void clearUserIdInfo() {
        // Turns auto-login off and blanks the ID, password, business ID, role ID, icon and name in
        // one commit; SChoolId, uid, yuserid, yschoolid and CHAT_PUSH are left as they were, so
        // getUser still returns them.
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("LoginAuto", false);
        editor.putString("LoginUserId", "");
        editor.putString("LoginPassword", "");
        editor.putString("login_user_businessid", "");
        editor.putString("login_user_businessid", "");
        editor.putString("UserRoleid", "");
        editor.putString("icon", "");
        editor.putString("LoginUserName", "");
        editor.putBoolean("ISSWITCH", false);
        editor.commit();
        //登出进行信息初始化
        setAdentity(new AdEntity());
        setRoleType("");
    }

    /**
     * 获取的用户信息
     *
     * @return
     */
    public UserIdAndPasswordInfo getUser() {
        // Returns a new object, with empty strings and auto-login false for anything not stored.
        UserIdAndPasswordInfo user1 = new UserIdAndPasswordInfo();
        user1.setAutoLogin(user.getBoolean("LoginAuto", false));
        user1.setUserid(user.getString("LoginUserId", ""));
        user1.setUserPassword(user.getString("LoginPassword", ""));
        user1.setBusinessid(user.getString("login_user_businessid", ""));
        user1.setUserroleid(user.getString("UserRoleid", ""));
        user1.setSchoolid(user.getString("SChoolId", ""));
        user1.setUid(user.getString("uid", ""));
        user1.setYuserid(user.getString("yuserid", ""));
        user1.setYschoolid(user.getString("yschoolid", ""));
        user1.setChatpush(user.getString("CHAT_PUSH", ""));
        user1.setIcon(user.getString("icon", ""));
        user1.setUsername(user.getString("LoginUserName", ""));
        return user1;
    }

    // for setting
    public SettingEntity getSetting() {
        // Each switch reads as "0" when absent, so a fresh install or a cleared settings file
        // yields all "0".
        SettingEntity entity = new SettingEntity();
        entity.blog = settings.getString("setting_notice_classroom", "0");
        entity.blogreply = settings.getString("setting_notice_classroom_replay", "0");
        entity.notice = settings.getString("setting_notice_school_notify", "0");
        entity.chat = settings.getString("setting_notice_chat_message", "0");
        return entity;
    }

    public void setSetting(SettingEntity entity) {
        // A null entity writes nothing; otherwise all four switches are committed together.
        if (entity != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("setting_notice_classroom", entity.blog);
            editor.putString("setting_notice_classroom_replay", entity.blogreply);
            editor.putString("setting_notice_school_notify", entity.notice);
            editor.putString("setting_notice_chat_message", entity.chat);
            editor.commit();
        }
    }

    /**
     * Clears the whole settings file, which also drops ServerIP and every draft stored by
     * saveDraft, not only the four switches.
     */
    public void clearSetting() {
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes only the field of value that matches key; for example, key
     * setting_notice_chat_message stores value.chat and returns true, while a null or unknown key,
     * or a null value, writes nothing and returns false.
     */
    public boolean updateSetting(String key, SettingEntity value) {
        if (key == null || value == null) {
            return false;
        }
        if ("setting_notice_classroom".equals(key)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("setting_notice_classroom", value.blog);
            editor.commit();
            return true;
        } else if ("setting_notice_classroom_replay".equals(key)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("setting_notice_classroom_replay", value.blogreply);
            editor.commit();
            return true;
        } else if ("setting_notice_school_notify".equals(key)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("setting_notice_school_notify", value.notice);
            editor.commit();
            return true;
        } else if ("setting_notice_chat_message".equals(key)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("setting_notice_chat_message", value.chat);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the stored String, or "0" when it is absent, typed as Object; an unknown or null key
     * gives null.
     */
    public Object getSetting(String key) {
        if (key == null) {
            return null;
        }
        if ("setting_notice_classroom".equals(key)) {
            return settings.getString("setting_notice_classroom", "0");
        } else if ("setting_notice_classroom_replay".equals(key)) {
            return settings.getString("setting_notice_classroom_replay", "0");
        } else if ("setting_notice_school_notify".equals(key)) {
            return settings.getString("setting_notice_school_notify", "0");
        } else if ("setting_notice_chat_message".equals(key)) {
            return settings.getString("setting_notice_chat_message", "0");
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getSetting(String) but with an unchecked cast to the caller's type; asking
     * for anything other than String compiles but throws ClassCastException where the result is
     * assigned.
     */
    public <T> T getSetting2(String key) {
        if (key == null) {
            return null;
        }
        if ("setting_notice_classroom".equals(key)) {
            return (T) settings.getString("setting_notice_classroom", "0");
        } else if ("setting_notice_classroom_replay".equals(key)) {
            return (T) settings.getString("setting_notice_classroom_replay", "0");
        } else if ("setting_notice_school_notify".equals(key)) {
            return (T) settings.getString("setting_notice_school_notify", "0");
        } else if ("setting_notice_chat_message".equals(key)) {
            return (T) settings.getString("setting_notice_chat_message", "0");
        } else {
            return null;
        }

    }

    /**
     * 保存草稿
     *
     * @param key
     * @param draft
     */
    public void saveDraft(String key, String draft) {
        // Drafts live in the settings file under the caller's key, sharing its key space with
        // ServerIP and the notification switches, and clearSetting removes them.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, draft);
        editor.commit();
    }

    /**
     * 获取草稿
     *
     * @param key
     * @return
     */
    public String getDraft(String key) {
        // Returns an empty string when no draft is stored for key.
        return settings.getString(key, "");
    }
}
