/*
 * Shows one student's attendance history in a pull-to-refresh list and lets staff sign that
 * student in or out on the student's behalf. Intent extras supply the student record, class id,
 * starting sign mode and an id type. loadDate requests shuttleApp.action, and doJson flattens each
 * day's entries into list rows and rebuilds the header, which holds the day count and the call,
 * message and proxy-sign buttons. Paging sends the last received date as messageid, while "0"
 * restarts from the top. A confirmed proxy sign posts attendanceInsteadApp.action, then
 * updateHeaderView changes the shared sign and type fields and the list reloads.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.BabyShuttle;
import com.torrelia.parent.kindergarten.model.entity.BabyShuttleItemEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.TeaAttendanceEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BabyShuttleChildAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ParentListDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as its own IRefresh source: the list listener, the initial load and the proxy-sign
 * success path all go through loadDate with different paging and dialog flags.
 */
public class TeaAttendanceDetailActivity extends BaseTitleActivity implements
        IRefresh {
    private RefreshListView mRefreshListView;
    private BabyShuttleChildAdapter adapter;
    private List<BabyShuttle> datas;
    private String messid;
    /**
     * Sent as the "type" parameter to both endpoints; when it equals "0", the call button opens a
     * parent picker and chat titles name the parent instead of a teacher.
     */
    private String idtype = "";
    private String classid = "";
    private View headerView;
    private ImageView ivDaiqian;
    /**
     * Proxy-sign mode read from the intent, defaulting to -1: 0 offers a sign-in and 1 offers a
     * sign-out, and any other value makes the sign button do nothing.
     */
    private int type;
    /**
     * Paging cursor: the date of the last day in the most recent response, sent as messageid by
     * onFooter.
     */
    private String days;
    /**
     * Student record passed in by the caller; its sign field ("1" means a proxy action is still
     * allowed) is rewritten in place after a successful proxy sign.
     */
    private TeaAttendanceEntity.StudentInfo entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters: the adapter must exist before initView attaches it, the list
        // view must exist before initEvent registers on it, and onInit is last because it needs
        // both.
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            entity = (TeaAttendanceEntity.StudentInfo) getIntent().getSerializableExtra("studentinfo");
            classid  = getIntent().getStringExtra("classid");
            type = getIntent().getIntExtra("type", -1);
            idtype = getIntent().getStringExtra("idtype");
        }
        initConetntView(R.layout.tea_attendance_detail);
        setTitleShow(true, false);
        if(!TextUtils.isEmpty(entity.studentname)) {
            setTitleText(entity.studentname + "的考勤记录");
        } else {
            setTitleText("考勤");
        }
        initData();
        initView();
        initEvent();
        onInit();
    }

    private void initData() {
        datas = new ArrayList<BabyShuttle>();
        adapter = new BabyShuttleChildAdapter(TeaAttendanceDetailActivity.this,
                datas, R.layout.baby_shuttle_list_item_layout);
    }

    private void initView() {
        headerView = View.inflate(this, R.layout.tea_attendance_detail_header_view, null);
        // An empty day hides the header until the first response supplies a day count.
        initHeaderView("");
        mRefreshListView = (RefreshListView) findViewById(R.id.tea_attendance_detail_refreshlistview);
        mRefreshListView.setDeliver(0xffeeeeee, Utils.dp2px(this,8));
        // The header is added before the adapter is set, which is the order older ListView
        // versions require.
        mRefreshListView.getListView().addHeaderView(headerView);
        mRefreshListView.getListView().setAdapter(adapter);
    }

    private void initEvent() {
        mRefreshListView.setRefreshListener(new XRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
    }

    /**
     * Applies a successful proxy sign to the local state without waiting for the server. Trace:
     * signType "0" (sign-in) sets sign "1" and type 1, so the next tap offers a sign-out. signType
     * "2" (sign-out) sets sign "0", so the next tap only shows a toast. After either case, type is
     * 1.
     */
    private void updateHeaderView(String signType) {
        if(entity != null && signType != null) {
            if("2".equals(signType)) {
                entity.sign = "0";
                type = 1;
            } else if("0".equals(signType)) {
                entity.sign = "1";
                type = 1;
            }
            if("1".equals(entity.sign)) {
                ivDaiqian.setImageResource(R.drawable.tea_attendance_daiqian_icon);
            } else {
                ivDaiqian.setImageResource(R.drawable.tea_attendance_daiqian_not_icon);
            }
        }
    }

    /**
     * Runs after every response that has an info object, so the click listeners are re-registered
     * and ivDaiqian is looked up again each time. An empty day string hides the whole header.
     */
    private void initHeaderView(final String day) {
        if(TextUtils.isEmpty(day)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            if(headerView != null) {
                TextView tvReachCount = (TextView) headerView.findViewById(R.id.tv_reach_count);
                ImageView ivCallPhone = (ImageView) headerView.findViewById(R.id.iv_call_phone);
                ImageView ivSendMessage = (ImageView) headerView.findViewById(R.id.iv_send_message);
                ivDaiqian = (ImageView) headerView.findViewById(R.id.iv_daiqian);
                ivCallPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first contact in entity.list is the default target; with idtype "0",
                        // a picker lets the user choose among all parents instead.
                        if(entity != null && entity.list != null && entity.list.size() > 0) {
                            if("0".equals(idtype)) {
                                showParentInfoDialog(v, entity.list);
                            } else {
                                CommonUtils.dialPhone(TeaAttendanceDetailActivity.this,
                                        entity.list.get(0).tel);
                            }
                        } else {
                            base.toast("没有查询到相关信息");
                        }
                    }
                });
                ivSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message button always opens a chat with the first contact's group.
                        // Only the title changes: "<name>的家长" or "家长" when idtype is "0",
                        // otherwise that contact's name or "老师".
                        if(entity != null && entity.list != null && entity.list.size() > 0) {
                            String displayName;
                            if ("0".equals(idtype)) {
                                if(!TextUtils.isEmpty(entity.studentname)) {
                                    displayName = entity.studentname + "的家长";
                                } else {
                                    displayName = "家长";
                                }
                            } else {
                                if(!TextUtils.isEmpty(entity.list.get(0).name)) {
                                    displayName = entity.list.get(0).name;
                                } else {
                                    displayName = "老师";
                                }
                            }
                            IntentUtils.startChattingActivity(TeaAttendanceDetailActivity.this,
                                    entity.list.get(0).grouptype, entity.list.get(0).groupid, null,
                                    displayName);
                        } else {
                            base.toast("没有查询到相关信息");
                        }
                    }
                });

                ivDaiqian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches require sign to be "1". The signtype sent to the server is
                        // "0" for a sign-in and "2" for a sign-out, which are the same codes
                        // updateHeaderView later reads back.
                        if(type == 0) {
                            if(entity != null && "1".equals(entity.sign)) {
                                showConfirmDialog("确定给" + entity.studentname +"代签到吗?", entity.studentid, "0", classid);
                            } else {
                                base.toast("已经签退,不能再签到");
                            }

                        } else if(type == 1) {
                            if(entity != null && "1".equals(entity.sign)) {
                                showConfirmDialog("确定给" + entity.studentname +"代签退吗?", entity.studentid, "2", classid);
                            } else {
                                base.toast("已经签退,不能再签退");
                            }
                        }
                    }
                });

                // The icon shows whether a proxy action is still available, matching the check the
                // click handler makes.
                if("1".equals(entity.sign)) {
                    ivDaiqian.setImageResource(R.drawable.tea_attendance_daiqian_icon);
                } else {
                    ivDaiqian.setImageResource(R.drawable.tea_attendance_daiqian_not_icon);
                }
                // The day value is shown as received with "天" added, so "12" shows as "12天".
                if(tvReachCount != null) tvReachCount.setText(day + "天");
            }
        }
    }

    /**
     * Buttons and text are set inside beforeUIShow, which the dialog calls before showing itself.
     * The confirm path dismisses the dialog first and then starts the request; the dismiss is
     * skipped if the activity is finishing, but the request still runs.
     */
    private void showConfirmDialog(String msg, String studentid, String signtype, String classid) {
        final PromptDialog dialog = new PromptDialog(TeaAttendanceDetailActivity.this);
        dialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setLeftButton(getString(R.string.dialog_cancel),
                        new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setRightButton(getString(R.string.dialog_confirm),
                        new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        daiqian(studentid, signtype, classid);
                        return false;
                    }
                });
                dialog.setTitleText(getString(R.string.dialog_prompt));
                dialog.setMessageText(msg);
            }
        });
        dialog.show();
    }

    /**
     * 代签到/代签退
     */
    private void daiqian(final String studentid, final String signtype, final String classid) {
        // Parameters go into a LinkedHashMap; the later put of "type" replaces the earlier empty
        // value but keeps its original position. Prefixing with "" turns a null id into the text
        // "null".
        loadDateFromNet("attendanceInsteadApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("studentid", "" + studentid);
                params.put("signtype", "" + signtype);
                params.put("md5", "");
                params.put("type", "");
                params.put("measurements", "");
                params.put("ip", "");
                params.put("classid",classid);
                params.put("type", idtype);
            }

            @Override
            public void onAddIntercalateListener(
                    WebServiceParams intercalate) {
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // On success the header is updated right away, and then onInit reloads the list
                // from the first page so the new record appears.
                if(GUtils.getIsSuccess(result)) {
                    base.toast("代签成功");
                    updateHeaderView(signtype);
                    onInit();
                } else {
                    base.toast("代签失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Central loader. messageid "0" means start from the top, and a date means continue after it;
     * an empty or null messageid is left out of the request. isShowDialog and isRefresh are passed
     * on to the web layer as-is, and each entry point chooses a different pair.
     */
    public void loadDate(final String messageid, final int sizetype,
                         final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("shuttleApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(final LinkedHashMap<String, String> params) {
                if (!TextUtils.isEmpty(messageid)) {
                    params.put("messageid", "" + messageid);
                }
                params.put("type", idtype);
                params.put("sizetype", "" + sizetype);
                // The studentid comes from the role: teachers and deans send the passed-in
                // student's id, and parents send the logged-in user's businessid. A dean's request
                // only includes it when that businessid is not empty.
                switRoleType(new RoleTypeCallBack() {

                    @Override
                    public void onTeacher(RoleType role) {
                        if(entity != null) {
                            params.put("studentid", "" + entity.studentid);
                        }
                    }

                    @Override
                    public void onPatriarch(RoleType role) {
                        if (!TextUtils.isEmpty(pre.getUser()
                                .getBusinessid())) {
                            params.put("studentid", pre.getUser().getBusinessid());
                        }
                    }

                    @Override
                    public void onDean(RoleType role) {
                        if (!TextUtils.isEmpty(pre.getUser()
                                .getBusinessid())) {
                            params.put("studentid", "" + entity.studentid);
                        }
                    }
                });
            }

            @Override
            public void onAddIntercalateListener(
                    WebServiceParams intercalate) {
                // Caching is turned off for this request; the refresh view is passed along
                // together with the pull-refresh flag.
                intercalate.isCache = false;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = mRefreshListView.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * 解析数据
     */
    private void doJson(JsonObject result, String messageid) {
        // Only a top-of-list request clears the rows, so footer pages are appended after the rows
        // already loaded.
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
            datas.clear();
        }
        JsonObject info = GUtils.getAsJsonObject(result, "info");
        if (info != null) {
            JsonArray array = GUtils.getAsJsonArray(info, "list");
            days = GUtils.getString(info, "day", "");
            // The header is rebuilt from this response's day count before the rows are added.
            initHeaderView(days);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject json = array.get(i).getAsJsonObject();
                    JsonArray in = GUtils.getAsJsonArray(json, "in");
                    String data = GUtils.getString(json, "date", "");
                    // The cursor is updated only when the list is non-empty; an empty page leaves
                    // the previous date, so the next footer request asks for the same point again.
                    if (i == array.size() - 1) {
                        this.messid = data;
                    }
                    if (in != null && in.size() > 0) {
                        //循环一天的出入园记录
                        for (int j = 0; j < in.size(); j++) {
                            JsonObject jsonchild = in.get(j).getAsJsonObject();
                            if (jsonchild != null) {
                                BabyShuttle shuttle = new BabyShuttle();
                                // This local entity shadows the field: inside this loop it is the
                                // new row item, not the student record.
                                BabyShuttleItemEntity entity = new BabyShuttleItemEntity();
                                entity.content = GUtils.getString(jsonchild, "content", "");
                                entity.time = GUtils.getString(jsonchild, "time", "");
                                entity.type = GUtils.getString(jsonchild, "type", "");
                                entity.url = GUtils.getString(jsonchild, "url", "");
                                entity.width = GUtils.getInt(jsonchild, "width", 0);
                                entity.height = GUtils.getInt(jsonchild, "height", 0);
                                entity.isProxy = GUtils.getString(jsonchild, "instead", "");
                                entity.teachername = GUtils.getString(jsonchild, "teachername", "");
                                entity.isDelayTime= GUtils.getString(jsonchild, "instead", "");
                                shuttle.date = entity;
                                shuttle.data = data;
                                // The first entry of each day shows the date heading. Example: day
                                // A with three entries and day B with one give four rows flagged
                                // true, false, false, true, and messid becomes B's date.
                                if (j == 0) {
                                    shuttle.isShow = true;
                                    entity.isFirstCard = true;
                                } else {
                                    shuttle.isShow = false;
                                    entity.isFirstCard = false;
                                }
                                datas.add(shuttle);
                            }
                        }
                    }
                }
            }
        }

        // The adapter is refreshed even when info is missing, so a top-of-list request with no
        // info still leaves the list empty.
        adapter.initData(datas);
    }

    /**
     * The chosen parent is acted on according to which header button opened the picker, found from
     * the id of the passed view: the call button dials, and the message button opens a chat named
     * after that parent.
     */
    private void showParentInfoDialog(final View v, final List<TeaAttendanceEntity.ParentInfo> parentInfos) {
        if(parentInfos != null) {
            ParentListDialog dialog = ParentListDialog.newInstance();
            dialog.setParentInfos(parentInfos);
            dialog.setListener(new ParentListDialog.DialogOnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TeaAttendanceEntity.ParentInfo parentInfo = parentInfos.get(position);
                    switch (v.getId()) {
                        case R.id.iv_call_phone:
                            if(parentInfo != null) {
                                CommonUtils.dialPhone(TeaAttendanceDetailActivity.this,parentInfo.tel);
                            }
                            break;
                        case R.id.iv_send_message:
                            if(parentInfo != null) {
                                IntentUtils.startChattingActivity(TeaAttendanceDetailActivity.this,
                                        parentInfo.grouptype, parentInfo.groupid, null,
                                        parentInfo.name);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "parentInfo");
        }
    }

    @Override
    public void onInit() {
        // First page with the loading dialog and no pull-refresh state; onSilent makes the same
        // request.
        loadDate("0", 1, true, false);
    }

    @Override
    public void onHeader() {
        // A pull from the top reloads the first page in refresh mode without the dialog.
        loadDate("0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // Continues from the last date received. Before any data has arrived, messid is null and
        // no messageid is sent.
        loadDate(messid, 0, false, true);
    }

    @Override
    public void onSilent() {
        loadDate("0", 1, true, false);
    }

}
