/*
 * Shows the child's name and photo after a parent registers, then logs the parent in from login
 * JSON already carried in the launching intent, with no new request. The button handler parses
 * that JSON into a LoginQuery and stores account, role and IM details in preferences. It then
 * replaces the cached ResultUser row, starts the IM login, registers push tags and opens the
 * parent main tabs. The final stored role is always the parent role, whatever rolecode the JSON
 * held.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.IndentifyCodeEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginQuery;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.UserService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;

public class RegisterSuccessActivity extends BaseTitleActivity {

    private FrescoImageView register_write_studenticon;
    private TextView register_student_name;
    private Button register_success_login;

    protected UserService service = null;
    private MyApplication application;
    private IndentifyCodeEntity childinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.register_success_layout);
        // May be null; both initView and the login button check for that before reading it.
        childinfo = (IndentifyCodeEntity) getIntent().getSerializableExtra("IndentifyCodeEntity");

        setTitleLayoutColor(0xffffc30e);
        setTitleShow(true, false);
        setTitleText("成功");
        service = new UserService(getApplication());
        application = (MyApplication) getApplication();

        initView();
    }

    private void initView() {
        register_write_studenticon = (FrescoImageView) findViewById(R.id.register_write_studenticon);
        register_student_name = (TextView) findViewById(R.id.register_student_name);
        register_success_login = (Button) findViewById(R.id.register_success_login);

        register_success_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the saved JSON the button does nothing, and the user stays on this
                // screen.
                if(childinfo!=null&&!TextUtils.isEmpty(childinfo.jsonResult)){
                    JsonObject result = GUtils.fromJson(childinfo.jsonResult, JsonObject.class);
                    LoginQuery query = doLoginJson(result);
                    doResultLoginQuery(query);
                }
            }
        });
        if(childinfo!=null){
            if(!TextUtils.isEmpty(childinfo.studentname)){
                register_student_name.setVisibility(View.VISIBLE);
                // For the student name 小明, the label reads 小明小朋友的家长 with 欢迎您 on a second line.
                register_student_name.setText(childinfo.studentname+"小朋友的家长\n欢迎您");
            }else{
                register_student_name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(childinfo.studenticon)) {
                register_write_studenticon.setCircleImageUri(childinfo.studenticon);
            }
        }
    }

    private void loginOpenIM() {
        MessageManager.getInstance().login(getLocalContext(), pre, new MessageManager.CallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                }
        );
    }

    /**
     * 获取登录post的json返回信息解析到 LoginQuery类中，注意这里的解析主要针对parent登录
     *
     * @param result json
     * @return
     */
    private LoginQuery doLoginJson(JsonObject result) {
        LoginQuery query = new LoginQuery();
        // Every field comes from the nested info object. Missing keys fall back to empty strings,
        // except activate (falls back to 1), userid and isadmin (fall back to 0), and account and
        // password (fall back to the values already saved in preferences).
        JsonObject info = GUtils.getAsJsonObject(result, "info");
        query.icon = GUtils.getString(info, "icon", "");
        query.name = GUtils.getString(info, "name", "");
        query.nikename = GUtils.getString(info, "nickname", "");
        query.account = GUtils.getString(info, "account", pre.getUser().getUserid());
        query.schoolname = GUtils.getString(info, "schoolname", "");
        query.schoolid = GUtils.getString(info, "schoolid", "");
        query.classid = GUtils.getString(info, "classid", "");
        query.classname = GUtils.getString(info, "classname", "");
        query.roleName = GUtils.getString(info, "rolename", "");
        query.roleType = GUtils.getString(info, "rolecode", "");
        query.businessid = GUtils.getString(info, "businessid", "");
        query.relation = GUtils.getString(info, "relation", "");
        query.studentname = GUtils.getString(info, "studentname", "");
        query.studenticon = GUtils.getString(info, "studenticon", "");
        query.activate = GUtils.getString(info, "activate", "1");
        query.userid = GUtils.getString(info, "userid", "0");
        query.userroleid = GUtils.getString(info, "userroleid", "");
        query.isadmin = GUtils.getString(info, "isadmin", "0");
        query.hxid = GUtils.getString(info, "hxid", "");
        query.password = GUtils.getString(info, "password", pre.getUser().getUserPassword());
        // When both values are present, the display name is rebuilt. For example, studentname 小明
        // with relation 妈妈 gives 小明的妈妈, replacing the name sent in the JSON.
        if (!TextUtils.isEmpty(query.studentname) &&
                !TextUtils.isEmpty(query.relation)) {
            query.name = query.studentname + "的" + query.relation;
        }

        return query;
    }

    /**
     * 当成功从接口返回数据后，进行存储数据到本地
     *
     * @param info
     */
    private void doResultLoginQuery(LoginQuery info) {
        // The IM account is stored before loginOpenIM runs, so the pre passed to the IM login
        // already holds the new id.
        if (info != null && info.hxid != null) {
            pre.setImaccount(info.hxid);
        }
        loginOpenIM();
        pre.setIsSwitch(false);

        // The stored user object is updated in place with autologin on, then written back with
        // setUserId.
        UserIdAndPasswordInfo userinfo = pre.getUser();
        userinfo.setUserid(info.account);
        userinfo.setUserPassword(info.password);
        userinfo.setAutoLogin(true);
        userinfo.setBusinessid(info.businessid);
        userinfo.setUserroleid(info.userroleid);
        userinfo.setIcon(info.icon);
        userinfo.setUsername(info.name);
        pre.setUserId(userinfo);
        // This role is overwritten with the parent role in loginSuccessOpenAvtivity.
        pre.setRoleType(info.getRoleType());


        // Deleting every row first keeps at most one cached user. If the table does not exist,
        // nothing is cached.
        if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
            new Delete().from(ResultUser.class).execute();
            info.getResultUser().save();
        }

        loginSuccessOpenAvtivity();
    }

    /**
     * 登陆成功后打开那个界面（主界面）
     */
    protected void loginSuccessOpenAvtivity() {
        // The user role id is used as the push alias and the business id as the tag. Registration
        // is skipped when the alias is null.
        String alias = pre.getUser().getUserroleid();
        String jptag = pre.getUser().getBusinessid();
        if (alias != null) {
            application.initJPushTag(jptag, alias);
        }
        pre.setRoleType(RoleType.PATRIARCH.ecode);
        Intent intent = new Intent(this, TabMainActivity.class);
        if (intent != null)
            startActivity(intent);
        // Clears the screens tagged Register and then finishes this one, after TabMainActivity has
        // been started.
        clearActivity("Register");
        finish();
    }
}
