/*
 * Runs the sign-in screen. It reads a LoginConfig from the launching intent and restores saved
 * credentials through the inherited pre object, then picks login type 1 (first), 2 (re-login) or 3
 * (automatic). For automatic login it can show a cached splash ad with a countdown while the login
 * request runs at the same time. The flags isLoginSuccess, isAdComplete, isHaveAccount and
 * isAdClick decide which event opens the next screen: the ad ending, the skip tap, the network
 * reply or the return from an ad page. A reply's "info" array becomes LoginQuery roles, and the
 * chosen role is saved before the main tabs, an activation page or a role-choice popup is opened.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginConfig;
import com.torrelia.parent.kindergarten.model.entity.LoginQuery;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.result.ResultLoginQuery;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ChoiceRoleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
  /**
   * Its type field selects the login path in onClick: 1, 2 or 3. initData may change it before the
   * first click.
   */
  protected LoginConfig config;
	private EditText phoneEditText;
	private EditText pwdEditText;
	private TextView forgetTextView;
	private RelativeLayout loginButton;
	/**
	 * Countdown for the splash ad. It is only created in initData or onRestart when a cached ad
	 * image exists.
	 */
	private CountDownTimer timer;
	private String userid;
	private RelativeLayout ad_rela;
	private TextView num_jishu;
	private FrescoImageView image;
	private String password;
	private boolean isAdComplete = false;
	private boolean isHaveAccount = false;
	public String account = "";
	private String bussinessid = "";
	private String userroleid = "";
	private String uid = "";
	private String isnotify = "";
	private LoginQuery currentQuery;
	/**
	 * Milliseconds left on the ad countdown, updated on each tick so onRestart can resume from the
	 * same point.
	 */
	private long currentRemain;
	public static final String LOGINCONFIG = "LOGINCONFIG";
	private ImageView id_login_loading;
	private TextView id_invite_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
	}
	/**
	 * Set once a login reply has been handled for automatic login, so the ad's end or skip can
	 * carry on with the saved info, userid and password.
	 */
	private boolean isLoginSuccess = false;
	private ResultLoginQuery info;
	private boolean isAdClick = false;
	/**
	 * Resets the coordination flags, then decides from the stored user whether this is a first
	 * login, an automatic login or a manual re-login.
	 */
	private void initData(){
		isLoginSuccess = false;
		isAdComplete = false;
		isHaveAccount = false;
		config = (LoginConfig) getIntent().getSerializableExtra(LOGINCONFIG);
		if(config == null){
			config = new LoginConfig();
		}
		UserIdAndPasswordInfo userinfo = pre.getUser();
		// A stored password of 32 or more characters makes the code clear the switch flag and
		// re-read the user, so the branches below see the store's state after that call.
		if (!TextUtils.isEmpty(userinfo.getUserPassword())) {
			if (userinfo.getUserPassword().length() >= 32) {
				pre.setIsSwitch(false);
				userinfo = pre.getUser();
			}
		}
		// With neither a role id nor a password saved, the user is treated as logging in for the
		// first time.
		if (TextUtils.isEmpty(userinfo.getUserroleid()) && TextUtils.isEmpty(userinfo.getUserPassword())) {
		  config.type = 1;
		} else if (userinfo.isAutoLogin() 
			  && !TextUtils.isEmpty(userinfo.getUserid())
			  && !TextUtils.isEmpty(userinfo.getUserPassword())) {
			// The ad is shown only when its image is already in Fresco's disk cache, so the splash
			// never waits on a download.
			if (config.adEntity != null && config.adEntity.img != null
				&& isHaveCache(config.adEntity.img)) {
				ad_rela.setVisibility(View.VISIBLE);
				ViewUtils.setEdgeWithView(getLocalContext(), num_jishu, Utils.dp2px(getLocalContext(), 2), 0f, "#55676666", "#55676666", true);
				// Counts down adEntity.time milliseconds in 1 s steps, disabling the form on every
				// tick so the user cannot start a second login under the ad.
				timer = new CountDownTimer(config.adEntity.time, 1000) {
					public void onTick(long millisUntilFinished) {
						cannotEdit();
						int second = (int)(millisUntilFinished / 1000);
						num_jishu.setText("跳过");
						num_jishu.setVisibility(View.VISIBLE);
						currentRemain = millisUntilFinished;
					}

					// If the login reply has already arrived, it moves straight on to the main
					// page or the role chooser. Otherwise it hands the form back to the user.
					public void onFinish() {
						isAdComplete = true;
						num_jishu.setVisibility(View.GONE);
						if(isLoginSuccess){
							if(isHaveAccount){
								loginSuccessOpenAvtivity(userid,password);
							}else{
								if(info != null && userid != null && password != null){
									showChoiceRolePopWindow(getLocalContext(),info,userid,password);
								}
							}
						}else{
							canEdit();
							ad_rela.setVisibility(View.INVISIBLE);
						}
						
					}
				};
				setAdAction(config.adEntity);	
			} else {
				// With no cached ad there is nothing to wait for, so a later login reply may open
				// the next screen at once.
				isAdComplete = true;
				ad_rela.setVisibility(View.INVISIBLE);
			}
			// Only the default type 1 becomes automatic login (3). A type passed in through the
			// intent is kept.
			if (config.type == 1) {
			  config.type = 3;
			}
			phoneEditText.setText(userinfo.getUserid());
			pwdEditText.setText(userinfo.getUserPassword());
			// Goes through onClick, so the automatic path gets the same empty-field and
			// phone-format checks as a manual tap.
			loginButton.performClick();
		} else {
			if (!TextUtils.isEmpty(userinfo.getUserid()) && !TextUtils.isEmpty(userinfo.getUserPassword())) {
				phoneEditText.setText(userinfo.getUserid());
				pwdEditText.setText(userinfo.getUserPassword());
			}
			// A user with saved data but no auto-login falls back to type 2 unless the intent
			// chose another type.
			if (config.type == 1) {
			  config.type = 2;
			}
			
		}
	}
	private void cannotEdit(){
		phoneEditText.setEnabled(false);
		pwdEditText.setEnabled(false);
		loginButton.setClickable(false);
		forgetTextView.setClickable(false);
		id_invite_code.setClickable(false);
	}
	
	private void canEdit(){
		phoneEditText.setEnabled(true);
		pwdEditText.setEnabled(true);
		loginButton.setClickable(true);
		forgetTextView.setClickable(true);
		id_invite_code.setClickable(true);
	}
	private void initView(){
	ad_rela = (RelativeLayout) findViewById(R.id.ad_rela);
		image = (FrescoImageView) findViewById(R.id.image);
		num_jishu = (TextView) findViewById(R.id.num_jishu);
		phoneEditText = findViewById(R.id.id_login_username);
		id_invite_code = (TextView) findViewById(R.id.id_invite_code);
		pwdEditText = findViewById(R.id.id_login_userpwd);
		loginButton = findViewById(R.id.id_login);
		id_login_loading = (ImageView) findViewById(R.id.id_login_loading);
		forgetTextView = findViewById(R.id.id_login_forget_pwd);
		ViewUtils.setEdgeWithView(getLocalContext(), loginButton, Utils.dp2px(getLocalContext(), 5), 0f, "#fb9300", "#ffc30e", true);
		initEvent();
	  Log.d("TAG", "login time" + System.currentTimeMillis());
		// Skip button: it stops the countdown and makes the same decisions as the countdown's
		// onFinish. If login is still pending, it marks the ad done so the reply can proceed
		// without waiting.
		num_jishu.setOnClickListener(new View.OnClickListener(){
	    @Override
			public void onClick(View v){
		    timer.cancel();
				if(isLoginSuccess){
					if(isHaveAccount){
						loginSuccessOpenAvtivity(userid,password);
					}else{
						if(info != null  && userid != null && password != null)
							showChoiceRolePopWindow(getLocalContext(),info,userid,password);
					}
				}else{
					ad_rela.setVisibility(View.INVISIBLE);
					canEdit();
					isAdComplete = true;
				}		
	    }
				
		});			

	}
	
	/**
	 * The text watcher keeps the login button enabled only while both fields hold text, and one
	 * listener serves all three clickable views.
	 */
	private void initEvent(){
		phoneEditText.addTextChangedListener(mPhonePWDTextWatcher);
		pwdEditText.addTextChangedListener(mPhonePWDTextWatcher);
		loginButton.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
		id_invite_code.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Checks run in order: empty user id, then empty password, then blank text, then phone
		// format. Only a phone number reaches the login request.
		if (R.id.id_login == v.getId()) { // 账号登录
			String userid = phoneEditText.getText().toString();
			String password = pwdEditText.getText().toString();
			if (TextUtils.isEmpty(userid)) {
				base.toast("请填写用户名");
			}
			else if (TextUtils.isEmpty(password)) {
				base.toast("请填写密码");
			}
			else if (StringUtils.isNotBlank(userid) && StringUtils.isNotBlank(password)) {
				if(Utils.isPhone(userid)){
				  
				  
				  // The typed id and password are stored before the request, so they are prefilled
				  // next time even if the login fails.
				  UserIdAndPasswordInfo userinfo = pre.getUser();
				  userinfo.setUserid(userid);
				  userinfo.setUserPassword(password);
		      pre.setUserId(userinfo);
				
				  hideInputBoard();
				  // Any type other than 1, 2 or 3 sends no request. All three branches end up in
				  // login().
				  if (config.type == 1) {
				  	firstLogin(userid, password);
				  }
				  else if (config.type == 2) {
				  	reLogin(userid, password);
				  }
				  else if (config.type == 3) {
				  	aotuLogin(userid, password);
				  }
				}else {
					base.toast(getString(R.string.login_userphone_incorrect), Toast.LENGTH_SHORT);
				}
			}
		} else if (R.id.id_login_forget_pwd == v.getId()) { // 忘记密码
			// 忘记密码
			opeForgetPwdActivity();
		} else if (R.id.id_invite_code == v.getId()) {
			Intent intent = new Intent(getLocalContext(), RegisterWriteInvitionActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
  public boolean onKeyDown(int keyCode,KeyEvent event){
    // Back finishes this screen and ends the process. Other keys return false without calling the
    // superclass handler.
    boolean flag=false;
    if(keyCode==KeyEvent.KEYCODE_BACK){//判断是否按下返回键
      finish();//关闭页面
      System.exit(0);//关闭程序
      flag=true;
    }
    return flag;
    }
	
	  private void firstLogin(String userid, String password){
	      // 第一次 方法
		  login(userid, password);
	    
	  }

	  private void reLogin(String userid, String password){
	      // 重新登录 方法
		  login(userid, password);
	  }

	  private void aotuLogin(String userid, String password){
	      // 自动登录 方法
		  login(userid, password);
	  }

	  /**
	   * Stops early with a toast when there is no network or a field is empty. Otherwise it locks
	   * the button and starts the loading animation until success or failure undoes both.
	   */
	  private void login(final String userid, final String password){
	      // 登录网络请求
	  	if(!Utils.isNetworkConnected(getLocalContext())){
	  		base.toast("暂无网络连接！");
	  		return ;
	  	}
	  	if (TextUtils.isEmpty(userid)) {
      	base.toast("请填写用户名");
      	return ;
      }
      if (TextUtils.isEmpty(password)) {
      	base.toast("请填写密码");
      	return ;
      }
      loginButton.setEnabled(false);
      id_login_loading.setVisibility(View.VISIBLE);
      	      final AnimationDrawable drawable =(AnimationDrawable)id_login_loading.getDrawable();
      	      drawable.start();
	  	loadDateFromNet("loginUserApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("account", userid);
				// Only the MD5 hash of the password is sent, never the typed text.
				params.put("pwd", Utils.MD5_encode(password));
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				// No blocking dialog is used because the inline loading animation is already
				// showing.
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				loginButton.setEnabled(true);
			      id_login_loading.setVisibility(View.GONE);
			      	      final AnimationDrawable drawable =(AnimationDrawable)id_login_loading.getDrawable();
			      	      drawable.stop();
				  // The parsed result is handled as an automatic login only for type 3. Types 1
				  // and 2 behave the same.
				  final ResultLoginQuery resultLoginQuery = doLoginJson(result);
				      	if (config != null) {
							  if (config.type == 1) {
									doResultLoginQuery(resultLoginQuery, userid, password, false);
							  }
							  else if (config.type == 2) {
								doResultLoginQuery(resultLoginQuery, userid, password, false);
							  }
							  else if (config.type == 3) {
								doResultLoginQuery(resultLoginQuery, userid, password, true);
							  }
						  }
				  
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {}

			@Override
			public void failure(String result) {
				loginButton.setEnabled(true);
			      id_login_loading.setVisibility(View.GONE);
			      final AnimationDrawable drawable =(AnimationDrawable)id_login_loading.getDrawable();
      	      drawable.stop();
			    base.toast(result);
			}
		});
 }		

    /**
     * Copies one role's ids, icon, name and push setting into the stored user, turns auto-login
     * on, and stores the IM account and role type. The credentials and role are also kept on the
     * activity for a deferred open. Does nothing for a null role.
     */
    public void saveUserInfo(LoginQuery query, String userid, String password) {
	  if (query == null) return;
	  UserIdAndPasswordInfo userinfo = pre.getUser();
	  userinfo.setUserid(userid);
	  userinfo.setUserPassword(password);
	  userinfo.setAutoLogin(true);
	  
	  userinfo.setBusinessid(query.businessid);
	  userinfo.setUserroleid(query.userroleid);
	  userinfo.setSchoolid(query.schoolid);
	  userinfo.setUid(query.userid);
	  userinfo.setChatpush(query.chatpush);
	  
	  userinfo.setIcon(query.icon);
	  userinfo.setUsername(query.name);
	  
	  pre.setImaccount(query.hxid);
		
	  pre.setUserId(userinfo);
	  pre.setRoleType(query.getRoleType());
	  this.userid= userid;
	  this.password = password;
	  currentQuery = query;
	  try {
	    // The ResultUser table is replaced by this role's single record only when the table
	    // exists. Any exception there is caught so the login flow continues.
	    if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
		  new Delete().from(ResultUser.class).execute();
		  query.getResultUser().save();
	    }
	  }catch (Exception e) {}
	  
    }
    		
	/**
	 * Decides what follows a login reply. With one role it saves it and opens the next screen, or
	 * with isAutoLogin records success and waits for the ad. With several roles it either restores
	 * the previously used role or shows the role chooser. An empty list shows a toast.
	 */
	private void doResultLoginQuery(ResultLoginQuery info, String userid, String password, boolean isAutoLogin){
		pre.setIsSwitch(false);
				if (info != null) {
					if(info.info != null && info.info.size() > 0){
						if(info.info.size() == 1){
							saveUserInfo(info.info.get(0), userid, password);
							if(!isAutoLogin){
								// A role opens the main page when activate is "1" or the stored
								// role type is teacher or dean. activate "0" goes to activation,
								// and any other value does nothing.
								if(info.info.get(0).activate.equals("1") || pre.getRoleType().equals(RoleType.TEACHER.ecode) || pre.getRoleType().equals(RoleType.DEAN.ecode)){
									loginSuccessOpenAvtivity(userid,password);
								}else if(info.info.get(0).activate.equals("0")){
										// Auto-login is switched off before activation, so an
										// inactive account is not logged in silently on the next
										// launch.
										UserIdAndPasswordInfo userinfo = pre.getUser();
									userinfo.setAutoLogin(false);
									pre.setUserId(userinfo);
									openActiveUser(info.info.get(0));
								}
							}else{
								isLoginSuccess = true;
								LoginActivity.this.info = info;
								LoginActivity.this.userid = userid;
								LoginActivity.this.password = password;
								isHaveAccount = true;
								// If the ad is still running, nothing is opened here. The
								// countdown's onFinish or the skip button picks up the stored
								// state.
								if(isAdComplete){
									if(info.info.get(0).activate.equals("1")  || pre.getRoleType().equals(RoleType.TEACHER.ecode) || pre.getRoleType().equals(RoleType.DEAN.ecode)){
										loginSuccessOpenAvtivity(userid,password);
									}else if(info.info.get(0).activate.equals("0")){
										UserIdAndPasswordInfo userinfo = pre.getUser();
										userinfo.setAutoLogin(false);
										pre.setUserId(userinfo);
										openActiveUser(info.info.get(0));
									}
								}
							}
						}else{
							if(isAutoLogin){
								UserIdAndPasswordInfo user = pre.getUser();
								int i = 0;
								// Looks for the role matching the stored user id, role type and
								// role id. For example, with roles parent/A and teacher/B and a
								// stored teacher/B, the second entry is saved and the chooser is
								// skipped.
								for(i=0;i<info.info.size();i++){
									LoginQuery query = info.info.get(i);
									if(query.account.equals(user.getUserid())
										&& query.roleType.equals(pre.getRoleType())
										&& query.userroleid.equals(pre.getUser().getUserroleid())){
										saveUserInfo(query, userid, password);
										isHaveAccount = true;
										break;
									}
								}
								isLoginSuccess = true;
								LoginActivity.this.info = info;
								LoginActivity.this.userid = userid;
								LoginActivity.this.password = password;
								if(isAdComplete){
									if(isHaveAccount){
										loginSuccessOpenAvtivity(userid,password);
									}else{
										showChoiceRolePopWindow(getLocalContext(),info,userid,password);
									}
								}
							}else{
							    showChoiceRolePopWindow(getLocalContext(),info,userid,password);
							}
							// The switch flag is set only when the account has more than one role.
							if(info.info.size() > 1){
								pre.setIsSwitch(true);
							}
						}
						
					}else{
						base.toast("没有查询到用户角色");
					}
				}
	   }
	
	/**
	 * Returns an empty ResultLoginQuery, with info not filled, when "info" is missing or empty.
	 * Otherwise each element becomes a LoginQuery with defaults: activate "1", userid "0",
	 * chatpush "1", studentstatus "1".
	 */
	private ResultLoginQuery doLoginJson(JsonObject result) {
	  ResultLoginQuery data = new ResultLoginQuery();
	  JsonArray array = GUtils.getAsJsonArray(result, "info");
	  if (array == null || array.size() <= 0) {
			return data;
		}
		
	  Vector<LoginQuery> info = new Vector<LoginQuery>();
	  for (int i = 0; i < array.size();i++){
	    JsonObject object = array.get(i).getAsJsonObject();
	    LoginQuery query = new LoginQuery();
	    query.icon = GUtils.getString(object, "icon", "");
	    query.name = GUtils.getString(object, "name", "");
		query.nikename = GUtils.getString(object, "nikename", "");
	    query.account =  GUtils.getString(object, "account", "");
	    query.schoolname =  GUtils.getString(object, "schoolname", "");
	    query.schoolid = GUtils.getString(object, "schoolid", "");
	    // classid and businessid are both read from the same "businessid" key.
	    query.classid = GUtils.getString(object, "businessid", "");
	    query.classname = GUtils.getString(object, "classname", "");
	    query.roleName = GUtils.getString(object, "rolename", "");
	    query.roleType = GUtils.getString(object, "rolecode", "");
	    query.businessid = GUtils.getString(object, "businessid", "");
	    query.relation = GUtils.getString(object, "relation", "");
	    query.studentname = GUtils.getString(object, "studentname", "");
	    query.studenticon = GUtils.getString(object, "studenticon", "");
	    query.activate = GUtils.getString(object, "activate", "1");
	    query.userid = GUtils.getString(object, "userid", "0");
	    query.userroleid = GUtils.getString(object, "userroleid", "");
	    query.isadmin = GUtils.getString(object, "isadmin", "0");
	    query.hxid = GUtils.getString(object, "hxid", "");
	    query.relations = (ArrayList<String>) GUtils.getStringList(object, "relations");
	    query.chatpush = GUtils.getString(object, "chatpush", "1");
	    query.studentstatus = GUtils.getString(object, "studentstatus", "1");
	    // With studentname "Lin" and relation "mother", the displayed name becomes "Lin的mother".
	    if(!TextUtils.isEmpty(query.studentname) && !TextUtils.isEmpty(query.relation)){
	    	query.name = query.studentname+"的"+query.relation;
	    }
	    // These activity fields end up holding the last element's values, with null replaced by an
	    // empty string.
	    account = query.account;
	    bussinessid = query.businessid;
	    userroleid = query.userroleid;
	    uid = query.userid;
	    isnotify = query.chatpush;
		if(account == null) account = "";
		if(bussinessid == null) bussinessid = "";
		if(userroleid == null) userroleid = "";
		if(uid == null) uid = "";
		if(isnotify == null) isnotify = "";
	    info.add(query);
	  }
	  data.info  = info;
	  return data;
	}
	
	/**
	 * Starts the IM login using the stored user. All callbacks are empty, so the flow never waits
	 * on or reacts to its outcome.
	 */
	private void loginIM(final String userids,final  String passwords){
		MessageManager.getInstance().login(getLocalContext(), pre, new MessageManager.CallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int i, String s) {

			}

			@Override
			public void onError(int i, String s) {
			}
		});
	}
	
	/**
	 * Shows a full-screen popup anchored to the bottom of the content view, listing every role
	 * from the reply. A tap dismisses it, saves that role and applies the same activate rule as a
	 * single-role login.
	 */
	private void showChoiceRolePopWindow(final Context context,  final ResultLoginQuery resultLoginQuery, final String userid, final String password){
		View v = View.inflate(context, R.layout.choice_role, null);
		ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
			@Override
			public void showPop(PopupWindow pop) {
				View v = getWindow().getDecorView().findViewById(android.R.id.content);
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			@Override
			public void handle(View inflaterView, final PopupWindow pop) {
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
					}
				});
				RelativeLayout layout = (RelativeLayout) inflaterView.findViewById(R.id.rl_top);
				ListView lvRole = (ListView) inflaterView.findViewById(R.id.lv_role);
				final ChoiceRoleAdapter adapter = new ChoiceRoleAdapter(context, resultLoginQuery.info,  R.layout.choice_role_list_item);
				lvRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						pop.dismiss();
						LoginQuery loginQuery = (LoginQuery) parent.getItemAtPosition(position);
						if(loginQuery != null){
							// 获取存储model
							saveUserInfo(loginQuery, userid, password);
							if(loginQuery.activate.equals("1")  || pre.getRoleType().equals(RoleType.TEACHER.ecode) || pre.getRoleType().equals(RoleType.DEAN.ecode))
								loginSuccessOpenAvtivity(userid, password);
							else if(loginQuery.activate.equals("0")) {
								openActiveUser(loginQuery);
							}
						}
					}
				});
				
				lvRole.setAdapter(adapter);
			}
		});
	}
	
	/**
	 * The WeChat API object is created once and kept in MyApplication.msgApi, but the app is
	 * registered again on every call.
	 */
	public void initWxpi(){
		if(MyApplication.msgApi==null){
			MyApplication.msgApi= WXAPIFactory.createWXAPI(getApplicationContext(), null);
		}

		MyApplication.msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
	
	/**
	 * Does nothing while an ad page opened from the splash is in front. onRestart clears isAdClick
	 * and calls this again.
	 */
	protected void loginSuccessOpenAvtivity(String userids, String passwords) {
		if(!isAdClick){//点击Ad不执行登录IM和开始APP
			loginIM(userids,passwords);
			initWxpi();
			String alias = pre.getUser().getUserroleid();
			String jptag =  pre.getUser().getBusinessid();
			// The push alias is the stored role id and the tag is the stored business id. Binding
			// is skipped when the alias is null.
			if(alias != null){
				MyApplication.getInstance().initJPushTag(jptag, alias);//绑定极光推送标签
			}
			openFirstPage();
		}
		
	}

	/**
	 * True only if Fresco's main disk cache holds an entry keyed by this exact URI string.
	 */
	public boolean isHaveCache(String uri) {
		return Fresco.getImagePipelineFactory().getMainDiskStorageCache().hasKey(new SimpleCacheKey(uri));
	}
	
	public void openFirstPage(){
		//登陆后进入主界面
		Intent intent = null;
		// Parents go to TabMainActivity, and teachers and deans go to TabTeaMainActivity. For any
		// other role no screen starts, but this one still finishes.
		if(pre.getRoleType().equals(RoleType.PATRIARCH.ecode)){
			intent = new Intent(this,TabMainActivity.class);
			
		}else if(pre.getRoleType().equals(RoleType.TEACHER.ecode)){
			intent = new Intent(this,TabTeaMainActivity.class);
		}else if(pre.getRoleType().equals(RoleType.DEAN.ecode)){
			intent = new Intent(this,TabTeaMainActivity.class);
		}
		if(intent != null)	
			startActivity(intent);
		finish();
	}
		
  /**
   * Sends the role as the "data" extra with an "isactive" flag, so the opened page can finish
   * activating that account.
   */
  private void openActiveUser(LoginQuery result) {
    Intent intent = new Intent(getLocalContext(), RegisterParentRelationActivity.class);
    intent.putExtra("isactive",true);
    intent.putExtra("data",result);
    startActivity(intent);
    registerActivityInfo("isactive");
  }
  
  /** 打开忘记密码页*/
  protected void opeForgetPwdActivity() {
    Intent intent = new Intent(this, ForgetPwdStepOneActivity.class);
    intent.putExtra("initParam", "login");
    this.startActivityForResult(intent, 0);
  }
  
	private TextWatcher mPhonePWDTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Also runs when initData fills in saved credentials, so the button is enabled before
			// performClick.
			if (phoneEditText.length() > 0 && pwdEditText.length() > 0) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isAdClick) {
			isAdClick = false;
			if(isLoginSuccess){
				if(isAdComplete){
					if(isHaveAccount){
						loginSuccessOpenAvtivity(userid,password);
					}else{
						if(info != null  && userid != null && password != null){
							showChoiceRolePopWindow(getLocalContext(),info,userid,password);
						}
					}
				}
			}else{
				canEdit();
				ad_rela.setVisibility(View.INVISIBLE);
			}
		} else if (config.adEntity != null && config.adEntity.img != null
			&& isHaveCache(config.adEntity.img)
			&& currentRemain > 0) {
			// The old timer is cancelled first so two countdowns never drive the same flags.
			if (this.timer != null) {
				this.timer.cancel();
			}
			this.timer = new CountDownTimer(currentRemain, 1000) {
				// Unlike the first countdown, these ticks do not disable the form, which keeps
				// whatever state it had.
				public void onTick(long millisUntilFinished) {
					int second = (int)(millisUntilFinished / 1000);
					num_jishu.setText("跳过");
					num_jishu.setVisibility(View.VISIBLE);
					currentRemain = millisUntilFinished;
				}

				public void onFinish() {
					isAdComplete = true;
					num_jishu.setVisibility(View.GONE);
					if (isLoginSuccess) {
						if (isHaveAccount) {
							loginSuccessOpenAvtivity(userid, password);
						}else {
							if (info != null && userid != null&& password != null){
								showChoiceRolePopWindow(getLocalContext(),info, userid, password);
							}
						}
					}
					else {
						canEdit();
						ad_rela.setVisibility(View.INVISIBLE);
					}
					
				}
			};
			this.timer.start();
		}
	}
	
	/**
	 * Starts the countdown built by initData and loads the ad image. The image becomes clickable
	 * only when the ad has a type.
	 */
	private void setAdAction(final AdEntity adEntity) {
		if (timer != null) {
			timer.start();
		}
		if (!TextUtils.isEmpty(adEntity.img)) {
			image.clearPlaceHolderImage();
		  image.setImageUri(adEntity.img);
		  if (! TextUtils.isEmpty(adEntity.type))
		    image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if ("1".equals(adEntity.type)) {
						  // Ad types "1" to "4" each open their detail page and set isAdClick.
						  // That holds back loginSuccessOpenAvtivity until onRestart, and any
						  // other type does nothing.
						  isAdClick = true;
						//商品详情页
						IntentUtils.startGoodsDetailsActivity(getLocalContext(), adEntity.messageid, adEntity.goodstype);
						}
						else if ("2".equals(adEntity.type)) {
						  isAdClick = true; 
							//webview页
							IntentUtils.startWebShareActivity(getLocalContext(), adEntity.messageid, adEntity.adtitle, adEntity.shareurl, 
							adEntity.sharetitle, adEntity.sharedescript, adEntity.shareimage);
						}
						else if ("3".equals(adEntity.type)) {
						  isAdClick = true;
							//说说详情页
							IntentUtils.startPostDetailsActivity(getLocalContext(), adEntity.messageid);
						}
						else if ("4".equals(adEntity.type)) {
						  isAdClick = true;
							//活动详情页
							IntentUtils.startActivityDetailsActivity(getLocalContext(), adEntity.messageid, adEntity.goodstype);
						}
					}
				});
		}
	}
	
}
