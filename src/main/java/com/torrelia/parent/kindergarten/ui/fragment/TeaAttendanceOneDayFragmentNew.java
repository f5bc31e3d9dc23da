/*
 * Shows one day's attendance for a selected class as a present list and an absent list with
 * counts, plus a horizontal grid of class tabs and a drop-down class picker, and lets a teacher
 * make a proxy sign-in or sign-out or contact a parent. The host supplies classes through
 * updateClassAttendanceInfo, which selects the first class and requests attendanceApp.action.
 * Class choices from the grid or popup are posted as an EventBus message that doSelecClass
 * receives to switch classid. Loading is lazy: a switch while the page is hidden sets isChange,
 * and lazyLoad fetches once the page is visible and the views are built. Returning from the detail
 * screen or finishing a proxy sign reloads the same class and day.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.TeaAttendanceEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbAttendanceMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceNewActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendanceAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendanceClassAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendancePopAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ParentListDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *主要用来显示幼儿园的某一天的考勤情况
 */
public class TeaAttendanceOneDayFragmentNew extends BaseFragment {

    private LinearLayout llSelectClass, ll_select_class_parent;
    private TextView tvClassName;
    private TextView tvAllCount, tv_absent_count, tv_present_count;

    private NoScrollListView presentListView, absentListView;
    private GridView gvClass;
    /**
     * Rows behind the absent list; item clicks index this field, and getAttendanceInfo reassigns
     * it to each loaded list it hands to notSchoolAdapter.
     */
    private List<TeaAttendanceEntity.StudentInfo> notSchoolDatas;
    /**
     * Rows behind the present list, kept in step with inSchoolAdapter the same way as
     * notSchoolDatas.
     */
    private List<TeaAttendanceEntity.StudentInfo> inSchoolDatas;
    private TeaAttendanceAdapter inSchoolAdapter;
    private TeaAttendanceAdapter notSchoolAdapter;
    private TeaAttendanceClassAdapter classAdapter;
    private ContactEntity entity;
    /**
     * Sent as the datetype parameter; the value "0" also makes onActivityCreated wake threads
     * waiting on the host's lock.
     */
    private String daytype = "";
    /**
     * Currently selected class; "0" is the teacher entry added by addClassEntity, which switches
     * the request type in getAttendanceInfo.
     */
    private String classid = "";
    private ResultUser user;
    /**
     * Set when a detail screen opens so onResume reloads once on return.
     */
    public boolean isGoToDetail;
    /**
     * True once onCreateView has built the views; lazyLoad requires it so a fetch never writes to
     * views that do not exist yet.
     */
    public boolean isPrepare;
    public boolean isVisible;
    /**
     * Set only by doSelecClass on a real switch and cleared by any response from
     * getAttendanceInfo.
     */
    public boolean isChange;//标记切换班级后需要重新加载
    /**
     * Stays -1 when the arguments lack it, and then no multiType parameter is sent.
     */
    private int multiType = -1;//是否查询小中大班标识

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are read once; without them daytype stays "" and multiType -1.
            daytype = getArguments().getString("daytype");
            multiType = getArguments().getInt("multiType", -1);
            // Its classname and classid seed the header text and classid in initView.
            user = (ResultUser) getArguments().getSerializable("resultuser");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager calls this as the page scrolls in or out; the flag is mirrored into isVisible
        // before lazyLoad checks it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    public void onInvisible() {
    }

    protected void lazyLoad() {
        // All three must hold: visible, views built, and a class switch pending. Example: a class
        // picked while this day's page was offscreen leaves isChange true, so swiping to it
        // triggers this fetch; with no switch pending, becoming visible fetches nothing.
        if (!isVisible || !isPrepare || !isChange) {
            return;
        } else {
            getAttendanceInfo(daytype, classid, multiType);
        }
    }

    /**
     * Inflated once and reused when the view is re-created, so adapters, listeners and loaded rows
     * survive.
     */
    private View mFragmentView;

    /****
     * 设置gridview的计算关系
     *
     */
    private void setGridViewLayoutParams() {
        int allWidth;
        int itemWidth;
        int columnCount = 0;
        // With no class list the column count stays 0, giving a zero-width grid with no columns.
        if (entity != null && entity.classlist != null) {
            columnCount = entity.classlist.size();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each column reserves 110 dp: a 100 dp item plus room for spacing. Example: 3 classes at
        // density 2.0 give a 660 px wide grid with 200 px items.
        allWidth = (int) (columnCount * 110 * density);
        itemWidth = (int) (100 * density);
        /****
         * 设置gridview在父布局中所占的宽度
         */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gvClass.setLayoutParams(params);
        gvClass.setColumnWidth(itemWidth);// 设置列表项宽
        // This spacing is in pixels and is not scaled by density.
        gvClass.setHorizontalSpacing(10); // 设置列表项水平间距
        // NO_STRETCH with one column per class keeps all tabs on a single row sized by the fixed
        // width.
        gvClass.setStretchMode(GridView.NO_STRETCH);
        gvClass.setNumColumns(columnCount); // 设置列数量
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds and wires the views; later calls return the cached view.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.tea_attendance_one_day_fragment_new, null);
            initData();
            initView(mFragmentView);
            initEvent();
            isPrepare = true;
        }
        // A cached view may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached first; removeAllViews clears every child of that
        // container.
        ViewGroup p = (ViewGroup) mFragmentView.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the page with daytype "0" releases threads blocked on the host's mSyncObj; the cast
        // requires the host to be TeaAttendanceNewActivity.
        if ("0".equals(daytype)) {
            synchronized (((TeaAttendanceNewActivity) getActivity()).mSyncObj) {
                ((TeaAttendanceNewActivity) getActivity()).mSyncObj.notifyAll();
            }
        }
    }

    private void initData() {
        inSchoolDatas = new ArrayList<>();
        notSchoolDatas = new ArrayList<>();
        // Both lists share one item layout; setType(1) marks present rows and setType(0) absent
        // rows, matching the type later passed to jumpToDetail.
        inSchoolAdapter = new TeaAttendanceAdapter(getActivity(), inSchoolDatas, R.layout.tea_attendane_item);
        inSchoolAdapter.setType(1);
        notSchoolAdapter = new TeaAttendanceAdapter(getActivity(), notSchoolDatas, R.layout.tea_attendane_item);
        notSchoolAdapter.setType(0);

        // entity is normally still null here, so the grid starts empty until
        // updateClassAttendanceInfo fills it.
        if (entity != null && entity.classlist != null) {
            classAdapter = new TeaAttendanceClassAdapter(getActivity(), entity.classlist, R.layout.tea_attendance_one_day_fragment_class_item);
        } else {
            classAdapter = new TeaAttendanceClassAdapter(getActivity(), new ArrayList<ContactEntity.ClassEntity>(), R.layout.tea_attendance_one_day_fragment_class_item);

        }

    }

    private void initView(View v) {
        llSelectClass = (LinearLayout) v.findViewById(R.id.ll_select_class);
        ll_select_class_parent = (LinearLayout) v.findViewById(R.id.ll_select_class_parent);
        tvAllCount = (TextView) v.findViewById(R.id.tv_all_count);//班级总人数
        tvClassName = (TextView) v.findViewById(R.id.tv_class_name);//班级名称
        tv_absent_count = (TextView) v.findViewById(R.id.tv_absent_count);//缺勤人数
        tv_present_count = (TextView) v.findViewById(R.id.tv_present_count);//出勤人数
        absentListView = (NoScrollListView) v.findViewById(R.id.lv_absent);
        presentListView = (NoScrollListView) v.findViewById(R.id.lv_present);
        gvClass = (GridView) v.findViewById(R.id.gv_class);

        absentListView.setFocusable(false);
        presentListView.setFocusable(false);
        absentListView.setAdapter(notSchoolAdapter);
        presentListView.setAdapter(inSchoolAdapter);
        // Sized from the current class list, empty at first; updateClassAttendanceInfo resizes it
        // when classes arrive.
        setGridViewLayoutParams();
        gvClass.setAdapter(classAdapter);//设置考勤班级信息
        // The user's own class becomes the initial selection, so reloads and proxy signs target it
        // before any class is chosen.
        if (user != null) {
            tvClassName.setText(user.classname);
            classid = user.classid;
        } else {
            tvClassName.setText("请选择查询");
        }
    }


    private void initEvent() {
        absentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current field, which getAttendanceInfo reassigns to the
                // same list it gives the adapter; type 0 marks an absent row.
                TeaAttendanceEntity.StudentInfo studentInfo = notSchoolDatas.get(position);
                jumpToDetail(studentInfo, classid, 0);
            }
        });
        presentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup for the present list, passed on with type 1.
                TeaAttendanceEntity.StudentInfo studentInfo = inSchoolDatas.get(position);
                jumpToDetail(studentInfo, classid, 1);
            }
        });

        llSelectClass.setOnClickListener(clickListener);
        //将家长信息的代理提出个子适配器
        inSchoolAdapter.setListener(new TeaAttendanceAdapter.MyOnClickListener() {
            @Override
            public void myOnClik(View v, TeaAttendanceEntity.StudentInfo studentInfo) {
                switch (v.getId()) {
                    case R.id.iv_call_phone:
                        // The phone and message icons open the same parent picker;
                        // showParentInfoDialog later uses the icon's id to choose dialing or
                        // texting.
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            showParentInfoDialog(v, studentInfo.list);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_send_message:
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            showParentInfoDialog(v, studentInfo.list);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_daiqian:
                        // A proxy sign-out (signtype "2") is offered only when sign is "1"; any
                        // other value, or a null student, only shows a toast.
                        if (studentInfo != null && "1".equals(studentInfo.sign)) {
                            showConfirmDialog("确定给" + studentInfo.studentname + "代签退吗?", studentInfo.studentid, "2", classid);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("已经签退,不能再签退");
                        }
                        break;
                }
            }
        });

        //将家长信息的代理提出个子适配器
        notSchoolAdapter.setListener(new TeaAttendanceAdapter.MyOnClickListener() {
            @Override
            public void myOnClik(View v, TeaAttendanceEntity.StudentInfo studentInfo) {
                switch (v.getId()) {
                    case R.id.iv_call_phone:
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            showParentInfoDialog(v, studentInfo.list);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_send_message:
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            showParentInfoDialog(v, studentInfo.list);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_daiqian:
                        if (studentInfo != null && "1".equals(studentInfo.sign)) {
                            // Absent rows send signtype "0", a proxy sign-in, under the same sign
                            // equals "1" condition.
                            showConfirmDialog("确定给" + studentInfo.studentname + "代签到吗?", studentInfo.studentid, "0", classid);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("已经签退,不能再签到");
                        }
                        break;
                }
            }
        });

        // Tapping a tab changes no state here; it posts the class on the default EventBus with
        // action "attendance", the same path the popup uses, and doSelecClass applies it.
        classAdapter.setAdapterOnClick(new TeaAttendanceClassAdapter.AdapterOnClick() {
            @Override
            public void onClick(View v, ContactEntity.ClassEntity classEntity) {
                if (classEntity != null) {
                    EventBus.getDefault().post(new EvbAttendanceMessage(classEntity, "attendance"));

                }
            }
        });
    }

    /*****
     * 确认是否代签弹框
     */
    private void showConfirmDialog(final String msg, final String studentid, final String signtype, final String classid) {
        // Buttons, title and message are set inside beforeUIShow, which the dialog runs before its
        // UI is shown.
        final PromptDialog dialog = new PromptDialog(getActivity());
        dialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        // Dismissal is skipped while the activity is finishing.
                        if (!getActivity().isFinishing())
                            dialog.dismiss();
                    }
                });
                dialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!getActivity().isFinishing())
                            dialog.dismiss();
                        // The request is sent even when dismissal was skipped because the activity
                        // is finishing.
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


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the class-selector row is wired to this listener.
            switch (v.getId()) {
                case R.id.ll_select_class:
                    showSelectPop(entity);
                    break;
            }
        }
    };

    /****
     * 更新班级考勤信息
     *
     * @param entity
     */
    public void updateClassAttendanceInfo(ContactEntity entity) {
        // Must run after onCreateView, since it resizes gvClass, feeds classAdapter and writes
        // tvClassName.
        this.entity = entity;
        // For the dean role a teacher entry with businessid "0" is appended first, so it counts
        // toward the grid width and is listed as a class.
        if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
            addClassEntity(entity);
        }

        setGridViewLayoutParams();
        // An empty or missing class list leaves the header, selection and rows as they are.
        if (entity != null && entity.classlist != null && entity.classlist.size() > 0) {
            classAdapter.initData(entity.classlist);
            // The first class becomes the default selection and is loaded at once, with no
            // visibility check; other entries keep whatever isChecked they already had.
            ContactEntity.ClassEntity classEntity = entity.classlist.get(0);
            if (classEntity != null) {
                classEntity.isChecked = true;
                tvClassName.setText(classEntity.classname);
                classid = classEntity.businessid;
                getAttendanceInfo("" + daytype, "" + classEntity.businessid, multiType);
            } else {
                tvClassName.setText("请选择查询");
            }
        }
    }

    /**
     * 可以观看某一个考勤情况的详细记录
     *
     * @param studentInfo
     */

    private void jumpToDetail(TeaAttendanceEntity.StudentInfo studentInfo, String classid, int type) {
        // onResume consumes this flag to refresh counts and rows after the detail screen closes.
        isGoToDetail = true;
        Intent intent = new Intent(getActivity(), TeaAttendanceDetailActivity.class);
        intent.putExtra("studentinfo", studentInfo);
        intent.putExtra("classid", classid);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Runs on the main thread because it updates views; only messages with action "attendance" and
     * a non-null class id are handled.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doSelecClass(EvbAttendanceMessage attendanceMessage) {
        if (attendanceMessage != null && "attendance".equals(attendanceMessage.action)) {
            if (attendanceMessage.currentClass != null && attendanceMessage.currentClass.businessid != null) {
                // A different class moves the checked mark and sets isChange, so a hidden page
                // fetches through lazyLoad when it next becomes visible.
                if (!attendanceMessage.currentClass.businessid.equals(classid)) {
                    isChange = true;
                    selectByBussinessid(attendanceMessage.currentClass.businessid);
                    classAdapter.notifyDataSetChanged();
                }
                // Header and classid are updated even when the same class is chosen again.
                classid = attendanceMessage.currentClass.businessid;
                tvClassName.setText(attendanceMessage.currentClass.classname);

                // Fetches now only when both the field and the fragment's own isVisible() report
                // visible; otherwise the load waits for lazyLoad. Reselecting the current class
                // still refetches while visible.
                if (isVisible && isVisible()) {
                    getAttendanceInfo(daytype, classid, multiType);
                }
            }
        }
    }

    /**
     * 根据id找到班级对象
     *
     * @param bussinessid
     * @return
     */
    private int selectByBussinessid(String bussinessid) {
        // Checks the matching class and unchecks the others; returns the index of the last match,
        // or 0 when the id is empty, the list is missing or nothing matches. Example: ids "12","0"
        // searched for "0" gives 1. Null entries are skipped and keep their flag.
        int pos = 0;
        if (!TextUtils.isEmpty(bussinessid)) {
            if (entity != null && entity.classlist != null) {
                for (int i = 0; i < entity.classlist.size(); i++) {
                    ContactEntity.ClassEntity classEntity = entity.classlist.get(i);
                    if (classEntity != null) {
                        if (bussinessid.equals(classEntity.businessid)) {
                            classEntity.isChecked = true;
                            pos = i;
                        } else {
                            classEntity.isChecked = false;
                        }
                    }
                }
            }
        }
        return pos;
    }

    /**
     * 显示班级选择界面
     *
     * @param entity
     */

    private void showSelectPop(final ContactEntity entity) {
        View v = View.inflate(getActivity(), R.layout.tea_attendance_pop_layout, null);
        v.measure(0, 0);
        llSelectClass.measure(0, 0);
        // The popup is half the screen width and is filled by handle below.
        ViewUtils.showPopWindow(v, getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // Example on a 1080 px screen: the 540 px popup is shifted by -270 plus half the
                // anchor width, which puts its center under the center of llSelectClass.
                pop.showAsDropDown(llSelectClass, -getResources().getDisplayMetrics().widthPixels / 4 + llSelectClass.getWidth() / 2, 0);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                ListView lvClass = (ListView) inflaterView.findViewById(R.id.lv_class);
                TextView tvNoData = (TextView) inflaterView.findViewById(R.id.tv_no_data);
                List<ContactEntity.ClassEntity> datas = new ArrayList<>();
                // A null entity, null list or empty list all end with the no-data text; the second
                // check overrides the first when entity exists but has no classes.
                if (entity != null) {
                    datas = entity.classlist;
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                }


                final List<ContactEntity.ClassEntity> finalDatas = datas;
                if (finalDatas == null || finalDatas.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                    // An empty list still gets an adapter; item clicks read finalDatas, which has
                    // rows whenever the list is shown.
                    datas = new ArrayList<>();
                } else {
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                }
                if (datas != null) {
                    TeaAttendancePopAdapter adapter = new TeaAttendancePopAdapter(getActivity(), datas, R.layout.tea_attendance_pop_item);
                    lvClass.setAdapter(adapter);
                    lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ContactEntity.ClassEntity classEntity = finalDatas.get(position);
                            if (classEntity != null) {
                                // Selection goes through the same EventBus message as the grid
                                // tabs, and the popup closes only for a non-null class.
                                EventBus.getDefault().post(new EvbAttendanceMessage(classEntity, "attendance"));
                                pop.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 教师管理判断集合中是否包含了教师信息
     *
     * @param contactEntity
     */
    private void addClassEntity(ContactEntity contactEntity) {
        // Appends the teacher entry, businessid "0", at the end only when no entry already has
        // that id, so repeated updates add it once; the caller's list is edited in place.
        if (contactEntity != null) {
            ArrayList<ContactEntity.ClassEntity> entities = contactEntity.classlist;
            if (entities != null) {
                boolean isHave = false;
                for (int i = 0; i < entities.size(); i++) {
                    ContactEntity.ClassEntity classEntity = entities.get(i);
                    if (classEntity != null && "0".equals(classEntity.businessid)) {
                        isHave = true;
                    }
                }
                if (!isHave) {
                    ContactEntity.ClassEntity classEntity = new ContactEntity().new ClassEntity();
                    classEntity.businessid = "0";
                    classEntity.classname = "教师";
                    entities.add(classEntity);
                    contactEntity.classlist = entities;
                }
            }
        }
    }

    /**
     * 获取考勤的详细信息
     */
    private void getAttendanceInfo(final String daytype, final String classid, final int multiType) {
        // The callback builds the request: datetype and classid always, type from the class id,
        // multiType only for 1, 2 or 3.
        this.loadDateFromNet("attendanceApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("datetype", daytype);
                params.put("classid", classid);
                if ("0".equals(classid)) {
                    params.put("type", "1");//请求教师考勤情况
                } else {
                    params.put("type", "0");//请求考勤情况
                }
                // The default -1 or any value outside 1 to 3 sends no multiType at all.
                if (multiType == 1) {
                    params.put("multiType", "" + multiType);//查询小班
                } else if (multiType == 2) {
                    params.put("multiType", "" + multiType);//查询中班
                } else if (multiType == 3) {
                    params.put("multiType", "" + multiType);//查询大班
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Cleared on any response, success or not, so a pending switch counts as handled
                // either way.
                isChange = false;
                if (GUtils.getIsSuccess(result)) {
                    TeaAttendanceEntity entity = GUtils.fromJson(result.toString(), TeaAttendanceEntity.class);
                    // Counts are shown as delivered; each list is replaced only when present, so a
                    // null list keeps the previous rows.
                    if (entity != null && entity.info != null) {
                        tvAllCount.setText(entity.total);
                        tv_absent_count.setText(entity.nottotal);
                        tv_present_count.setText(entity.intotal);
                        if (entity.info.inschool != null) {
                            inSchoolDatas = entity.info.inschool;
                            inSchoolAdapter.initData(inSchoolDatas);
                        }

                        if (entity.info.notschool != null) {
                            notSchoolDatas = entity.info.notschool;
                            notSchoolAdapter.initData(notSchoolDatas);
                        }
                    }

                } else {
                    // An unsuccessful result resets only the header text; counts and rows from the
                    // last load remain.
                    tvClassName.setText("请选择查询");
                }

            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // A failed request likewise resets only the header text and keeps earlier counts
                // and rows.
                isChange = false;
                tvClassName.setText("请选择查询");

            }
        });
    }

    /***
     * 显示家长信息弹框
     *
     * @param v
     * @param parentInfos
     */
    private void showParentInfoDialog(final View v, final List<TeaAttendanceEntity.ParentInfo> parentInfos) {
        // A null list shows nothing; the row listeners already check it is non-empty before
        // calling.
        if (parentInfos != null) {
            ParentListDialog dialog = ParentListDialog.newInstance();
            dialog.setParentInfos(parentInfos);
            dialog.setListener(new ParentListDialog.DialogOnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TeaAttendanceEntity.ParentInfo parentInfo = parentInfos.get(position);
                    // v is the icon tapped in the student row: the phone icon dials and the
                    // message icon opens SMS, both to the chosen parent's tel; other ids do
                    // nothing.
                    switch (v.getId()) {
                        case R.id.iv_call_phone:
                            if (parentInfo != null) {
                                CommonUtils.dialPhone(getActivity(), parentInfo.tel);
                            }
                            break;
                        case R.id.iv_send_message:
                            if (parentInfo != null) {
                                CommonUtils.sendMsg(getActivity(), parentInfo.tel);
                            }
                            break;
                    }
                }
            });
            // Shown through the fragment manager under the tag "parentInfo".
            dialog.show(getFragmentManager(), "parentInfo");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after returning from the detail screen, and only while this page is
        // visible; a hidden page keeps the flag until it resumes while visible.
        if (isVisible && isGoToDetail) {
            isGoToDetail = false;
            getAttendanceInfo(daytype, classid, multiType);
        }
    }

    /**
     * 代签功能
     *
     * @param studentid
     * @param signtype  0签到,2签退
     */
    private void daiqian(final String studentid, final String signtype, final String classid) {
        // Sends one student's proxy sign; md5, type, measurements and ip go as empty strings.
        this.loadDateFromNet("attendanceInsteadApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("studentid", "" + studentid);
                params.put("signtype", "" + signtype);
                params.put("md5", "");
                params.put("type", "");
                params.put("measurements", "");
                params.put("ip", "");
                // classid here is the method parameter, captured when the confirm dialog opened,
                // which shadows the field.
                params.put("classid", classid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                if (GUtils.getIsSuccess(result)) {
                    base.toast("代签成功");
                    // On success the same day and class are reloaded so counts and rows reflect
                    // the new sign.
                    getAttendanceInfo("" + daytype, "" + classid, multiType);
                } else {
                    base.toast("代签失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // The failure text is shown unchanged as the toast.
                base.toast(result);
            }
        });
    }
}
