/*
 * Builds the personal centre page shared by role-specific subclasses. It inflates the layout,
 * binds the header and menu views, and fills them from a network request that may also hand back a
 * stored reply. Each reply is parsed into the `data` field, copied into the ResultUser table and
 * rendered, with the name line chosen by role. Broadcasts, pull-to-refresh and onRestart all call
 * loadData again. Account switching runs a background login query and offers the user's other
 * identities in a bottom popup; picking one rewrites the stored user and role, logs in to
 * messaging and restarts into that role's main tab activity.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.LoginQuery;
import com.torrelia.parent.kindergarten.model.entity.MyCenterEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.result.ResultLoginQuery;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.UserService;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyPartyActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.SafetyCardActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.TabMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TabTeaMainActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ChoiceRoleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.MyViewAnimator;
import com.torrelia.parent.kindergarten.utils.PhoneUtil;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Abstract base: each concrete subclass must implement openLogin. It uses pre, base,
 * initConetntView, loadDateFromNet, switRoleType, getMyInfo, clearActivity and cancelNetTask from
 * BaseTitleActivity, so it depends on that class's setup.
 */
public abstract class BaseCentreActivity extends BaseTitleActivity {

    /**
     * Cast from getApplication in onCreate and read only in loginSuccessOpenAvtivity, which uses
     * it to set push tags after an identity switch.
     */
    private MyApplication application;

    /**
     * Pull-to-refresh container. It is handed to each request as pullToRefreshView so the request
     * layer can end a header refresh. Footer refresh is turned off in initView.
     */
    public XBaseRefreshView refresh;
    // 我的界面上面的个人信息布局
    public FrescoImageView mycenter_usericon_FrescoImageView; // 头像
    public TextView mycenter_usernike_textview; // 昵称
    public TextView mycenter_username_textview; // 孩子名称+与孩子关系
    public TextView mycenter_useraccout_textview;

    public LinearLayout mycenter_mymember_linearlayout; // 我的成员
    public TextView mycenter_mycard_textview; // 我的安全卡
    public LinearLayout mycenter_mycard_linearlayout; // 我的安全卡
    public LinearLayout mycenter_myintegral_linearlayout; // 我的积分
    public TextView mycenter_myintegral_textview; // 我的积分
    public RelativeLayout mycenter_drafts_relativelayout; // 草稿箱
    public RelativeLayout account_setting_rela; // 账号设置

    public TextView mycenter_drafts_textview;
    // 选择后面的各项
    public RelativeLayout mycenter_posts_relativelayout; // 我的帖子
    public TextView mycenter_posts_textview;
    public RelativeLayout mycenter_activity_relativelayout; // 活动
    public TextView mycenter_activity_textview;
    public RelativeLayout mycenter_orders_relativeLayout;// 我的订单
    public TextView mycenter_orders_textview;
    public RelativeLayout mycenter_bookmarks_relativeLayout;// 我的订阅
    public TextView mycenter_bookmarks_textview;
    public RelativeLayout mycenter_syssetting_relativeLayout;// 系统设置
    public RelativeLayout mycenter_switch_relativeLayout;// 账号切换
    public TextView mycenter_exit_textview; // 退出
    private View divider1;

    /**
     * Stored user read once in onCreate. LoginQueryAsyncTask reads it again before comparing
     * identities, because the stored row can change between the two reads.
     */
    public ResultUser user;
    protected UserService service = null;
    /**
     * Latest parsed centre info. It starts as an empty entity, so the system settings screen
     * receives a non-null extra even before the first reply; each successful doJson replaces it.
     */
    public MyCenterEntity data = new MyCenterEntity();

    /**
     * One shared listener for every menu row, dispatched on view id. Most ids build an Intent for
     * a screen. The switch row starts the login query instead, and an id with no branch leaves
     * intent null, so nothing starts.
     */
    public View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            int id = view.getId();
            if (id == R.id.account_setting_rela) {
                intent = new Intent(BaseCentreActivity.this, AccountSettingMainActivity.class);
            } else if (id == R.id.mycenter_mymember_linearlayout) {
                intent = new Intent(BaseCentreActivity.this, FamilyMemberMainActivity.class);
            } else if (id == R.id.mycenter_mycard_linearlayout) {
                intent = new Intent(BaseCentreActivity.this, SafetyCardActivity.class);
            } else if (id == R.id.mycenter_myintegral_linearlayout) {
                intent = new Intent(BaseCentreActivity.this, UserIntegralActivity.class);
            } else if (id == R.id.mycenter_drafts_relativelayout) {
                intent = new Intent(BaseCentreActivity.this, DraftsBoxActivity.class);
            } else if (id == R.id.mycenter_posts_relativelayout) {
                intent = new Intent(BaseCentreActivity.this, MyPostsActivity.class);
            } else if (id == R.id.mycenter_activity_relativelayout) {
                intent = new Intent(BaseCentreActivity.this, MyPartyActivity.class);
            } else if (id == R.id.mycenter_orders_relativeLayout) {
                intent = new Intent(BaseCentreActivity.this, MyOrderActivity.class);
            } else if (id == R.id.mycenter_bookmarks_relativeLayout) {
                intent = new Intent(BaseCentreActivity.this, MyBookbooksActivity.class);
            } else if (id == R.id.mycenter_syssetting_relativeLayout) {
                intent = new Intent(BaseCentreActivity.this, SystemSettingActivity.class);
                // Passes whatever `data` holds at the moment of the click. Before any reply
                // arrives, that is the empty initial entity.
                intent.putExtra("centerentity", data);
            } else if (id == R.id.mycenter_switch_relativeLayout) {
                // No intent is set here. The async task and the role popup handle all navigation
                // for a switch.
                switchAccount();
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        // The content layout must be inflated before initView, because every findViewById call
        // there searches this layout.
        initConetntView(R.layout.basetab_centre_layout);
        setTitleShow(false, false);
        setTitleText(getString(R.string._my_baby_)); // 设置活动标题
        service = new UserService(getApplication());
        initView();
        // Read after initView. initView decides row visibility through switRoleType, not through
        // this field.
        user = getMyInfo();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime. Unregistering a receiver that was never registered would throw
        // IllegalArgumentException, so the two calls must stay paired.
        registerReceiver(receiver);
        // First load: a stored reply may be used (isCache true), this is not a pull refresh, and a
        // loading dialog is shown.
        loadData(true, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is assigned only at its declaration, so this check passes whenever onCreate
        // has registered it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Subscribes to three action strings. Senders elsewhere must broadcast exactly these strings,
     * or this screen will not update.
     */
    private void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_nick_name");
        intentFilter.addAction("action_update_user_icon");
        intentFilter.addAction("action_center_data_changed");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * The nickname and icon actions update a single view from the locally stored user without any
     * request. The data-changed action reloads quietly: no stored reply, no pull state and no
     * dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // getMyInfo is called again for each field rather than cached, so the text
                // reflects the row as it is when the broadcast arrives.
                if ("action_update_nick_name".equals(intent.getAction())) {
                    // 修改昵称进行广播通知修改界面
                    if(getMyInfo() != null) {
                        mycenter_usernike_textview.setText("我的昵称：" + getMyInfo().getNikename());
                    }
                } else if ("action_update_user_icon".equals(intent.getAction())) {
                    // 修改头像广播
                    if(getMyInfo() != null) {
                        mycenter_usericon_FrescoImageView.setImageUri(getMyInfo().getIcon());
                    }
                } else if ("action_center_data_changed".equals(intent.getAction())) {
                    // 数据发生改变
                    loadData(false, false, false);
                }
            }
        }
    };

    /**
     * Binds every view, wires the click and refresh listeners, sets role-dependent visibility and
     * the draft badge. It must run after initConetntView.
     */
    private void initView() {
        refresh = (XBaseRefreshView) findViewById(R.id.refresh);
        mycenter_usericon_FrescoImageView = (FrescoImageView) findViewById(R.id.mycenter_usericon_FrescoImageView);

        mycenter_usernike_textview = (TextView) findViewById(R.id.mycenter_usernike_textview);
        mycenter_username_textview = (TextView) findViewById(R.id.mycenter_username_textview);
        mycenter_useraccout_textview = (TextView) findViewById(R.id.mycenter_useraccout_textview);
        mycenter_mymember_linearlayout = (LinearLayout) findViewById(R.id.mycenter_mymember_linearlayout);
        mycenter_mycard_textview = (TextView) findViewById(R.id.mycenter_mycard_textview);
        mycenter_mycard_linearlayout = (LinearLayout) findViewById(R.id.mycenter_mycard_linearlayout);
        mycenter_myintegral_linearlayout = (LinearLayout) findViewById(R.id.mycenter_myintegral_linearlayout);
        mycenter_myintegral_textview = (TextView) findViewById(R.id.mycenter_myintegral_textview);
        mycenter_drafts_relativelayout = (RelativeLayout) findViewById(R.id.mycenter_drafts_relativelayout);
        account_setting_rela = (RelativeLayout) findViewById(R.id.account_setting_rela);
        mycenter_posts_relativelayout = (RelativeLayout) findViewById(R.id.mycenter_posts_relativelayout);
        mycenter_activity_relativelayout = (RelativeLayout) findViewById(R.id.mycenter_activity_relativelayout);
        mycenter_orders_relativeLayout = (RelativeLayout) findViewById(R.id.mycenter_orders_relativeLayout);
        mycenter_bookmarks_relativeLayout = (RelativeLayout) findViewById(R.id.mycenter_bookmarks_relativeLayout);
        mycenter_syssetting_relativeLayout = (RelativeLayout) findViewById(R.id.mycenter_syssetting_relativeLayout);
        mycenter_switch_relativeLayout = (RelativeLayout) findViewById(R.id.mycenter_switch_relativeLayout);
        mycenter_drafts_textview = (TextView) findViewById(R.id.mycenter_drafts_textview);
        mycenter_posts_textview = (TextView) findViewById(R.id.mycenter_posts_textview);
        mycenter_activity_textview = (TextView) findViewById(R.id.mycenter_activity_textview);
        mycenter_orders_textview = (TextView) findViewById(R.id.mycenter_orders_textview);
        mycenter_bookmarks_textview = (TextView) findViewById(R.id.mycenter_bookmarks_textview);
        mycenter_exit_textview = (TextView) findViewById(R.id.mycenter_exit_textview);
        divider1 = findViewById(R.id.divider1);

        // Only the header pull is used, so the footer callback below is left empty.
        refresh.setFooterRefreshEnable(false);
        refresh.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Header pull: skips any stored reply, marks the request as a pull refresh so the
                // refresh view can be closed, and shows no dialog.
                loadData(false, true, false);
            }

            @Override
            public void onFooterRefresh() {

            }
        });

        mycenter_mymember_linearlayout.setOnClickListener(click);
        mycenter_mycard_linearlayout.setOnClickListener(click);
        mycenter_myintegral_linearlayout.setOnClickListener(click);
        mycenter_drafts_relativelayout.setOnClickListener(click);
        mycenter_posts_relativelayout.setOnClickListener(click);
        mycenter_activity_relativelayout.setOnClickListener(click);
        mycenter_orders_relativeLayout.setOnClickListener(click);
        mycenter_bookmarks_relativeLayout.setOnClickListener(click);
        mycenter_syssetting_relativeLayout.setOnClickListener(click);
        mycenter_switch_relativeLayout.setOnClickListener(click);
        mycenter_exit_textview.setOnClickListener(click);
        account_setting_rela.setOnClickListener(click);
        // Clears the avatar to an empty URI until showView supplies data.icon.
        mycenter_usericon_FrescoImageView.setCircleImageUri("");
        // The switch-account row appears only when pre reports that switching is allowed.
        // Otherwise it is GONE, so it takes no space.
        if (pre.getIsSwitc()) {
            mycenter_switch_relativeLayout.setVisibility(View.VISIBLE);
        } else {
            mycenter_switch_relativeLayout.setVisibility(View.GONE);
        }
        // Only the parent role sees the family-member row and its divider. Teacher and dean both
        // hide them.
        switRoleType(new RoleTypeCallBack() {

            @Override
            public void onPatriarch(RoleType role) {
                mycenter_mymember_linearlayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTeacher(RoleType role) {
                mycenter_mymember_linearlayout.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            }

            @Override
            public void onDean(RoleType role) {
                mycenter_mymember_linearlayout.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
            }
        });
        // Sets the draft badge once at creation. onRestart refreshes it when the user comes back
        // to this screen.
        setDraftNum();
    }

    /**
     * Shows how many drafts belong to the current identity. With three matching drafts the badge
     * reads "3" and is visible. With none it reads "0" and is INVISIBLE, so it still keeps its
     * layout space.
     */
    private void setDraftNum() {
        ArrayList<DraftBoxEntity> draftBoxEntities = filterDraft();
        if (draftBoxEntities != null && draftBoxEntities.size() > 0) {
            mycenter_drafts_textview.setText("" + draftBoxEntities.size());
            mycenter_drafts_textview.setVisibility(View.VISIBLE);
        } else {
            mycenter_drafts_textview.setText("0");
            mycenter_drafts_textview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * onRestart runs only when returning from a stopped state, not at first launch, so it does not
     * repeat onCreate's load. It recounts drafts (one may have been saved or sent) and reloads
     * quietly.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setDraftNum();
        loadData(false, false, false);
    }

    /**
     * Each count field that is empty gets a zero default, and a unit is appended. For example,
     * icsum "2" becomes "2张" and an empty waitingorder becomes "0个未付款". When data is null the
     * header is left as it was, but the role callback below still runs.
     */
    public void showView(final MyCenterEntity data) {
        if (data != null) {
            mycenter_usericon_FrescoImageView.setCircleImageUri(data.icon);
            if (TextUtils.isEmpty(data.nickname)) {
                mycenter_usernike_textview.setText("昵称：");
            } else {
                mycenter_usernike_textview.setText("昵称：" + data.nickname);
            }
            if (TextUtils.isEmpty(data.icsum)) {
                mycenter_mycard_textview.setText("0张");
            } else {
                mycenter_mycard_textview.setText(data.icsum + "张");
            }
            if (TextUtils.isEmpty(data.integral)) {
                mycenter_myintegral_textview.setText("0");
            } else {
                mycenter_myintegral_textview.setText(data.integral);
            }
            // Set exactly as received, with no zero default, unlike the other counts.
            mycenter_posts_textview.setText(data.invitation);
            if (TextUtils.isEmpty(data.waitingactivity)) {
                mycenter_activity_textview.setText("0个待参与");
            } else {
                mycenter_activity_textview.setText(data.waitingactivity + "个待参与");
            }
            if (TextUtils.isEmpty(data.waitingorder)) {
                mycenter_orders_textview.setText("0个未付款");
            } else {
                mycenter_orders_textview.setText(data.waitingorder + "个未付款");
            }

        }
        // Runs even when data is null, so the name line is always reset for the current role.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {
                mycenter_username_textview.setVisibility(View.VISIBLE);
                if (data != null) {
                    // Parents see "S的R" built from student name S and relation R. If one side is
                    // missing, two spaces take its place. If both are missing, the line is empty.
                    if (TextUtils.isEmpty(data.studentname) && TextUtils.isEmpty(data.relation)) {
                        mycenter_username_textview.setText("");
                    } else {
                        if (TextUtils.isEmpty(data.studentname)) {
                            mycenter_username_textview.setText("  " + "的" + data.relation);
                        } else {
                            if (TextUtils.isEmpty(data.relation)) {
                                mycenter_username_textview.setText(data.studentname + "的" + "  ");
                            } else {
                                mycenter_username_textview.setText(data.studentname + "的" + data.relation);
                            }
                        }
                    }
                } else {
                    mycenter_username_textview.setText("");
                }
            }
            @Override
            public void onTeacher(RoleType role) {
                // 教师
                if(getMyInfo() != null) {
                    mycenter_username_textview.setText(getMyInfo().getName());
                } else {
                    mycenter_username_textview.setText("");
                }
                mycenter_username_textview.setVisibility(View.VISIBLE);

            }
            @Override
            public void onDean(RoleType role) {
                // 园长
                if(getMyInfo() != null) {
                    mycenter_username_textview.setText(getMyInfo().getName());
                } else {
                    mycenter_username_textview.setText("");
                }
                mycenter_username_textview.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载个人中心数据
     */
    public void loadData(final boolean isCache, final boolean isPullRefresh, final boolean isShowDialog) {
        // Requests userIndexDetailApp.action with no extra parameters; the three flags are passed
        // only as request settings. A network reply (success) and a stored reply (onDb) both go
        // through doJson, so they render the same way.
        loadDateFromNet("userIndexDetailApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isPullRefresh;
                intercalate.pullToRefreshView = refresh;
                intercalate.isCache = isCache;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void failure(String result) {
                // A transport failure only shows a toast; the views and `data` keep their previous
                // values.
                base.toast(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                doJson(result);
            }
        });
    }

    /**
     * Status "1" counts as success; any other status shows describe as a toast. On success, info
     * is parsed with Gson into MyCenterEntity and assigned to `data` before saveToDb, because
     * saveToDb reads the field rather than only its argument.
     */
    private void doJson(JsonObject result) {
        String status = GUtils.getString(result, "status");
        String describe = GUtils.getString(result, "describe");
        if ("1".equals(status)) {
            JsonObject info = GUtils.getAsJsonObject(result, "info");
            data = GUtils.fromJson(info.toString(), MyCenterEntity.class);
            saveToDb(data);
            showView(data);
        } else {
            base.toast(describe);
        }
    }

    /**
     * Copies icon, studenticon and nickname onto the ResultUser row whose Id matches the stored
     * user's id, so getMyInfo stays in step with the server. Nothing is written if any of those
     * three fields is null.
     */
    private void saveToDb(MyCenterEntity entity) {
        if (entity != null && data != null && data.icon != null && data.studenticon != null && data.nickname != null) {
            String id = "";
            if(getMyInfo() != null) {
                id ="" + getMyInfo().getId();
            }
            // The table check comes before the ActiveAndroid Update, so the update is skipped when
            // the ResultUser table has not been created.
            if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser"))
                new Update(ResultUser.class).set("icon= ?,studenticon=?,nikename=? where Id=?", data.icon, data.studenticon, data.nickname, id).execute();
        }
    }

    public abstract void openLogin();

    /**
     * Starts a new task on each call. An AsyncTask instance can be executed only once, so one
     * cannot be reused.
     */
    public void switchAccount() {
        new LoginQueryAsyncTask().execute();
    }



    // 选择角色弹出框
    private void showChoiceRolePopWindow(final Context context,final List<LoginQuery> info ) {
        // Inflates the role list and shows it through ViewUtils at full size with the bottom
        // animation style. showPop anchors it to the bottom of the window's content view.
        View v = View.inflate(context,R.layout.choice_role, null);
        ViewUtils.showPopWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }

            @Override
            public void handle(View inflaterView,final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                RelativeLayout layout = (RelativeLayout) inflaterView.findViewById(R.id.rl_top);

                ListView lvRole = (ListView) inflaterView.findViewById(R.id.lv_role);
                // The adapter shows only the identities that differ from the current one, as
                // filtered in onPostExecute.
                ChoiceRoleAdapter adapter = new ChoiceRoleAdapter(context, info, R.layout.choice_role_list_item);
                lvRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup is closed before any database or preference change, so it is
                        // already gone when the activity finishes.
                        pop.dismiss();
                        LoginQuery loginQuery = (LoginQuery) parent.getItemAtPosition(position);
                        if (loginQuery != null) {
                            // Replaces every ResultUser row with the chosen identity's user, so
                            // later getMyInfo calls return the new account. This happens only if
                            // the table exists.
                            if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "ResultUser")) {
                                new Delete().from(ResultUser.class).execute();
                                loginQuery.getResultUser().save();
                            }

                            // Rewrites the saved login with the chosen account, business id, user
                            // id, role id, icon and name. The password is kept and auto-login is
                            // turned on. If pre holds no user, nothing past the database step
                            // runs.
                            UserIdAndPasswordInfo userinfo = pre.getUser();
                            if (userinfo != null) {
                                userinfo.setUserid(loginQuery.account);
                                userinfo.setUserPassword(userinfo.getUserPassword());
                                userinfo.setAutoLogin(true);
                                userinfo.setBusinessid(loginQuery.businessid);
                                userinfo.setUid(loginQuery.userid);
                                userinfo.setUserroleid(loginQuery.userroleid);
                                userinfo.setIcon(loginQuery.icon);
                                userinfo.setUsername(loginQuery.name);
                                pre.setUserId(userinfo);
                                pre.setImaccount(loginQuery.hxid);
                                // The role type must be saved before loginSuccessOpenAvtivity,
                                // because that method picks the next screen from
                                // pre.getRoleType().
                                pre.setRoleType(loginQuery.roleType);

                                loginSuccessOpenAvtivity();
                            }
                        }
                    }
                });
                lvRole.setAdapter(adapter);
            }

        });
    }

    /**
     * Moves the view down by 40 dp (converted to pixels) over 600 ms, with a bounce, after a 400
     * ms delay.
     */
    private void SwingAnimation(Context context,View v) {
        int delta = Utils.dp2px(context, 40);
        long duration = 600;
        MyViewAnimator animator = new MyViewAnimator(v);
        animator.translationYBy(delta).setmTimeInterpolator(new BounceInterpolator()).setStartDelay(400).setDuration(duration).start();
    }

    /**
     * onPreExecute shows the loading dialog, doInBackground runs the login query off the main
     * thread, and onPostExecute hides the dialog and either shows the identity popup or a toast.
     */
    private class LoginQueryAsyncTask extends AsyncTask<String, String, ResultLoginQuery> {

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected ResultLoginQuery doInBackground(String... params) {
            // Sends the stored account, an MD5 hash of the stored password, the device IMEI, the
            // app version name and the phone model.
            return service.loginQuery(pre.getUser().getUserid(), Utils.MD5_encode(pre.getUser().getUserPassword()), pre.getPhoneImei(), pre.getVersionName(),(PhoneUtil.getPhoneModel(getLocalContext())) );
        }

        @Override
        protected void onPostExecute(ResultLoginQuery result) {
            base.hideLoadingDialog();
            if (result != null) {
                if (result.isSuccess) {
                    // Reads the stored user again so the comparison below uses the current
                    // identity.
                    user = getMyInfo();
                    if (result.info != null && result.info.size() > 0 && user != null) {
                        // The popup opens only when the reply lists more than one identity. With
                        // exactly one, nothing is shown and no toast appears.
                        if (result.info.size() > 1) {
                            List<LoginQuery> LoginList = new ArrayList<LoginQuery>();
                            for (int i = 0; i < result.info.size(); i++) {
                                LoginQuery login = result.info.get(i);
                                if (login != null) {
                                    // The checks run in order: role code, then business id, then
                                    // user id. An entry is kept at the first field where it
                                    // differs from the current user. For example, with current
                                    // R1/B1/U1, an entry R1/B2/U1 is kept by the business check,
                                    // while R1/B1/U1 matches all three and is left out. An empty
                                    // current field skips its comparison.
                                    if (!TextUtils.isEmpty(user.getRolecode()) && !user.getRolecode().equals(login.roleType)) {
                                        LoginList.add(login);
                                    } else if (!TextUtils.isEmpty(user.getBusinessid()) && !user.getBusinessid().equals(login.businessid)) {
                                        LoginList.add(login);
                                    } else if (!TextUtils.isEmpty(user.getUserid()) && !user.getUserid().equals(login.userid)) {
                                        LoginList.add(login);
                                    }
                                }

                            }
                            // If every entry matched the current identity, the popup still opens
                            // with an empty list.
                            showChoiceRolePopWindow(BaseCentreActivity.this, LoginList);
                        }
                    } else {
                        // Reached when the reply has no identities or no user is stored locally.
                        base.toast("未查询到登录信息");
                    }
                } else {
                    // A null result only hides the dialog, with no message.
                    base.toast(result.describe);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            base.showLoading("正在查找账号信息...");
        }
    }

    /**
     * Messaging login is started with empty callbacks, so navigation does not wait for its result.
     * Push tags are set when a role id exists. Patriarch opens the parent tab screen; teacher and
     * dean both open the teacher tab screen. Each of these branches first calls clearActivity with
     * ACTION_EXIT_APP.
     */
    protected void loginSuccessOpenAvtivity() {
        MessageManager.getInstance().login(this.getLocalContext(), this.pre, new MessageManager.CallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        Intent intent = null;
        String alias = pre.getUser().getUserroleid(); // 角色id
        String jptag = pre.getUser().getBusinessid(); // 业务id
        if (alias != null) {
            application.initJPushTag(jptag, alias); // 初始化极光推送标签
        }
        if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
            clearActivity("ACTION_EXIT_APP");
            intent = new Intent(this, TabMainActivity.class);
        } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
            clearActivity("ACTION_EXIT_APP");
            intent = new Intent(this, TabTeaMainActivity.class);
        } else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
            clearActivity("ACTION_EXIT_APP");
            intent = new Intent(this, TabTeaMainActivity.class);
        }
        // A role code matching none of the three values starts no activity.
        if (intent != null)
            startActivity(intent);
        // Runs in every case, so this screen closes even when no new activity was started.
        finish();
    }

    /**
     * Returns the draft cache for this context from DraftBoxUtils, unfiltered. filterDraft narrows
     * it to the current identity.
     */
    public ArrayList<DraftBoxEntity> getDraft() {
        // 草稿箱缓存
        return DraftBoxUtils.getDraft(this);
    }

    /**
     * Keeps drafts whose account, business id, role id and role code all equal the current login.
     * If any of those four current values is empty, no draft is kept. It returns a list that may
     * be empty but is never null.
     */
    private ArrayList<DraftBoxEntity> filterDraft() {
        ArrayList<DraftBoxEntity> tempEntities = null;
        ArrayList<DraftBoxEntity> result = new ArrayList<DraftBoxEntity>();
        tempEntities = getDraft();
        if (tempEntities != null) {
            for (int i = 0; i < tempEntities.size(); i++) {
                DraftBoxEntity entity = tempEntities.get(i);
                if (entity != null) {
                    UserIdAndPasswordInfo user = pre.getUser();
                    // Evaluated for each draft. For example, with user U, business B, role id D
                    // and role code C all set, a draft stored as U/B/D/C is kept, and one with a
                    // different business id is dropped.
                    boolean following = !TextUtils.isEmpty(user.getUserid()) && !TextUtils.isEmpty(user.getBusinessid())
                            && !TextUtils.isEmpty(user.getUserroleid()) && !TextUtils.isEmpty(pre.getRoleType());
                    if (following) {
                        if (user.getUserid().equals(entity.account) && user.getBusinessid().equals(entity.bussinessid) && user.getUserroleid().equals(entity.userroleid)
                                && pre.getRoleType().equals(entity.rolecode)) {
                            result.add(entity);
                        }
                    }
                }
            }
        }
        // A DraftBoxEntity instance serves as the comparator, so the order of the drafts is
        // defined in that class.
        Collections.sort(result, new DraftBoxEntity());
        return result;
    }



    /**
     * Cancels outstanding network work when the screen stops. onRestart then issues a fresh
     * loadData.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelNetTask();
    }
}
