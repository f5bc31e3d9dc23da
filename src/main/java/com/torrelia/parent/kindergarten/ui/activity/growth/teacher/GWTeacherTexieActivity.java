/*
 * Loads and shows a class's baby close-up status as two lists, open and not open, with counts, and
 * opens a detail screen for a tapped entry. In onCreate the teacher branch of the role switch
 * loads the lists at once. In onStart the dean branch requests class data instead; onContactResult
 * then posts a main-looper message that takes the first class as classid and loads the lists.
 * Every load goes through loadData, which posts to babyFeatureIndexApp.action with classid when it
 * is set and, on status "1", swaps the list fields and feeds them to the two adapters. A dean can
 * also pick a class from a popup under the class selector, which resets classid and reloads.
 */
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
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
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
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GwTeacherTexieListAdapter;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 老师 宝贝特写界面
 */
public class GWTeacherTexieActivity extends BaseTitleActivity implements IRefresh {

    /**
     * Message code the handler matches to run updateDataByClassid after class data has arrived.
     */
    private static final int MSG_GET_CLASS_SUCCESS = 0x11;
    //控件
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private TextView tvTitle;
    private XBaseRefreshView baseRefresh;
    private TextView tv_total_describe;
    private TextView tv_what_is_texie;
    private TextView tv_open_count;
    private TextView tv_not_open_count;
    //适配器
    private GwTeacherTexieListAdapter openAdapter;
    private GwTeacherTexieListAdapter notOpenAdapter;
    //列表数据
    private NoScrollListView lv_open;
    private NoScrollListView lv_not_open;
    //集合
    private ArrayList<GWTeacherTexieEntity.OpenStatusBean> openDatas;
    private ArrayList<GWTeacherTexieEntity.OpenStatusBean> notOpenDatas;
    /**
     * Replaced by the response's describeurl on each successful load, so it stays empty until the
     * first one.
     */
    private String describeurl = "";//什么是特写的url
    /**
     * Added to the request only when non-empty; set from the first class on contact result or from
     * the popup choice, and not set anywhere in the teacher path.
     */
    private String classid = "";
    private TextView tvNoOpenRemind;
    private LinearLayout llSelectClass;
    private LinearLayout llSelectClassParent;
    private TextView tvClassName;
    //handler
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_CLASS_SUCCESS:
                    updateDataByClassid();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化内容view
        initConetntView(R.layout.gw_teacher_texie);
        setTitleShow(true, false);
        setTitleText("宝贝特写");//宝贝特写
        hideTitle(true);
        // Must run before initView, because the adapters are built around openDatas and
        // notOpenDatas; reversed, they would be given null lists.
        initData();
        initView();
        initEvent();
        // Only the teacher branch loads here; deans get their load through onStart and
        // onContactResult.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {

            }

            @Override
            public void onTeacher(RoleType roleType) {
                onInit();
            }

            @Override
            public void onDean(RoleType roleType) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so each time a dean comes back to this screen the class data is
        // requested again.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {

            }

            @Override
            public void onTeacher(RoleType roleType) {

            }

            @Override
            public void onDean(RoleType roleType) {
                loadClassData(true);
            }
        });
    }

    // 加载班级数据成功
    @Override
    public void onContactResult(ContactEntity result) {
        super.onContactResult(result);
        // Hands off to the handler rather than calling updateDataByClassid directly.
        handler.sendEmptyMessage(MSG_GET_CLASS_SUCCESS);
    }

    //根据班级id刷新数据
    private void updateDataByClassid() {
        // Always takes the first class: for a classlist [A, B], classid becomes A.businessid and
        // the label A.classname. A null or empty list leaves classid and the label unchanged and
        // starts no load.
        if (contactEntity != null) {
            if (contactEntity.classlist != null && contactEntity.classlist.size() > 0) {
                ContactEntity.ClassEntity classlist = contactEntity.classlist.get(0);
                if (classlist != null) {
                    classid = classlist.businessid;
                    if (tvClassName != null) {
                        tvClassName.setText(classlist.classname);
                    }
                    onInit();
                }
            }
        }
    }

    //数据
    private void initData() {
        // Start empty so both lists show no rows; loadData later replaces these references with
        // the response lists.
        openDatas = new ArrayList<>();
        notOpenDatas = new ArrayList<>();
    }

    //视图
    private void initView() {
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        baseRefresh = (XBaseRefreshView) findViewById(R.id.base_refresh);
        tv_total_describe = (TextView) findViewById(R.id.tv_total_describe);
        tv_what_is_texie = (TextView) findViewById(R.id.tv_what_is_texie);
        tv_open_count = (TextView) findViewById(R.id.tv_open_count);
        tv_not_open_count = (TextView) findViewById(R.id.tv_not_open_count);
        lv_open = (NoScrollListView) findViewById(R.id.lv_open);
        lv_not_open = (NoScrollListView) findViewById(R.id.lv_not_open);
        tvNoOpenRemind = (TextView) findViewById(R.id.tv_no_open_remind);
        llSelectClass = (LinearLayout) findViewById(R.id.ll_select_class);
        llSelectClassParent = (LinearLayout) findViewById(R.id.ll_select_class_parent);
        tvClassName = (TextView) findViewById(R.id.tv_class_name);
        // Both adapters use the same item layout and differ only in the type, 1 for open and 2 for
        // not open, given both to the constructor and to setType.
        openAdapter = new GwTeacherTexieListAdapter(this, openDatas, R.layout.gw_teacher_texie_item, 1);
        notOpenAdapter = new GwTeacherTexieListAdapter(this, notOpenDatas, R.layout.gw_teacher_texie_item, 2);
        openAdapter.setType(1);
        openAdapter.setTotalupload("0");
        notOpenAdapter.setType(2);
        openAdapter.setTotalupload("0");
        lv_open.setAdapter(openAdapter);
        lv_not_open.setAdapter(notOpenAdapter);
        // Counts stay hidden until the first response, success or failure, makes them visible.
        tv_open_count.setVisibility(View.GONE);
        tv_not_open_count.setVisibility(View.GONE);
        //关闭上拉刷新
        baseRefresh.setFooterRefreshEnable(false);
        // Both roles make the right button INVISIBLE, which keeps its space and stops its click
        // from firing; only deans see the class picker row.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {

            }

            @Override
            public void onTeacher(RoleType roleType) {
                //老师隐藏选班级的ll
                llSelectClassParent.setVisibility(View.GONE);
                llRight.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDean(RoleType roleType) {
                //园长显示选班级的ll
                llSelectClassParent.setVisibility(View.VISIBLE);
                llRight.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds the class picker popup, half the screen width wide, from the contact data the base
     * class holds.
     */
    private void showSelectPop(final ContactEntity entity) {
        //填充布局
        View v = View.inflate(this, R.layout.tea_attendance_pop_layout, null);
        //计算宽高
        v.measure(0, 0);
        llSelectClass.measure(0, 0);
        //设置弹窗内容宽高
        ViewUtils.showPopWindow(v, getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // x offset = -(screen width / 4) + anchor width / 2, which centres the half-width
                // popup on the anchor; for a 1080 px screen and a 300 px anchor the offset is -270
                // + 150 = -120.
                pop.showAsDropDown(llSelectClass, -(getResources().getDisplayMetrics().widthPixels / 4) + (llSelectClass.getWidth() / 2), 0);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                ListView lvClass = (ListView) inflaterView.findViewById(R.id.lv_class);
                final TextView tvNoData = (TextView) inflaterView.findViewById(R.id.tv_no_data);
                //加载数据
                List<ContactEntity.ClassEntity> datas = new ArrayList<>();
                if (entity != null) {
                    datas = entity.classlist;
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                }
                // Keeps the original list for clicks; when it is null or empty the adapter has no
                // rows, so get(position) never runs on it.
                final List<ContactEntity.ClassEntity> entities = datas;
                if (datas == null || datas.size() == 0) {
                    //显示无班级记录
                    tvNoData.setVisibility(View.VISIBLE);
                    lvClass.setVisibility(View.GONE);
                    datas = new ArrayList<>();
                } else {
                    tvNoData.setVisibility(View.GONE);
                    lvClass.setVisibility(View.VISIBLE);
                }
                //填充数据
                if (datas != null) {
                    final TeaAttendancePopAdapter adapter = new TeaAttendancePopAdapter(GWTeacherTexieActivity.this, datas, R.layout.tea_attendance_pop_item);
                    lvClass.setAdapter(adapter);
                    lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //点击了班级 更新列表
                            ContactEntity.ClassEntity classEntity = entities.get(position);
                            //主页刷新
                            if (classEntity != null) {//存在班级数据   刷新数据
                                // A null class entry leaves classid unchanged and the popup open.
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

    //事件
    private void initEvent() {
        llLeft.setOnClickListener(clickListener);
        llRight.setOnClickListener(clickListener);
        tv_what_is_texie.setOnClickListener(clickListener);
        llSelectClass.setOnClickListener(clickListener);
        lv_open.setOnItemClickListener(onItemClickListener);
        lv_not_open.setOnItemClickListener(onItemClickListener);
        baseRefresh.setRefreshListener(new XRefreshListener() {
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


    //item点击事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(GWTeacherTexieActivity.this, GWTeacherTexieDetailActivity.class);
            switch (parent.getId()) {
                case R.id.lv_open:
                    GWTeacherTexieEntity.OpenStatusBean openBean = openDatas.get(position);
                    if (openBean != null) {
                        intent.putExtra("openstatusbean", openBean);
                    }
                    break;
                case R.id.lv_not_open:
                    GWTeacherTexieEntity.OpenStatusBean notOpenBean = notOpenDatas.get(position);
                    if (notOpenBean != null) {
                        intent.putExtra("openstatusbean", notOpenBean);
                    }
                    break;
            }
            startActivity(intent);
        }
    };

    //点击事件的监听
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (v.getId() == R.id.tv_what_is_texie) {//什么是特写
                intent = new Intent(GWTeacherTexieActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "什么是特写");
                intent.putExtra("url", describeurl);
            } else if (v.getId() == R.id.ll_left) {
                finish();
            } else if (v.getId() == R.id.ll_right) {
                intent = new Intent(GWTeacherTexieActivity.this, GWTeacherTexieRewardsActivity.class);
            } else if (v.getId() == R.id.ll_select_class) {
                showSelectPop(contactEntity);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };
    //加载宝贝特写数据
    private void loadData(final boolean isShowDialog, final boolean isRefresh) {
        // classid is sent only when set; the second callback passes the dialog and pull-refresh
        // flags and hands baseRefresh to the inherited loader as its pull-refresh view.
        loadDateFromNet("babyFeatureIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (!TextUtils.isEmpty(classid)) {
                    params.put("classid", classid);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams params) {
                params.isShowDialog = isShowDialog;
                params.isPullRefresh = isRefresh;
                params.pullToRefreshView = baseRefresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Counts become visible even when parsing fails or status is not "1", in which
                // case they keep their previous text.
                tv_open_count.setVisibility(View.VISIBLE);
                tv_not_open_count.setVisibility(View.VISIBLE);
                GWTeacherTexieEntity teacherTexieEntity = GUtils.fromJson(result.toString(), GWTeacherTexieEntity.class);
                if (teacherTexieEntity != null) {
                    // Only status "1" updates the screen; any other status shows the server's
                    // describe text.
                    if ("1".equals(teacherTexieEntity.status)) {
                        //ui刷新操作
                        //上
                        if (teacherTexieEntity.info != null) {
                            // Blank totals fall back to "0": opentotal "" and notopentotal "5"
                            // give "已开启(0)" and "未开启(5)", and the headline shows the open total
                            // only.
                            String opentotal = "0";
                            if (!TextUtils.isEmpty(teacherTexieEntity.info.opentotal)) {
                                //更新上数据 已开启数量  未开启数量
                                opentotal = teacherTexieEntity.info.opentotal;
                            }
                            String notopentotal = "0";
                            if (!TextUtils.isEmpty(teacherTexieEntity.info.notopentotal)) {
                                notopentotal = teacherTexieEntity.info.notopentotal;
                            }
                            tv_open_count.setText("已开启(" + opentotal + ")");
                            tv_not_open_count.setText("未开启(" + notopentotal + ")");
                            tv_total_describe.setText(opentotal);
                            //左
                            openDatas = teacherTexieEntity.info.open != null ? teacherTexieEntity.info.open : openDatas;
                            //描述字段
                            describeurl = teacherTexieEntity.info.describeurl;
                            if (teacherTexieEntity.info.open != null) {
                                openAdapter.setDatas(openDatas);
                                openAdapter.setTotalupload(teacherTexieEntity.info.totalupload);
                                openAdapter.notifyDataSetChanged();
                                // An empty but non-null open list also shows the reminder; e.g.
                                // open [] clears the rows and shows the reminder.
                                if (openDatas.size() > 0) {
                                    tvNoOpenRemind.setVisibility(View.GONE);
                                } else {
                                    tvNoOpenRemind.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tvNoOpenRemind.setVisibility(View.VISIBLE);
                            }
                            //右
                            notOpenDatas = teacherTexieEntity.info.notopen != null ? teacherTexieEntity.info.notopen : notOpenDatas;
                            if (teacherTexieEntity.info.notopen != null) {
                                notOpenAdapter.setDatas(notOpenDatas);
                                // Both adapters get the same totalupload from the response.
                                notOpenAdapter.setTotalupload(teacherTexieEntity.info.totalupload);
                                notOpenAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        base.toast(teacherTexieEntity.describe);
                    }
                } else {
                    base.toast("数据解析失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService ws) {

            }

            @Override
            public void failure(String result) {
                // On failure the counts keep their previous text, or the layout's text before any
                // success, and the server message is toasted.
                tv_open_count.setVisibility(View.VISIBLE);
                tv_not_open_count.setVisibility(View.VISIBLE);
                base.toast(result);
            }
        });
    }
    @Override
    public void onInit() {
        // First load and each class change: shows a loading dialog and is not a pull refresh.
        loadData(true, false);
    }

    @Override
    public void onHeader() {
        // Pull-down refresh reloads with the same classid, without a dialog, and marks the request
        // as a pull refresh.
        loadData(false, true);
    }

    @Override
    public void onFooter() {
    }

    @Override
    public void onSilent() {

    }
}
