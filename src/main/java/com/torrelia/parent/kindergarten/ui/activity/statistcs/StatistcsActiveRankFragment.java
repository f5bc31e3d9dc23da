/*
 * Shows one tab of a monthly activity ranking. It loads pages from the "userintlistApp.action"
 * endpoint into a pull-to-refresh list and opens a detail screen for a tapped row. The chosen
 * month is kept in two strings: selectdate is sent to the server and showdate is shown on screen;
 * both start at the current month and are replaced through the year-month picker. Every load goes
 * through loadData, whose success handler passes the response to doJson. A messageid of "0"
 * replaces the list, while any other value appends rows and uses the last row's messageid as the
 * cursor for the next footer load.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.fragment.lazy.MyLazyFragment;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 运营统计活跃排行
 */
public class StatistcsActiveRankFragment extends MyLazyFragment implements IRefresh{
    private RefreshListView refreshListView;
    /**
     * Paging cursor: after a successful load that leaves rows in datas, it holds the messageid of
     * the last row, and onFooter sends it to fetch the rows that follow.
     */
    private String messageid = "";
    private List<StatistcsActiveRankEntity.ListBean> datas;
    /**
     * Read from the "type" argument in onCreate and sent as the "tag" request parameter;
     * updateTitle also uses it to decide which tab title gets the count.
     */
    private String type = "";  //1 家长、2 教师
    private StatistcsActiveRankAdapter rankAdapter;
    private TextView tv_date;
    private LinearLayout ll_select_date;
    /**
     * showdate is the label form (year年MM月) shown in tv_date and passed to the detail screen;
     * selectdate is the year-MM form sent as "time" and parsed back when the picker opens.
     */
    private String showdate = "";
    private String selectdate = "";
    /**
     * End-of-list row, inflated once in initView and added or removed only after checking the
     * list's footer count, so it is never added twice.
     */
    private   View footerView = null;
    public static StatistcsActiveRankFragment newInstance()
    {
        return new StatistcsActiveRankFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them type stays "" and is sent as an empty tag.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistcs_active_rank_layout);
        // initData must run before initView, because initView shows showdate and hands datas to
        // the adapter; initEvent comes last because it attaches listeners to the views that
        // initView looks up.
        initData();
        initView();
        initEvent();

    }
    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Calendar months are zero-based, hence the +1; months below 10 get a leading zero, so
        // month 3 gives selectdate "year-03" and showdate "year年03月".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            selectdate = year + "-0" + month;
            showdate = year + "年0" + month + "月";
        } else {
            selectdate = year + "-" + month;
            showdate = year + "年" + month + "月";
        }
    }
    private void  initView()
    {
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_select_date = (LinearLayout)findViewById(R.id.ll_select_date);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.statistcs_active_rank_footer_layout,null);
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null,  getResources().getDrawable(R.drawable.classroom_title_sanjiao_icon) , null);//设置图片位置
        tv_date.setCompoundDrawablePadding(2);//设置间距
        tv_date.setText(showdate);
        // The adapter starts on this datas list; doJson may later swap in a new list through
        // setDatas.
        rankAdapter = new StatistcsActiveRankAdapter(getActivity(),datas,R.layout.statistcs_active_rank_item_layout);
        refreshListView.setAdapter(rankAdapter);
    }
    private void  initHeaderView(View view)
    {

    }
    private void initEvent() {
        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 onYearMonthPicker();
            }
        });
        refreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions with no matching entry in datas are ignored, so a tap that does not
                // land on a data row opens nothing.
                if (position < 0 || position >= datas.size()) {
                    return;
                }
                StatistcsActiveRankEntity.ListBean listBean =datas.get(position);
                if (listBean != null) {
                    Intent intent = new Intent(getActivity(), StatistcsActiveRankDetailActivity.class);
                    // The detail screen receives the month in both forms along with the tapped row
                    // object as an Intent extra.
                    intent.putExtra("showdate",showdate);
                    intent.putExtra("selectdate", selectdate);
                    intent.putExtra("listbean",listBean);
                    startActivity(intent);
                }
            }
        });
        refreshListView.setRefreshListener(new XRefreshListener()
        {

            @Override
            public void onHeaderRefresh()
            {
                // A pull-down reloads from the first page, so any end-of-list footer is removed
                // first; the count check keeps removeFooterView from running when no footer is
                // present.
                if (refreshListView.getListView().getFooterViewsCount() == 1)
                {
                    refreshListView.getListView().removeFooterView(footerView);
                }
                onHeader();
            }

            @Override
            public void onFooterRefresh()
            {
                onFooter();
            }
        });
    }
    /**
     * Fetches one page for the current type and month. A messageid of "0" asks for the first page
     * and other values continue after that row; sizetype is 1 for first-page loads and 0 for
     * footer loads. The three flags, together with the refresh view, are handed to the request
     * through WebServiceParams.
     */
    private  void  loadData(final String messageid, final  int sizetype,final boolean isShowDialog,final  boolean isRefresh, final boolean dialogType) {
        loadDateFromNet("userintlistApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params)
            {
                params.put("tag",type);
                params.put("messageid",messageid);
                params.put("sizetype",sizetype+"");
                params.put("time",selectdate);
            }
            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate)
            {
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isDialogType = dialogType;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result,"status");
                String describe = GUtils.getString(result,"describe");
                // Only status "1" is parsed; any other status shows the server's describe text as
                // a toast and leaves the list as it is.
                if ("1".equals(status)) {
                      doJson(result,messageid);
                }else {
                    base.toast(describe);
                }
            }
            @Override
            public void failure(String result) {

            }
            @Override
            public void onDb(JsonObject result, WebService ws) {
            }
        });
    }
    private void doJson(JsonObject jsonObject, String messageid) {
        // A null parse result or a missing info block leaves the list, the title and the cursor
        // untouched.
        StatistcsActiveRankEntity rankEntity = GUtils.fromJson(jsonObject.toString(),StatistcsActiveRankEntity.class);
        if(rankEntity != null) {
            StatistcsActiveRankEntity.InfoBean infoBean = rankEntity.info;
            if (infoBean != null) {
                ((StatistcsActiveRankActivity) getActivity()).url = infoBean.url;
                updateTitle(infoBean.num);
                // First-page loads replace datas with the returned list, or with an empty list
                // when none came back, so a refresh drops the rows from earlier pages.
                if ("0".equals(messageid)) {
                    datas =  infoBean.list;
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }
                } else {
                    // When appending, a page with rows removes the end-of-list footer, while an
                    // empty or missing page adds it to show that nothing more came back.
                    if ( infoBean.list != null) {
                        datas.addAll( infoBean.list);
                        if ( infoBean.list.size() > 0) {
                            if (refreshListView.getListView().getFooterViewsCount() == 1)
                            {
                                refreshListView.getListView().removeFooterView(footerView);
                            }
                        }else {
                            if (refreshListView.getListView().getFooterViewsCount() == 0)
                            {
                                refreshListView.getListView().addFooterView(footerView);
                            }
                        }

                    }else {
                        if (refreshListView.getListView().getFooterViewsCount() == 0)
                        {
                            refreshListView.getListView().addFooterView(footerView);
                        }
                    }
                }
                if (datas != null && datas.size() <= 0) {
                }
                // The adapter is given datas again because the first-page branch may have replaced
                // the list object.
                rankAdapter.setDatas(datas);
                rankAdapter.notifyDataSetChanged();
                // The cursor moves only when there are rows; an empty list keeps the previous
                // messageid, so the next footer load repeats the same request.
                if (datas != null && datas.size() > 0) {
                    this.messageid = datas.get(datas.size()-1).messageid;
                }
            }
        }
    }
    /**
     * Opens a year-month picker limited to January 2000 through the current month, preselecting
     * the month in selectdate after clamping it into that range. Picking a month stores both date
     * strings, updates tv_date and reloads from the first page.
     */
    public void onYearMonthPicker() {
        Calendar  calendar = Calendar.getInstance();
        int endyear = calendar.get(Calendar.YEAR);
        int endmonth = calendar.get(Calendar.MONTH) + 1;
        int selectyear = endyear;
        int selectmonth = endmonth;
        // Clamping: if selectdate lies in a later year than now, the year becomes the current year
        // and a month past the current one becomes the current month; a year before 2000 becomes
        // 2000 and keeps its month.
        if (!TextUtils.isEmpty(selectdate)) {
             Date selectDate = CalendarUtil.strToyyyyMMDate(selectdate);
             calendar.setTime(selectDate);
          selectyear = calendar.get(Calendar.YEAR);
          selectmonth = calendar.get(Calendar.MONTH) + 1;
          if (selectyear < 2000) {
              selectyear = 2000;
              if (selectmonth < 1) {
                  selectmonth = 1;
              }
          }else if (selectyear == 2000) {
              if (selectmonth < 1) {
                  selectmonth = 1;
              }
          }

            if (selectyear > endyear) {
                selectyear = endyear;
                if (selectmonth > endmonth) {
                    selectmonth = endmonth;
                }
            }else if (selectyear == endyear) {
                if (selectmonth > endmonth) {
                    selectmonth = endmonth;
                }
            }
        }

        final DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH);
        picker.setTopLineColor(0xfff5f5f5);
        picker.setTopLineHeight(1);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff000000);
        picker.setCancelTextSize(16);
        picker.setSubmitTextColor(0xff2da0f9);
        picker.setSubmitTextSize(16);
        picker.setTextColor(0xff000000, 0xffb3b3b3);
        picker.setBackgroundColor(Color.WHITE);
        WheelView.LineConfig config = new WheelView.LineConfig();
        config.setColor(0xffe2e3e4);
        picker.setLineConfig(config);
        picker.setTopPadding(10);
        // The range start and end match the clamping above, so the preselected item lies inside
        // the picker's range.
        picker.setRangeStart(2000, 1);
        picker.setRangeEnd(endyear, endmonth);
        picker.setSelectedItem(selectyear, selectmonth);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // selectdate is built from the picker's year and month strings as given, and
                // onInit then reloads the first page for the new month with isShowDialog set.
                String date = year + "-" + month;
                selectdate = date;
                showdate = year + "年" + month + "月";
                tv_date.setText(showdate);
                onInit();
            }
        });
        // While the wheels turn, the picker title shows the year-month being scrolled to,
        // combining the moved wheel's value with the other wheel's current selection.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                                      @Override
                                      public void onYearWheeled(int index, String year) {
                                          String date = year + "-" +picker.getSelectedMonth();
                                          picker.setTitleText(date);
                                      }

                                      @Override
                                      public void onMonthWheeled(int index, String month) {
                                          String date = picker.getSelectedYear() + "-"+month ;
                                          picker.setTitleText(date);
                                      }

                                      @Override
                                      public void onDayWheeled(int index, String day) {
                                          String date = picker.getSelectedYear() + "-" +picker.getSelectedMonth() ;
                                          picker.setTitleText(date);
                                      }
                                  });
        picker.show();

    }

    /**
     * Rebuilds both tab titles and hands them to the host activity. The existing titles are the
     * defaults, with the teacher title at index 0 and the parent title at index 1. Only the tab
     * for this fragment's type is replaced: num "12" with type "1" gives "家长(12)", while an empty
     * or "0" count gives plain "家长". The other tab keeps its current title, so a count already set
     * there stays visible.
     */
    private void updateTitle(String num) {
              String total = "0";
              if (!TextUtils.isEmpty(num)) {
                  total = num;
              }
            String parentTitle = "家长";
            String teaTitle = "教师";
            String[] titles = ((StatistcsActiveRankActivity)getActivity()).mTitles;
            if (titles != null && titles.length >= 2) {
                teaTitle = titles[0];
                parentTitle = titles[1];
            }

           if ("1".equals(type)) {
               if (!TextUtils.isEmpty(total) && !"0".equals(total)) {
                   parentTitle = "家长(" + total +")";
               } else {
                   parentTitle = "家长";
               }

            } else if("2".equals(type)){
               if (!TextUtils.isEmpty(total) && !"0".equals(total)) {
                   teaTitle = "教师(" + total +")";
               }else {
                   teaTitle = "教师";
                }

            }
              ((StatistcsActiveRankActivity) getActivity()).updateIndicator(new String[] { teaTitle, parentTitle });

    }


    /**
     * Data is first requested from this lazy-load hook rather than from view creation.
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        onInit();
    }
    /**
     * onInit, onHeader and onSilent all request the first page with sizetype 1 and differ only in
     * their flags: onInit and onSilent show the dialog, while onHeader marks the request as a pull
     * refresh.
     */
    @Override
    public void onInit() {
        loadData("0",1,true,false,false);
    }

    @Override
    public void onHeader() {
        loadData("0",1,false,true,false);
    }

    /**
     * Loads the page after the cursor row with sizetype 0, marked as a pull refresh and without a
     * dialog.
     */
    @Override
    public void onFooter() {
        loadData(messageid,0,false,true,false);
    }

    @Override
    public void onSilent() {
        loadData("0",1,true,false,false);
    }
}
