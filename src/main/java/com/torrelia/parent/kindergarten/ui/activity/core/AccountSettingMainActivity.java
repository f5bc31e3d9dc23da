/*
 * Shows and edits the signed-in account's profile: nickname, school, avatar, real name, and for
 * parents the child's name, avatar and birthday. onCreate fills the screen first from the locally
 * cached user record, then from the userIndexDetailApp.action request. That request's parsed
 * result is kept in data, drawn by showView and written back to the ResultUser table by saveToDb.
 * Choosing an avatar runs a chain: the picked image is previewed at once, uploaded through
 * uploadManager, registered with the server by changeIcon on upload completion, and a successful
 * reply triggers another account fetch. The int passed to updateAccountInfo picks which cached
 * columns saveToDb overwrites and whether an icon refresh event is posted.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.MyCenterEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description: (账户设置主界面)
 */
public class AccountSettingMainActivity extends BaseTitleActivity {

    /**
     * Tags attached to picker requests; onPictureSelectResults compares the returned extras with
     * these two values to decide whether the image is the user's avatar or the child's.
     */
    private static final String EXTRAS_PAREMT = "AccountSettingMainActivityparent";// 家长用的
    private static final String EXTRAS_CHILD = "AccountSettingMainActivitychild";// 小孩的
    private RelativeLayout account_setting_main_usericon_relativelayout, account_setting_main_nick_relativeLayout,
            account_setting_main_childicon_relativeLayout, account_setting_main_childname_relativeLayout,
            account_setting_main_phonenumber_relativeLayout, account_setting_main_replacepw_relativeLayout,
            account_setting_main_realname_relativeLayout, child_birthday_rela;
    private FrescoImageView account_setting_main_usericon_FrescoImageView;// 用户头像
    private FrescoImageView account_setting_main_childicon_FrescoImageView;// 孩子头像
    private TextView tvChildIconReminder;
    private TextView account_setting_main_nick_textview;// 昵称
    private TextView account_setting_main_childsetting_textview;// 生日
    private TextView account_setting_main_childname_textview;// 孩子名字
    private TextView account_setting_main_schoolmessage_textview;// 学校名字
    private TextView account_setting_main_realname_textview;// 真实姓名
    /**
     * Latest profile parsed from the network. It starts as an empty entity and is replaced by each
     * successful userIndexDetailApp.action reply. The birthday row reads its birthday, and
     * birthday results write back into it.
     */
    public MyCenterEntity data = new MyCenterEntity();
    private static final String TAG = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.account_setting_main_activity);
        setTitleShow(true, false);
        setTitleText("账户设置");

        // initView must run first, because it looks up the views that getAccountInfo writes into.
        initView();
        // mReceiver is set by a field initializer, so it already exists at this point. It is
        // unregistered again in onDestroy.
        registerReceiver(mReceiver);
        getAccountInfo();
    }

    /**
     * Registers the receiver for the nickname-changed action only. The one-argument call is this
     * class's helper; the two-argument call inside it is the Context method.
     */
    private void registerReceiver(BroadcastReceiver mReceiver) {
        IntentFilter intentFilter = new IntentFilter("action_update_nick_name");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 初始化View
     */
    private void initView() {
        account_setting_main_usericon_relativelayout = (RelativeLayout) findViewById(R.id.account_setting_main_usericon_relativelayout);
        account_setting_main_nick_relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_main_nick_relativeLayout);
        account_setting_main_childicon_relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_main_childicon_relativeLayout);
        account_setting_main_childname_relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_main_childname_relativeLayout);
        account_setting_main_phonenumber_relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_main_phonenumber_relativeLayout);
        account_setting_main_replacepw_relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_main_replacepw_relativeLayout);
        account_setting_main_realname_relativeLayout = (RelativeLayout) findViewById(R.id.account_setting_main_realname_relativeLayout);
        child_birthday_rela = (RelativeLayout) findViewById(R.id.child_birthday_rela);

        account_setting_main_usericon_FrescoImageView = (FrescoImageView) findViewById(R.id.account_setting_main_usericon_FrescoImageView);
        account_setting_main_childicon_FrescoImageView = (FrescoImageView) findViewById(R.id.account_setting_main_childicon_FrescoImageView);
        tvChildIconReminder = (TextView) findViewById(R.id.tv_child_icon_reminder);
        account_setting_main_nick_textview = (TextView) findViewById(R.id.account_setting_main_nick_textview);
        account_setting_main_childsetting_textview = (TextView) findViewById(R.id.account_setting_main_childsetting_textview);
        account_setting_main_childname_textview = (TextView) findViewById(R.id.account_setting_main_childname_textview);
        account_setting_main_schoolmessage_textview = (TextView) findViewById(R.id.account_setting_main_schoolmessage_textview);
        account_setting_main_realname_textview = (TextView) findViewById(R.id.account_setting_main_realname_textview);

        account_setting_main_usericon_relativelayout.setOnClickListener(click);
        account_setting_main_nick_relativeLayout.setOnClickListener(click);
        account_setting_main_childicon_relativeLayout.setOnClickListener(click);
        account_setting_main_childname_relativeLayout.setOnClickListener(click);
        account_setting_main_phonenumber_relativeLayout.setOnClickListener(click);
        account_setting_main_replacepw_relativeLayout.setOnClickListener(click);
        child_birthday_rela.setOnClickListener(click);

        // Rows start blank, so no layout placeholder text shows before the cached or fetched
        // profile arrives.
        account_setting_main_nick_textview.setText("");
        account_setting_main_childname_textview.setText("");
        account_setting_main_schoolmessage_textview.setText("");
        // Row visibility depends only on role. Parents see the child avatar, reminder, child name
        // and birthday rows, but not real name; teachers and deans see the reverse. Click
        // listeners set above stay attached to hidden rows.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                // 家长
                account_setting_main_childicon_relativeLayout.setVisibility(View.VISIBLE);
                tvChildIconReminder.setVisibility(View.VISIBLE);
                account_setting_main_childname_relativeLayout.setVisibility(View.VISIBLE);
                account_setting_main_realname_relativeLayout.setVisibility(View.GONE);
                child_birthday_rela.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTeacher(RoleType roleType) {
                // 老师
                account_setting_main_childicon_relativeLayout.setVisibility(View.GONE);
                tvChildIconReminder.setVisibility(View.GONE);
                account_setting_main_childname_relativeLayout.setVisibility(View.GONE);
                account_setting_main_realname_relativeLayout.setVisibility(View.VISIBLE);
                child_birthday_rela.setVisibility(View.GONE);
            }

            @Override
            public void onDean(RoleType roleType) {
                // 园长
                account_setting_main_childicon_relativeLayout.setVisibility(View.GONE);
                tvChildIconReminder.setVisibility(View.GONE);
                account_setting_main_childname_relativeLayout.setVisibility(View.GONE);
                account_setting_main_realname_relativeLayout.setVisibility(View.VISIBLE);
                child_birthday_rela.setVisibility(View.GONE);
            }
        });
    }

    private void getAccountInfo() {
        // Two-step fill: the cached ResultUser gives an immediate display. The network fetch in
        // mode 0 then redraws the views and rewrites avatar, child avatar and nickname in the
        // table.
        updateView(getMyInfo());
        updateAccountInfo(0);
    }

    /**
     * 更新界面
     */
    private void updateView(ResultUser data) {
        if (data != null) {
            // All three role codes are handled the same way. Any other code leaves the views
            // untouched, and a null record is skipped.
            if (data.getRolecode().equals("1")) {
                account_setting_main_nick_textview.setText(data.getNikename());
                account_setting_main_schoolmessage_textview.setText(data.getSchoolname());
                // 用户头像
                account_setting_main_usericon_FrescoImageView.setCircleImageUri(data.getIcon());
                // 真实姓名
                account_setting_main_realname_textview.setText(data.getName());
                account_setting_main_childname_textview.setText(data.getStudentname());
                account_setting_main_childicon_FrescoImageView.setCircleImageUri(data.getStudenticon());
            } else if (data.getRolecode().equals("2")) {
                account_setting_main_nick_textview.setText(data.getNikename());
                account_setting_main_schoolmessage_textview.setText(data.getSchoolname());
                // 用户头像
                account_setting_main_usericon_FrescoImageView.setCircleImageUri(data.getIcon());
                // 真实姓名
                account_setting_main_realname_textview.setText(data.getName());
                account_setting_main_childname_textview.setText(data.getStudentname());
                account_setting_main_childicon_FrescoImageView.setCircleImageUri(data.getStudenticon());
            } else if (data.getRolecode().equals("3")) {
                account_setting_main_nick_textview.setText(data.getNikename());
                account_setting_main_schoolmessage_textview.setText(data.getSchoolname());
                // 用户头像
                account_setting_main_usericon_FrescoImageView.setCircleImageUri(data.getIcon());
                // 真实姓名
                account_setting_main_realname_textview.setText(data.getName());
                account_setting_main_childname_textview.setText(data.getStudentname());
                account_setting_main_childicon_FrescoImageView.setCircleImageUri(data.getStudenticon());
            }
        }
    }

    /**
     * 选择图片后触发
     */
    @Override
    public void onPictureSelectResults(List<ResourceEntity> imageUrls, String extras) {
        // Only a single returned image is handled, and the extras tag chooses the user or the
        // child path; any other combination is ignored.
        if (!TextUtils.isEmpty(extras) && extras.equals(EXTRAS_PAREMT) && imageUrls != null && imageUrls.size() == 1) {
            // 本地显示
            account_setting_main_usericon_FrescoImageView.setCircleImageUri(imageUrls.get(0).path);

            // 图片上传
            try {
                String types = StringUtils.getExtensionName(imageUrls.get(0).path);
                String md5s = MD5Util.getFileMD5(new File(imageUrls.get(0).path));
                // Extension, file MD5 and upload server ip are gathered now and carried through
                // the upload callback into changeIcon. If any of these steps throws, the exception
                // is only printed and no upload starts.
                String ips = pre.getUploadUrl().ip;
                // Type 2 marks the user avatar for changeIcon; the child path below passes type 1.
                uploadUserIcon(2, types, md5s, ips, imageUrls.get(0).path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(extras) && extras.equals(EXTRAS_CHILD) && imageUrls != null
                && imageUrls.size() == 1) {
            // 本地显示
            account_setting_main_childicon_FrescoImageView.setCircleImageUri(imageUrls.get(0).path);

            // 图片上传
            try {
                String types = StringUtils.getExtensionName(imageUrls.get(0).path);
                String md5s = MD5Util.getFileMD5(new File(imageUrls.get(0).path));
                String ips = pre.getUploadUrl().ip;
                uploadChildIcon(1, types, md5s, ips, imageUrls.get(0).path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改头像，成功后重新获取用户信息
     */
    private void changeIcon(final int type, final String types, final String md5s, final String ips) {
        // Runs only after the file upload completes. It tells the server which uploaded file to
        // bind, identified by extension, MD5 and upload ip.
        loadDateFromNet("userIconApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", "" + type);
                params.put("types", "" + types);
                params.put("md5", "" + md5s);
                params.put("ip", "" + ips);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webServiceParams) {

            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject json, WebService webService) {

            }

            @Override
            public void success(JsonObject json) {
                if (GUtils.getIsSuccess(json)) {
                    // The icon type maps to a refresh mode. Type 2 (user avatar) becomes mode 1,
                    // which rewrites the icon column and posts the refresh event. Type 1 (child
                    // avatar) becomes mode 2, which rewrites studenticon. Any other type fetches
                    // nothing.
                    if (type == 2) {
                        updateAccountInfo(1);
                    } else if (type == 1) {
                        updateAccountInfo(2);
                    }
                } else {
                    // An unsuccessful server reply only shows a toast; the preview set in
                    // onPictureSelectResults is not rolled back.
                    base.toast("修改头像失败");
                }
            }

            @Override
            public void failure(String content) {
                base.toast(content);
            }
        });
    }

    /**
     * 上传用户头像
     */
    private void uploadUserIcon(final int type, final String types, final String md5s, final String ips,
                                String filePath) {
        // The callback is set on uploadManager before start, so completion of this upload
        // continues into changeIcon with the user-avatar arguments captured here.
        uploadManager.setCallback(new UploadManager.CallBack() {

            @Override
            public void onStart(int num) {
                Log.d(TAG, "upload start");
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {

            }

            @Override
            public void onFailure(String error) {
                showUploadErrorMessage(error);
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "upload Complele");
                changeIcon(type, types, md5s, ips);
            }
        });
        // Uploads into the user directory; unlike the child upload, no user id is set on the
        // config.
        UploadConfig config = new UploadConfig().path(filePath).dir("user");
        uploadManager.start(config);
    }

    /**
     * 上传孩子头像
     */
    private void uploadChildIcon(final int type, final String types, final String md5s, final String ips,
                                 String filePath) {
        uploadManager.setCallback(new UploadManager.CallBack() {

            @Override
            public void onStart(int num) {
                Log.d(TAG, "upload start");
            }

            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {

            }

            @Override
            public void onFailure(String error) {
                showUploadErrorMessage(error);
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "upload Complele");
                changeIcon(type, types, md5s, ips);
            }
        });
        UploadConfig config = new UploadConfig();
        // The business id is added only when a cached user exists; without one, the upload starts
        // with no user id set.
        if (getMyInfo() != null) {
            config.setUser_id(getMyInfo().businessid);
        }
        // Child avatars are uploaded into the studenticon directory.
        uploadManager.start(config.path(filePath).dir("studenticon"));
    }

    /**
     * 网络获取用户信息
     */
    private void updateAccountInfo(final int type) {
        // The type argument is a mode, not a request parameter: 0 initial load, 1 user avatar
        // changed, 2 child avatar changed, 3 refetch from onRefresh. The request itself sends no
        // parameters.
        loadDateFromNet("userIndexDetailApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webServiceParams) {

            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject json, WebService webService) {
            }

            @Override
            public void success(JsonObject json) {
                // 取出info
                JsonObject infoobJsonObject = GUtils.getAsJsonObject(json, "info");
                // The info object replaces data wholesale. showView then redraws every row
                // whatever the mode; only saveToDb and the broadcast below depend on it.
                data = GUtils.fromJson(infoobJsonObject.toString(), MyCenterEntity.class);
                // 显示View
                showView(data, type);
                // 数据库存储
                saveToDb(data, type);

                // Only a user avatar change posts the refresh event; modes 0, 2 and 3 do not.
                if (type == 1) {
                    sendUpdateUserIconBroadCast();
                }
            }

            @Override
            public void failure(String content) {
                base.toast(content);
            }
        });
    }

    /**
     * 更新用户icon广播
     */
    private void sendUpdateUserIconBroadCast() {
        // Posts a refresh message tagged "1" on the default EventBus; it is sent only from mode 1
        // of updateAccountInfo.
        EventBus.getDefault().post(new EvbRefreshUiMessage("1"));
    }

    /**
     * 存储到本地
     */
    private void saveToDb(MyCenterEntity data, int type) {
        if (data != null) {
            // The row id comes from the cached user. With no cached user it stays empty, and the
            // where clause compares Id with that empty string.
            String id = "";
            if (getMyInfo() != null) {
                id += getMyInfo().getId();
            }
            if (type == 0) {
                // Each mode first checks that the ResultUser table exists, so a missing table
                // skips the write.
                if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
                    // The where clause is written inside the set string, so arguments bind in
                    // placeholder order: values first, id last. For example, mode 1 binds
                    // data.icon then id. The entity's nickname field goes into the nikename
                    // column.
                    new Update(ResultUser.class).set("icon= ?, studenticon=? ,nikename=? where Id=?", data.icon, data.studenticon, data.nickname, id).execute();
                }
            } else if (type == 1) {
                if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
                    new Update(ResultUser.class).set("icon= ? where Id=?", data.icon, id).execute();

                }
            } else if (type == 2) {
                if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
                    new Update(ResultUser.class).set("studenticon= ? where Id=?", data.studenticon, id).execute();
                }
            } else if (type == 3) {
                if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
                    // Mode 3 rewrites only the nickname column; the fetched avatars are drawn on
                    // screen but not stored.
                    new Update(ResultUser.class).set("nikename= ? where Id=?", data.nickname, id).execute();
                }
            }
        }
    }

    /**
     * 显示View
     */
    private void showView(MyCenterEntity data, int type) {
        // Redraws every row from the network entity. Avatars here use setImageUri, while the
        // cached fill in updateView uses setCircleImageUri.
        if (data != null) {
            account_setting_main_nick_textview.setText(data.nickname);
            account_setting_main_childname_textview.setText(data.studentname);
            account_setting_main_schoolmessage_textview.setText(data.schoolname);
            account_setting_main_usericon_FrescoImageView.setImageUri(data.icon);
            account_setting_main_childicon_FrescoImageView.setImageUri(data.studenticon);
            // An empty birthday keeps the current text, so a value set in onActivityResult is not
            // blanked by a reply without one.
            if (!TextUtils.isEmpty(data.birthday)) {
                account_setting_main_childsetting_textview.setText(data.birthday);
            }
        }
    }

    /**
     * One listener serves all rows and branches on view id. Avatar rows open the picker for one
     * cropped, uncompressed image, tagged with the matching extras. Nickname, phone, password and
     * birthday rows each open their own screen.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;

            int id = view.getId();
            if (id == R.id.account_setting_main_usericon_relativelayout) {
                selectResource(new Builder().isCompress(false).isCrop(true).num(1).type(Type.IMAGE)
                        .extras(EXTRAS_PAREMT));
            } else if (id == R.id.account_setting_main_nick_relativeLayout) {// 设置昵称
                intent = new Intent(AccountSettingMainActivity.this, AccountSettingNickActivity.class);
            } else if (id == R.id.account_setting_main_childicon_relativeLayout) {// 孩子的头像
                selectResource(new Builder().isCrop(true).isCompress(false).num(1).type(Type.IMAGE)
                        .extras(EXTRAS_CHILD));
            } else if (id == R.id.account_setting_main_phonenumber_relativeLayout) {// 这是手机号码
                intent = new Intent(AccountSettingMainActivity.this, AccountSettingShowPhoneNumberActivity.class);
            } else if (id == R.id.account_setting_main_replacepw_relativeLayout) {// 这是修改密码
                intent = new Intent(AccountSettingMainActivity.this, AccountSettingChangePwActivity.class);
            } else if (id == R.id.child_birthday_rela) {//children's birthday
                intent = new Intent(AccountSettingMainActivity.this, BirthdaySettingActivity.class);
                // data is reassigned from network replies, so it is checked before its birthday is
                // passed to the birthday screen.
                if(data != null) {
                    intent.putExtra("birthday", data.birthday);
                }
            }

            // Every screen opened here shares request code 100; the picker branches leave intent
            // null, so nothing is started for them.
            if (intent != null)
                startActivityForResult(intent, 100);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The field is set at construction and never
        // cleared in this class, so the unregister always runs.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with code 100 that returns a non-empty "data" extra is taken as the
        // new birthday. It updates data.birthday and the birthday row but is not written to the
        // ResultUser table. Here data is the result Intent, so this.data names the profile field.
        if (requestCode == 100) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("data"))) {
                if(this.data != null) {
                    this.data.birthday = data.getStringExtra("data");
                }
                account_setting_main_childsetting_textview.setText(data.getStringExtra("data"));
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The nickname is read from the cached user record, not the network, so the row
                // shows whatever getMyInfo returns when the broadcast arrives.
                if ("action_update_nick_name".equals(action)) {
                    if (getMyInfo() != null)
                        account_setting_main_nick_textview.setText(getMyInfo().getNikename());
                }
            }
        }
    };

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // Tag "1" triggers a fresh fetch in mode 3, which redraws the screen and saves only the
        // nickname column.
        if (tag.equals("1")) {
            updateAccountInfo(3);
        }
    }
}
