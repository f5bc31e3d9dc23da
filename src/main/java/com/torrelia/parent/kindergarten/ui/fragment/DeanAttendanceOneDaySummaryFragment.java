/*
 * Shows one day's attendance for a principal: teachers' present/total and rate, the students'
 * summed present/total and rate, and a per-class list. It makes one request to
 * "attendanceListApp.action" with the day type and multi type taken from the arguments. The
 * request starts in onActivityCreated when the day type is "0"; otherwise it starts lazily once
 * the view is built and the fragment becomes visible. The success callback replaces the class
 * list, hands it to the adapter and recomputes the student totals before writing them. Tapping a
 * class or the teacher row opens the detail activity with the day type and "0" or "1".
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.DeanAttendanceClassEntity;
import com.torrelia.parent.kindergarten.model.entity.DeanAttendanceEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.DeanAttendanceClassAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 园长端 考勤统计
 */
public class DeanAttendanceOneDaySummaryFragment extends BaseFragment {
    private View mFragmentView;
    /**
     * Sent as "datetype" and forwarded to the detail screen; the value "0" triggers the immediate
     * load in onActivityCreated.
     */
    private String daytype = "";
    private boolean isPrepare;
    private boolean isVisible; // 界面是否可见
    /**
     * Set on the first response, whether it succeeds or fails, so after that neither lazyLoad nor
     * onActivityCreated sends another request.
     */
    private boolean mHaveLoadOnce;
    /**
     * Stays -1 when the argument is absent and is sent as text, for example "-1".
     */
    private int multiType = -1;

    private LinearLayout llTeaAttendance;
    private TextView tvTotalTeaNum;
    private TextView tvTotalTeaPercent;
    private TextView tvTotalStuNum;
    private TextView tvTotalStuPercent;
    private ListView lvClass;
    private DeanAttendanceClassAdapter classAdapter;
    /**
     * The adapter and the item click handler both read this list; the success callback replaces it
     * with the server's list, so a clicked position indexes the rows currently shown.
     */
    private ArrayList<DeanAttendanceClassEntity> datas;
    private DeanAttendanceEntity deanAttendanceEntity;
    /**
     * Filled by getTotalStuInfo and read right after it when the student row is written.
     */
    private int totalStuPresentCount;
    private int totalStuAllCount;
    private int totalStuPercent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString returns null for a missing key, and "0".equals(null) is false, so
            // the immediate load is skipped in that case.
            daytype = getArguments().getString("daytype");
            multiType = getArguments().getInt("multiType", -1);
        }
    }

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

    public void onVisible() {
        lazyLoad();
    }

    public void onInvisible() {

    }

    protected void lazyLoad() {
        // All three conditions are needed: visible, widgets built (isPrepare) and nothing loaded
        // yet. A visible hint that arrives before onCreateView does nothing, and loading then
        // waits for a later visible hint.
        if (!isVisible || !isPrepare || mHaveLoadOnce) {
            return;
        }
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached, so a recreated view keeps its widgets and data.
        // isPrepare is set only after the widgets and listeners exist, so lazyLoad cannot reach
        // null views.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.dean_attendance_one_day_summary_fragment, null);
            initData();
            initView(mFragmentView);
            initEvent();
            isPrepare = true;
        }
        // A cached view can still be attached to its previous container; emptying that parent lets
        // it be added to the new one.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果是今天,则直接请求网络
        if (("0".equals(daytype)) && isPrepare && !(mHaveLoadOnce)) {
            loadData();
        }
    }

    private void initData() {
        datas = new ArrayList<>();
    }

    private void initView(View v) {
        llTeaAttendance = (LinearLayout) v.findViewById(R.id.ll_tea_attendance);
        tvTotalTeaNum = (TextView) v.findViewById(R.id.tv_total_tea_attendance_num);
        tvTotalTeaPercent = (TextView) v.findViewById(R.id.tv_total_tea_attendance_percent);
        tvTotalStuNum = (TextView) v.findViewById(R.id.tv_total_stu_attendance_num);
        tvTotalStuPercent = (TextView) v.findViewById(R.id.tv_total_stu_attendance_percent);
        lvClass = (ListView) v.findViewById(R.id.lv_class);
        // The adapter starts with the empty list from initData; the success callback passes it the
        // server list through initData.
        classAdapter = new DeanAttendanceClassAdapter(getActivity(), datas, R.layout.dean_one_day_summary_fragment_class_item);
        lvClass.setAdapter(classAdapter);
    }

    private void initEvent() {
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // 班级参数的ListView条目点击跳转到班级考勤明细(学生)
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (datas != null) {
                    DeanAttendanceClassEntity classEntity = datas.get(position);
                    if (classEntity != null) {
                        jumpToDeanAttendanceDetail(classEntity, "0");
                    }
                }
            }
        });

        llTeaAttendance.setOnClickListener(new View.OnClickListener() {
            @Override // 点击老师考勤的条目跳转到老师考勤明细
            public void onClick(View view) {
                jumpToDeanAttendanceDetail(null, "1");
            }
        });
    }

    /**
     * 跳转到考勤统计明细
     * @param classEntity           班级实体DeanAttendanceClassEntity
     * @param idtype    0表示学生考勤,1表示老师考勤
     */
    private void jumpToDeanAttendanceDetail(DeanAttendanceClassEntity classEntity, String idtype) {
        Intent intent = new Intent(getActivity(), DeanAttendanceDetailActivity.class);
        // For the teacher row classEntity is null, so the detail screen receives a null
        // "deanclassentity" extra.
        intent.putExtra("deanclassentity", classEntity);
        intent.putExtra("daytype", daytype);
        intent.putExtra("type", idtype);
        startActivity(intent);
    }

    private void loadData() {
        loadDateFromNet("attendanceListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> linkedHashMap) {
                linkedHashMap.put("datetype", daytype);
                linkedHashMap.put("multitype", "" + multiType);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams webServiceParams) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject json) {
                // Set before the status check, so a response with a status other than "1" also
                // stops further loads.
                mHaveLoadOnce = true;

                String status = GUtils.getString(json, "status");
                GUtils.getString(json, "describe");
                Log.d("TAG6", "attendanceListApp=" + json);
                // Only status "1" with a parsable "info" object updates the views; any other
                // response leaves the previous figures on screen.
                if ("1".equals(status)) {
                    JsonObject jsonObject = GUtils.getAsJsonObject(json, "info");
                    if (jsonObject != null) {
                        // 解析成DeanAttendanceEntity
                        deanAttendanceEntity = GUtils.fromJson(jsonObject.toString(), DeanAttendanceEntity.class);
                        if (deanAttendanceEntity != null) {
                            if (deanAttendanceEntity.student != null) {
                                // 更新班级数据源
                                datas = deanAttendanceEntity.student;
                                classAdapter.initData(datas);
                                // 统计学生总数
                                getTotalStuInfo();
                                tvTotalStuNum.setText(""+totalStuPresentCount+"/"+totalStuAllCount);
                                tvTotalStuPercent.setText(""+totalStuPercent+"%");

                            }
                            if (deanAttendanceEntity.teacher != null) {
                                // 更新老师
                                String presentTeaCount = "0";
                                String totalCount = "0";
                                String percent = "0";
                                if (!TextUtils.isEmpty(deanAttendanceEntity.teacher.intotal))
                                    presentTeaCount = deanAttendanceEntity.teacher.intotal;
                                if (!TextUtils.isEmpty(deanAttendanceEntity.teacher.total))
                                    totalCount = deanAttendanceEntity.teacher.total;
                                if (!TextUtils.isEmpty(deanAttendanceEntity.teacher.percent))
                                    percent = deanAttendanceEntity.teacher.percent;
                                tvTotalTeaNum.setText(presentTeaCount+"/"+totalCount);
                                tvTotalTeaPercent.setText(percent+"%");

                            }
                        }
                    }
                }
            }

            @Override
            public void failure(String jsonStr) {
                mHaveLoadOnce = true;
            }

            @Override
            public void onDb(JsonObject json, WebService webService) {

            }
        });
    }



    /**
     * Sums intotal and total over all classes and skips null entries. A value that is empty or not
     * all digits counts as 0, and isDigitsOnly rejects "-2" and "1.5". For example, classes 20/25
     * and 18/20 give 38/45.
     */
    private void getTotalStuInfo() {
        if (datas != null) {
            totalStuPresentCount = 0;
            totalStuAllCount = 0;
            for (int i = 0; i < datas.size(); i++) {
                DeanAttendanceClassEntity classEntity = datas.get(i);
                if (classEntity != null) {
                    int presentCount = 0;
                    int totalCount = 0;
                    if ((!TextUtils.isEmpty(classEntity.intotal)) && (TextUtils.isDigitsOnly(classEntity.intotal))) {
                        presentCount = Integer.parseInt(classEntity.intotal);
                    }
                    if ((!TextUtils.isEmpty(classEntity.total)) && (TextUtils.isDigitsOnly(classEntity.total))) {
                        totalCount = Integer.parseInt(classEntity.total);
                    }
                    totalStuPresentCount = totalStuPresentCount + presentCount;
                    totalStuAllCount = totalStuAllCount + totalCount;
                }
            }
            // Float division followed by truncation: 38/45 = 0.844…, times 100 gives 84.4, and the
            // cast yields 84. With 0 present and a total of 0 the division gives NaN, which the
            // cast turns into 0.
            totalStuPercent = (int)((totalStuPresentCount/(totalStuAllCount*1.0f))*100);
        }
    }
}
