/*
 * Shows one tab of a statistics detail list. It splits people into a "not yet" group and a "done"
 * group by stacking two header-plus-rows adapters in one MergeAdapter on a ListView. Only the
 * fragment whose type argument is "0" calls schoolStatisticListApp.action on lazy load. That
 * fragment fills its own adapters from the parent section, passes the teacher section to the host
 * StatistcsDetailActivity through refresh("teacher", ...), and sets both tab titles with totals. A
 * type "1" fragment sends no request and gets its rows only through onRefresh with that teacher
 * section.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.mergeadapter.adapter.MergeAdapter;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StatistcsDetailMergeFragment extends MyLazyFragment {

    /**
     * 0-学生 1-老师
     */
    private String type;

    /**
     * 0-激活统计，1-今日使用统计
     */
    private String datatype;

    private ListView lvDetail;
    private MergeAdapter mergeAdapter;

    /**
     * 未激活或今日未使用
     */
    private StatistcsDetailNotAlreadyAdapter notAlreadyAdapter;
    /**
     * 已激活或今日已使用
     */
    private StatistcsDetailAlreadyAdapter alreadyAdapter;
    /**
     * Holds the most recent parsed response. Each successful request replaces it.
     */
    private StatistcsDetailEntity detailEntity;
    /**
     * Both lists are created once in initData and handed to the adapters at construction, so they
     * must exist before initView runs.
     */
    private ArrayList<StatistcsDetailEntity.DetailNothingInfoBean> notOkBeans;
    private ArrayList<StatistcsDetailEntity.DetailInfoBean> okBeans;

    /**
     * No arguments are set here. If the caller adds none, type stays null, so lazyLoadData never
     * loads and onRefresh ignores every tag.
     */
    public static StatistcsDetailMergeFragment newInstance() {
        return new StatistcsDetailMergeFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only here. If they are set after creation, type and datatype stay
        // null.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            datatype = getArguments().getString("datatype");
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.statistcs_detail_merge_fragment);
        // initData must run before initView, or the adapters would be built around null lists.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // One request covers both tabs, so only the student tab (type "0") fetches. The teacher
        // tab waits for the forwarded data.
        if ("0".equals(type)) {
            loadData();
        }
    }

    private void initData() {
        if (notOkBeans == null) {
            notOkBeans = new ArrayList<>();
        }
        if (okBeans == null) {
            okBeans = new ArrayList<>();
        }
    }

    private void initView() {
        lvDetail = (ListView) findViewById(R.id.lv_detail);
        mergeAdapter = new MergeAdapter();

        // Both adapters share the same header layout. Each adapter's header row sits above its own
        // rows inside the merged list.
        notAlreadyAdapter = new StatistcsDetailNotAlreadyAdapter(getActivity(), notOkBeans,
                R.layout.statistcs_detail_nothing_item, R.layout.statistcs_detail_header_item);
        alreadyAdapter = new StatistcsDetailAlreadyAdapter(getActivity(), okBeans, R.layout.statistcs_detail_item,
                R.layout.statistcs_detail_header_item);

        // datatype picks the header wording, either activation or today's usage. It must be set
        // before the first bind.
        notAlreadyAdapter.setDatatype(datatype);
        alreadyAdapter.setDatatype(datatype);

        // The order of addAdapter sets the on-screen order: the "not yet" block comes first, then
        // the "done" block.
        mergeAdapter.addAdapter(notAlreadyAdapter);
        mergeAdapter.addAdapter(alreadyAdapter);

        lvDetail.setAdapter(mergeAdapter);
    }

    private void initEvent() {
    }

    private void loadData() {
        loadDateFromNet("schoolStatisticListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The server's "type" parameter carries datatype (activation versus usage), not
                // this fragment's student/teacher type.
                params.put("type", datatype);

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                if (result != null) {
                    detailEntity = GUtils.fromJson(result.toString(), StatistcsDetailEntity.class);
                    if (detailEntity != null) {
                        // Only status "1" fills the lists. Any other status shows the server's
                        // describe text and leaves the current rows as they are.
                        if ("1".equals(detailEntity.status)) {
                            if (detailEntity.info != null) {
                                // Starts at "0" so a missing parent section or an empty total
                                // gives the plain title with no count.
                                String stuTotal = "0";

                                if (detailEntity.info.parent != null) {

                                    // Each list is checked on its own. A null list leaves that
                                    // adapter's previous rows and header count unchanged.
                                    if (detailEntity.info.parent.nothinglist != null) {
                                        notAlreadyAdapter.setNotokdata(detailEntity.info.parent.nothing);
                                        notAlreadyAdapter.setDataList(detailEntity.info.parent.nothinglist);
                                        notAlreadyAdapter.notifyDataSetChanged();
                                    }
                                    if (detailEntity.info.parent.alreadylist != null) {
                                        alreadyAdapter.setOkdata(detailEntity.info.parent.already);
                                        alreadyAdapter.setDataList(detailEntity.info.parent.alreadylist);
                                        alreadyAdapter.notifyDataSetChanged();
                                    }


                                    if (!TextUtils.isEmpty(detailEntity.info.parent.total)) {
                                        stuTotal = detailEntity.info.parent.total;
                                    }
                                }

                                // The teacher section is forwarded below even when it is null. In
                                // that case the receiving tab gets a null object, and onRefresh's
                                // instanceof check rejects it.
                                String teaTotal = "0";
                                if (detailEntity.info.teacher != null) {

                                    if (!TextUtils.isEmpty(detailEntity.info.teacher.total)) {
                                        teaTotal = detailEntity.info.teacher.total;
                                    }
                                }

                                //刷新告诉第二页面，老师列表刷新
                                ((StatistcsDetailActivity) getActivity()).refresh("teacher", detailEntity.info.teacher);

                                // Example: a stuTotal of "12" gives "学生(12)", while "0" or an
                                // empty value gives just "学生". Titles are passed student first,
                                // then teacher, to match the tab order.
                                String stuTitle = "学生";
                                if (!TextUtils.isEmpty(stuTotal) && !"0".equals(stuTotal)) {
                                    stuTitle = "学生" + "(" + stuTotal + ")";
                                }

                                String teaTitle = "教师";
                                if (!TextUtils.isEmpty(teaTotal) && !"0".equals(teaTotal)) {
                                    teaTitle = "教师" + "(" + teaTotal + ")";
                                }

                                ((StatistcsDetailActivity) getActivity()).updateIndicator(new String[]{stuTitle, teaTitle});
                            }
                        } else {
                            base.toast(detailEntity.describe);
                        }
                    }
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                // The failure text from WebService is shown to the user as is.
                base.toast(result);
            }
        });
    }

    @Override
    public void onRefresh(String tag, Object obj) {
        super.onRefresh(tag, obj);
        // Only the teacher tab (type "1") accepts this data. The student tab ignores the refresh
        // it triggered itself.
        if ("teacher".equals(tag) && "1".equals(type)) {
            //刷新教师列表
            if (obj instanceof StatistcsDetailEntity.StatusBean) {
                StatistcsDetailEntity.StatusBean entity = (StatistcsDetailEntity.StatusBean) obj;
                if (entity != null) {
                //未激活或今日未使用列表的刷新
                if (entity.nothinglist != null) {
                    // This mirrors the student path: the count goes to the header, the list goes
                    // to the rows, and the header count is left as is when the list is null.
                    notAlreadyAdapter.setNotokdata(entity.nothing);
                    notAlreadyAdapter.setDataList(entity.nothinglist);
                    notAlreadyAdapter.notifyDataSetChanged();
                }
                //已激活或今日已使用列表的刷新
                if (entity.alreadylist != null) {
                    alreadyAdapter.setOkdata(entity.already);
                    alreadyAdapter.setDataList(entity.alreadylist);
                    alreadyAdapter.notifyDataSetChanged();
                }
                }
            }
        }
    }
}
