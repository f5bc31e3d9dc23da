/*
 * Teacher-and-dean home screen. It builds a grid of feature tiles, several dashboard cards, an
 * advert pager and up to four activity slots, and routes each tap to a detail screen. Loading
 * belongs to the inherited home base: onResume and pull-to-refresh call loadDate with a trigger
 * code, and the loaded ParentHomeEntity comes back through onParentResult. That method repaints
 * the screen in refreshView and may then show one first-run dialog. initView must bind all views
 * before any result arrives, since refreshView writes to them without checks. Role decisions
 * compare the inherited pre role code with RoleType codes, so one screen serves both teachers and
 * deans.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.ArrowRefreshAdapter;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.HomeItemEntity;
import com.torrelia.parent.kindergarten.model.entity.ParentHomeEntity;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.eventbus.EvbNoReadImMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCaramActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassSelectActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MessageBookActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolNoticeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WebViewShowActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WeekPlanActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWTeacherTexieNewActivity;
import com.torrelia.parent.kindergarten.ui.activity.statistcs.StatistcsMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTMainActivity;
import com.torrelia.parent.kindergarten.ui.dialog.DietOpenDialog;
import com.torrelia.parent.kindergarten.ui.dialog.VGTOpenDialog;
import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.HomeGridView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.XSelector;

import de.greenrobot.event.EventBus;

/**
 * pre, mParentHomeEntity, isFirstCreate, loadDate, switRoleType and the refresh helpers are
 * inherited from BaseHomeActivity. This class also handles its own card clicks through onClick.
 */
public class TeaHomeActivity extends BaseHomeActivity implements View.OnClickListener {

    /**
     * Tiles are keyed by string tags. refreshView adds or removes the "texie", "youxiant" and
     * "video" tags and sets badge counts on "classroom", "notice" and "texie".
     */
    private HomeGridView homeGridView;
    private TextView blog_msg;//个人空间
    private TextView notice_msg;//通知

    /**
     * Container for the first activity slot; refreshView shows it only when activity 0 has a
     * non-empty title.
     */
    private LinearLayout par_home_active_lin;//云加活动对象
    private FrescoImageView par_home_buttomadone_image;
    private FrescoImageView par_home_buttomadtwo_image;
    private FrescoImageView par_home_buttomadthree_image;
    private FrescoImageView par_home_buttomadfour_image;

    private RelativeLayout tea_home_classspace;//我的空间
    private FrescoImageView tea_home_classspace_bg;//我的空间背景
    private RelativeLayout tea_home_performancetoday;//今日学习表现
    private TextView tea_lianxice_title;//联系册标题
    private TextView tea_lianxice_content;//联系册内容
    private TextView tea_lianxice_content_2;//联系册内容
    private TextView tea_home_schoolnews_content;//校园新闻
    private TextView tea_home_newnotice_title;//最新通知标题
    private EmojiTextView tea_home_newnotice_content;//最新通知内容

    private LinearLayout tea_home_schoolnews;//校园新闻
    private LinearLayout tea_home_newnotice;//新通知
    private SquareFrameLayout ad_square_fl;
    private ImagePagerView adPager;// 广告
    private PointIndicateView indicator;// 指示器
    private LinearLayout tea_home_kaoqin;//考勤
    private LinearLayout tea_home_jiatiao;//家长联系
    private LinearLayout tea_home_jihua;//教学计划
    private LinearLayout tea_home_yinshi;//食谱
    private LinearLayout tea_home_notification;//通知
    private LinearLayout tea_home_zuoxishijian;//作息时间
    private LinearLayout tea_home_vedio;//微视频
    private LinearLayout tea_home_gaikuang;//学校概况

    /**
     * The standalone fresh card. refreshView keeps ll_vgt hidden in every branch but still updates
     * its logo, date and red dot.
     */
    private LinearLayout ll_vgt;
    private TextView vgt_date;
    private ImageView iv_red_point;
    private ImageView iv_vgt_logo;

    /**
     * Both sizes are filled once in initData and passed to indicator.initView each time a result
     * brings more than one advert.
     */
    private int pointWidth;// 指示器的宽度
    private int pointPadding;// 指示器的间距

    private TextView tvType;//通知类型文本
    private CircularProgressView activeProgress;//家长活跃度百分比
    private CircularProgressView activingProgress;//今日活跃度百分比
    private TextView tvActive;//活跃度
    private TextView tvActiving;//今日活跃度
    private TextView tvTodayContent;//今天发生了0件XXX
    private TextView tvPending;//您今天还有几项XXXX
    private TextView tvNewestNotice;//最新通知
    private LinearLayout llMoreNotice;//查看全部通知
    /**
     * Cached from getMyInfo in onCreate and read only there to build the title; a null value leads
     * to the fallback title.
     */
    private ResultUser user;
    /**
     * Each flag starts true and is cleared the first time its dialog shows. onParentResult runs on
     * every load, so without these flags a dialog could appear again within the same activity
     * instance.
     */
    private boolean isShowVgtOpenDialog = true;
    private boolean isShowDietOpenDialog = true;
    private ImageView iv_baby_texie_red_point;
    private LinearLayout ll_baby_texie;
    private TextView par_home_buttomadone_text;
    private LinearLayout ll_statistics;  //统计
    private LinearLayout ll_not_deal; //未处理事项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initConetntView must inflate the layout before getRefresh,
        // setTitleText or any findViewById can reach views. The cast below assumes the inherited
        // refresh view uses an ArrowRefreshAdapter. initData runs before initView so the indicator
        // sizes exist before any result needs them.
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.basetab_tea_home_layout);
        setTitleShow(false, false);
        setShowFooterBg(false);
        ((ArrowRefreshAdapter) getRefresh().getAdapter()).showRefreshButtomImage();
        initData();
        user = this.getMyInfo();
        if (user != null) {
            // With a non-empty class name the title has two lines, school name then class name.
            // With an empty or null class name only the school name shows, and with no stored user
            // the fixed kindergarten label is used.
            if (!TextUtils.isEmpty(user.getClassname())) {
                setTitleText(user.getSchoolname() + "\n" + user.getClassname());
            } else {
                setTitleText(user.getSchoolname());
            }
        } else {
            setTitleText("幼儿园");
        }
        initView();
        initEvent();
    }

    /**
     * Maps the tapped tile's itemtag to a target screen; a null entity is ignored. Each tag is
     * compared as "literal".equals(itemtag), so a null tag matches nothing. "photo" and any
     * unlisted tag leave intent null, and the tap opens nothing.
     */
    private void initEvent() {
        homeGridView.setItemClickListener(new HomeGridView.ItemClickListener() {

            @Override
            public void onItemClick(int position, HomeItemEntity entity) {
                if (entity != null) {
                    Intent intent = null;
                    if ("classroom".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, ClassRoomActivity.class);
                    } else if ("homejournal".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, HomeJournalShowTodayActivity.class);
                    } else if ("attendance".equals(entity.itemtag)) {
                        // Attendance opens the dean summary for deans and the per-class screen for
                        // teachers. Any other role code leaves intent null, so nothing opens.
                        if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
                            intent = new Intent(TeaHomeActivity.this, DeanAttendanceSummaryActivity.class);
                        } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
                            intent = new Intent(TeaHomeActivity.this, TeaAttendanceActivity.class);
                        }
                    } else if ("diet".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, ReadRecipeActivity.class);
                    } else if ("weekplan".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, WeekPlanActivity.class);
                    } else if ("notice".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, SchoolNoticeActivity.class);
                    } else if ("schedule".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, TeaScheduleActivity.class);
                    } else if ("photo".equals(entity.itemtag)) {
                        // 相册不打开页面
                    } else if ("addressbook".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, MessageBookActivity.class);
                    } else if ("video".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, BaseCaramActivity.class);
                    } else if ("youxiant".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, VGTMainActivity.class);
                    } else if ("survey".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, SchoolSurveyMainActivity.class);
                    }else if ("texie".equals(entity.itemtag)) {
                        intent = new Intent(TeaHomeActivity.this, GWTeacherTexieNewActivity.class);
                   }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Indicator dot width and gap in pixels, from 10 and 5 through Utils.dp2px.
     */
    private void initData() {
        pointWidth = Utils.dp2px(this, 10);
        pointPadding = Utils.dp2px(this, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The trigger code tells the base which kind of load this is: 1 on the first resume after
        // creation, 2 on later returns to the screen, and 3 from pull-to-refresh below. All three
        // calls in this class pass RoleType.TEACHER, deans included.
        if (isFirstCreate) {
            loadDate(RoleType.TEACHER, 1);
        } else {
            loadDate(RoleType.TEACHER, 2);
        }
    }

    @Override
    protected void onHeaderRefreshListener() {
        loadDate(RoleType.TEACHER, 3);
    }

    /**
     * Overridden with an empty body and no call to super, so the base's left-button handling does
     * not run on this screen.
     */
    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {

    }

    @Override
    protected void onRightButton_1Click(View v) {
        super.onRightButton_1Click(v);
    }

    private void initView() {
        homeGridView = (HomeGridView) findViewById(R.id.home_grid_view);
        // The grid is configured with type 2 and three columns, then built by init. refreshView
        // later adds, removes and badges tiles by tag.
        homeGridView.setType(2);
        homeGridView.setColumnNum(3);
        homeGridView.init();
        setRefreshViewTime(getRefresh());

        blog_msg = (TextView) findViewById(R.id.blog_msg);
        notice_msg = (TextView) findViewById(R.id.notice_msg);

        par_home_active_lin = (LinearLayout) findViewById(R.id.par_home_active_lin);

        tea_home_classspace = (RelativeLayout) findViewById(R.id.tea_home_classspace);
        tea_home_classspace_bg = (FrescoImageView) findViewById(R.id.tea_home_classspace_bg);
        tea_home_performancetoday = (RelativeLayout) findViewById(R.id.tea_home_performancetoday);
        tea_lianxice_title = (TextView) findViewById(R.id.tea_lianxice_title);
        tea_lianxice_content = (TextView) findViewById(R.id.tea_lianxice_content);
        tea_lianxice_content_2 = (TextView) findViewById(R.id.tea_lianxice_content_2);
        tea_home_schoolnews_content = (TextView) findViewById(R.id.tea_home_schoolnews_content);
        tea_home_newnotice_title = (TextView) findViewById(R.id.tea_home_newnotice_title);
        tea_home_newnotice_content = (EmojiTextView) findViewById(R.id.tea_home_newnotice_content);
        tea_home_schoolnews = (LinearLayout) findViewById(R.id.tea_home_schoolnews);
        tea_home_newnotice = (LinearLayout) findViewById(R.id.tea_home_newnotice);
        ad_square_fl = (SquareFrameLayout) findViewById(R.id.ad_square_fl);
        adPager = (ImagePagerView) findViewById(R.id.tea_home_viewpager);
        indicator = (PointIndicateView) findViewById(R.id.tea_home_indicator);
        tea_home_kaoqin = (LinearLayout) findViewById(R.id.tea_home_kaoqin);
        tea_home_jiatiao = (LinearLayout) findViewById(R.id.tea_home_jiatiao);
        tea_home_jihua = (LinearLayout) findViewById(R.id.tea_home_jihua);
        tea_home_yinshi = (LinearLayout) findViewById(R.id.tea_home_yinshi);
        tea_home_notification = (LinearLayout) findViewById(R.id.tea_home_notification);
        tea_home_zuoxishijian = (LinearLayout) findViewById(R.id.tea_home_zuoxishijian);
        tea_home_vedio = (LinearLayout) findViewById(R.id.tea_home_vedio);
        tea_home_gaikuang = (LinearLayout) findViewById(R.id.tea_home_gaikuang);
        ll_vgt = (LinearLayout) findViewById(R.id.ll_vgt);
        vgt_date = (TextView) findViewById(R.id.vgt_date);
        iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
        iv_vgt_logo = (ImageView) findViewById(R.id.iv_vgt_logo);
        ll_baby_texie = (LinearLayout) findViewById(R.id.ll_baby_texie);
        iv_baby_texie_red_point = (ImageView) findViewById(R.id.iv_baby_texie_red_point);

        par_home_buttomadone_text = (TextView) findViewById(R.id.par_home_buttomadone_text);
        par_home_buttomadone_image = (FrescoImageView) findViewById(R.id.par_home_buttomadone_image);
        par_home_buttomadtwo_image = (FrescoImageView) findViewById(R.id.par_home_buttomadtwo_image);
        par_home_buttomadthree_image = (FrescoImageView) findViewById(R.id.par_home_buttomadthree_image);
        par_home_buttomadfour_image = (FrescoImageView) findViewById(R.id.par_home_buttomadfour_image);

        ll_statistics = (LinearLayout) findViewById(R.id.ll_statistics);
        ll_not_deal = (LinearLayout) findViewById(R.id.ll_not_deal);
        // The statistics card and the not-dealt card both open StatistcsMainActivity through
        // onClick; they differ only in how the pending list is attached.
        ll_statistics.setOnClickListener(this);
        ll_not_deal.setOnClickListener(this);

        //累计活跃度 家长活跃度 今日活跃度
        tvType = (TextView) findViewById(R.id.tv_type);
        activeProgress = (CircularProgressView) findViewById(R.id.active_progress);
        activingProgress = (CircularProgressView) findViewById(R.id.activing_progress);
        tvActive = (TextView) findViewById(R.id.tv_acitive);
        tvActiving = (TextView) findViewById(R.id.tv_acitiving);
        tvTodayContent = (TextView) findViewById(R.id.tv_today_content);
        tvPending = (TextView) findViewById(R.id.tv_pending);
        tvNewestNotice = (TextView) findViewById(R.id.tv_newest_notice);
        llMoreNotice = (LinearLayout) findViewById(R.id.ll_more_notice);
        // Hidden with INVISIBLE rather than GONE, so the label keeps its layout space until
        // refreshView fills it and makes it visible.
        tvType.setVisibility(View.INVISIBLE);

        tvNewestNotice.setOnClickListener(this);
        llMoreNotice.setOnClickListener(this);


        // Keeps the dot indicator on the page the user swipes to.
        adPager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                indicator.setCurrentPosition(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // The click looks up the advert in mParentHomeEntity by pager position. It therefore
        // relies on mParentHomeEntity holding the same adimage list that refreshView handed to
        // adPager.setRes. The last argument is the fixed label "HOMETOP", matching "HOMEONE" to
        // "HOMEFOUR" used for the activity slots.
        adPager.setListener(new ImagePagerView.OnItemClickListener() {

            @Override
            public void onItemClick(FrescoImageView iamge, int position) {
                AdEntity ad = mParentHomeEntity.getAdimage().get(position);
                IntentUtils.jumpToDetails(getLocalContext(), ad.type, ad.url, ad.goodstype, ad.adtitle, ad.shareurl, ad.sharetitle, ad.sharedescript, ad.shareimage, "HOMETOP");
            }
        });
        
        tea_home_classspace.setOnClickListener(this);
        tea_home_performancetoday.setOnClickListener(this);
        tea_home_kaoqin.setOnClickListener(this);
        tea_home_jiatiao.setOnClickListener(this);
        tea_home_jihua.setOnClickListener(this);
        tea_home_yinshi.setOnClickListener(this);
        tea_home_notification.setOnClickListener(this);
        tea_home_zuoxishijian.setOnClickListener(this);
        tea_home_vedio.setOnClickListener(this);
        tea_home_gaikuang.setOnClickListener(this);// 学校概况
        tea_home_schoolnews.setOnClickListener(this);
        tea_home_newnotice.setOnClickListener(this);
        ll_vgt.setOnClickListener(this);
        ll_baby_texie.setOnClickListener(this);

        // Each callback is empty, so nothing role-specific is set up at this point.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType role) {

            }

            @Override
            public void onTeacher(RoleType role) {

            }

            @Override
            public void onDean(RoleType role) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each branch either builds an intent, which is started at the end, or jumps straight
        // through a helper and leaves intent null. For example, tapping the newest-notice line
        // with a non-empty notice URL calls jumpToNotificationDetails and never reaches
        // startActivity.
        Intent intent = null;
        if (v.getId() == R.id.ll_statistics) {
           intent = new Intent(TeaHomeActivity.this, StatistcsMainActivity.class);
            // The pending list is attached only once data has loaded and carries a school block.
            // Otherwise the statistics screen opens without it.
            if (mParentHomeEntity != null && mParentHomeEntity.school != null) {
                intent.putStringArrayListExtra("pending", mParentHomeEntity.school.pending);

            }
        }
        else  if (v.getId() == R.id.ll_not_deal) {
            intent = new Intent(TeaHomeActivity.this, StatistcsMainActivity.class);
            if (mParentHomeEntity != null && mParentHomeEntity.school != null) {
                // Uses the same "pending" key as the statistics card, but set with putExtra
                // instead of putStringArrayListExtra.
                intent.putExtra("pending", mParentHomeEntity.school.pending);

            }
        }

        else if (v.getId() == R.id.ll_more_notice) {
            intent = new Intent(TeaHomeActivity.this, SchoolNoticeActivity.class);
        } else if (v.getId() == R.id.tv_newest_notice) {
            if (mParentHomeEntity != null && !TextUtils.isEmpty(mParentHomeEntity.getNoticeUrl())) {
                jumpToNotificationDetails(mParentHomeEntity.getNoticeUrl(), mParentHomeEntity.getNtype());
            }
        } else if (v.getId() == R.id.tea_home_classspace) {
            intent = new Intent(TeaHomeActivity.this, ClassRoomActivity.class);
        } else if (v.getId() == R.id.tea_home_performancetoday) { //今日学习表现
            // Deans first pick a class in ClassSelectActivity with type 1, while teachers go
            // straight to today's journal. Any other role opens nothing.
            if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
                intent = new Intent(getLocalContext(), ClassSelectActivity.class);
                intent.putExtra("type", 1);
            } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
                intent = new Intent(TeaHomeActivity.this, HomeJournalShowTodayActivity.class);
            }
        } else if (v.getId() == R.id.tea_home_kaoqin) {
            if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
                intent = new Intent(TeaHomeActivity.this, DeanAttendanceSummaryActivity.class);
            } else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
                intent = new Intent(TeaHomeActivity.this, TeaAttendanceActivity.class);
            }
        } else if (v.getId() == R.id.tea_home_jiatiao) {
            intent = new Intent(TeaHomeActivity.this, MessageBookActivity.class);
        } else if (v.getId() == R.id.tea_home_jihua) {
            intent = new Intent(TeaHomeActivity.this, WeekPlanActivity.class);
        } else if (v.getId() == R.id.tea_home_yinshi) {
            intent = new Intent(TeaHomeActivity.this, ReadRecipeActivity.class);
        } else if (v.getId() == R.id.tea_home_notification) {
            intent = new Intent(TeaHomeActivity.this, SchoolNoticeActivity.class);
        } else if (v.getId() == R.id.tea_home_zuoxishijian) {
            intent = new Intent(TeaHomeActivity.this, TeaScheduleActivity.class);
        } else if (v.getId() == R.id.tea_home_vedio) {
            intent = new Intent(TeaHomeActivity.this, BaseCaramActivity.class);
        } else if (v.getId() == R.id.tea_home_gaikuang) {
            intent = new Intent(TeaHomeActivity.this, SchoolSurveyMainActivity.class);
        } else if (v.getId() == R.id.ll_baby_texie) {
            intent = new Intent(TeaHomeActivity.this, GWTeacherTexieNewActivity.class);
        } else if (v.getId() == R.id.tea_home_schoolnews) {
            // News and notice taps need loaded data with a non-empty URL. Before the first result,
            // or when the URL is empty, the tap is ignored.
            if (mParentHomeEntity != null && !TextUtils.isEmpty(mParentHomeEntity.getSchoolnewsurl())) {
                jumpToSchoolNews(mParentHomeEntity.getSchoolnewsurl(), mParentHomeEntity.getSchoolNewsid());
            }
        } else if (v.getId() == R.id.tea_home_newnotice) {
            if (mParentHomeEntity != null && !TextUtils.isEmpty(mParentHomeEntity.getNoticeUrl())) {
                jumpToNotificationDetails(mParentHomeEntity.getNoticeUrl(), mParentHomeEntity.getNtype());
            }
        } else if (v.getId() == R.id.ll_vgt) {
            intent = new Intent(TeaHomeActivity.this, VGTMainActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Opens the news page in the in-app web view. It passes the URL, the localized school-news
     * title, the message id, and isShowMore set to true.
     */
    public void jumpToSchoolNews(String url, String messageid) {

        Intent intent = new Intent(this, WebViewShowActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.school_news));
        intent.putExtra("messageid", messageid);
        intent.putExtra("isShowMore", true);
        startActivity(intent);

    }

    @Override
    protected void onParentResult(final ParentHomeEntity parentHomeEntity) {

        // Called with each loaded home entity. After the repaint, at most one first-run dialog is
        // offered: the diet dialog when the per-user diet flag is "1", otherwise the fresh dialog
        // when that flag is "1". Both flags are read from pre by user id, and pre.getUser() is
        // used without a null check, so a logged-in user must exist when results arrive.
        refreshView(parentHomeEntity);
        String ispop = pre.getIsFreshPop(pre.getUser().getUserid());
        String isdietpop = pre.getIsDietPop(pre.getUser().getUserid());
        if ("1".equals(isdietpop)) {
            showDietOpenDialog(parentHomeEntity);
        } else if ("1".equals(ispop)) {
            showVgtOpenDialog(parentHomeEntity);
        }

    }

    /**
     * Runs only when data exists and the dialog has not been shown by this instance. The stored
     * flag is set to "0" before the dialog appears, so later results read "0" and skip it, even if
     * the user closes it at once.
     */
    private void showDietOpenDialog(final ParentHomeEntity parentHomeEntity) {
        if (parentHomeEntity != null && isShowDietOpenDialog) {
                isShowDietOpenDialog = false;
                pre.setIsDietPop(pre.getUser().getUserid(), "0");
                DietOpenDialog dietOpenDialog = new DietOpenDialog(this);
                dietOpenDialog.setCallBack(new DietOpenDialog.CallBack() {
                    @Override
                    public void close() {
                    }

                    @Override
                    public void check() {
                        // On check, each role opens the recipe page from
                        // parentHomeEntity.recipeurl with the title "专家食谱". Only the dean branch
                        // varies the last argument.
                        switRoleType(new RoleTypeCallBack() {
                            @Override
                            public void onPatriarch(RoleType role) {

                                IntentUtils.startWebActivity(TeaHomeActivity.this, "专家食谱", parentHomeEntity.recipeurl, false);
                            }

                            @Override
                            public void onTeacher(RoleType role) {
                                IntentUtils.startWebActivity(TeaHomeActivity.this, "专家食谱", parentHomeEntity.recipeurl, false);
                            }

                            @Override
                            public void onDean(RoleType role) {
                                // Dean example: isrecipe "1" makes isopen true, so false is
                                // passed. Any other value, including null, passes true. Parents
                                // and teachers pass false.
                                boolean isopen = false;
                                if ("1".equals(parentHomeEntity.isrecipe)) {
                                    isopen = true;
                                }
                                IntentUtils.startWebActivity(TeaHomeActivity.this, "专家食谱", parentHomeEntity.recipeurl, !isopen);
                            }
                        });
                    }
                });
                dietOpenDialog.show();
            }

    }

    private void showVgtOpenDialog(final ParentHomeEntity parentHomeEntity) {
        // The outer gates are loaded data with a fresh block and the per-instance flag still set.
        // Then both isfresh and ispop must be "1". If that inner check fails, the flag stays set,
        // so a later result in the same instance can still show the dialog.
        if (parentHomeEntity != null && parentHomeEntity.getFresh() != null && isShowVgtOpenDialog) {
            if ("1".equals(parentHomeEntity.getFresh().isfresh) && "1".equals(parentHomeEntity.getFresh().ispop)) {
                pre.setIsFreshPop(pre.getUser().getUserid(), "0");
                isShowVgtOpenDialog = false;
                VGTOpenDialog vgtOpenDialog = null;
                // The two constructions differ only in the boolean: true when isopen is "1", false
                // otherwise. Text and tips come from the same fresh block.
                if ("1".equals(parentHomeEntity.getFresh().isopen)) {
                    vgtOpenDialog = new VGTOpenDialog(TeaHomeActivity.this, true, parentHomeEntity.getFresh().text, parentHomeEntity.getFresh().tips);
                } else {
                    vgtOpenDialog = new VGTOpenDialog(TeaHomeActivity.this, false, parentHomeEntity.getFresh().text, parentHomeEntity.getFresh().tips);
                }

                vgtOpenDialog.setCallBack(new VGTOpenDialog.CallBack() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void ok() {
                        Intent intent = new Intent(TeaHomeActivity.this, VGTMainActivity.class);
                        startActivity(intent);
                    }
                });

                vgtOpenDialog.show();
            }
        }
    }

    /**
     * Repaints every card from one loaded entity; a null entity leaves the screen as it was. Each
     * tile change is followed by notifyDataChanged so the grid redraws.
     */
    private void refreshView(final ParentHomeEntity parentHomeEntity) {
        if (parentHomeEntity != null) {
            switRoleType(new RoleTypeCallBack() {
                @Override
                public void onPatriarch(RoleType role) {
                }

                @Override
                public void onTeacher(RoleType role) {
                    // Teachers and deans get the "texie" tile only when isschoolfeature is "1".
                    // Any other value removes it, so successive loads can add and remove it.
                    if ("1".equals(parentHomeEntity.isschoolfeature)) {
                        homeGridView.addItem("texie");
                        homeGridView.notifyDataChanged();
                    } else {
                        homeGridView.removeItem("texie");
                        homeGridView.notifyDataChanged();
                    }

                }

                @Override
                public void onDean(RoleType role) {
                    if ("1".equals(parentHomeEntity.isschoolfeature)) {
                        homeGridView.addItem("texie");
                        homeGridView.notifyDataChanged();
                    } else {
                        homeGridView.removeItem("texie");
                        homeGridView.notifyDataChanged();
                    }

                }
            });

            // 最新通知
            tvType.setVisibility(View.VISIBLE);
            // ntype "1" labels the newest item as news with a teal outline and the activing text
            // colour. Anything else labels it as a notice with a red outline. The label first
            // becomes visible here.
            if ("1".equals(parentHomeEntity.getNtype())) {
                tvType.setText("新闻");
                XSelector.effectStrokeView(tvType, 4, 1, 0xff19bfb2);
                tvType.setTextColor(getResources().getColor(R.color.activing_text_color));
            } else {
                tvType.setText("通知");
                XSelector.effectStrokeView(tvType, 4, 1, 0xffdb0606);
                tvType.setTextColor(getResources().getColor(R.color.home_text_color));
            }
            tvNewestNotice.setText(parentHomeEntity.getNoticetitle());

            // 累计活跃度 家长活跃度 今日活跃度
            if (parentHomeEntity.school != null) {
                // 今日发生
                if (!TextUtils.isEmpty(parentHomeEntity.school.content)) {
                    // Empty content falls back to "0". The pending line counts the list, so three
                    // entries give "您今天还有3个待处理事项哦", and a null list gives 0.
                    tvTodayContent.setText(parentHomeEntity.school.content);
                } else {
                    tvTodayContent.setText("0");
                }
                if (parentHomeEntity.school.pending != null) {
                    tvPending.setText("您今天还有" + parentHomeEntity.school.pending.size() + "个待处理事项哦");
                } else {
                    tvPending.setText("您今天还有0个待处理事项哦");
                }
                if (!TextUtils.isEmpty(parentHomeEntity.school.active)) {
                    // The same string drives both the ring and the text: "37.5" gives progress
                    // 37.5 and text "37.5%". If it fails to parse, the exception is swallowed and
                    // the ring and text keep their previous values. An empty value resets both to
                    // zero.
                    try {
                        float progress = Float.parseFloat(parentHomeEntity.school.active);
                        activeProgress.setProgress(progress, false);
                        tvActive.setText(parentHomeEntity.school.active + "%");
                    } catch (Exception e) {
                    }

                } else {
                    activeProgress.setProgress(0, false);
                    tvActive.setText("0%");
                }

                if (!TextUtils.isEmpty(parentHomeEntity.school.todayactive)) {
                    try {
                        float progress = Float.parseFloat(parentHomeEntity.school.todayactive);
                        activingProgress.setProgress(progress, false);
                        tvActiving.setText(parentHomeEntity.school.todayactive + "%");
                    } catch (Exception e) {
                    }

                } else {
                    activingProgress.setProgress(0, false);
                    tvActiving.setText("0%");
                }

                //设置TextView textSize和样式
                SpannableStringBuilder activeBuilder = new SpannableStringBuilder(tvActive.getText().toString());
                // Shrinks the last character, the "%", to 0.6 size and colours it black. For
                // "37.5%" the span runs from index 4 to 5. The text is read back from the view, so
                // the span covers whatever the branches above left there.
                ForegroundColorSpan activeColorSpan = new ForegroundColorSpan(Color.BLACK);
                RelativeSizeSpan activeSizeSpan = new RelativeSizeSpan(0.6f);
                activeBuilder.setSpan(activeColorSpan, tvActive.getText().toString().length() - 1, tvActive.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                activeBuilder.setSpan(activeSizeSpan, tvActive.getText().toString().length() - 1, tvActive.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvActive.setText(activeBuilder);

                SpannableStringBuilder activingBuilder = new SpannableStringBuilder(tvActiving.getText().toString());
                ForegroundColorSpan activingColorSpan = new ForegroundColorSpan(Color.BLACK);
                RelativeSizeSpan activingSizeSpan = new RelativeSizeSpan(0.6f);
                activingBuilder.setSpan(activingColorSpan, tvActiving.getText().toString().length() - 1, tvActiving.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                activingBuilder.setSpan(activingSizeSpan, tvActiving.getText().toString().length() - 1, tvActiving.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvActiving.setText(activingBuilder);
            }

            // The fresh block controls the "youxiant" tile. isfresh "0" removes it; any other
            // value adds it and also fills the date and red dot. Without the block, the tile is
            // removed and the logo greyed.
            if (parentHomeEntity.getFresh() != null){
                if ("0".equals(parentHomeEntity.getFresh().isfresh)){
                    homeGridView.removeItem("youxiant");
                    homeGridView.notifyDataChanged();

                    ll_vgt.setVisibility(View.GONE);

                    // The logo is grey when isopen is "0" and coloured otherwise, including when
                    // isopen is null.
                    if ("0".equals(parentHomeEntity.getFresh().isopen)) {
                        iv_vgt_logo.setImageResource(R.drawable.vgt_logo_gray);
                    } else {
                        iv_vgt_logo.setImageResource(R.drawable.vgt_logo);
                    }
                }else{
                    homeGridView.addItem("youxiant");
                    homeGridView.notifyDataChanged();

                    ll_vgt.setVisibility(View.GONE);
                    if ("0".equals(parentHomeEntity.getFresh().isopen)) {
                        iv_vgt_logo.setImageResource(R.drawable.vgt_logo_gray);
                    } else {
                        iv_vgt_logo.setImageResource(R.drawable.vgt_logo);
                    }
                    if (!TextUtils.isEmpty(parentHomeEntity.getFresh().date)){
                        vgt_date.setText(CalendarUtil.parseDate(parentHomeEntity.getFresh().date));
                    }
                    // The red dot shows for status "1" and hides for any other non-empty status.
                    // An empty status leaves the dot as it was.
                    if (!TextUtils.isEmpty(parentHomeEntity.getFresh().status)){
                        if (parentHomeEntity.getFresh().status.equals("1")) {
                            iv_red_point.setVisibility(View.VISIBLE);
                        } else {
                            iv_red_point.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                homeGridView.removeItem("youxiant");
                homeGridView.notifyDataChanged();

                ll_vgt.setVisibility(View.GONE);
                // 没有优鲜数据时按未开通显示
                iv_vgt_logo.setImageResource(R.drawable.vgt_logo_gray);
            }

            // Video must be exactly "1" to show both the standalone video card and the grid tile;
            // otherwise both are hidden. The isEmpty check also keeps a null from reaching equals.
            if (!TextUtils.isEmpty(parentHomeEntity.getVideo()) && parentHomeEntity.getVideo().equals("1")) {
                tea_home_vedio.setVisibility(View.VISIBLE);
                homeGridView.addItem("video");
                homeGridView.notifyDataChanged();
            } else {
                tea_home_vedio.setVisibility(View.GONE);
                homeGridView.removeItem("video");
                homeGridView.notifyDataChanged();
            }
            if (parentHomeEntity.getMsg() != null) {
                // A positive count shows on both blog_msg and the classroom badge, so "5" shows 5.
                // An empty or non-positive count hides blog_msg and resets the badge to "0". The
                // notice count follows the same pattern, and the "texie" count does too, though it
                // has only a grid badge and no text view.
                if (!TextUtils.isEmpty(parentHomeEntity.getMsg().blogmsg) && Integer.parseInt(parentHomeEntity.getMsg().blogmsg) > 0) {
                    if (!parentHomeEntity.getMsg().blogmsg.equals("0")) {
                        blog_msg.setVisibility(View.VISIBLE);
                        blog_msg.setText(parentHomeEntity.getMsg().blogmsg);

                        homeGridView.updateBageCount("classroom", parentHomeEntity.getMsg().blogmsg);
                        homeGridView.notifyDataChanged();
                    } else {
                        blog_msg.setVisibility(View.GONE);
                        homeGridView.updateBageCount("classroom", "0");
                        homeGridView.notifyDataChanged();
                    }
                } else {
                    blog_msg.setVisibility(View.GONE);
                    homeGridView.updateBageCount("classroom", "0");
                    homeGridView.notifyDataChanged();
                }

                if (!TextUtils.isEmpty(parentHomeEntity.getMsg().noticemsg) && Integer.parseInt(parentHomeEntity.getMsg().noticemsg) > 0) {
                    if (!parentHomeEntity.getMsg().noticemsg.equals("0")) {
                        notice_msg.setVisibility(View.VISIBLE);
                        notice_msg.setText(parentHomeEntity.getMsg().noticemsg);
                        homeGridView.updateBageCount("notice", parentHomeEntity.getMsg().noticemsg);
                        homeGridView.notifyDataChanged();
                    } else {
                        notice_msg.setVisibility(View.GONE);
                        homeGridView.updateBageCount("notice", "0");
                        homeGridView.notifyDataChanged();
                    }
                } else {
                    notice_msg.setVisibility(View.GONE);
                    homeGridView.updateBageCount("notice", "0");
                    homeGridView.notifyDataChanged();
                }
                if (!TextUtils.isEmpty(parentHomeEntity.getMsg().newfeature) && Integer.parseInt(parentHomeEntity.getMsg().newfeature) > 0) {
                    if (!parentHomeEntity.getMsg().newfeature.equals("0")) {
                        homeGridView.updateBageCount("texie", parentHomeEntity.getMsg().newfeature);
                        homeGridView.notifyDataChanged();
                    } else {
                        homeGridView.updateBageCount("texie", "0");
                        homeGridView.notifyDataChanged();
                    }
                } else {
                    homeGridView.updateBageCount("texie", "0");
                    homeGridView.notifyDataChanged();
                }

            }

            // If the image from the blog URL cannot be loaded, the class-space background falls
            // back to growth_bg, stretched with FIT_XY.
            tea_home_classspace_bg.setFailureImage(R.drawable.growth_bg);
            tea_home_classspace_bg.setFailureScaleTypee(ScalingUtils.ScaleType.FIT_XY);
            tea_home_classspace_bg.setImageUri(parentHomeEntity.getBlog().blogurl);
            // 联系册
            SpannableString apanned = null;



            // homeschool "0" shows only the all-rated sentence and hides the second line. Any
            // other value is shown as a count.
            if (parentHomeEntity.getHomeschool().equals("0")) {
                apanned = new SpannableString("所有学生已评");
                tea_lianxice_content_2.setVisibility(View.INVISIBLE);
            } else {
                // Example: homeschool "12" builds "今天还有12个". The whole string turns orange, and
                // the span from 4 to 6, which covers the digits after the four-character prefix,
                // is doubled in size. The second line "学生未评" then completes the sentence.
                StringBuffer buf = new StringBuffer();
                buf.append("今天还有" + parentHomeEntity.getHomeschool() + "个");
                apanned = new SpannableString(buf);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);
                ForegroundColorSpan foreSpan = new ForegroundColorSpan(0xffff6506);
                apanned.setSpan(foreSpan, 0, apanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //自动获取学生数判断 字变大
                apanned.setSpan(sizeSpan, 4, parentHomeEntity.getHomeschool().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tea_lianxice_content_2.setVisibility(View.VISIBLE);
            }

            if (apanned != null) {
                tea_lianxice_content.setText(apanned);
                tea_lianxice_content_2.setText("学生未评");
            }
            tea_home_schoolnews_content.setText(parentHomeEntity.getSchoolnews());
            tea_home_newnotice_title.setText(parentHomeEntity.getNoticetitle());
            tea_home_newnotice_content.setText(parentHomeEntity.getNoticecontent(), TextView.BufferType.NORMAL);

            // Four slots map to activity list indexes 0 to 3. Each slot is filled only if the list
            // is long enough and that entry is non-null. Only slot one has a title and a
            // visibility toggle; the other three show just an icon.
            if (parentHomeEntity.getActivityList().size() > 0) {
                if (parentHomeEntity.getActivityList().get(0) != null) {
                    if (!TextUtils.isEmpty(parentHomeEntity.getActivityList().get(0).title)) {
                        par_home_active_lin.setVisibility(View.VISIBLE);
                        par_home_buttomadone_text.setText(parentHomeEntity.getActivityList().get(0).title);
                    } else {
                        par_home_active_lin.setVisibility(View.GONE);
                    }
                    par_home_buttomadone_image.setImageUri(parentHomeEntity.getActivityList().get(0).icon);

                    // Click handlers are attached only when the entry has a URL. They re-read the
                    // list from the captured entity at click time and pass empty share fields plus
                    // the slot label. A handler set by an earlier load is not removed when a later
                    // entry has no URL.
                    if (!TextUtils.isEmpty(parentHomeEntity.getActivityList().get(0).url)) {

                        par_home_buttomadone_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.jumpToDetails(getLocalContext(), parentHomeEntity.getActivityList().get(0).type, parentHomeEntity.getActivityList().get(0).url, parentHomeEntity.getActivityList().get(0).goodstype, "", "", "", "", "", "HOMEONE");
                            }
                        });

                        par_home_buttomadone_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IntentUtils.jumpToDetails(getLocalContext(), parentHomeEntity.getActivityList().get(0).type, parentHomeEntity.getActivityList().get(0).url, parentHomeEntity.getActivityList().get(0).goodstype, "", "", "", "", "", "HOMEONE");
                            }
                        });
                    }
                }
            }

            if (parentHomeEntity.getActivityList().size() > 1) {
                if (parentHomeEntity.getActivityList().get(1) != null) {
                    par_home_buttomadtwo_image.setImageUri(parentHomeEntity.getActivityList().get(1).icon);
                    if (!TextUtils.isEmpty(parentHomeEntity.getActivityList().get(1).url)) {
                        par_home_buttomadtwo_image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                IntentUtils.jumpToDetails(getLocalContext(), parentHomeEntity.getActivityList().get(1).type, parentHomeEntity.getActivityList().get(1).url, parentHomeEntity.getActivityList().get(1).goodstype, "", "", "", "", "", "HOMETWO");
                            }
                        });

                    }
                }
            }

            if (parentHomeEntity.getActivityList().size() > 2) {
                if (parentHomeEntity.getActivityList().get(2) != null) {
                    par_home_buttomadthree_image.setImageUri(parentHomeEntity.getActivityList().get(2).icon);
                    if (!TextUtils.isEmpty(parentHomeEntity.getActivityList().get(2).url)) {
                        par_home_buttomadthree_image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                IntentUtils.jumpToDetails(getLocalContext(), parentHomeEntity.getActivityList().get(2).type, parentHomeEntity.getActivityList().get(2).url, parentHomeEntity.getActivityList().get(2).goodstype, "", "", "", "", "", "HOMETHREE");
                            }
                        });

                    }

                }

            }

            if (parentHomeEntity.getActivityList().size() > 3) {
                if (parentHomeEntity.getActivityList().get(3) != null) {
                    par_home_buttomadfour_image.setImageUri(parentHomeEntity.getActivityList().get(3).icon);
                    if (!TextUtils.isEmpty(parentHomeEntity.getActivityList().get(3).url)) {

                        par_home_buttomadfour_image.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                IntentUtils.jumpToDetails(getLocalContext(), parentHomeEntity.getActivityList().get(3).type, parentHomeEntity.getActivityList().get(3).url, parentHomeEntity.getActivityList().get(3).goodstype, "", "", "", "", "", "HOMEFOUR");
                            }
                        });

                    }

                }

            }

            // 刷新广告
            if (parentHomeEntity.getAdimage().size() > 0) {
                // The advert frame shows when at least one advert exists. The dots appear only
                // with two or more, sized from pointPadding and pointWidth. With exactly one
                // advert the dots are hidden, and with none the whole frame is hidden.
                ad_square_fl.setVisibility(View.VISIBLE);
                adPager.setRes(getStringList(parentHomeEntity.getAdimage()));
                if (parentHomeEntity.getAdimage().size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    indicator.initView(parentHomeEntity.getAdimage().size(), -1, -1, pointPadding, pointWidth, pointWidth);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            } else {
                ad_square_fl.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Forwards the unread chat count as an EvbNoReadImMessage tagged "MESSAGE" on the default
     * EventBus. Any subscriber can then react to the count without a reference to this activity.
     */
    @Override
    public void onNoReadMessageNum(int num) {
        EvbNoReadImMessage message = new EvbNoReadImMessage();
        message.messageNum = num;
        message.tag = "MESSAGE";
        EventBus.getDefault().post(message);
    }


}
