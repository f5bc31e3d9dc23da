/*
 * Shows one mall category as a pull-to-refresh list of goods under an ad-pager header, with the
 * item layout, header layout, title and request chosen from the integer "type" extra (cake, two
 * activity kinds, ticket, fruit). onCreate reads the extras and stored preferences, builds the
 * list and header, then onInit starts the first load. loadData sends the request, and both its
 * network and database callbacks hand the JSON to doJson. doJson fills the list shared with the
 * adapter, the chat contacts behind the title's right button, the ad pages and, for cakes, the
 * birthday fields that refreshParentCakeHeaderView turns into header visibility. Paging uses
 * messid, which each parsed page sets from its last item and onFooter sends back.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.MallCategoryEntity;
import com.torrelia.parent.kindergarten.model.entity.MallNewadimagesEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.cake.MyGatherActvity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.mall.MallGoodsDetailsAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements IRefresh so the first load, pull-down, load-more and silent reload all reach
 * loadData, differing only in paging cursor, sizetype and dialog or pull flags.
 */
public class MallGoodCategoryActivity extends BaseTitleActivity implements IRefresh {
    /**
     * The TYPE_ values are compared with the "type" extra. Any other value, including the default
     * 0, builds no header view, uses the cake item layout and requests
     * mallCategoryIndexApp.action.
     */
    public final static int TYPE_CAKE = 1;
    public final static int TYPE_ACTIVITY = 2;// 活动
    public final static int TYPE_KINDER_ACTIVITY = 3;// 亲子活动
    public final static int TYPE_TICKET = 4;// 玩.票儿
    public final static int TYPE_FRIUT = 5;// 水果
    public RefreshListView refresh_listview;
    private MallGoodsDetailsAdapter adapter;
    private SquareFrameLayout mall_square;
    private PointIndicateView mall_indicator;
    private ImagePagerView mall_viewpager;
    /**
     * Backing list shared with the adapter: it is passed to the adapter's constructor and again to
     * initData after every parse. It is cleared only when a response to a request with messageid
     * "0" is parsed.
     */
    private List<MallCategoryEntity> date = new ArrayList<MallCategoryEntity>();
    /**
     * Ad entries indexed like the pager's pages. The whole list is replaced whenever a response
     * carries newadimages, and the pager click listener reads it by position.
     */
    private List<MallNewadimagesEntity> imagelist;
    public int type;// 1:蛋糕,2:活动
    private int pointWidth;
    private int pointPadding;
    public String category;// 分类
    public String title;//头部分类名称
    private View headerView; // 头部广告页
    /**
     * Paging cursor: the messageid (activities) or pageid (other types) of the last item of the
     * latest non-empty page, sent by onFooter. It starts empty.
     */
    private String messid = "";
    private String birth_remain_time = "";
    private String[] remin_time_array = {"一天", "两天", "三天", "四天", "五天", "六天", "一周"};
    /**
     * Contact from the response's "service" object, used by the right button on activity pages.
     * Each parsed response builds a new instance, so it is non-null after the first parse.
     */
    public ServiceMember member;
    /**
     * Contacts from "serviceList"; the right button on pages that are neither cake nor activity
     * uses the first entry.
     */
    public List<ServiceMember> memberList = new ArrayList<ServiceMember>();
    /**
     * 0 for the main fruit page; 1 and 2 mark the sub-pages opened from the fruit header.
     * Sub-pages hide those links, request with type "1" and finish directly on back.
     */
    private int fruitType = 0;
    private SquareFrameLayout square_frame_cake_gather;
    private TextView tv_student_name;
    private TextView tv_birth_remain_time;
    // 是否生产蛋糕单
    private String iscake = "0";
    // 我的爱拼的数量
    private String mygathernum = "0";

    /**
     * Written by refreshParentCakeHeaderView and onNewIntent. doJson reads it to decide whether
     * the ad block shows once ads arrive.
     */
    private boolean isShowAd = true;// 是否显示广告页
    private String iscakeshow = "0";//是否显示生产蛋糕单
    private String birthday = "";//小朋友生日
    private String sumday = "";//剩余天数
    /**
     * Empty until a cake response sets it, so until then the birthday branch treats it like any
     * status other than 3 or 5.
     */
    private String cakestatus = "";//服务状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent, which every "1".equals check below treats as not "1".
            iscake = intent.getStringExtra("iscake");
        }
        // Stored preference values give the cake header a starting state. The first cake response
        // overwrites all three.
        iscakeshow = pre.getIsCakegatherShow();
        birthday = pre.getStundentBirthday();
        sumday = pre.getSumday();
        registerActivityInfo("MallGoodCategoryActivity");
        initConetntView(R.layout.activity_baby_good_category);
        setTitleShow(true, true);
        getRightButton().setBackground(null);
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mall_kefu_icon_2), null, null, null);
        // Dot size and spacing in pixels, used when doJson builds the indicator.
        pointWidth = Utils.dp2px(this, 10);
        pointPadding = Utils.dp2px(this, 5);
        title = getIntent().getStringExtra("title");
        // type must be read before initView, which picks the item layout from it, and before the
        // header branch below.
        type = getIntent().getIntExtra("type", 0);
        category = getIntent().getStringExtra("category");
        fruitType = getIntent().getIntExtra("fruittype", 0);
        // initView must run before any init*HeaderView method, because each of them calls
        // refresh_listview.setDeliver.
        initView();
        if (type == TYPE_CAKE) {
            initCakeHeaderView();
            setTitleText("羽壳蛋糕");
            getRightButton().setBackground(null);
            getRightButton().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cake_my_gather_icon), null, null, null);
            getRightButton().setText("我的\n爱拼");
            getRightButton().setTextSize(10);
            // The gather entry on the right is hidden when the stored flag is not "1" or when the
            // page was opened with iscake "1". The red point starts hidden in every case; doJson
            // shows it when ordernum is non-zero.
            if ("1".equals(iscakeshow)) {//显示生产蛋糕单
                if ("1".equals(iscake)) {//隐藏爱拼
                    setTitleShow(true, false);
                    getRightLayout2().setVisibility(View.INVISIBLE);
                    getRightButton().setVisibility(View.INVISIBLE);
                    getRightRedPointView().setVisibility(View.INVISIBLE);

                } else {//显示爱拼
                    setTitleShow(true, true);
                    getRightLayout2().setVisibility(View.VISIBLE);
                    getRightButton().setVisibility(View.VISIBLE);
                    getRightRedPointView().setVisibility(View.INVISIBLE);
                }
            } else {//隐藏爱拼
                setTitleShow(true, false);
                getRightLayout2().setVisibility(View.INVISIBLE);
                getRightButton().setVisibility(View.INVISIBLE);
                getRightRedPointView().setVisibility(View.INVISIBLE);
            }
        } else if (type == TYPE_ACTIVITY || type == TYPE_KINDER_ACTIVITY) {
            initActivityHeaderView();
            setTitleText("亲子馆");
        } else if (type == TYPE_TICKET) {
            initTicketHeaderView();
            setTitleText("玩.票儿");
        } else if (type == TYPE_FRIUT) {
            initFruitHeaderView();
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            } else {
                setTitleText("严选优品");
            }
        }
        // A header exists only for the five known types. The page-change listener keeps the
        // indicator dot on the selected ad.
        if (headerView != null) {
            refresh_listview.getListView().addHeaderView(headerView);
            if (mall_viewpager != null && mall_indicator != null) {
                mall_viewpager.setOnPageChangeListener(new ImagePagerView.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mall_indicator.setCurrentPosition(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }

        if (mall_viewpager != null) {
            // An ad tap forwards the tapped entry's fields with a mode name derived from type.
            // Positions past the current ad list are ignored.
            mall_viewpager.setListener(new ImagePagerView.OnItemClickListener() {
                @Override
                public void onItemClick(FrescoImageView iamge, int position) {
                    if (imagelist.size() > 0 && position < imagelist.size()) {
                        MallNewadimagesEntity ad = imagelist.get(position);
                        // "CAKE" stays the mode name when type matches none of the constants.
                        String modeName = "CAKE";
                        if (type == MallGoodCategoryActivity.TYPE_CAKE) {//蛋糕
                            modeName = "CAKE";
                        } else if (type == MallGoodCategoryActivity.TYPE_ACTIVITY) {//亲子活动
                            modeName = "TRAVEL";
                        } else if (type == MallGoodCategoryActivity.TYPE_KINDER_ACTIVITY) {//孩子玩
                            modeName = "KINDERGARTEN";
                        } else if (type == MallGoodCategoryActivity.TYPE_TICKET) {//票卷
                            modeName = "TICKET";
                        } else if (type == MallGoodCategoryActivity.TYPE_FRIUT) {//水果
                            modeName = "FRUIT";
                        }
                        IntentUtils.jumpToDetails(getLocalContext(), ad.type, ad.url, ad.goodstype, ad.adtitle, ad.shareurl, ad.sharetitle, ad.sharedescript, ad.shareimage, modeName);
                    }
                }
            });
        }

        refresh_listview.setAdapter(adapter);

        // First load: messageid "0" clears the list, sizetype "1", with the progress dialog shown.
        onInit();
    }

    @Override
    public boolean onBack() {
        boolean flag = false;
        if (fruitType != 0) {
            finish();
            flag = true;
        } else {
            flag = super.onBack();
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only iscake is refreshed here; type keeps the value from the first intent and nothing is
        // reloaded. For a cake page opened again with iscake "1", both header blocks are hidden,
        // and isShowAd false keeps later responses from showing the ads again.
        super.onNewIntent(intent);
        if (intent != null) {
            iscake = intent.getStringExtra("iscake");
            if (type == TYPE_CAKE && "1".equals(iscake)) {// 如果是蛋糕列表页，则不显示广告和生日提醒
                isShowAd = false;
                mall_square.setVisibility(View.GONE);
                square_frame_cake_gather.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chat contact parsed from a response. umid holds the "hxid" value that jumpToService passes
     * to the chat screen.
     */
    public static class ServiceMember implements Serializable {
        public String icon;
        public String umid;
        public String username;

    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        // Cake pages open the gather list. Activity pages chat with member. Other pages chat with
        // the first memberList entry and show a toast when the list is empty.
        super.rightButtonOnClickListener(rightButton);
        if (type == TYPE_CAKE) {
            Intent intent = new Intent(this, MyGatherActvity.class);
            startActivity(intent);
        } else if (isActivity()) {
            if (member != null) {
                jumpToService(member.umid, member.username);
            } else {
                base.toast("暂无相关信息");
            }

        } else {
            if (memberList != null && memberList.size() > 0) {
                ServiceMember serviceMember = memberList.get(0);
                jumpToService(serviceMember.umid, serviceMember.username);
            } else {
                base.toast("暂无相关信息");
            }
        }
    }

    /**
     * 当前是否是活动
     *
     * @return
     */
    private boolean isActivity() {
        // Both activity kinds share the activity endpoint, item layout, header and contact source.
        return type == MallGoodCategoryActivity.TYPE_ACTIVITY || type == MallGoodCategoryActivity.TYPE_KINDER_ACTIVITY;
    }

    /**
     * 是否应该显示生日蛋糕
     *
     * @param birthday
     * @param sumday
     * @return
     */
    private boolean isShouldShowCakeGather(String birthday, String sumday) {
        // Example: sumday "7" and a birthday 2 days 5 hours ahead gives an interval of 190,800,000
        // ms, which is 2 whole days. Since 2 ≤ 7, the result is true.
        int remainday = 0;
        boolean result = false;
        if (!TextUtils.isEmpty(sumday)) {
            // The fraction is truncated, so "3.7" becomes 3. A non-numeric value makes parseFloat
            // throw NumberFormatException, which this method does not catch.
            remainday = (int) Float.parseFloat(sumday);
        }
        if (TextUtils.isEmpty(birthday)) {//无生日数据 跳过

        } else {
            Calendar now = Calendar.getInstance();//当前 年月日
            Calendar birth = Calendar.getInstance();//生日 年月日
            Date date = CalendarUtil.strToDate(birthday);
            birth.setTime(date);
            // The birthday is moved into the current year, so only today or a later date this year
            // can return true. A birthday that already passed this year gives a negative interval
            // and false.
            birth.set(Calendar.YEAR, now.get(Calendar.YEAR));

            int nowYear = now.get(Calendar.YEAR);
            int nowMonth = now.get(Calendar.MONTH);
            int nowDay = now.get(Calendar.DATE);
            int birthYear = birth.get(Calendar.YEAR);
            int birthMonth = birth.get(Calendar.MONTH);
            int birthDay = birth.get(Calendar.DATE);
            if (nowYear == birthYear && nowMonth == birthMonth && nowDay == birthDay) {//当前年月日和生日年月日相等 小朋友过生日当天显示

                result = true;
            } else {
                long now_ms = now.getTimeInMillis();
                long birth_ms = birth.getTimeInMillis();
                long interval = birth_ms - now_ms;
                if (interval > 0) {
                    // Whole days by integer division; any partial day is dropped.
                    int intervalday = (int) (interval / 1000 / 3600 / 24);

                    //如果生日到目前为止的相差天数不大于剩余天数 则显示
                    if (intervalday <= remainday) {
                        //相差天数等于剩余天数时 再校验余数
                        if (intervalday == remainday) {
                            // When the day counts are equal, the result depends on interval %
                            // 1000, then % 3600, then % 24 being zero. With remainday 3,
                            // 259,200,000 ms gives 0 and true, while 259,200,123 ms gives 123,
                            // then 123, then 3, and false.
                            long time = interval % 1000;
                            time = time % 3600;

                            if (time % 24 == 0) {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 蛋糕头部广告页
     */
    private void initCakeHeaderView() {
        // Inflates the cake header and keeps its pager, indicator, ad block and birthday-box views
        // in fields. Later code needs these views, and refreshParentCakeHeaderView requires this
        // method to have run.
        headerView = View.inflate(getLocalContext(), R.layout.mall_cake_headerview, null);
        mall_viewpager = (ImagePagerView) headerView.findViewById(R.id.mall_viewpager);
        mall_indicator = (PointIndicateView) headerView.findViewById(R.id.mall_indicator);
        mall_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_square);
        refresh_listview.setDeliver(0, 0);

        square_frame_cake_gather = (SquareFrameLayout) headerView.findViewById(R.id.square_frame_cake_gather);
        tv_student_name = (TextView) headerView.findViewById(R.id.tv_student_name);
        tv_birth_remain_time = (TextView) headerView.findViewById(R.id.tv_birth_remain_time);
        // Parents get the child's name and the birthday box. Teachers and deans never see that
        // box.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {
                ResultUser resultUser = getMyInfo();
                if (resultUser != null) {
                    String studentname = resultUser.getStudentname();
                    if (TextUtils.isEmpty(studentname)) {
                        studentname = "";
                    }
                    tv_student_name.setText(studentname + "小朋友");
                }

                // Applies the preference-based state straight away; doJson applies it again with
                // server values.
                refreshParentCakeHeaderView();

                tv_birth_remain_time.setText("马上要过生日了");
                square_frame_cake_gather.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The role is checked again at click time. The cake home opens only for
                        // the parent role, with the stored user's businessid passed as studentid.
                        if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
                            Intent intent = new Intent(MallGoodCategoryActivity.this, CakeHomeActivity.class);
                            intent.putExtra("studentid", pre.getUser().getBusinessid());
                            startActivity(intent);
                        }
                    }
                });

            }

            @Override
            public void onTeacher(RoleType role) {
                square_frame_cake_gather.setVisibility(View.GONE);
            }

            @Override
            public void onDean(RoleType role) {
                square_frame_cake_gather.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新生日蛋糕爱拼数据
     */
    private void refreshParentCakeHeaderView() {
        // Decision table for the parent's cake header. Either only one of the ad block and the
        // birthday box is visible, or both are hidden when the page was opened with iscake "1".
        // Example: iscakeshow "1", iscake "0", birthday due, cakestatus "2" shows the birthday box
        // and hides the ads.
        if ("1".equals(iscakeshow)) {//显示生产蛋糕单入口
            if ("1".equals(iscake)) {//隐藏爱拼UI
                isShowAd = false;
                mall_square.setVisibility(View.GONE);
                square_frame_cake_gather.setVisibility(View.GONE);
            } else {//显示爱拼UI
                if (isShouldShowCakeGather(birthday, sumday)) {//生日临近时 显示生日蛋糕小提示
                    // Status 3 or 5 shows the ads instead of the birthday box even when the
                    // birthday is near.
                    if ("3".equals(cakestatus) || "5".equals(cakestatus)) {
                        isShowAd = true;
                        square_frame_cake_gather.setVisibility(View.GONE);
                        mall_square.setVisibility(View.VISIBLE);
                    } else {
                        isShowAd = false;
                        square_frame_cake_gather.setVisibility(View.VISIBLE);
                        mall_square.setVisibility(View.GONE);
                    }
                } else {
                    isShowAd = true;
                    square_frame_cake_gather.setVisibility(View.GONE);
                    mall_square.setVisibility(View.VISIBLE);
                }
            }
        } else {//隐藏爱拼单入口
            isShowAd = true;
            square_frame_cake_gather.setVisibility(View.GONE);
            mall_square.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 活动头部广告页
     */
    private void initActivityHeaderView() {
        // Activity and ticket headers differ only in the layout they inflate. Neither wires any
        // extra views.
        headerView = View.inflate(getLocalContext(), R.layout.mall_actives_headerview, null);
        mall_viewpager = (ImagePagerView) headerView.findViewById(R.id.mall_viewpager);
        mall_indicator = (PointIndicateView) headerView.findViewById(R.id.mall_indicator);
        mall_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_square);
        refresh_listview.setDeliver(-1, Utils.dp2px(getLocalContext(), 8));
    }

    /**
     * 玩.票儿头部广告页
     */
    private void initTicketHeaderView() {
        headerView = View.inflate(getLocalContext(), R.layout.mall_ticket_headerview, null);
        mall_viewpager = (ImagePagerView) headerView.findViewById(R.id.mall_viewpager);
        mall_indicator = (PointIndicateView) headerView.findViewById(R.id.mall_indicator);
        mall_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_square);
        refresh_listview.setDeliver(-1, Utils.dp2px(getLocalContext(), 8));
    }

    /**
     * 水果头部广告页
     */
    private void initFruitHeaderView() {
        // Fruit header: ads plus two links that open fruit sub-pages.
        headerView = View.inflate(getLocalContext(), R.layout.mall_fruits_headerview, null);
        mall_viewpager = (ImagePagerView) headerView.findViewById(R.id.mall_viewpager);
        mall_indicator = (PointIndicateView) headerView.findViewById(R.id.mall_indicator);
        mall_square = (SquareFrameLayout) headerView.findViewById(R.id.mall_square);
        TextView mall_fruit_jiawo = (TextView) headerView.findViewById(R.id.mall_fruit_jiawo);//佳沃专区
        TextView mall_fruit_xianguo = (TextView) headerView.findViewById(R.id.mall_fruit_xianguo);//鲜果
        LinearLayout mall_fruit_lin = (LinearLayout) headerView.findViewById(R.id.mall_fruit_lin);
        refresh_listview.setDeliver(-1, Utils.dp2px(getLocalContext(), 8));

        // Sub-pages hide the links, so a sub-page never opens another sub-page.
        if (fruitType != 0) {
            mall_fruit_lin.setVisibility(View.GONE);
        } else {
            mall_fruit_lin.setVisibility(View.VISIBLE);
        }

        // Each link closes this page and opens a new one with its own fruittype and category. Both
        // sub-pages then request with type "1".
        mall_fruit_jiawo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(getLocalContext(), MallGoodCategoryActivity.class);
                intent.putExtra("fruittype", 1);
                intent.putExtra("category", "7");
                intent.putExtra("type", TYPE_FRIUT);
                intent.putExtra("title", "佳沃专区");
                startActivity(intent);
            }
        });

        mall_fruit_xianguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(getLocalContext(), MallGoodCategoryActivity.class);
                intent.putExtra("fruittype", 2);
                intent.putExtra("category", "5");
                intent.putExtra("type", TYPE_FRIUT);
                intent.putExtra("title", "鲜果");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        refresh_listview = (RefreshListView) findViewById(R.id.refresh_listview);
        setRefreshViewTime(refresh_listview.getRefreshView());
        // Cake layout by default, also used for unknown types.
        int res = R.layout.mall_cake_listitem;
        if (type == TYPE_CAKE) {
            res = R.layout.mall_cake_listitem;

        } else if (type == TYPE_ACTIVITY || type == TYPE_KINDER_ACTIVITY) {
            res = R.layout.mall_actives_listitem;
        } else if (type == TYPE_FRIUT) {
            res = R.layout.mall_fruits_listitem;
        } else if (type == TYPE_TICKET) {
            res = R.layout.mall_ticket_listitem;
        }
        adapter = new MallGoodsDetailsAdapter(getLocalContext(), date, res);
        adapter.setType(type);
        // Taps on the header return null from getItemAtPosition, since addHeaderView(View)
        // registers no data, so the null check skips them. Activities are identified by messageid,
        // other goods by id.
        refresh_listview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MallCategoryEntity entity = (MallCategoryEntity) parent.getItemAtPosition(position);
                if (entity != null) {
                    String messageid;
                    if (type == TYPE_ACTIVITY || type == TYPE_KINDER_ACTIVITY) {
                        messageid = entity.messageid;
                    } else {
                        messageid = entity.id;
                    }
                    // status is "" when the item lacked it, so equals never meets null here; only
                    // "2" marks the item as open for applying.
                    boolean activityCanApply = entity.status.equals("2") ? true : false;
                    if ("1".equals(iscake)) {
                        IntentUtils.startGoodsDetailsActivityForCake(getLocalContext(), messageid, type, activityCanApply, iscake);
                    } else {
                        IntentUtils.startGoodsDetailsActivity(getLocalContext(), messageid, type, activityCanApply);
                    }
                }
            }
        });
        // Pull-down and load-more go through the same IRefresh methods that other callers use.
        refresh_listview.setRefreshListener(new XRefreshListener() {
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

    private void jumpToService(String umid, String title) {
        // An empty contact id does nothing, with no message shown.
        if (!StringUtils.isEmpty(umid)) {
            IntentUtils.startChattingActivity(getLocalContext(), false, umid, null, title);
        }
    }

    /**
     * @param messageid  起始id
     * @param sizetype   0加载更多，1刷新
     * @param category   分类
     * @param isShowDialog
     * @param isRefresh
     */
    private void loadData(final String messageid, final String sizetype, final String category, final boolean isShowDialog, final boolean isRefresh) {
        // Activities use their own endpoint and a smaller set of parameters.
        String url = "mallCategoryIndexApp.action";
        if (type == TYPE_ACTIVITY || type == TYPE_KINDER_ACTIVITY) {
            url = "foundActivityIndexApp.action";
        }
        loadDateFromNet(url, new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (type == TYPE_ACTIVITY || type == TYPE_KINDER_ACTIVITY) {
                    // childtype comes from the launching intent and defaults to "0".
                    String childtype = getIntent().getStringExtra("childtype");
                    if (childtype == null) {
                        childtype = "0";
                    }
                    params.put("childtype", childtype);
                    params.put("messageid", messageid);
                    params.put("sizetype", "" + sizetype);
                } else {
                    params.put("iscake", iscake);
                    params.put("category", category);
                    params.put("messageid", messageid);
                    params.put("sizetype", sizetype);
                    // The main fruit page sends type "2", and both sub-pages send "1".
                    if (type == TYPE_FRIUT) {
                        if (fruitType == 0) {
                            params.put("type", "2");
                        } else if (fruitType == 1) {
                            params.put("type", "1");
                        } else if (fruitType == 2) {
                            params.put("type", "1");
                        }
                    }
                    params.put("isnew", "1");
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.DialogMessage = "正在查询商品";
                intercalate.pullToRefreshView = refresh_listview.getRefreshView();
            }
        }, new WebService.CallBack() {
            // Cached and network responses both go through doJson with the same requested cursor,
            // so both clear the list when that cursor is "0".
            @Override
            public void success(JsonObject result) {
                doJson(result, messageid);
            }

            @Override
            public void onDb(JsonObject result, WebService web) {
                doJson(result, messageid);
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    private void doJson(JsonObject result, String messageid) {
        // Only a request with cursor "0" clears the list; load-more appends to it.
        if (!TextUtils.isEmpty(messageid) && messageid.equals("0")) {
            date.clear();
        }
        JsonObject servicer = GUtils.getAsJsonObject(result, "service");
        mygathernum = GUtils.getString(result, "ordernum", "0");
        // Badge on the right button. "150" shows as "99+". A value that is not a number leaves num
        // at 0, so the raw text stays on the badge.
        if (mygathernum != null && !mygathernum.equals("0")) {
            getRightRedPointView().setVisibility(View.VISIBLE);
            getRightRedPointView().setText(mygathernum);
            int num = 0;
            try {
                num = Integer.parseInt(mygathernum);
            } catch (Exception e) {
            }
            if (num > 99) {
                getRightRedPointView().setText("99+");
            }
        } else {
            getRightRedPointView().setVisibility(View.GONE);
        }
        // member is rebuilt from the "service" object on every parse.
        String hxid = GUtils.getString(servicer, "hxid", "");
        String icon = GUtils.getString(servicer, "icon", "");
        String name = GUtils.getString(servicer, "name", "");
        member = new ServiceMember();
        member.icon = icon;
        member.umid = hxid;
        member.username = name;

        JsonArray serviceList = GUtils.getAsJsonArray(result, "serviceList");
        // The previous contacts are kept when a response has no serviceList.
        if (serviceList != null) {
            memberList.clear();
            for (int i = 0; i < serviceList.size(); i++) {
                JsonObject json = serviceList.get(i).getAsJsonObject();
                ServiceMember member = new ServiceMember();
                member.umid = GUtils.getString(json, "hxid", "");
                member.icon = GUtils.getString(json, "icon", "");
                member.username = GUtils.getString(json, "name", "");
                memberList.add(member);
            }
        }

        JsonArray info = GUtils.getAsJsonArray(result, "info");
        JsonArray newadimages = GUtils.getAsJsonArray(result, "newadimages");

        // birthday and sumday keep their previous values when the response omits them, while
        // iscakeshow and cakestatus fall back to "0". Only parents have the header recomputed.
        if (type == TYPE_CAKE) {
            iscakeshow = GUtils.getString(result, "iscakeshow", "0");//是否显示生产蛋糕单入口
            birthday = GUtils.getString(result, "birthday", birthday);//幼儿生日
            sumday = GUtils.getString(result, "sumday", sumday);//幼儿生日剩余天数
            cakestatus = GUtils.getString(result, "cakestatus", "0");//服务状态，3或5时不显示爱拼入口

            switRoleType(new RoleTypeCallBack() {
                @Override
                public void onPatriarch(RoleType role) {
                    refreshParentCakeHeaderView();
                }

                @Override
                public void onTeacher(RoleType role) {

                }

                @Override
                public void onDean(RoleType role) {

                }
            });
        }

        if (info != null && info.size() > 0) {
            for (int i = 0; i < info.size(); i++) {
                MallCategoryEntity item = new MallCategoryEntity();
                JsonObject json = info.get(i).getAsJsonObject();
                item.id = GUtils.getString(json, "id", "");
                item.timestamp = GUtils.getString(json, "timestamp", "");
                item.pageid = GUtils.getString(json, "pageid", "");
                item.miniature = GUtils.getString(json, "miniature", "");
                item.name = GUtils.getString(json, "name", "");
                item.originalprice = GUtils.getString(json, "originalprice", "");
                item.price = GUtils.getString(json, "price", "");
                item.pricespace = GUtils.getString(json, "pricespace", "");
                item.messageid = GUtils.getString(json, "messageid", "");
                item.image = GUtils.getString(json, "image", "");
                item.type = GUtils.getString(json, "type", "");
                item.title = GUtils.getString(json, "title", "");
                item.content = GUtils.getString(json, "content", "");
                item.status = GUtils.getString(json, "status", "");
                item.remainsum = GUtils.getString(json, "remainsum", "");
                item.time = GUtils.getString(json, "time", "");
                item.timedescribe = GUtils.getString(json, "timedescribe", "");
                item.address = GUtils.getString(json, "address", "");
                item.max = GUtils.getString(json, "max", "");
                item.sign = GUtils.getString(json, "sign", "");
                item.total = GUtils.getString(json, "total", "");
                // The cursor comes from the last item only. An empty page leaves messid unchanged,
                // so the next load-more repeats the same cursor.
                if (i == info.size() - 1) {
                    if (type == TYPE_ACTIVITY || type == TYPE_KINDER_ACTIVITY) {
                        messid = item.messageid;
                    } else {
                        messid = item.pageid;
                    }
                }
                date.add(item);
            }
        }
        // 广告页
        if (newadimages != null && newadimages.size() > 0) {
            // Ads arriving do not override a decision to show the birthday box or to hide ads.
            if (isShowAd) {
                mall_square.setVisibility(View.VISIBLE);
            } else {
                mall_square.setVisibility(View.GONE);
            }
            // imagelist and the URL list are filled in the same order, so a pager position maps to
            // the matching entry in the click listener.
            imagelist = new ArrayList<MallNewadimagesEntity>();
            List<String> image = new ArrayList<String>();
            for (int i = 0; i < newadimages.size(); i++) {
                MallNewadimagesEntity entity = new MallNewadimagesEntity();
                JsonObject json = newadimages.get(i).getAsJsonObject();
                String type = GUtils.getString(json, "type", "");
                String imageurl = GUtils.getString(json, "imageurl", "");
                String url = GUtils.getString(json, "url", "");
                String goodstype = GUtils.getString(json, "goodstype", "");
                String adtitle = GUtils.getString(json, "adtitle", "");
                String shareurl = GUtils.getString(json, "shareurl", "");
                String sharetitle = GUtils.getString(json, "sharetitle", "");
                String sharedescript = GUtils.getString(json, "sharedescript", "");
                String shareimage = GUtils.getString(json, "shareimage", "");
                entity.imageurl = imageurl;
                entity.type = type;
                entity.url = url;
                entity.goodstype = goodstype;
                entity.adtitle = adtitle;
                entity.shareurl = shareurl;
                entity.sharetitle = sharetitle;
                entity.sharedescript = sharedescript;
                entity.shareimage = shareimage;
                image.add(imageurl);
                imagelist.add(entity);
            }
            // The indicator is rebuilt with one dot per ad, sized by pointWidth and spaced by
            // pointPadding.
            mall_indicator.initView(image.size(), -1, -1, pointPadding, pointWidth, pointWidth);
            mall_viewpager.setRes(image);
        } else {
            // A response without ads hides the ad block regardless of isShowAd.
            mall_square.setVisibility(View.GONE);
        }
        // Hands the whole accumulated list to the adapter after each parse.
        adapter.initData(date);
    }

    @Override
    public void onInit() {
        // Initial load: first page with the progress dialog, not treated as a pull refresh.
        loadData("0", "1", category, true, false);

    }

    @Override
    public void onHeader() {
        // Pull-down: first page again without a dialog, flagged as a pull refresh so the refresh
        // view is passed along.
        loadData("0", "1", category, false, true);

    }

    @Override
    public void onFooter() {
        // Load-more: sends the last item's cursor with sizetype "0", so the results are appended.
        loadData(messid, "0", category, false, true);

    }

    @Override
    public void onSilent() {
        // Reloads the first page without a dialog or pull-refresh state.
        loadData("0", "1", category, false, false);
    }
}
