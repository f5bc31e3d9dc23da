/*
 * Shows a pull-to-refresh, paged list of week plans loaded from "weekPlanApp.action", with class
 * and teacher filters for non-parent roles. initView wires the filter bar, the adapter, the "more"
 * callback and the refresh listener, then calls onInit for the first load. onInit, onHeader and
 * onSilent request the first page (messageid 0), and onFooter requests the next page from the
 * cursor in messid. Every response goes through analysisPopFindJson, which clears the shared list
 * on a first page, appends the new items, sorts them and hands the list to the adapter. The "more"
 * popup shares an item through shareToWeixin or posts a complaint to "complaintApp.action".
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ClassRoomEntity;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.DailyDietEntity;
import com.torrelia.parent.kindergarten.model.entity.HappyTimeEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WeekPlanEntity;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ClassRoomAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.StringArrayAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class WeekPlanActivity extends BaseTitleActivity implements IRefresh {
    private RefreshListView week_plan_listview;
    private ClassRoomAdapter adapter;
    /**
     * Backing list that the adapter is built with and later re-fed through initData; it is cleared
     * only when a response belongs to a first-page request.
     */
    private List<ClassRoomEntity> date = new ArrayList<ClassRoomEntity>();
    /**
     * Current filter ids; an empty string means "all" and leaves the key out of the request, and
     * showPop resets them to "" when the "all" entry is picked.
     */
    private String classid = "", userid = "";
    /**
     * Paging cursor: the messageid of the last item in the most recently parsed non-empty page,
     * sent by onFooter; a page with no items leaves it unchanged.
     */
    private int messid;
    private LinearLayout select_class_lin, select_teacher_lin, select_lin;
    private TextView select_class, select_teacher;

    /**
     * Tells the shared showPop callback which filter the tapped position belongs to.
     */
    private static final int TEACHER = 0x01;
    private static final int CLASS = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.week_plan_activity);
        setTitleShow(true, true);
        setTitleText("周计划");
        // initView ends with onInit, so the first week-plan request is issued before loadClassData
        // runs.
        initView();
        loadClassData(true);
        showUploadTipDialog("weekplan");
    }

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        super.onContactResult(contactEntity);
        // For a teacher the teacher list is narrowed to the teachers of the user's own class, so
        // the teacher filter offers only those; if the user has no classid, the field is not
        // assigned here.
        if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
            String classid = getMyInfo().getClassid();
            if (!TextUtils.isEmpty(classid)) {
                ArrayList<ContactEntity.Function> teacherList = contactEntity.getTeacherList(classid);
                contactEntity.teacher = null;
                contactEntity.teacher = teacherList;
                this.contactEntity = contactEntity;
            }
        } else {
            this.contactEntity = contactEntity;
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        Intent intent = new Intent(getLocalContext(), ClassRoomWriteActivity.class);
        intent.putExtra("SENDTYPE", 2);
        intent.putExtra("type", 1);
        intent.putExtra("TITLE", "周计划");
        startActivity(intent);
    }

    /**
     * Shows a filter dropdown whose entry 0 is the "all" label added by the click listeners, so
     * any position p > 0 maps to index p - 1 of the contact list; for example, position 2 picks
     * teacher.get(1).
     */
    private void showPop(View v, final List<String> list, final int select) {
        ViewUtils.ShowSpinnerView(getLocalContext(), v, list, getResources().getDisplayMetrics().widthPixels, new ViewUtils.SpinnerCallBack() {
            @Override
            public void onclick(String result, int position, PopupWindow pop) {
                switch (select) {
                    case TEACHER:
                        select_teacher.setText(result);
                        // Position 0 clears the filter; a position beyond the contact list still
                        // sets the label but keeps the previous id.
                        if (position <= 0) {
                            userid = "";
                        } else {
                            if (contactEntity != null && contactEntity.teacher != null && (position - 1) < contactEntity.teacher.size()) {
                                userid = contactEntity.teacher.get(position - 1).userRoleId;
                            }
                        }
                        break;
                    case CLASS:
                        select_class.setText(result);
                        if (position <= 0) {
                            classid = "";
                        } else {
                            if (contactEntity != null && contactEntity.classlist != null && (position - 1) < contactEntity.classlist.size()) {
                                classid = contactEntity.classlist.get(position - 1).businessid;
                            }
                        }
                        break;
                }
                pop.dismiss();
                // Reloads from the first page, so the list is cleared and refetched with the new
                // filter instead of appending to old results.
                onInit();
            }

            @Override
            public BaseAdapter initAdapter() {
                return new StringArrayAdapter(getLocalContext(), list, R.layout.string_array_item);
            }
        });
    }

    private void initView() {
        select_lin = (LinearLayout) findViewById(R.id.select_lin);
        select_class_lin = (LinearLayout) findViewById(R.id.select_class_lin);
        select_teacher_lin = (LinearLayout) findViewById(R.id.select_teacher_lin);
        select_class = (TextView) findViewById(R.id.select_class);
        select_teacher = (TextView) findViewById(R.id.select_teacher);
        week_plan_listview = (RefreshListView) findViewById(R.id.week_plan_listview);

        setRefreshViewTime(week_plan_listview.getRefreshView());

        select_class.setText("全部班级");
        select_teacher.setText("全部教师");

        select_class_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until contact data has arrived through onContactResult.
                if (contactEntity != null) {
                    List<String> classNameList = contactEntity.getClassNameList();
                    // Prepending the "all" label shifts every name by one, which showPop undoes
                    // with position - 1.
                    classNameList.add(0, "全部班级");
                    showPop(v, classNameList, CLASS);
                }
            }
        });
        select_teacher_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactEntity != null) {
                    List<String> teacherList = contactEntity.getTeacherNameList();
                    teacherList.add(0, "全部教师");
                    showPop(v, teacherList, TEACHER);
                }
            }
        });
        // Parents get no filter bar; teachers and deans see it.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {
                select_lin.setVisibility(View.GONE);
            }

            @Override
            public void onTeacher(RoleType role) {
                select_lin.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDean(RoleType role) {
                select_lin.setVisibility(View.VISIBLE);
            }
        });

        week_plan_listview.getListView().setDivider(new ColorDrawable(0xffeeeeee));
        week_plan_listview.getListView().setDividerHeight(Utils.dp2px(getLocalContext(), 8));

        adapter = new ClassRoomAdapter(getLocalContext(), date);
        adapter.setType(3);
        adapter.setCallBack(new ClassRoomAdapter.CallBack() {
            @Override
            public void onHappyTimeEntityMore(HappyTimeEntity happy, int postion) {

            }

            @Override
            public void onDailyDietEntityMore(DailyDietEntity daily, int postion) {

            }

            // 周计划的"更多"按钮
            @Override
            public void onWeekPlanEntityMore(WeekPlanEntity entity, int postion) {
                // Type "2" makes shareWithType use the week-plan share title.
                showMorePopWindow(entity.shareurl, entity.messageid, entity.content, "2");
            }
        });
        // A header pull reloads the first page; a footer pull asks for the page after messid.
        week_plan_listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        // The adapter is attached before onInit, so the first parsed response can update the list
        // right away.
        week_plan_listview.getListView().setAdapter(adapter);
        onInit();
    }

    /**
     * Picks the share title by type code: "0" blog, "1" recipe, "2" week plan, "3" school
     * notification; an empty or unknown code shares nothing. flag is passed through unchanged: 0
     * from the weixin entry and 1 from the pengyouquan entry.
     */
    public void shareWithType(String url, String content, String type, int flag) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getBlogTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("1")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getRecipeTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("2")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getWeekTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            } else if (type.equals("3")) {
                ShareUtils.shareToWeixin(getLocalContext(), ShareUtils.getSchoolNotificationTitle(getLocalContext()), ShareUtils.getContent(content), url, null, flag);
            }
        }
    }

    /**
     * Opens a full-width bottom popup over the content view and dims the background. The dismiss
     * listener restores the background, so every way of closing the popup undims it. Both share
     * entries need a non-empty url, or else they only show a toast, and the report entry posts a
     * complaint that carries the current user's name as poster.
     */
    public void showMorePopWindow(final String url, final String id, final String content, final String type) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, R.style.AnimBottom,
                new ViewUtils.PopWindowCallBack() {
                    @Override
                    public void showPop(PopupWindow pop) {
                        View v = getWindow().getDecorView().findViewById(android.R.id.content);
                        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        // Dim and undim use the same 400 duration, so the background fades in and
                        // out symmetrically.
                        showDimBg(400);
                    }

                    @Override
                    public void handle(View inflaterView, final PopupWindow pop) {
                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                dismissDimBg(400);
                            }
                        });
                        TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);
                        LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);
                        LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);
                        LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);

                        // Styles the cancel button's border and fill colours.
                        ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);

                        classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });
                        classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    shareWithType(url, content, type, 0);
                                } else {
                                    base.toast("暂无分享地址");
                                }

                                pop.dismiss();
                            }
                        });
                        classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    shareWithType(url, content, type, 1);
                                } else {
                                    base.toast("暂无分享地址");
                                }

                                pop.dismiss();
                            }
                        });
                        classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports this item under the same type code used for sharing,
                                // together with its content.
                                complaintApp(id, getMyInfo().getName(), type, content);
                                pop.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Posts a complaint to "complaintApp.action" behind a "submitting" progress dialog; success
     * shows a confirmation toast, and failure shows the message returned by the request layer.
     */
    private void complaintApp(final String messageid, final String poster, final String type, final String content) {
        loadDateFromNet("complaintApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("poster", poster);
                params.put("type", type);
                params.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = true;
                intercalate.DialogMessage = "正在提交...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("举报成功");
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
     * First load: shows a dialog, allows the cached result, sizetype 1 with messageid 0.
     */
    @Override
    public void onInit() {
        loadData(true, false, true, 1, 0, classid, userid);
    }

    @Override
    public void onHeader() {
        // Pull-down refresh: marked as a pull refresh, with no dialog and no cache.
        loadData(false, true, false, 1, 0, classid, userid);
    }

    @Override
    public void onFooter() {
        // Next page: sizetype 0 and the current messid as cursor, so the parsed items are appended
        // rather than replacing the list.
        loadData(false, true, false, 0, messid, classid, userid);
    }

    @Override
    public void onSilent() {
        // Same first-page request as onInit, but without the progress dialog.
        loadData(false, false, true, 1, 0, classid, userid);
    }

    /**
     * The classid and userid parameters shadow the fields, so each request uses the filter values
     * passed in at call time.
     */
    public void loadData(final boolean isShowDialog, final boolean isRefresh,
                         final boolean isCache, final int sizetype, final int messageid, final String classid, final String userid) {
        loadDateFromNet("weekPlanApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("sizetype", String.valueOf(sizetype));
                params.put("messageid", String.valueOf(messageid));
                // Empty filters are omitted entirely rather than sent as empty values.
                if (!TextUtils.isEmpty(classid)) {
                    params.put("classid", String.valueOf(classid));
                }
                if (!TextUtils.isEmpty(userid)) {
                    params.put("userid", String.valueOf(userid));
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.pullToRefreshView = week_plan_listview.getRefreshView();
                intercalate.isCache = isCache;
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // The network result and the onDb result are parsed the same way with this
                // request's messageid, so a cached first page also clears and rebuilds the list.
                analysisPopFindJson(result, messageid, 3);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                analysisPopFindJson(result, messageid, 3);
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * A null result leaves the list and adapter untouched. A request with messageid 0 clears the
     * list before appending, and any other request appends. Only category 3 builds items, and
     * every caller passes 3.
     */
    private void analysisPopFindJson(JsonObject result, int messageid, int category) {
        if (result != null) {
            if (messageid == 0) {
                date.clear();
            }
            JsonArray info = GUtils.getAsJsonArray(result, "info");

            if (info != null && info.size() > 0) {
                for (int i = 0; i < info.size(); i++) {
                    if (category == 3) {
                        ClassRoomEntity entity = new ClassRoomEntity();
                        JsonObject json = info.get(i).getAsJsonObject();
                        // Only the last element of the page passes true, so its messageid becomes
                        // the next cursor; for example, if the last item carries "48", the next
                        // footer load sends messageid 48.
                        entity.setDate(analysisPopFindWeekPlanEntity(json, i == info.size() - 1));
                        date.add(entity);
                    }
                }
            }

            // The whole list is re-sorted after each append by ClassRoomEntity.compareTo, so the
            // final order does not depend on the order in which pages arrive; the sort and adapter
            // update also run when the page is empty.
            Collections.sort(date, new Comparator<ClassRoomEntity>() {
                @Override
                public int compare(ClassRoomEntity lhs, ClassRoomEntity rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            adapter.initData(date);
        }
    }

    /**
     * Copies each JSON field into a new entity, defaulting category to "3", isdelete to "0" and
     * every other field to an empty string when absent.
     */
    private WeekPlanEntity analysisPopFindWeekPlanEntity(JsonObject result, boolean isSetMessageid) {
        WeekPlanEntity entity = new WeekPlanEntity();
        String category = GUtils.getString(result, "category", "3");
        String messageid = GUtils.getString(result, "messageid", "");
        String cyde = GUtils.getString(result, "cyde", "");
        String begin = GUtils.getString(result, "begin", "");
        String end = GUtils.getString(result, "end", "");
        String icon = GUtils.getString(result, "icon", "");
        String name = GUtils.getString(result, "name", "");
        String date = GUtils.getString(result, "date", "");
        String title = GUtils.getString(result, "title", "");
        String type = GUtils.getString(result, "type", "");
        String content = GUtils.getString(result, "content", "");
        String image = GUtils.getString(result, "image", "");

        String zan = GUtils.getString(result, "zan", "");
        String iszan = GUtils.getString(result, "iszan", "");

        String isdelete = GUtils.getString(result, "isdelete", "0");
        String shareurl = GUtils.getString(result, "shareurl", "");

        String classname = GUtils.getString(result, "classname", "");

        entity.category = category;
        entity.messageid = messageid;
        entity.cyde = cyde;
        entity.begin = begin;
        entity.end = end;
        entity.icon = icon;
        entity.name = name;
        entity.date = date;
        entity.title = title;
        entity.type = type;
        entity.content = content;
        entity.image = image;
        entity.zan = zan;
        entity.iszan = iszan;
        entity.isdelete = isdelete;
        entity.shareurl = shareurl;
        entity.classname = classname;

        if (isSetMessageid && !TextUtils.isEmpty(messageid)) {
            // Integer.parseInt throws NumberFormatException if the last item's messageid is not a
            // plain integer.
            messid = Integer.parseInt(messageid);
        }
        return entity;
    }

    @Override
    public void onRefresh(String tag, Object obj) {
        // Only the "weekplan" tag triggers a first-page reload; other tags are ignored.
        if (tag.equals("weekplan")) {
            onInit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
