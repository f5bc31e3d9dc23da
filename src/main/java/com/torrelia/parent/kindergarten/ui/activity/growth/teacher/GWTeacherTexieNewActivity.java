package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendancePopAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GwTeacherTexieListNewAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GWTeacherTexieNewActivity extends BaseTitleActivity implements IRefresh {

    private LinearLayout llLeft;
    private LinearLayout llRight;
    private TextView tvTitle;
    private RefreshListView refreshListView;
    private GwTeacherTexieListNewAdapter studentsAdapter;
    /**
     * Replaced wholesale by each successful load; the row click indexes this same list, so it has
     * to stay the list handed to the adapter.
     */
    private ArrayList<GWTeacherTexieEntity.OpenStatusBean> students;
    /**
     * Set from the last successful response and opened by the tv_what_is_texie click; it is empty
     * until a load succeeds.
     */
    private String describeurl = "";
    /**
     * Stays empty for teachers, in which case requests omit it; for deans it is set to the first
     * class when the class list arrives and to the chosen class from the popup.
     */
    private String classid = "";
    private TextView tvClassName;
    private LinearLayout llSelectClass;
    private LinearLayout llSelectClassParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.gw_teacher_texie_new);
        setTitleShow(true, false);
        setTitleText("宝贝特写");
        hideTitle(true);
        initData();
        initView();
        initEvent();

        // Only the teacher role loads here; the dean's first load waits for the class list
        // requested in onStart.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {
                
            }

            @Override
            public void onTeacher(RoleType role) {
                onInit();
            }

            @Override
            public void onDean(RoleType role) {
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen comes to the foreground, so for a dean the class list is
        // fetched again and, through updateDataByClassid, the selection returns to the first class
        // and the students reload.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {

            }

            @Override
            public void onTeacher(RoleType role) {

            }

            @Override
            public void onDean(RoleType role) {
                loadClassData(true);
            }
        });
    }

    private static final int MSG_GET_CLASS_SUCCESS = 0X11;
    /**
     * Bound to the main looper so updateDataByClassid, which sets tvClassName and starts a load,
     * runs on the UI thread whatever thread delivers the contact result.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_CLASS_SUCCESS:
                    updateDataByClassid();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onContactResult(ContactEntity contactEntity) {
        super.onContactResult(contactEntity);
        handler.sendEmptyMessage(MSG_GET_CLASS_SUCCESS);
    }

    /**
     * Reads the inherited contactEntity and always picks the first class; with a null or empty
     * class list nothing changes and no load starts.
     */
    private void updateDataByClassid() {
        if (contactEntity != null && contactEntity.classlist != null && contactEntity.classlist.size() > 0) {
            ContactEntity.ClassEntity classEntity = contactEntity.classlist.get(0);
            if (classEntity != null) {
                classid = classEntity.businessid;
                if (tvClassName != null) {
                    tvClassName.setText(classEntity.classname);
                }
                onInit();
            }
        }
    }

    private void initData() {
        students = new ArrayList<>();
    }

    private void initView() {
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llSelectClass = (LinearLayout) findViewById(R.id.ll_select_class);
        llSelectClassParent = (LinearLayout) findViewById(R.id.ll_select_class_parent);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        studentsAdapter = new GwTeacherTexieListNewAdapter(this, students, R.layout.gw_teacher_texie_item, 2);

        refreshListView.setAdapter(studentsAdapter);

        // Teachers never see the class selector and deans do; both roles make the right button
        // invisible, which keeps its space in the layout, and other roles leave the layout
        // defaults.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {

            }

            @Override
            public void onTeacher(RoleType role) {
                llSelectClassParent.setVisibility(View.GONE);
                llRight.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDean(RoleType role) {
                llSelectClassParent.setVisibility(View.VISIBLE);
                llRight.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void showSelectPop(final ContactEntity entity) {
        final View v = View.inflate(GWTeacherTexieNewActivity.this, R.layout.tea_attendance_pop_layout, null);
        v.measure(0, 0);
        llSelectClass.measure(0, 0);
        // The popup is half the screen wide and as tall as its content.
        ViewUtils.showPopWindow(v, getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, -1, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // The x offset centres the popup under the selector: with a 1080-pixel screen and
                // a 200-pixel selector the offset is -270 + 100 = -170, so the 540-pixel popup
                // spans from 170 left of the selector to 370 right of it, centred on its midpoint.
                pop.showAsDropDown(llSelectClass, -getResources().getDisplayMetrics().widthPixels / 4 + llSelectClass.getWidth() / 2, 0);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                ListView lvClass = (ListView) inflaterView.findViewById(R.id.lv_class);
                TextView tvNoData = (TextView) inflaterView.findViewById(R.id.tv_no_data);
                List<ContactEntity.ClassEntity> datas = new ArrayList<>();

                if (entity != null) {
                    datas = entity.classlist;
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                }

                // entities keeps the entity's own list, possibly null; it is indexed only by item
                // clicks, which can happen only when that list had rows.
                final List<ContactEntity.ClassEntity> entities = datas;
                // A null entity or an empty list shows the no-data text and gives the list view an
                // empty adapter.
                if (datas == null || datas.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                    datas = new ArrayList<>();
                } else {
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                }
                if (datas != null) {
                    TeaAttendancePopAdapter adapter = new TeaAttendancePopAdapter(GWTeacherTexieNewActivity.this, datas, R.layout.tea_attendance_pop_item);
                    lvClass.setAdapter(adapter);
                    lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Choosing a class updates the shared classid and label, reloads the
                            // students with a dialog and closes the popup; a null entry leaves the
                            // popup open.
                            ContactEntity.ClassEntity classEntity = entities.get(position);
                            if (classEntity != null) {
                                classid = classEntity.businessid;
                                tvClassName.setText(classEntity.classname);
                                onInit();
                                pop.dismiss();
                            }
                        }
                    });
                }
            }
        });

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = null;
            // Branches that build an intent start it after the chain; back and the class selector
            // act directly and start nothing.
            if (v.getId() == R.id.tv_what_is_texie) {
                i = new Intent(GWTeacherTexieNewActivity.this, BaseWebActivity.class);
                i.putExtra("title", "什么是特写");
                i.putExtra("url", describeurl);
            } else if (v.getId() == R.id.ll_left) {
                finish();
            } else if (v.getId() == R.id.ll_right) {
                i = new Intent(GWTeacherTexieNewActivity.this, GWTeacherTexieRewardsActivity.class);
            } else if (v.getId() == R.id.ll_select_class){
                showSelectPop(contactEntity);
            }

            if (i != null) {
                startActivity(i);
            }
        }
    };

    private void initEvent() {
        llLeft.setOnClickListener(clickListener);
        llRight.setOnClickListener(clickListener);
        llSelectClass.setOnClickListener(clickListener);
        refreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(GWTeacherTexieNewActivity.this, GWTeacherTexieDetailActivity.class);
                // The position indexes students directly, and the bean travels as the
                // "openstatusbean" serializable extra, the same key
                // GWTeacherTexieDetailActivityOld reads.
                GWTeacherTexieEntity.OpenStatusBean statusBean = students.get(position);
                if (statusBean != null) {
                    i.putExtra("openstatusbean",statusBean);
                }
                startActivity(i);
            }
        });

        refreshListView.setRefreshListener(new XRefreshListener() {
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

    private void loadData(final boolean isShowDialog, final boolean isRefresh) {

		loadDateFromNet("babyFeatureIndexApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // classid is added only when set, so a teacher's request carries no class and a
                // dean's carries the selected one.
                if (!TextUtils.isEmpty(classid)) {
                    params.put("classid", classid);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {

                GWTeacherTexieEntity teacherTexieEntity = GUtils.fromJson(result.toString(), GWTeacherTexieEntity.class);

                if (teacherTexieEntity == null) {
                    // A parse failure shows a toast and leaves the current list and describe URL
                    // untouched.
                    base.toast("数据解析失败");
                    return;
                }

                if ("1".equals(teacherTexieEntity.status)) {
                    if (teacherTexieEntity.info != null) {
                        // The field and the adapter are updated only when the new list is not
                        // null.
                        describeurl = teacherTexieEntity.info.describeurl;
                        if (teacherTexieEntity.info.students != null) {
                            students = teacherTexieEntity.info.students;
                            studentsAdapter.setDatas(students);
                            studentsAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any status other than "1" shows the server's describe text and leaves the
                    // list as it was.
                    base.toast(teacherTexieEntity.describe);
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

    @Override
    public void onInit() {
        // Used for first loads and class changes: it shows a dialog and is not a pull refresh.
        loadData(true, false);
    }

    @Override
    public void onHeader() {
        loadData(false, true);
    }

    /**
     * There is no paging here: a footer pull loads nothing, and onSilent does nothing either.
     */
    @Override
    public void onFooter() {
    }

    @Override
    public void onSilent() {
    }
}
