/*
 * Constant values shared across the app: media limits, blog content type codes, server addresses,
 * photo request codes, and many string keys and action names. Because they are fields of an
 * interface, every one is implicitly public, static and final. Any class can read them by name or
 * by implementing the interface, and none can be reassigned at run time. MyApplication reads
 * notify_url and APP_ID_PATRIARCH during setup.
 */
package com.torrelia.parent.kindergarten.application;

/** 
 *类说明   常量配置
 */
public interface Constants {
	  boolean DEBUG=false;
	  boolean LOGDEBUG=false;
	  long MEDIAMINLEN=3000;
	  int VIDEOMAXLEN=61000;
	  /**
	   * Evaluates to 10 * 1024 * 1024 * 2 = 20,971,520, which fits well within int range.
	   */
	  int VIDEOMAXSIZE=10*1024*1024*2;
	  /**
	   * The three blog content type codes 0, 1 and 2 must stay distinct so that each value maps to
	   * exactly one type.
	   */
	  int BLOG_CTYPE_PICTRUE=0;
	  int BLOG_CTYPE_VIDEO=1;
	  int BLOG_CTYPE_VOICE=2;
	  
	//正式环境
	String ReleaseIp="http://web.app-server.example/app";
	/**
	 * Holds the same host as ReleaseIp without scheme or path, so the two literals must be edited
	 * together.
	 */
	String ReleaseNum="web.app-server.example";

	  //测试环境
	String TestIp="http://203.0.113.10:8181/app";
	String TestIpNum="203.0.113.10";
	String TestPort="8181";
	
	  String SERVER_IP="ServerIP";
	  /**
	   * Seven packed ARGB int values, each with full alpha 0xFF.
	   */
	  int[] COLOR ={0xFF52C168,0xFF5BAEF5,0xFF917EE6,0xFFFF8F8F,0xFFFFB463,0xFFFFC30E,0xFF89CF27};
	  /**
	   * Request codes 1, 2 and 3 must stay distinct so a result handler can tell the requests
	   * apart by value.
	   */
	  int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	  int PHOTO_REQUEST_TAKECAMERA = 2;// 摄像
	  int PHOTO_REQUEST_RESULT = 3;// 结果
	  String LOGIN_USERNAME="LoginUserName";
	  String LOGIN_USER_PASSWORD="LoginPassword";
	  String LOGIN_USER_ID="LoginUserId";
	  String LOGIN_USER_BUSINESSID="login_user_businessid";
	  String LOGIN_USERROLE_ID="UserRoleid";
	  String LOGIN_U_ID="uid";
	  String LOGIN_SCHOOL_ID="SChoolId";
	  String LOGIN_AUTO_LOGINNING="LoginAuto";
	  String LOGIN_ICON="icon";
	  String YUSER_ID="yuserid";
	  String YSCHOOL_ID="yschoolid";
	  String CUR_DEV_INFO="CurrentMyDeviceInfoList";
	  String IS_CAKE_BIRTHDAY="Is_Cake_Birthday";
	  String IS_OPEN_PRO_DIET="Is_Open_Pro_Diet";
	  String INIT_PARAM="initParam";
	  String BADGECOUNT="BADGECOUNT";
	  String GROWTHBG="GROWTHBG";
	  
	  String REFRESH_BABY_TOY="refresh_baby_toy";
	  String BLOG_TYPE="Blog_Type";
	  String CHAT_PUSH="CHAT_PUSH";
	  String PAYURL="PAYURL";
	  /**
	   * MyApplication.setServerIP appends this path to the stored server value to build the pay
	   * URL. For a server value S, the stored pay URL becomes S +
	   * "/saveAlipayBackNotifyAlipay.action?isapp=1", so S should not end with a slash.
	   */
	  String notify_url="/saveAlipayBackNotifyAlipay.action?isapp=1";
		// 合作者ID
	  String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
		// 商户收款账号
	  String SELLER_ID = "seller@example.com";
	  
	  
	  String FEATURE_URL="Feature_url";
	  String TXUANT_IMAGE_URL="TXUANT_IMAGE_URL";
	  String TXUANT_INTERDACE_URL="FEATURE_INTERDACE_URL";
	  
	  String FIRST_LAUNCH_CURRENT_VERSION="FirstLaunch";
	  
	  String ISSWITCH="ISSWITCH";
	  String ISGESTURE="ISGESTURE";
	  String ISPHOTOSHOW = "ISPHOTOSHOW";
	  String ISRANKREAD = "ISRANKREAD";
	  String ACTION_PARENT_POST_SUCCESS = "action_parent_post_success";
	  String PRE_NAME_VGT = "vgt_pre";
	  String PRE_KEY_VGT = "vgt_entity";
	  String PRE_NAME_CATEGORY = "vgt_category_pre";
	  String PRE_KEY_CATEGORY = "vgt_category_key";
	  String PRE_KEY_CATEGORY_STATUS = "vgt_category_status_key";
	  String PRE_KEY_GOODS = "vgt_goods_key";
	  String PRE_KEY_GOODS_STATUS = "vgt_goods_status_key";
	  String PRE_KEY_SEARCH_CATEGORY = "vgt_search_category_key";
	  String PRE_KEY_SEARCH_CATEGORY_STATUS = "vgt_search_category_status_key";
	  String PRE_KEY_ALL_SECTION = "vgt_all_section_key";
	  String PRE_KEY_ALL_SECTION_STATUS = "vgt_all_section_status_key";
	  String PRE_KEY_DRAFT_BOX = "draft_box";

	  String PRE_NAME_VGT_CATEGORY_STATUS = "vgt_category_status_pre";

	  String PRE_NAME_DRAFT_BOX = "DraftBox";

	  String PRE_NAME_CONTACT = "contact";
	  String PRE_KEY_CONTACT = "contact_entity";
	  String PRE_KEY_POST_TIME = "key_posttime";
	  String PRE_KEY_POST_TIPS = "key_post_tips";
	  String PRE_KEY_TIPS = "key_tips";
	  
	  String ACTION_EXIT_APP = "ACTION_EXIT_APP";
	  
	  String PHONE_IMEI = "PhoneIMEI";
	  String ROLE_TYPE = "role_type";
	  String ROLETYPE = "roleType";
	  String SI_CODE = "SICode";
	  String IS_FRESH = "Is_Fresh";
	  
	  String ACTION_TEA_GET_SCHEDULE = "action_tea_get_schedule";
	  String ACTION_DEAN_SURVEY_GET_INFO = "action_dean_get_info";
	  String ACTION_VGT_GET_INFO = "action_vgt_get_info";
	  String ACTION_TEA_GET_SCHEDULE_CONTENT = "action_tea_get_schedule_content";
	  
	  String ACTION_TEA_GET_SCHEDULE_DATA_CHANGED = "action_tea_schedule_data_changed";
	  String ACTION_DEAN_SURVEY_GET_INFO_DATA_CHANGED = "action_dean_get_info_data_changed";
	  String ACTION_VGT_GET_INFO_DATA_CHANGED = "action_vgt_get_info_data_changed";
	  String ACTION_TEA_GET_SCHEDULE_CONTENT_DATA_CHANGED = "action_tea_get_schedule_content_data_changed";
	  
	  String ACTION_TEA_LEAVE_REQUEST_NOT_READ = "action_tea_leave_request_not_read";
	  
	  String ACTION_HOME_DATA_CHANGED = "action_home_data_changed";
	  String ACTION_CENTER_DATA_CHANGED = "action_center_data_changed";
	  String STRING_EMPTY = "";
	  String SETTING_NOTICE_SCHOOL_NOTIFY = "setting_notice_school_notify";
	  String SETTING_NOTICE_CLASSROOM = "setting_notice_classroom";
	  String SETTING_NOTICE_CLASSROOM_REPLY = "setting_notice_classroom_replay";
	  String SETTING_NOTICE_CHAT_MESSAGE = "setting_notice_chat_message";

	  /**
	   * Passed to registerApp in MyApplication.onCreate, and only when the WeChat API object is
	   * first created.
	   */
	  String APP_ID_PATRIARCH = "YOUR_WECHAT_APP_ID";
	  
	  String ACTION_UPDATE_USER_ICON = "action_update_user_icon";
	  String ACTION_UPDATE_NICK_NAME = "action_update_nick_name";
	  
	  String ACTION_TEA_LEAVE_REQUEST_REPLY_SUCCESS = "action_tea_leave_request_reply_success";

}
