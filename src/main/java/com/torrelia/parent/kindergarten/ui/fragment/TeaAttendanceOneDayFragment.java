/*
 * Shows one day's attendance for a class as two lists: present students (inschool) and absent
 * students (notschool), each with its own adapter and item actions. Data comes from the
 * "attendanceApp.action" request sent through loadDateFromNet. A load is started by lazyLoad when
 * the page is visible, prepared and marked changed; by a class-selection EvbAttendanceMessage; by
 * onResume after returning from the detail screen; by updateClassAttendanceInfo when asked; and
 * after a successful proxy sign. The fields classid, isChange, isVisible, isPrepare, isGoToDetail
 * and loadOnView carry state between these paths.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendanceAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendancePopAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ParentListDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description: 出勤考勤一天
 */
public class TeaAttendanceOneDayFragment extends BaseFragment {

    private NoScrollListView absentListView, presentListView;
    /**
     * Backing list for the present list. The item-click handlers index into this field by
     * position, so a successful load reassigns it together with the adapter's data.
     */
    private List<TeaAttendanceEntity.StudentInfo> inSchoolDatas;
    /**
     * Backing list for the absent list; it is kept in step with notSchoolAdapter in the same way
     * as inSchoolDatas.
     */
    private List<TeaAttendanceEntity.StudentInfo> notSchoolDatas;
    private TeaAttendanceAdapter inSchoolAdapter;
    private TeaAttendanceAdapter notSchoolAdapter;
    private TextView tvAllCount, tvClassName, tvAbsentCount, tvPresentCount;
    /**
     * The last ContactEntity given to updateClassAttendanceInfo. Its classlist supplies the rows
     * of the class-selection popup, and it may be null until the first update.
     */
    private ContactEntity entity;
    /**
     * Read from the arguments in onCreate and sent as the "datetype" request parameter.
     */
    private String daytype = "";
    /**
     * Stays -1 when the argument is absent. getAttendanceInfo sends "multiType" only for the
     * values 1, 2 and 3.
     */
    private int multiType = -1;
    /**
     * Current class id used by every load and proxy sign. It is set from user, from the first
     * class of entity, or from a selection event. daiqian treats the value "0" as the teacher
     * type.
     */
    private String classid = "";
    /**
     * Chooses what the call button does: with "0" it opens a chooser of all parents, and with any
     * other value it dials the first parent directly.
     */
    private String idtype = "0";
    /**
     * Optional user from the arguments. When present, initView presets the class name and classid
     * from it.
     */
    private ResultUser user;
    /**
     * Set only when a selection event names a different class, and cleared by any load response,
     * success or failure. lazyLoad requires it, so the page does not reload on every visibility
     * change.
     */
    public boolean isChange;
    private LinearLayout llSelectClass, llSelectClassParent;
    /**
     * Root view inflated once and kept for later onCreateView calls, so views, adapters and
     * listeners are built a single time.
     */
    private View mFragmentView;
    //是否可以加载数据
    public boolean isVisible;
    /**
     * Becomes true after the first view creation, so lazyLoad never touches views that do not
     * exist yet.
     */
    public boolean isPrepare;
    //记录是否跳转到详情界面
    public boolean isGoToDetail;
    //班级数据在视图创建前到达时, 视图创建后是否加载考勤
    private boolean loadOnView;

    /**
     * Reads the day type, the multiType and the optional user from the arguments. If there are no
     * arguments, the field defaults stay in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            daytype = getArguments().getString("daytype");
            multiType = getArguments().getInt("multiType", -1);
            user = (ResultUser) getArguments().getSerializable("resultuser");
        }

    }

    /**
     * Can be called before onCreateView. For that reason it only records visibility and defers the
     * real work to lazyLoad, which checks isPrepare.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Each transition to visible attempts a lazy load; becoming invisible does nothing.
     */
    public void onVisible() {
        lazyLoad();
    }

    public void onInvisible() {
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // All three flags must be true. Example: a class is selected while this page is hidden,
        // which sets isChange true but loads nothing. When the page later becomes visible, this
        // check passes and the load runs, and the response then clears isChange.
        if (!isVisible || !isPrepare || !isChange) {
            return;
        }
        // The idtype argument is always "0" here; the idtype field is not passed.
        getAttendanceInfo(daytype, classid, multiType, "0");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. initData creates the adapters that initView attaches, initEvent needs
        // those views, and updateClassAttendanceInfo then applies any entity that arrived before
        // the views existed. isPrepare is set last.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.tea_attendance_one_day_fragment, null);
            initData();
            initView(mFragmentView);
            initEvent();
            updateClassAttendanceInfo(entity, loadOnView);
            isPrepare = true;
        }
        // A cached view returned again may still be attached to its previous container. Because a
        // view can have only one parent, it is removed from that container first.
        ViewGroup mViewGroup = (ViewGroup) mFragmentView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both lists start empty. The type is 1 for the present adapter and 0 for the absent adapter,
     * matching the type passed to jumpToDetail.
     */
    private void initData() {
        inSchoolDatas = new ArrayList<>();
        notSchoolDatas = new ArrayList<>();
        inSchoolAdapter = new TeaAttendanceAdapter(getActivity(), inSchoolDatas, R.layout.tea_attendane_item);
        inSchoolAdapter.setType(1);
        notSchoolAdapter = new TeaAttendanceAdapter(getActivity(), notSchoolDatas, R.layout.tea_attendane_item);
        notSchoolAdapter.setType(0);
    }

    private void initView(View v) {
        llSelectClass = (LinearLayout) v.findViewById(R.id.ll_select_class);
        llSelectClassParent = (LinearLayout) v.findViewById(R.id.ll_select_class_parent);
        tvAllCount = (TextView) v.findViewById(R.id.tv_all_count);
        tvClassName = (TextView) v.findViewById(R.id.tv_class_name);
        tvAbsentCount = (TextView) v.findViewById(R.id.tv_absent_count);
        tvPresentCount = (TextView) v.findViewById(R.id.tv_present_count);
        absentListView = (NoScrollListView) v.findViewById(R.id.lv_absent);
        presentListView = (NoScrollListView) v.findViewById(R.id.lv_present);
        absentListView.setFocusable(false);
        presentListView.setFocusable(false);
        absentListView.setAdapter(notSchoolAdapter);
        presentListView.setAdapter(inSchoolAdapter);
        // Without a user, the class stays unset and the placeholder text is shown until a class is
        // chosen.
        if (user != null) {
            tvClassName.setText(user.classname);
            classid = user.classid;
        } else {
            tvClassName.setText("请选择查询");
        }
    }

    private void initEvent() {
        // A tap on an absent row opens its detail with type 0. The position indexes the current
        // notSchoolDatas.
        absentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeaAttendanceEntity.StudentInfo studentInfo = notSchoolDatas.get(position);
                jumpToDetail(studentInfo, classid, 0);
            }
        });
        // A tap on a present row opens its detail with type 1, using inSchoolDatas.
        presentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeaAttendanceEntity.StudentInfo studentInfo = inSchoolDatas.get(position);
                jumpToDetail(studentInfo, classid, 1);
            }
        });
        llSelectClass.setOnClickListener(clickListener);
        // Row buttons of the present list: call, message, and proxy sign with signtype "2". The
        // proxy sign is offered only when the student's sign is "1".
        inSchoolAdapter.setListener(new TeaAttendanceAdapter.MyOnClickListener() {
            @Override
            public void myOnClik(View v, TeaAttendanceEntity.StudentInfo studentInfo) {
                switch (v.getId()) {
                    case R.id.iv_call_phone:
                        // Every parent action needs at least one entry in studentInfo.list;
                        // otherwise only a toast is shown.
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            if ("0".equals(idtype)) {
                                showParentInfoDialog(v, studentInfo.list);
                            } else {
                                CommonUtils.dialPhone(getActivity(), studentInfo.list.get(0).tel);
                            }
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_send_message:
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            // The chat title is the student's name followed by a parents suffix,
                            // or the plain suffix when the name is empty.
                            String displayName = "";
                            if (!TextUtils.isEmpty(studentInfo.studentname)) {
                                displayName = studentInfo.studentname + "的家长";
                            } else {
                                displayName = "家长";
                            }
                            // The chat always targets the first parent entry's grouptype and
                            // groupid.
                            IntentUtils.startChattingActivity(getActivity(), studentInfo.list.get(0).grouptype, studentInfo.list.get(0).groupid, null, displayName);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_daiqian:
                        if (studentInfo != null && "1".equals(studentInfo.sign)) {
                            // Confirming calls daiqian with signtype "2" for the current classid.
                            showConfirmDialog("确定给" + studentInfo.studentname + "代签退吗?", studentInfo.studentid, "2", classid);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("已经签退,不能再签退");
                        }
                        break;
                }
            }
        });
        // Row buttons of the absent list. They behave the same as the present list's buttons,
        // except that the proxy sign sends signtype "0".
        notSchoolAdapter.setListener(new TeaAttendanceAdapter.MyOnClickListener() {
            @Override
            public void myOnClik(View v, TeaAttendanceEntity.StudentInfo studentInfo) {
                switch (v.getId()) {
                    case R.id.iv_call_phone:
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            if ("0".equals(idtype)) {
                                showParentInfoDialog(v, studentInfo.list);
                            } else {
                                CommonUtils.dialPhone(getActivity(), studentInfo.list.get(0).tel);
                            }
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_send_message:
                        if (studentInfo != null && studentInfo.list != null && studentInfo.list.size() > 0) {
                            String displayName = "";
                            if (!TextUtils.isEmpty(studentInfo.studentname)) {
                                displayName = studentInfo.studentname + "的家长";
                            } else {
                                displayName = "家长";
                            }
                            IntentUtils.startChattingActivity(getActivity(), studentInfo.list.get(0).grouptype, studentInfo.list.get(0).groupid, null, displayName);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("没有查询到相关信息");
                        }
                        break;
                    case R.id.iv_daiqian:
                        if (studentInfo != null && "1".equals(studentInfo.sign)) {
                            // The same sign == "1" condition gates the proxy sign here, and it
                            // sends signtype "0".
                            showConfirmDialog("确定给" + studentInfo.studentname + "代签到吗?", studentInfo.studentid, "0", classid);
                        } else {
                            ((TeaAttendanceActivity) getActivity()).getBase().toast("已经签退,不能再签到");
                        }
                        break;
                }
            }
        });
    }

    /**
     * The buttons, title and message are set inside the BeforeUIShowListener callback given to the
     * dialog, not directly after it is constructed.
     */
    private void showConfirmDialog(String msg, final String studentid, final String signtype, final String classid) {
        final PromptDialog dialog = new PromptDialog(getActivity());
        dialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        if (!getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        // The dialog is dismissed only while the activity is alive, but daiqian
                        // runs after a confirm in any case.
                        if (getActivity() != null && !getActivity().isFinishing()) {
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
     * 更新数据
     *
     * @param isLoadData
     */
    public void updateClassAttendanceInfo(ContactEntity entity, boolean isLoadData) {
        // The entity is stored first, so showSelectPop sees it even when the rest of this method
        // returns early.
        this.entity = entity;
        // Before the page's view exists the entity is only kept; onCreateView applies it.
        if (tvClassName == null) {
            loadOnView = isLoadData;
            return;
        }
        if (entity != null) {
            // Only the first class is used. Example: classlist [{businessid "12", classname A}, B]
            // shows A, sets classid to "12" and loads class 12 when isLoadData is true. A null or
            // empty classlist changes nothing. This method does not change isChange.
            if (entity.classlist != null && entity.classlist.size() > 0) {
                ContactEntity.ClassEntity classEntity = entity.classlist.get(0);
                if (classEntity != null) {
                    tvClassName.setText(classEntity.classname);
                    classid = classEntity.businessid;
                    if (isLoadData) {
                        // daytype + "" converts a null day type into a string before sending.
                        getAttendanceInfo(daytype + "", classEntity.businessid + "", multiType, "0");
                    }
                } else {
                    tvClassName.setText("请选择查询");
                }
            }
        }
    }

    /**
     * isGoToDetail makes onResume reload once on return, so changes made on the detail screen are
     * shown. The "idtype" extra is always "0".
     */
    private void jumpToDetail(TeaAttendanceEntity.StudentInfo studentInfo, String classid, int type) {
        isGoToDetail = true;
        Intent intent = new Intent(getActivity(), TeaAttendanceDetailActivity.class);
        intent.putExtra("studentinfo", studentInfo);
        intent.putExtra("classid", classid);
        intent.putExtra("type", type);
        intent.putExtra("idtype", "0");
        startActivity(intent);
    }

    /**
     * Runs on the main thread. It handles only messages whose action is "attendance" and whose
     * class has a non-null businessid.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doSelecClass(EvbAttendanceMessage attendanceMessage) {
        if (attendanceMessage != null && "attendance".equals(attendanceMessage.action)) {
            if (attendanceMessage.currentClass != null && attendanceMessage.currentClass.businessid != null) {
                // Reselecting the same class does not mark the page as changed, but a different
                // class does. lazyLoad depends on this flag.
                if (!attendanceMessage.currentClass.businessid.equals(classid)) {
                    isChange = true;
                }
                classid = attendanceMessage.currentClass.businessid;
                tvClassName.setText(attendanceMessage.currentClass.classname);
                // It loads at once only when both the tracked hint (isVisible) and
                // Fragment.isVisible() are true. Otherwise the load waits for lazyLoad, and
                // isChange stays set.
                if (isVisible && isVisible()) {
                    getAttendanceInfo(daytype, classid, multiType, "0");
                }
            }
        }
    }

    /**
     * The only handled view is the class selector, which opens the popup built from entity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_select_class:
                    showSelectPop(entity);
                    break;
            }
        }
    };

    /**
     * 弹出选择班级pop
     */
    private void showSelectPop(final ContactEntity entity) {
        // The popup is half the screen width and hangs below llSelectClass.
        View v = View.inflate(getActivity(), R.layout.tea_attendance_pop_layout, null);
        v.measure(0, 0);
        llSelectClass.measure(0, 0);
        ViewUtils.showPopWindow(v, getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, -1, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // The x offset centers the popup under the anchor. Example: with a screen 1080 px
                // wide the popup is 540 px; with an anchor 200 px wide the offset is -270 + 100 =
                // -170, so the popup's center lands at anchor left + 100, the anchor's center.
                pop.showAsDropDown(llSelectClass, -getResources().getDisplayMetrics().widthPixels / 4 + llSelectClass.getWidth() / 2, 0);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                ListView lvClass = (ListView) inflaterView.findViewById(R.id.lv_class);
                TextView tvNoData = (TextView) inflaterView.findViewById(R.id.tv_no_data);
                List<ContactEntity.ClassEntity> datas = new ArrayList<>();
                // The visibility set here is then overridden by the list check below. The combined
                // result is that the no-data text shows whenever entity is null or its classlist
                // is null or empty.
                if (entity != null) {
                    datas = entity.classlist;
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                }
                if (datas == null || (datas != null && datas.size() == 0)) {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                    // An empty list replaces null, so the adapter below always gets a non-null
                    // list.
                    datas = new ArrayList<>();
                } else {
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                }
                if (datas != null) {
                    TeaAttendancePopAdapter adapter = new TeaAttendancePopAdapter(getActivity(), datas, R.layout.tea_attendance_pop_item);
                    lvClass.setAdapter(adapter);
                    final List<ContactEntity.ClassEntity> entities = datas;
                    lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The choice is not applied here. An EvbAttendanceMessage is posted
                            // instead, and doSelecClass applies it when it is delivered.
                            ContactEntity.ClassEntity classEntity = entities.get(position);
                            if (classEntity != null) {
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
     * Appends a pseudo-class with businessid "0" and a teacher label to contactEntity.classlist,
     * in place, unless an entry with businessid "0" is already there. Calling it again therefore
     * adds no duplicate, and a null entity or a null list is left untouched.
     */
    private void addClassEntity(ContactEntity contactEntity) {
        if (contactEntity != null) {
            ArrayList<ContactEntity.ClassEntity> entities = contactEntity.classlist;
            if (entities != null) {
                boolean isHave = false;
                for (int i = 0; i < entities.size(); i++) {
                    ContactEntity.ClassEntity classEntity = entities.get(i);
                    if (classEntity != null) {
                        if ("0".equals(classEntity.businessid)) {
                            isHave = true;
                        }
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
     * The parameters shadow the fields of the same names, so the request uses exactly the values
     * passed in.
     */
    private void getAttendanceInfo(final String daytype, final String classid, final int multiType, final String idtype) {
        loadDateFromNet("attendanceApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("datetype", daytype);
                params.put("classid", classid);
                params.put("type", idtype);
                // A multiType other than 1, 2 or 3 (for example the default -1) leaves the
                // parameter out of the request.
                if (multiType == 1) {
                    params.put("multiType", 1 + "");
                } else if (multiType == 2) {
                    params.put("multiType", 2 + "");
                } else if (multiType == 3) {
                    params.put("multiType", 3 + "");
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Cleared before the result is checked, so even a response the server reports as
                // failed counts as handled for lazyLoad.
                isChange = false;
                if (GUtils.getIsSuccess(result)) {
                    // This is a local TeaAttendanceEntity. It does not replace the ContactEntity
                    // stored in the entity field.
                    TeaAttendanceEntity entity = GUtils.fromJson(result.toString(), TeaAttendanceEntity.class);
                    if (entity != null && entity.info != null) {
                        tvAllCount.setText(entity.total);
                        tvAbsentCount.setText(entity.nottotal);
                        tvPresentCount.setText(entity.intotal);
                        // A list is replaced only when the response contains it. A null list
                        // leaves the previous rows in place, while the count views have already
                        // been updated.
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
                    // A response that is not a success resets the class name to the placeholder;
                    // the lists are not changed.
                    tvClassName.setText("请选择查询");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // A failed request also clears isChange and shows the placeholder class name.
                isChange = false;
                tvClassName.setText("请选择查询");
            }
        });
    }

    /**
     * Shows a chooser of the student's parents. The id of the tapped button, v, decides what a
     * chosen parent gets: a phone call for the call button or a text message for the message
     * button.
     */
    private void showParentInfoDialog(final View v, final List<TeaAttendanceEntity.ParentInfo> parentInfos) {
        if (parentInfos != null) {
            final ParentListDialog dialog = ParentListDialog.newInstance();
            dialog.setParentInfos(parentInfos);
            dialog.setListener(new ParentListDialog.DialogOnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list that was handed to the dialog.
                    TeaAttendanceEntity.ParentInfo parentInfo = parentInfos.get(position);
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
            // Shown through getFragmentManager with the tag "parentInfo".
            dialog.show(getFragmentManager(), "parentInfo");
        }

    }


    /**
     * Reloads once after a return from the detail screen, and only if the page is visible. The
     * flag is reset first, so later resumes do not reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible && isGoToDetail) {
            isGoToDetail = false;
            getAttendanceInfo(daytype, classid, multiType, "0");
        }
    }

    /**
     * Sends a proxy sign request for one student. signtype is "2" from the present list and "0"
     * from the absent list. A success toasts and reloads the same class.
     */
    private void daiqian(final String studentid, final String signtype, final String classid) {
        loadDateFromNet("attendanceInsteadApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("studentid", "" + studentid);
                params.put("signtype", "" + signtype);
                params.put("md5", "");
                // The placeholder entry for "type" fixes its position in the LinkedHashMap. The
                // put below replaces only its value, and the insertion order stays the same.
                params.put("type", "");
                params.put("measurements", "");
                params.put("ip", "");
                params.put("classid", classid);
                // Example: classid "0" sends type "1", and any other class id, such as "12", sends
                // type "0".
                if ("0".equals(classid)) {
                    params.put("type", "1");
                } else {
                    params.put("type", "0");
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                if (GUtils.getIsSuccess(result)) {
                    base.toast("代签成功");
                    // The reload uses the classid captured for this request, not the current
                    // field, so the class that was just signed is the one refreshed.
                    getAttendanceInfo(daytype + "", classid + "", multiType, "0");
                } else {
                    base.toast("代签失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // A failed request shows the failure text it received, unchanged.
                base.toast(result);
            }
        });
    }


}
