/*
 * Shows a school statistics screen. The list header holds activation and today's activity
 * percentages for babies and teachers, plus message counts per module. Below it is a list of
 * pending tasks built from the "pending" string-list extra of the launching intent. onCreate
 * builds the header before initView attaches it and before initData binds the adapter. Two
 * requests start at once: schoolStatisticApp.action fills the header through doJson, and runs
 * again on pull-to-refresh, while homeSchoolCommentApp.action stores the today, week and total
 * counts that later go into the journal list intents.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WeekPlanActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalStudentListActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaScheduleActivity;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.XSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StatistcsMainActivity extends BaseTitleActivity implements IRefresh {

    private RefreshListView refresh_listview;
    private View headerView;
    /**
     * Rows of the pending list; this same list object is passed to the adapter and is refilled in
     * place by initPending.
     */
    private List<StatistcsMainEntity> dataList = new ArrayList<>();
    private StatistcsMainAdapter adapter;
    private LinearLayout statistcs_jihuo_lin, statistcs_huoyue_lin;
    private CircularProgressView statistcs_baobaojihuolv_progress, statistcs_jiaoshijihuolv_progress,
            statistcs_baobaohuoyuedu_progress, statistcs_jiaoshihuoyuedu_progress;
    private TextView statistcs_baobaojihuolv_tv, statistcs_jiaoshijihuolv_tv,
            statistcs_baobaohuoyuedu_tv, statistcs_jiaoshihuoyuedu_tv;
    private TextView statistcs_banjikongjian_tv, statistcs_meiriyinshi_tv, statistcs_zhoujihua_tv,
            statistcs_jiayuanlianxice_tv, statistcs_yuanwugonggao_tv;
    /**
     * Holds the most recently parsed statistics response and is replaced on every successful load.
     */
    private StatistcsMainMessageEntity mStatistcsMainMessageEntity;
    private ImageView daichuli_image;
    /**
     * today, week and total stay empty until the homeSchoolCommentApp response arrives, so a
     * journal row tapped before then sends "num" as "" + "/" + "" = "/".
     */
    private String pageid = "", today = "", week = "", total = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initConetntView(R.layout.statistcs_main_layout);
        setTitleShow(true, true);
        setTitleText("园务统计");

        // Width becomes WRAP_CONTENT so the right button grows to fit both the rank icon and its
        // label.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getRightButton()
                .getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        getRightButton().setLayoutParams(layoutParams);


        // With the background cleared, only the compound drawable set next sits to the left of the
        // text.
        getRightButton().setBackground(null);
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.statistcs_active_rank_icon), null, null, null);
        getRightButton().setText("活跃排行");

        getRightButton().setTextColor(getResources().getColor(R.color.statistcs_text_color));
        getRightButton().setTextSize(16);
        getRightButton().setCompoundDrawablePadding(5);
        // The header must be inflated before initView adds it to the list, and initView must run
        // before initData, which uses the list view that initView finds.
        initHeaderView();
        initView();
        initEvent();
        initData();
        // onInit starts the first statistics load without the pull-refresh flag, and the
        // comment-count request runs on its own alongside it.
        onInit();
        loadHomeSchoolCommentAppData();

    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        Intent intent = new Intent(this, StatistcsActiveRankActivity.class);
        startActivity(intent);
    }

    private void initView() {
        refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);
        // The header is added before initData calls setAdapter, which ListView on older Android
        // versions requires.
        refresh_listview.getListView().addHeaderView(headerView);
        refresh_listview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, so the row is read through getItemAtPosition
                // instead of indexing dataList; the header row yields no entity and the null check
                // ignores it.
                StatistcsMainEntity entity = (StatistcsMainEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    Intent intent = null;
                    // Type codes match those assigned in initPending; codes 2 and 3 open the same
                    // journal list in TODAY or WEEK mode with a done/total count such as "12/30".
                    switch (entity.type) {
                        case 1:
                            intent = new Intent(
                                    getLocalContext(), ReadRecipeActivity.class);
                            break;
                        case 2:
                            intent = new Intent(getLocalContext(),
                                    HomeJournalStudentListActivity.class);
                            intent.putExtra("TYPE", HomeJournalStudentListActivity.TODAY);
                            intent.putExtra("num", today + "/" + total);
                            break;
                        case 3:
                            intent = new Intent(getLocalContext(),
                                    HomeJournalStudentListActivity.class);
                            intent.putExtra("TYPE", HomeJournalStudentListActivity.WEEK);
                            intent.putExtra("num", week + "/" + total);
                            break;
                        case 4:
                            intent = new Intent(getLocalContext(),
                                    TeaScheduleActivity.class);
                            break;
                        case 5:
                            intent = new Intent(getLocalContext(),
                                    SchoolSurveyMainActivity.class);
                            break;
                        case 6:
                            intent = new Intent(
                                    getLocalContext(), WeekPlanActivity.class);
                            break;
                    }
                    // A type outside 1 to 6 leaves intent null, so the tap does nothing.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initHeaderView() {
        headerView = View.inflate(getLocalContext(), R.layout.statistcs_main_header, null);
        statistcs_jihuo_lin = (LinearLayout) headerView.findViewById(R.id.statistcs_jihuo_lin);

        statistcs_baobaojihuolv_progress = (CircularProgressView) headerView.findViewById(R.id.statistcs_baobaojihuolv_progress);
        statistcs_baobaojihuolv_tv = (TextView) headerView.findViewById(R.id.statistcs_baobaojihuolv_tv);
        statistcs_jiaoshijihuolv_progress = (CircularProgressView) headerView.findViewById(R.id.statistcs_jiaoshijihuolv_progress);
        statistcs_jiaoshijihuolv_tv = (TextView) headerView.findViewById(R.id.statistcs_jiaoshijihuolv_tv);

        statistcs_huoyue_lin = (LinearLayout) headerView.findViewById(R.id.statistcs_huoyue_lin);

        statistcs_baobaohuoyuedu_progress = (CircularProgressView) headerView.findViewById(R.id.statistcs_baobaohuoyuedu_progress);
        statistcs_baobaohuoyuedu_tv = (TextView) headerView.findViewById(R.id.statistcs_baobaohuoyuedu_tv);
        statistcs_jiaoshihuoyuedu_progress = (CircularProgressView) headerView.findViewById(R.id.statistcs_jiaoshihuoyuedu_progress);
        statistcs_jiaoshihuoyuedu_tv = (TextView) headerView.findViewById(R.id.statistcs_jiaoshihuoyuedu_tv);

        statistcs_banjikongjian_tv = (TextView) headerView.findViewById(R.id.statistcs_banjikongjian_tv);
        statistcs_meiriyinshi_tv = (TextView) headerView.findViewById(R.id.statistcs_meiriyinshi_tv);
        statistcs_zhoujihua_tv = (TextView) headerView.findViewById(R.id.statistcs_zhoujihua_tv);
        statistcs_jiayuanlianxice_tv = (TextView) headerView.findViewById(R.id.statistcs_jiayuanlianxice_tv);
        statistcs_yuanwugonggao_tv = (TextView) headerView.findViewById(R.id.statistcs_yuanwugonggao_tv);
        daichuli_image = (ImageView) headerView.findViewById(R.id.daichuli_image);

        statistcs_jihuo_lin.setOnClickListener(clickListener);
        statistcs_huoyue_lin.setOnClickListener(clickListener);

        XSelector.effectSolidView(statistcs_jihuo_lin, 0, 0xffffffff, 0xfff8f8f8);
        XSelector.effectSolidView(statistcs_huoyue_lin, 0, 0xffffffff, 0xfff8f8f8);
    }

    /**
     * 修改数值及字体大小
     */
    private void setTextNum(TextView textView, String num, int color) {
        // The "%" sign is appended and only that last character gets the 0.6 size and the colour,
        // so "85" shows as "85%" with a smaller tinted sign.
        if (textView != null) {
            SpannableStringBuilder SpanString = new SpannableStringBuilder(num + "%");
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
            // Both spans cover just the final character, from length - 1 to length.
            SpanString.setSpan(relativeSizeSpan, SpanString.length() - 1, SpanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            SpanString.setSpan(textColorSpan, SpanString.length() - 1, SpanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(SpanString);
        }
    }

    /**
     * 修改SpannableString
     */
    private void setTextNumWithMessage(TextView textView, String num, int color) {
        // Appends the unit "条" and shrinks it to half size with the given colour and a normal
        // style, so "3" shows as "3条"; a null count arrives as the string "null" because callers
        // concatenate with "".
        if (textView != null) {
            SpannableStringBuilder SpanString = new SpannableStringBuilder(num + "条");
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
            StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
            SpanString.setSpan(relativeSizeSpan, SpanString.length() - 1, SpanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            SpanString.setSpan(textColorSpan, SpanString.length() - 1, SpanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            SpanString.setSpan(styleSpan, SpanString.length() - 1, SpanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(SpanString);
        }
    }

    private void initEvent() {

    }

    private void initData() {
        // The adapter is built around dataList itself, so initPending's clear and add work on the
        // list the adapter was given.
        adapter = new StatistcsMainAdapter(getLocalContext(), dataList, R.layout.statistcs_main_item);
        refresh_listview.setAdapter(adapter);
        setRefreshViewTime(refresh_listview.getRefreshView());
        // Only the pull-down refresh is used, which is why onFooterRefresh and onFooter are empty.
        refresh_listview.setFooterRefreshEnable(false);

        refresh_listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {

            }
        });
        // With no intent or no "pending" extra, initPending receives null and shows the no-pending
        // image.
        ArrayList<String> pendingList = null;
        if (getIntent() != null)
            pendingList = getIntent().getStringArrayListExtra("pending");
        initPending(pendingList);

    }

    @Override
    public void onInit() {
        // onInit and onHeader differ only in the isPullRefresh flag passed to the request
        // settings.
        loadData(false);
    }

    @Override
    public void onHeader() {
        loadData(true);
    }

    @Override
    public void onFooter() {

    }

    @Override
    public void onSilent() {

    }


    /**
     * 加载全部数据
     */
    private void loadData(final boolean isPullRefresh) {

        // No request parameters are added; the request settings get the list's refresh view and
        // the pull flag.
        loadDateFromNet("schoolStatisticApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.pullToRefreshView = refresh_listview.getRefreshView();
                intercalate.isPullRefresh = isPullRefresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                doJson(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the message is toasted and the header keeps its previous values.
                base.toast(result);
            }
        });
    }

    /**
     * Parses the percentage text into the ring's progress; text that Float.parseFloat rejects,
     * such as "85%", leaves the ring unchanged because the exception is swallowed.
     */
    private void setProgress(CircularProgressView circularProgressView, String value) {
        if (!TextUtils.isEmpty(value) || circularProgressView == null) {
            try {
                float progress = Float.parseFloat(value);
                circularProgressView.setProgress(progress, false);
            } catch (Exception e) {

            }
        }
    }

    private void doJson(JsonObject result) {

        // The whole response is parsed into the model; when it has no info object, nothing on the
        // screen changes.
        mStatistcsMainMessageEntity = GUtils.fromJson(result.toString(), StatistcsMainMessageEntity.class);
        if (mStatistcsMainMessageEntity.info != null) {
            StatistcsMainMessageEntity.InfoEntity info = mStatistcsMainMessageEntity.info;
            // activation and todayactive are each optional, and each value feeds both its
            // percentage text and its ring.
            if (info.activation != null) {
                setTextNum(statistcs_baobaojihuolv_tv, info.activation.baby + "", 0xff6b6b6b);
                setTextNum(statistcs_jiaoshijihuolv_tv, info.activation.teacher + "", 0xff6b6b6b);
                setProgress(statistcs_baobaojihuolv_progress, info.activation.baby);
                setProgress(statistcs_jiaoshijihuolv_progress, info.activation.teacher);
            }
            if (info.todayactive != null) {
                setTextNum(statistcs_baobaohuoyuedu_tv, info.todayactive.baby + "", 0xff6b6b6b);
                setTextNum(statistcs_jiaoshihuoyuedu_tv, info.todayactive.teacher + "", 0xff6b6b6b);
                setProgress(statistcs_baobaohuoyuedu_progress, info.todayactive.baby);
                setProgress(statistcs_jiaoshihuoyuedu_progress, info.todayactive.teacher);
            }
            // The five module counts are written whenever info is present, using the accent colour
            // for the unit.
            setTextNumWithMessage(statistcs_banjikongjian_tv, info.blog + "", 0xffffba5b);
            setTextNumWithMessage(statistcs_meiriyinshi_tv, info.recipe + "", 0xffffba5b);
            setTextNumWithMessage(statistcs_zhoujihua_tv, info.weekplan + "", 0xffffba5b);
            setTextNumWithMessage(statistcs_jiayuanlianxice_tv, info.homeschool + "", 0xffffba5b);
            setTextNumWithMessage(statistcs_yuanwugonggao_tv, info.notice + "", 0xffffba5b);
        }
    }

    private void initPending(ArrayList<String> pendingList) {
        // A non-empty list rebuilds dataList from codes "1" to "6" in the given order. Empty or
        // unknown codes are skipped, and a repeated code adds a repeated row. For example,
        // ["1","6"] gives a diet row followed by a week-plan row.
        if (pendingList != null && pendingList.size() != 0) {
            if (pendingList != null) {
                dataList.clear();
                for (int i = 0; i < pendingList.size(); i++) {
                    String value = pendingList.get(i);
                    if (!TextUtils.isEmpty(value)) {
                        if (value.equals("1")) {
                            dataList.add(new StatistcsMainEntity(R.drawable.home_diet_icon, "每日饮食", "今天宝宝吃什么,还没有填写哦", 1));
                        } else if (value.equals("2")) {
                            dataList.add(new StatistcsMainEntity(R.drawable.home_jounal_icon, "每日表现", "宝宝们今日表现这么样，家长很关心哦", 2));
                        } else if (value.equals("3")) {
                            dataList.add(new StatistcsMainEntity(R.drawable.home_jounal_icon, "一周总结", "本周宝宝表现状况,还没有填写哦", 3));
                        } else if (value.equals("4")) {
                            dataList.add(new StatistcsMainEntity(R.drawable.home_schedule_icon, "作息时间", "这个学期的作息时间还没添加", 4));
                        } else if (value.equals("5")) {
                            dataList.add(new StatistcsMainEntity(R.drawable.home_survey_icon, "园所概况", "介绍一下幼儿园，让更多家长了解和传播", 5));
                        } else if (value.equals("6")) {
                            dataList.add(new StatistcsMainEntity(R.drawable.home_week_plan_icon, "周计划", "马上周末了，下周的周计划还没填写哦", 6));
                        }
                    }
                }
                // Hands the rebuilt list to the adapter so the rows refresh.
                adapter.initData(dataList);
            }
        } else {
            // With no pending items, the placeholder image is set to 80dp, converted to pixels by
            // Utils.dp2px, and shows the no-pending picture.
            ViewGroup.LayoutParams layoutParams = daichuli_image.getLayoutParams();
            layoutParams.height = Utils.dp2px(getLocalContext(), 80);
            daichuli_image.setLayoutParams(layoutParams);
            daichuli_image.setImageResource(R.drawable.no_daichuli_icon);
        }

    }

    /**
     * Both header blocks open the detail screen: "datatype" is "0" for the activation block and
     * "1" for the activity block.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.statistcs_jihuo_lin) {
                String type = "0";
                Intent intent = new Intent(
                        getLocalContext(), StatistcsDetailActivity.class);
                intent.putExtra("datatype", type);
                startActivity(intent);
            } else if (v.getId() == R.id.statistcs_huoyue_lin) {
                String type = "1";
                Intent intent = new Intent(
                        getLocalContext(), StatistcsDetailActivity.class);
                intent.putExtra("datatype", type);
                startActivity(intent);
            }
        }
    };

    /**
     * Loads the journal completion counts without a progress dialog, keeping them as strings for
     * the journal rows' "num" extra.
     */
    private void loadHomeSchoolCommentAppData() {

        loadDateFromNet("homeSchoolCommentApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                JsonObject info = GUtils.getAsJsonObject(result, "info");
                // A missing key falls back to the "" passed as the default, which keeps the "num"
                // format as "/" plus whatever is present.
                today = GUtils.getString(info, "today", "");
                week = GUtils.getString(info, "week", "");
                total = GUtils.getString(info, "total", "");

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
}
