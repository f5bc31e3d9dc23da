/*
 * Drives the parent-facing home screen. It inflates the layout, wires every tile, card and banner
 * to a click handler, and repaints them each time the base activity hands a freshly loaded
 * ParentHomeEntity to onParentResult. Loading starts from onResume and from pull-to-refresh
 * through loadDate, and each result flows into layoutView, which shows or hides grid items, unread
 * counts, the performance card, the teacher card, the activity images and the ad pager. After
 * layout, onParentResult shows at most one opening dialog, guarded by per-user preference flags
 * and per-instance booleans. The contact-teacher card flips between two faces with a rotation
 * guarded by isRun, and a four-second timer turns the back face over again.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.ArrowRefreshAdapter;
import com.torrelia.parent.kindergarten.model.DBEntity.ResultUser;
import com.torrelia.parent.kindergarten.model.entity.AdEntity;
import com.torrelia.parent.kindergarten.model.entity.ContactTeacherEntity;
import com.torrelia.parent.kindergarten.model.entity.HomeItemEntity;
import com.torrelia.parent.kindergarten.model.entity.ParentHomeEntity;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.eventbus.EvbNoReadImMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeOpenDialogEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCaramActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.FamilyMemberMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolNoticeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WebViewShowActivity;
import com.torrelia.parent.kindergarten.ui.activity.message.LeaveWordActivity;
import com.torrelia.parent.kindergarten.ui.activity.vgt.VGTMainActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ContactTeacherAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.CakeGatherOpenDialog;
import com.torrelia.parent.kindergarten.ui.dialog.DietOpenDialog;
import com.torrelia.parent.kindergarten.ui.dialog.InvitationDialog;
import com.torrelia.parent.kindergarten.ui.dialog.VGTOpenDialog;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.HomeGridView;
import com.torrelia.parent.kindergarten.ui.view.ImagePagerView;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.ui.view.PointIndicateView;
import com.torrelia.parent.kindergarten.ui.view.RoundImageView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.MyViewAnimator;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.torrelia.parent.kindergarten.utils.XSelector;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 家长首页
 * 
 */
public class ParHomeActivity extends BaseHomeActivity implements
		View.OnClickListener {

	/**
	 * Feature tile grid. layoutView adds or removes its items by tag ("video", "youxiant") and
	 * sets badge counts by tag ("notice", "safety"), and initEvent maps a clicked item's tag to a
	 * screen. Each change is followed by notifyDataChanged so the grid redraws.
	 */
	private HomeGridView homeGridView;

	/**
	 * Count labels filled from the loaded message counts. layoutView hides each one when its count
	 * string is empty or not above zero.
	 */
	private TextView blog_msg;
	private TextView notice_msg;
	private TextView jiesong_msg;
	private TextView notify_msg;
	private TextView par_home_buttomadone_text;
	private View par_home_buttomadone_line;
	private FrescoImageView par_home_classspace_bg;
	private RelativeLayout par_home_performancetoday;
	private RelativeLayout par_home_classspace;
	private LinearLayout par_home_contactteacher;// 联系班主任
	private LinearLayout par_home_contactteacher_back;// 联系班主任_反面
	private LinearLayout contact_teacher_tel;
	private LinearLayout contact_teacher_liuyan;
	private LinearLayout contact_teacher_takeleave;
	private LinearLayout par_home_video;// 在线视频
	private LinearLayout par_home_safetransfer;// 安全接送
	private LinearLayout par_home_notice;// 通知
	private LinearLayout par_home_schoolservey;// 校园调查
	private LinearLayout par_home_schoolnews;// 学园动态

	private LinearLayout ll_vgt;
	private LinearLayout llMoreNotice;
	private LinearLayout par_home_newnotice;// 最新公告
	private RelativeLayout par_home_babyupdates;
	private SquareFrameLayout ad_square_fl;// 广告图容器

	private ImageView iv_red_point;// 右上角的红色小标志
	private TextView vgt_date, par_home_performance_time, tvType;

	private MyRatingBar par_home_performance_stars;
	private TextView par_home_performance_content;
	private RoundImageView par_home_contactteacher_icon;
	private TextView par_home_contactteacher_name;
	private TextView par_home_schoolnews_content;
	private TextView tvNewestNotice;// 最新公告标题
	private TextView par_home_newnotice_title;// 最新公告标题
	private EmojiTextView par_home_newnotice_content;// 最新公告内容
	private TextView par_home_babyupdates_title;
	private FrescoImageView par_home_babyupdates_image;
	private TextView par_home_babyupdates_text;
	private FrescoImageView par_home_buttomadone_image;
	private FrescoImageView par_home_buttomadtwo_image;
	private FrescoImageView par_home_buttomadthree_image;
	private FrescoImageView par_home_buttomadfour_image;

	/**
	 * True while the front face of the contact-teacher card is showing. It changes only in the end
	 * action of a flip, so it still reads the old face while an animation is running.
	 */
	private boolean isFront = true;
	/**
	 * True from the start of a flip until its second half ends. SwitchContactFace ignores calls
	 * while it is set, so repeated taps or the timer cannot start overlapping rotations.
	 */
	private boolean isRun = false;
	private boolean isVideo = true;

	private ImageView iv_vgt_logo;
	private TextView par_home_babyvideo;
	private ImagePagerView adPager;
	private PointIndicateView indicator;
	/**
	 * Pixel sizes for the ad indicator dots, converted once in onCreate from 10dp and 5dp and
	 * passed to indicator.initView on every layout.
	 */
	private int pointWidth;
	private int pointPadding;
	/**
	 * Account read once in onCreate, only to build the title. Other methods call getMyInfo again
	 * rather than reading this field.
	 */
	private ResultUser user;

	private ImageView videooryinshi_image;
	private TextView videooryinshi_textview;

	/**
	 * Set by initGraduationDialog to record whether the full-screen graduation overlay was added
	 * for this instance.
	 */
	private boolean isgraduationed = false;
	
	/** 是否还可以显示鲜果摊开启Dialog */
	private boolean isShowVgtOpenDialog = true;
	
	/** 是否还可以显示专家食谱开启Dialog */
	private boolean isShowDietOpenDialog = true;
	
	/** 是否还可以显示长辈爱心开启Dialog */
	private boolean isShowCakeGatherOpenDialog = true;
	
	private String birth_remain_time = "";
	
	private String[] remin_time_array = { "一天", "两天", "三天", "四天", "五天", "六天","一周" };  

	/** 联系班主任显示反面4秒后自动翻回正面 */
	public CountDownTimer timer = new CountDownTimer(4000, 1000) {

		// Nothing needs doing on each one-second tick; only the end of the four seconds matters.
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// The user may already have tapped the card back to the front during the countdown, so
			// the flip runs only if the back face is still up.
			if (!isFront) {
				SwitchContactFace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout that initView searches with findViewById, so it has to run before
		// initView.
		initConetntView(R.layout.basetab_par_home_layout);
		// 初始化头部
		setTitleShow(false, true);
		// Enables pulling up at the bottom as well as pulling down at the top, and the lines after
		// it style the refresh footer.
		getRefresh().setFooterRefreshEnable(true);
		// Example: on a screen with density 2.0, 10dp becomes 20 px for the dot size and 5dp
		// becomes 10 px for the gap.
		pointWidth = Utils.dp2px(this, 10);
		pointPadding = Utils.dp2px(this, 5);
		setShowFooterBg(false);
		((ArrowRefreshAdapter) getRefresh().getAdapter())
				.showRefreshButtomImage();
		setLeftDrawable(null, null, null, null);
		setRightBackgroundResource(R.drawable.par_title_left_icon);
		user = getMyInfo();
		if (user != null) {
			// Two-line title with the school name above the class name. The fixed fallback is used
			// when no account is stored.
			setTitleText(user.getSchoolname() + "\n" + user.getClassname());
		} else {
			setTitleText("幼儿园");
		}
		// Order matters. initView assigns the view fields, the graduation overlay is then added on
		// top of the finished content, and initEvent needs homeGridView to be assigned already.
		initView();
		initGraduationDialog();
		initEvent();

	}

	/**
	 * Routes grid taps by the item's itemtag string. An unknown tag, or the "photo" tag, leaves
	 * intent null, so nothing starts. A null entity is ignored.
	 */
	private void initEvent() {
		homeGridView.setItemClickListener(new HomeGridView.ItemClickListener() {

			@Override
			public void onItemClick(int position, HomeItemEntity entity) {
				if (entity != null) {
					Intent intent = null;
					if ("safety".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								BabyShuttleActivity.class);
					} else if ("video".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								BaseCaramActivity.class);
					} else if ("diet".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								ReadRecipeActivity.class);
					} else if ("weekplan".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								ClassRoomActivity.class);
						// The same ClassRoomActivity is used for the class-space card in onClick
						// with CATEGORY 1. This tile passes 3, and both pass iscanselect false.
						intent.putExtra("CATEGORY", 3);
						intent.putExtra("iscanselect", false);
					} else if ("photo".equals(entity.itemtag)) {
						// 相册入口不跳转
					} else if ("notice".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								SchoolNoticeActivity.class);
					} else if ("schedule".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								ScheduleActivity.class);
					} else if ("survey".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								SchoolSurveyMainActivity.class);
					} else if ("youxiant".equals(entity.itemtag)) {
						intent = new Intent(ParHomeActivity.this,
								VGTMainActivity.class);
					}
					if (intent != null) {
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	protected void onHeaderRefreshListener() {
		// Pull-to-refresh passes 3, while onResume passes 1 or 2. The meaning of each value is
		// defined by loadDate in the base class. This path also reloads messages, which onResume
		// does not.
		loadDate(RoleType.PATRIARCH, 3);
		loadMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirstCreate comes from the base class and picks the first-load variant. On later
		// resumes the timer is restarted so that a back face left showing flips to the front after
		// four seconds.
		if (isFirstCreate) {
			loadDate(RoleType.PATRIARCH, 1);
		} else {
			timer.start();
			loadDate(RoleType.PATRIARCH, 2);
		}

	}

	/**
	 * 毕业生弹出相应的提示
	 */
	private void initGraduationDialog() {
		ResultUser user = getMyInfo();
		// Only a student status of exactly "2" triggers the overlay. Null or empty status goes to
		// the else branch and clears the flag.
		if (user != null && !TextUtils.isEmpty(user.getStudentstatus())
				&& user.getStudentstatus().equals("2")) {
			View v = View.inflate(getLocalContext(), R.layout.gration_layout,
					null);
			// MATCH_PARENT in both directions makes the added view cover the whole content area.
			// Together with the empty click listener, this keeps taps from reaching the home
			// screen beneath.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(v, params);

			// 拦截点击，遮住下面的页面
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			isgraduationed = true;
		} else {
			isgraduationed = false;
		}
	}

	/**
	 * The left title button gets no action; onCreate also clears its drawables.
	 */
	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {

	}

	/**
	 * Looks up every view once and attaches listeners. layoutView later writes into these fields,
	 * so it must not run before this method.
	 */
	private void initView() {

		homeGridView = (HomeGridView) findViewById(R.id.home_grid_view);
		homeGridView.setType(1);
		homeGridView.setColumnNum(3);
		homeGridView.init();
		// The header refresh time and the grid's type and column count are set before any data
		// arrives. The grid is initialised with three columns.
		setRefreshViewTime(getRefresh());
		// 视频
		videooryinshi_image = (ImageView) findViewById(R.id.videooryinshi_image);
		videooryinshi_textview = (TextView) findViewById(R.id.videooryinshi_textview);
		blog_msg = ((TextView) findViewById(R.id.blog_msg));

		jiesong_msg = ((TextView) findViewById(R.id.jiesong_msg));
		notice_msg = ((TextView) findViewById(R.id.notice_msg));
		notify_msg = ((TextView) findViewById(R.id.shuttle_msg));
		par_home_buttomadone_line = findViewById(R.id.par_home_buttomadone_line);
		par_home_buttomadone_text = ((TextView) findViewById(R.id.par_home_buttomadone_text));
		par_home_classspace_bg = ((FrescoImageView) findViewById(R.id.par_home_classspace_bg));
		par_home_classspace = ((RelativeLayout) findViewById(R.id.par_home_classspace));
		par_home_performancetoday = ((RelativeLayout) findViewById(R.id.par_home_performancetoday));
		par_home_contactteacher = ((LinearLayout) findViewById(R.id.par_home_contactteacher));
		par_home_contactteacher_back = ((LinearLayout) findViewById(R.id.par_home_contactteacher_back));
		contact_teacher_tel = ((LinearLayout) findViewById(R.id.contact_teacher_tel));
		contact_teacher_liuyan = ((LinearLayout) findViewById(R.id.contact_teacher_liuyan));
		contact_teacher_takeleave = ((LinearLayout) findViewById(R.id.contact_teacher_takeleave));

		par_home_video = ((LinearLayout) findViewById(R.id.par_home_video));
		par_home_safetransfer = ((LinearLayout) findViewById(R.id.par_home_safetransfer));
		par_home_notice = ((LinearLayout) findViewById(R.id.par_home_notice));
		par_home_schoolservey = ((LinearLayout) findViewById(R.id.par_home_schoolservey));
		par_home_schoolnews = ((LinearLayout) findViewById(R.id.par_home_schoolnews));
		par_home_newnotice = ((LinearLayout) findViewById(R.id.par_home_newnotice));
		par_home_babyupdates = ((RelativeLayout) findViewById(R.id.par_home_babyupdates));
		ad_square_fl = ((SquareFrameLayout) findViewById(R.id.ad_square_fl));
		par_home_babyvideo = ((TextView) findViewById(R.id.par_home_babyvideo));

		adPager = ((ImagePagerView) findViewById(R.id.par_home_viewpager));
		indicator = ((PointIndicateView) findViewById(R.id.par_home_indicator));

		ll_vgt = (LinearLayout) findViewById(R.id.ll_vgt);
		vgt_date = ((TextView) findViewById(R.id.vgt_date));
		iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
		iv_vgt_logo = (ImageView) findViewById(R.id.iv_vgt_logo);

		par_home_performance_stars = ((MyRatingBar) findViewById(R.id.par_home_performance_stars));
		par_home_performance_time = ((TextView) findViewById(R.id.par_home_performance_time));
		par_home_performance_content = ((TextView) findViewById(R.id.par_home_performance_content));

		par_home_contactteacher_icon = ((RoundImageView) findViewById(R.id.par_home_contactteacher_icon));
		par_home_contactteacher_name = ((TextView) findViewById(R.id.par_home_contactteacher_name));
		par_home_schoolnews_content = ((TextView) findViewById(R.id.par_home_schoolnews_content));
		par_home_newnotice_title = ((TextView) findViewById(R.id.par_home_newnotice_title));

		par_home_newnotice_content = ((EmojiTextView) findViewById(R.id.par_home_newnotice_content));
		par_home_babyupdates_title = ((TextView) findViewById(R.id.par_home_babyupdates_title));
		par_home_babyupdates_image = ((FrescoImageView) findViewById(R.id.par_home_babyupdates_image));
		par_home_babyupdates_text = ((TextView) findViewById(R.id.par_home_babyupdates_text));
		par_home_buttomadone_image = ((FrescoImageView) findViewById(R.id.par_home_buttomadone_image));
		par_home_buttomadtwo_image = ((FrescoImageView) findViewById(R.id.par_home_buttomadtwo_image));
		par_home_buttomadthree_image = ((FrescoImageView) findViewById(R.id.par_home_buttomadthree_image));
		par_home_buttomadfour_image = ((FrescoImageView) findViewById(R.id.par_home_buttomadfour_image));

		// The video card and its text entry start hidden. In layoutView, video access is shown
		// only as a grid item whose presence follows the entity's video flag.
		par_home_video.setVisibility(View.GONE);
		par_home_babyvideo.setVisibility(View.GONE);

		tvType = (TextView) findViewById(R.id.tv_type);
		tvNewestNotice = (TextView) findViewById(R.id.tv_newest_notice);
		llMoreNotice = (LinearLayout) findViewById(R.id.ll_more_notice);
		tvNewestNotice.setOnClickListener(this);
		llMoreNotice.setOnClickListener(this);
		// INVISIBLE keeps the label's space in the layout until layoutView makes it visible and
		// picks its text.
		tvType.setVisibility(View.INVISIBLE);

		// Keeps the dot indicator in step with the ad page the user swipes to.
		adPager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		adPager.setListener(new ImagePagerView.OnItemClickListener() {

			@Override
			public void onItemClick(FrescoImageView iamge, int position) {
				// The pager may still show images from a previous load, so the clicked position is
				// checked against the current ad list before get is called. Each ad's fields plus
				// the fixed source tag "HOMETOP" go to jumpToDetails.
				if (mParentHomeEntity.getAdimage().size() > 0) {
					if (position < mParentHomeEntity.getAdimage().size()) {
						AdEntity ad = mParentHomeEntity.getAdimage().get(
								position);
						IntentUtils.jumpToDetails(getLocalContext(), ad.type,
								ad.url, ad.goodstype, ad.adtitle, ad.shareurl,
								ad.sharetitle, ad.sharedescript,
								ad.shareimage, "HOMETOP");
					}
				}

			}
		});

		par_home_classspace.setOnClickListener(this);
		par_home_performancetoday.setOnClickListener(this);
		par_home_contactteacher.setOnClickListener(this);
		par_home_contactteacher_back.setOnClickListener(this);
		contact_teacher_tel.setOnClickListener(this);
		contact_teacher_liuyan.setOnClickListener(this);
		contact_teacher_takeleave.setOnClickListener(this);
		par_home_video.setOnClickListener(this);
		par_home_safetransfer.setOnClickListener(this);
		par_home_notice.setOnClickListener(this);
		par_home_schoolservey.setOnClickListener(this);
		par_home_schoolnews.setOnClickListener(this);
		par_home_newnotice.setOnClickListener(this);
		par_home_babyupdates.setOnClickListener(this);
		par_home_babyvideo.setOnClickListener(this);
		ll_vgt.setOnClickListener(this);

		// The right title button always opens the message board, whatever data has loaded.
		getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ParHomeActivity.this,
						LeaveWordActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == R.id.tv_newest_notice) {
			// The headline text and the notice card (par_home_newnotice) both open the same notice
			// details. Nothing happens until a notice URL has loaded.
			if (mParentHomeEntity != null
					&& !TextUtils.isEmpty(mParentHomeEntity.getNoticeUrl())) {
				jumpToNotificationDetails(mParentHomeEntity.getNoticeUrl(), mParentHomeEntity.getNtype());
			}
		} else if (v.getId() == R.id.ll_more_notice) {
			intent = new Intent(this, SchoolNoticeActivity.class);
		} else if (v.getId() == R.id.par_home_classspace) {
			intent = new Intent(this, ClassRoomActivity.class);
			intent.putExtra("CATEGORY", 1);
			intent.putExtra("iscanselect", false);
		} else if (v.getId() == R.id.par_home_performancetoday) {
			intent = new Intent(this, HomeJournalActivity.class);
		} else if (v.getId() == R.id.par_home_contactteacher) {
			SwitchContactFace();
		} else if (v.getId() == R.id.par_home_contactteacher_back) {
			// 反面点击不处理
		} else if (v.getId() == R.id.contact_teacher_tel) {
			// The phone sheet needs at least one teacher. Before data arrives, or when the list is
			// empty, the user only gets a loading toast.
			if (mParentHomeEntity != null
					&& mParentHomeEntity.getTeacherList() != null
					&& mParentHomeEntity.getTeacherList().size() > 0) {
				showContachPop(mParentHomeEntity.getTeacherList());
			}else{
				base.toast("正在加载教师列表...");
			}
		} else if (v.getId() == R.id.contact_teacher_liuyan) {
			if (mParentHomeEntity != null
					&& mParentHomeEntity.getShowTeacher() != null) {
				// Opening a chat needs a group id on the displayed teacher. The chat title is
				// built from the student's name plus a fixed suffix, and the business id is passed
				// as the chatting user.
				if (!TextUtils.isEmpty(mParentHomeEntity.getShowTeacher().groupid)) {
					
					ResultUser user = getMyInfo();
					IntentUtils.startChattingActivity(getLocalContext(),
							mParentHomeEntity.getShowTeacher().grouptype,
							mParentHomeEntity.getShowTeacher().groupid,
							pre.getUser().getBusinessid(), user.studentname+"的家园");
				}else{
					base.toast("没有配置家园信息");
				}
				
			}
		} else if (v.getId() == R.id.contact_teacher_takeleave) {
			intent = new Intent(this, ShowLeavePartriarchActivity.class);
		} else if (v.getId() == R.id.par_home_video) {
			intent = new Intent(this, BaseCaramActivity.class);
		} else if (v.getId() == R.id.par_home_safetransfer) {
			intent = new Intent(this, BabyShuttleActivity.class);
		} else if (v.getId() == R.id.par_home_notice) {
			intent = new Intent(this, SchoolNoticeActivity.class);
		} else if (v.getId() == R.id.par_home_schoolservey) {
			intent = new Intent(this, SchoolSurveyMainActivity.class);
		} else if (v.getId() == R.id.par_home_schoolnews) {
			if (mParentHomeEntity != null
					&& !TextUtils.isEmpty(mParentHomeEntity.getSchoolnewsurl())) {
				jumpToSchoolNews(mParentHomeEntity.getSchoolnewsurl(),mParentHomeEntity.getSchoolNewsid());
			}
		} else if (v.getId() == R.id.ll_vgt) {
			intent = new Intent(this, VGTMainActivity.class);
		} else if (v.getId() == R.id.par_home_newnotice) {
			if (mParentHomeEntity != null
					&& !TextUtils.isEmpty(mParentHomeEntity.getNoticeUrl())) {
				jumpToNotificationDetails(mParentHomeEntity.getNoticeUrl(), mParentHomeEntity.getNtype());
			}
		} else if (v.getId() == R.id.par_home_babyupdates) {
			intent = new Intent(this, ScheduleActivity.class);
		} else if (v.getId() == R.id.par_home_babyvideo) {
			intent = new Intent(this, BaseCaramActivity.class);
		}
		// One start point for all branches that set an intent, so branches that only flip, toast
		// or jump directly fall through harmlessly.
		if (intent != null) {
			startActivity(intent);
		}

	}
	
	/**
	 * Opens the news page in the shared web view. The title comes from a string resource, and
	 * isShowMore is always true for this entry point.
	 */
	public void jumpToSchoolNews(String url,String messageid) {
		Intent intent = new Intent(this, WebViewShowActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", getString(R.string.school_news));
		intent.putExtra("messageid", messageid);
		intent.putExtra("isShowMore", true);
		startActivity(intent);
	}

	

	/**
	 * Flips the contact card around the X axis in two 180 ms halves. The visible face turns 0→90
	 * degrees and is hidden edge-on, then the other face is shown and turns 270→360, so the turn
	 * looks continuous over 360 ms. Turning to the back also starts the four-second timer that
	 * brings the front back.
	 */
	public void SwitchContactFace() {
		// Both faces use the front view's size for their centre pivot, so they rotate about the
		// same line. This assumes both faces are laid out at the same size.
		par_home_contactteacher.setPivotX(par_home_contactteacher.getWidth() / 2);
		par_home_contactteacher.setPivotY(par_home_contactteacher.getHeight() / 2);

		par_home_contactteacher_back.setPivotX(par_home_contactteacher.getWidth() / 2);
		par_home_contactteacher_back.setPivotY(par_home_contactteacher.getHeight() / 2);

		// Calls made while a flip is running are dropped rather than queued.
		if (!isRun) {
			if (isFront) {
				// Resets the angles before every flip. Otherwise the 360 left by the previous flip
				// would make the next rotationX(90) spin the wrong way.
				par_home_contactteacher.setRotationX(0);
				par_home_contactteacher_back.setRotationX(270);
				par_home_contactteacher.setVisibility(View.VISIBLE);
				par_home_contactteacher_back.setVisibility(View.INVISIBLE);
				final MyViewAnimator anmi_par_home_contactteacher = new MyViewAnimator(par_home_contactteacher);
				final MyViewAnimator anmi_par_home_contactteacher_back = new MyViewAnimator(
						par_home_contactteacher_back);
				anmi_par_home_contactteacher.rotationX(90).setDuration(180)
						.withStartAction(new Runnable() {

							@Override
							public void run() {
								isRun = true;
							}
						}).withEndAction(new Runnable() {

							@Override
							public void run() {
								// At the end of the first half the front is edge-on. Swapping
								// visibility here hides the change of face.
								par_home_contactteacher.setVisibility(View.INVISIBLE);
								par_home_contactteacher_back.setVisibility(View.VISIBLE);
								anmi_par_home_contactteacher_back.rotationX(360).setDuration(180)
										.withStartAction(new Runnable() {

											@Override
											public void run() {
												// 开始旋转

											}
										}).withEndAction(new Runnable() {

											@Override
											public void run() {
												// 结束旋转
												isFront = false;
												isRun = false;
												// isFront becomes false only now, so if the timer
												// finishes it sees the back face and flips to the
												// front.
												timer.start();
											}
										}).start();

							}
						}).start();
			} else {
				// Mirror of the front-to-back path with the faces swapped. This direction does not
				// start the timer, since the front is the resting state.
				par_home_contactteacher.setRotationX(270);
				par_home_contactteacher_back.setRotationX(0);
				par_home_contactteacher.setVisibility(View.INVISIBLE);
				par_home_contactteacher_back.setVisibility(View.VISIBLE);
				final MyViewAnimator anmi_par_home_contactteacher = new MyViewAnimator(par_home_contactteacher);
				final MyViewAnimator anmi_par_home_contactteacher_back = new MyViewAnimator(
						par_home_contactteacher_back);
				anmi_par_home_contactteacher_back.rotationX(90).setDuration(180)
						.withStartAction(new Runnable() {

							@Override
							public void run() {
								isRun = true;
							}
						}).withEndAction(new Runnable() {

							@Override
							public void run() {
								par_home_contactteacher.setVisibility(View.VISIBLE);
								par_home_contactteacher_back.setVisibility(View.INVISIBLE);
								anmi_par_home_contactteacher.rotationX(360).setDuration(180)
										.withStartAction(new Runnable() {

											@Override
											public void run() {
												// 开始旋转

											}
										}).withEndAction(new Runnable() {

											@Override
											public void run() {
												// 结束旋转
												isFront = true;
												isRun = false;
											}
										}).start();
							}
						}).start();

			}
		}
	}

	/**
	 * Shows a bottom sheet listing the teachers, anchored to the window's content root and
	 * animated with the AnimBottom style. The background dims over 400 ms when it opens and clears
	 * when it is dismissed by any route.
	 */
	public void showContachPop(final List<ContactTeacherEntity> teacherlist) {
		View v = View.inflate(this, R.layout.contact_listview_layout, null);
		// The sheet spans the width and wraps its height.
		ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom,
				new ViewUtils.PopWindowCallBack() {

					@Override
					public void showPop(PopupWindow pop) {
						View v = getWindow().getDecorView().findViewById(
								android.R.id.content);
						pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
						showDimBg(400);
					}

					@Override
					public void handle(View inflaterView, final PopupWindow pop) {
						final ListView listview = (ListView) inflaterView
								.findViewById(R.id.contact_listview);
						TextView contact_cancel = (TextView) inflaterView
								.findViewById(R.id.contact_cancel);
						// Styles the cancel button with a 2dp edge in the two given colours. The
						// cancel button only dismisses the sheet.
						ViewUtils.setEdgeWithView(ParHomeActivity.this,
								contact_cancel, Utils.dp2px(
										ParHomeActivity.this, 2), 0, "#ff0000",
								"#fe5a72", true);
						contact_cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								pop.dismiss();
							}
						});
						ContactTeacherAdapter adapter = new ContactTeacherAdapter(
								ParHomeActivity.this, teacherlist,
								R.layout.contact_list_item);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								ContactTeacherEntity entity = (ContactTeacherEntity) parent
										.getItemAtPosition(position);
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_DIAL);
								// ACTION_DIAL only fills the dialer with "tel:" plus the number
								// and does not place the call, so the user still confirms it.
								intent.setData(Uri.parse("tel:"
										+ entity.tel));
								// Only numbers exactly 11 characters long are dialled, for example
								// a mobile number such as 13800000000. Empty or other-length
								// numbers get an error toast instead.
								if (!TextUtils.isEmpty(entity.tel)
										&& entity.tel.length() == 11) {
									// An exception from startActivity, for example when no app
									// handles ACTION_DIAL, is caught and ignored, so the sheet
									// stays open.
									try {
										startActivity(intent);
									} catch (Exception e) {
									}
								} else {
									base.toast("电话号码错误！");
								}

							}
						});

						pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								// Mirrors showDimBg(400) in showPop, so the dim clears however the
								// sheet closes: cancel, back key or outside tap.
								dismissDimBg(400);
							}
						});
					}
				});
	}


	@Override
	protected void onParentResult(ParentHomeEntity _parentHomeEntity) {
		layoutView(_parentHomeEntity);
		
		//判断是否显示鲜果摊的开启dialog
		String ispop = pre.getIsFreshPop(pre.getUser().getUserid());
		
		//判断是否显示专家食谱dialog
		String isdietpop = pre.getIsDietPop(pre.getUser().getUserid());
		
		//判断是否显示长辈爱心dialog
		String iscakepop = pre.getIsCakegatherPop(pre.getUser().getUserid());
		
		// 最终只弹出一个dialog，长辈爱心优先，其次专家食谱，最后鲜果摊
	
		if(_parentHomeEntity!=null){
			//是否显示长辈爱心
			if("1".equals(_parentHomeEntity.iscakeshow)){
				// When cakes are enabled, the small cake icon follows the entity's cake flag
				// inside the reminder window or once this year's birthday is more than a day past.
				// Between those times it is forced off. Example: sumday 3 and birthday five days
				// away gives "0".
				if(isShouldShowCakeGather(_parentHomeEntity.studentbirthday,_parentHomeEntity.sumday)){
					//显示长辈爱心小入口
					if("1".equals(_parentHomeEntity.cake)){
						refresh("showcakeicon","1");
					}else{
						refresh("showcakeicon","0");
					}
				}else{
					if(isAfter(_parentHomeEntity.studentbirthday)){
						if("1".equals(_parentHomeEntity.cake)){
							refresh("showcakeicon","1");
						}else{
							refresh("showcakeicon","0");
						}
					}else{
						refresh("showcakeicon","0");
					}
					
				}
			}else{
				// Cakes disabled for this student (iscakeshow not "1") always hide the icon.
				refresh("showcakeicon","0");
			}
		}
	
		
		//如果长辈爱心能够开启，则只显示长辈爱心
		if("1".equals(iscakepop)){
			// When the cake flag is "1", the diet and fruit-stall dialogs are never considered in
			// this call, even if the birthday is outside the window and no cake dialog appears.
			if(_parentHomeEntity!=null&&"1".equals(_parentHomeEntity.iscakeshow)){
					if(isShouldShowCakeGather(_parentHomeEntity.studentbirthday,_parentHomeEntity.sumday)){
						showCakeGatherOpenDialog(_parentHomeEntity);
					}
			}
			
		}else{
			// The else-if chain lets diet win over the fruit stall. The diet dialog needs the cake
			// flag to be exactly "0" and the cake dialog not yet shown by this instance. The
			// fruit-stall dialog needs the diet flag "0" and the diet dialog not yet shown.
			if(isShowCakeGatherOpenDialog&&"0".equals(iscakepop)&&"1".equals(isdietpop)){
				//专家食谱开启Dialog
				showDietOpenDialog(_parentHomeEntity);
			}
			//是否需要弹Dialog
			else if(isShowDietOpenDialog&&"0".equals(isdietpop)&&"1".equals(ispop)){
				//弹开鲜果摊成功Dialog
				showVgtOpenDialog(_parentHomeEntity);
			}
		}
		
		

	}
	
	
	/**
	 * 今年的生日是否已经过去一天以上
	 * 
	 * @param birthday
	 * @return
	 */
	private boolean isAfter(String birthday) {
		// Returns false for an empty birthday. Otherwise it moves the birthday into the current
		// year and checks whether now is past that moment plus one day.
		boolean result = false;
		if (!TextUtils.isEmpty(birthday)) {
			Calendar now = Calendar.getInstance();
			Calendar birth = Calendar.getInstance();
			Date date = CalendarUtil.strToDate(birthday);
			birth.setTime(date);
			// Only the year changes. The month, day and time of day come from the parsed date. A
			// 29 February birthday in a non-leap year rolls forward to 1 March under Calendar's
			// default lenient handling.
			birth.set(Calendar.YEAR, now.get(Calendar.YEAR));
			
			// Example: birthday 10 June parsed at midnight. The comparison point becomes 11 June
			// 00:00, so isAfter is true from just after midnight on 11 June until the year ends.
			birth.add(Calendar.DAY_OF_MONTH, 1);
			result = now.after(birth);
		}
		return result;
	}
	
	
	
	
	/**
	 * 判断是否显示长辈爱心的生日提醒
	 * @param birthday 生日
	 * @param sumday 申请时间
	 */
	private boolean isShouldShowCakeGather(String birthday,String sumday){
		// Reminder window in days. Float parsing accepts values such as "3.0", and the cast
		// truncates, so "3.9" gives 3. An empty sumday leaves the window at 0, so only the
		// birthday itself matches.
		int remainday=0;
		if(!TextUtils.isEmpty(sumday)){
			remainday = (int)Float.parseFloat(sumday);
		}
		boolean result = false;
		//判断今天和当前 生日相隔多少天
		if (!TextUtils.isEmpty(birthday)) {
			Calendar now = Calendar.getInstance();
			Calendar birth = Calendar.getInstance();
			Date date = CalendarUtil.strToDate(birthday);
			birth.setTime(date);
			// Only this year's birthday is considered. Once it has passed, the interval below is
			// negative and the result stays false until the year changes.
			birth.set(Calendar.YEAR, now.get(Calendar.YEAR));
			int nowYear = now.get(Calendar.YEAR);
			int nowMonth = now.get(Calendar.MONTH);
			int nowDay = now.get(Calendar.DAY_OF_MONTH);
			
			int birthYear = birth.get(Calendar.YEAR);
			int birthMonth = birth.get(Calendar.MONTH);
			int birthDay = birth.get(Calendar.DAY_OF_MONTH);
			
			// On the birthday itself the result is true whatever the time of day.
			if(nowYear==birthYear&&
					nowMonth==birthMonth&&
					nowDay==birthDay){
				result = true;
			}else{
				long now_ms = now.getTimeInMillis();
				long birth_ms = birth.getTimeInMillis();
				// Milliseconds from now until this year's birthday. It is positive only while the
				// birthday is still ahead.
				long interval = birth_ms - now_ms;
				if(interval>0){
					// Whole days, truncated. Example: 2.5 days ahead gives intervalday 2, and with
					// a window of 3 the result is true through the branch below.
					int intervalday = (int)(interval/1000/60/60/24);
					if(intervalday<=remainday){
						if(intervalday==remainday){
							long ce = interval%1000%3600%24;
							if(ce==0){
								result = true;
							}else{
								result = false;
							}
						}else{
							// Any whole-day count strictly inside the window counts as within
							// reach.
							result = true;
							
						}
					}
				}
				
			}
			
		}
		return result;
	}
	
	/**
	 * 显示长辈爱心开启Dialog
	 * @param parentHomeEntity
	 */
	private void showCakeGatherOpenDialog(final ParentHomeEntity parentHomeEntity) {
		// Runs once per activity instance. Both the instance flag and the stored per-user flag are
		// cleared before the dialog appears, so neither a later refresh in this instance nor a
		// later visit shows it again.
		if (parentHomeEntity != null && isShowCakeGatherOpenDialog) {
			isShowCakeGatherOpenDialog = false;
			// 置空弹出标记，再次刷新时不再弹出
			pre.setIsCakegatherPop(pre.getUser().getUserid(), "0");
			CakeGatherOpenDialog cakeGatherOpenDialog = new CakeGatherOpenDialog(
					this);
			CakeOpenDialogEntity openDialogEntity = new CakeOpenDialogEntity();
			ResultUser resultUser = getMyInfo();
			if (resultUser != null) {
				openDialogEntity.studentname = resultUser.getStudentname();
			}
			// The remaining-time text is fixed here. The student name is left unset when no
			// account is stored.
			openDialogEntity.remaintime = "马上要过生日了";
			cakeGatherOpenDialog.setOpenDialogEntity(openDialogEntity);
			cakeGatherOpenDialog
					.setCallBack(new CakeGatherOpenDialog.CallBack() {

						@Override
						public void close() {
							
						}

						@Override
						public void check() {
							// The check button acts only for the parent role: it opens the cake
							// screen for the student identified by the account's business id. The
							// teacher and dean callbacks do nothing.
							switRoleType(new RoleTypeCallBack() {
								@Override
								public void onPatriarch(RoleType role) {
									Intent intent = new Intent(ParHomeActivity.this,CakeHomeActivity.class);
									intent.putExtra("studentid", pre.getUser().getBusinessid());
									startActivity(intent);
								}

								@Override
								public void onTeacher(RoleType role) {
									
								}

								@Override
								public void onDean(RoleType role) {
									
								}
								
							});
						}
					});
			cakeGatherOpenDialog.show();

		}
	}

	private void showDietOpenDialog(final ParentHomeEntity parentHomeEntity) {
		// Same show-once rule as the cake dialog: the instance flag and the stored per-user diet
		// flag are both cleared before showing.
		if (parentHomeEntity != null && isShowDietOpenDialog) {
			isShowDietOpenDialog = false;
			// 置空弹出标记，再次刷新时不再弹出
			pre.setIsDietPop(pre.getUser().getUserid(), "0");
			
			DietOpenDialog dietOpenDialog = new DietOpenDialog(this);
			dietOpenDialog.setCallBack(new DietOpenDialog.CallBack() {

				@Override
				public void close() {
				}

				@Override
				public void check() {
					switRoleType(new RoleTypeCallBack() {
						
						@Override
						public void onPatriarch(RoleType role) {
							// Parents and teachers open the recipe URL with the last argument
							// false.
							IntentUtils.startWebActivity(ParHomeActivity.this, "专家食谱", parentHomeEntity.recipeurl, false);
						}
						
						@Override
						public void onTeacher(RoleType role) {
							IntentUtils.startWebActivity(ParHomeActivity.this, "专家食谱", parentHomeEntity.recipeurl, false);
						}
						
						@Override
						public void onDean(RoleType role) {
							boolean isopen = false;
							if("1".equals(parentHomeEntity.isrecipe)){
								isopen = true;
							}
							// For a dean, the last argument is the inverse of isrecipe: true
							// unless isrecipe is "1".
							IntentUtils.startWebActivity(ParHomeActivity.this, "专家食谱", parentHomeEntity.recipeurl, !isopen);
						}
					});
					
					
				}
			});
			dietOpenDialog.show();
		}
	}

	private void showVgtOpenDialog(final ParentHomeEntity parentHomeEntity) {
		// Beyond the stored flag checked by the caller, the entity itself must carry a fresh block
		// with both isfresh and ispop equal to "1". Otherwise nothing happens, and both flags are
		// left as they were.
		if (parentHomeEntity != null && parentHomeEntity.getFresh() != null
				&& isShowVgtOpenDialog
				&& "1".equals(parentHomeEntity.getFresh().isfresh)
				&& "1".equals(parentHomeEntity.getFresh().ispop)) {
			// 置空弹出标记，再次刷新时不再弹出
			pre.setIsFreshPop(pre.getUser().getUserid(), "0");
			
			isShowVgtOpenDialog = false;
			VGTOpenDialog vgtOpenDialog;
			// The two constructions differ only in the boolean, which is true exactly when isopen
			// is "1". The text and tips are passed unchanged.
			if ("1".equals(parentHomeEntity.getFresh().isopen)) {
				vgtOpenDialog = new VGTOpenDialog(this, true,
						parentHomeEntity.getFresh().text,
						parentHomeEntity.getFresh().tips);
			} else {
				vgtOpenDialog = new VGTOpenDialog(this, false,
						parentHomeEntity.getFresh().text,
						parentHomeEntity.getFresh().tips);
			}

			vgtOpenDialog.setCallBack(new VGTOpenDialog.CallBack() {
				@Override
				public void cancel() {

				}

				@Override
				public void ok() {
					// Confirming goes to the fruit-stall main screen. Cancelling only closes the
					// dialog.
					Intent intent = new Intent(ParHomeActivity.this,
							VGTMainActivity.class);
					startActivity(intent);
				}
			});
			vgtOpenDialog.show();
		}
	}

	/**
	 * 发送通知成长记录未读数量
	 * 
	 * @param num
	 */
	public void postGrowthNum(int num) {
		// Posts the count on the default EventBus, tagged "GROWTH" so subscribers to the shared
		// unread-message event can tell it apart from other counts.
		EvbNoReadImMessage message = new EvbNoReadImMessage();
		message.messageNum = num;
		message.tag = "GROWTH";
		EventBus.getDefault().post(message);
	}

	/**
	 * Repaints the home screen from one entity. A null entity leaves every view untouched. Most
	 * sections read nested objects (blog, performance, shuttle, activity and ad lists) without
	 * null checks, so the entity is expected to carry them. Click listeners set here capture this
	 * entity, so later taps use the data from this load.
	 */
	private void layoutView(final ParentHomeEntity parentHomeEntity) {
		if (parentHomeEntity != null) {
			
			// Makes the label visible now that data exists. Notice type "1" shows the news label
			// with a teal stroke. Any other value, including null, shows the notice label in red.
			tvType.setVisibility(View.VISIBLE);
			if("1".equals(parentHomeEntity.getNtype())){
				tvType.setText("新闻");
				XSelector.effectStrokeView(tvType, 4, 1, 0xff19bfb2);
				tvType.setTextColor(getResources().getColor(R.color.activing_text_color));
			}else{
				tvType.setText("通知");
				XSelector.effectStrokeView(tvType, 4, 1, 0xffdb0606);
				tvType.setTextColor(getResources().getColor(R.color.home_text_color));
			}

			// The "youxiant" grid item is added only when a fresh block exists and isfresh is not
			// "0". In every branch the separate fruit-stall card ll_vgt stays hidden, so the grid
			// item is the only visible entry.
			if (parentHomeEntity.getFresh() != null) {
				if ("0".equals(parentHomeEntity.getFresh().isfresh)) {
					homeGridView.removeItem("youxiant");
					homeGridView.notifyDataChanged();
					ll_vgt.setVisibility(View.GONE);
					if ("0".equals(parentHomeEntity.getFresh().isopen)) {
						iv_vgt_logo.setImageResource(R.drawable.vgt_logo_gray);
					} else {
						iv_vgt_logo.setImageResource(R.drawable.vgt_logo);
					}

				} else {
					// Adding on each load relies on the grid handling an item that is already
					// present.
					homeGridView.addItem("youxiant");
					homeGridView.notifyDataChanged();
					ll_vgt.setVisibility(View.GONE);
					if ("0".equals(parentHomeEntity.getFresh().isopen)) {
						iv_vgt_logo.setImageResource(R.drawable.vgt_logo_gray);
					} else {
						iv_vgt_logo.setImageResource(R.drawable.vgt_logo);
					}
					if (!TextUtils.isEmpty(parentHomeEntity.getFresh().date)) {
						vgt_date.setText(CalendarUtil
								.parseDate(parentHomeEntity.getFresh().date));
					}
					// The red point is shown for status "1" and hidden for other values. An empty
					// status leaves it as the previous load set it.
					if (!TextUtils.isEmpty(parentHomeEntity.getFresh().status)) {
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
				if (parentHomeEntity.getFresh() != null && "0".equals(parentHomeEntity.getFresh().isopen)) {
					iv_vgt_logo.setImageResource(R.drawable.vgt_logo_gray);
				} else {
					iv_vgt_logo.setImageResource(R.drawable.vgt_logo);
				}
			}

			
			// For the parent role, an ispop of "1" shows the family-member invitation. This
			// happens on every load that carries the flag, independent of the opening dialogs
			// chosen in onParentResult.
			switRoleType(new RoleTypeCallBack() {
				
				@Override
				public void onPatriarch(RoleType role) {
					// 显示更多家庭成员的邀请弹出层
					if (!TextUtils.isEmpty(parentHomeEntity.getIspop())
							&& parentHomeEntity.getIspop().equals("1")) {
						final InvitationDialog dialog = new InvitationDialog(
								getLocalContext());
						// The callback is attached right after show(). Both buttons dismiss the
						// dialog themselves, and "ok" first opens family-member management.
						dialog.show();
						dialog.setCallBack(new InvitationDialog.CallBack() {
							@Override
							public void ok() {
								Intent intent = new Intent(getLocalContext(),
										FamilyMemberMainActivity.class);
								startActivity(intent);
								dialog.dismiss();
							}

							@Override
							public void cancel() {
								dialog.dismiss();
							}
						});
					}
				}
				
				@Override
				public void onTeacher(RoleType role) {
					
				}
				
				@Override
				public void onDean(RoleType role) {
					
				}
			});
			tvNewestNotice.setText(parentHomeEntity.getNoticetitle());
			// Video access appears as the "video" grid item only when the video flag is exactly
			// "1". Any other value removes it.
			if (!TextUtils.isEmpty(parentHomeEntity.getVideo())
					&& parentHomeEntity.getVideo().equals("1")) {
				isVideo = true;
				homeGridView.addItem("video");
				homeGridView.notifyDataChanged();
				
				
			} else {
				isVideo = false;
				homeGridView.removeItem("video");
				homeGridView.notifyDataChanged();
				
			}

			// The failure image and its FIT_XY scaling are set before the URI, so a failed or
			// empty class-space image falls back to the stretched default background.
			par_home_classspace_bg.setFailureImage(R.drawable.growth_bg);
			par_home_classspace_bg.setFailureScaleTypee(ScalingUtils.ScaleType.FIT_XY);
			
			par_home_classspace_bg.setImageUri(parentHomeEntity.getBlog().blogurl);

			// Counts arrive as strings. Empty strings count as zero. Non-empty values are parsed
			// as integers, and only positive values show a label. The notice and safety counts are
			// mirrored onto the grid badges, with "0" pushed when there is nothing unread.
			if (parentHomeEntity.getMsg() != null) {
				if (!TextUtils.isEmpty(parentHomeEntity.getMsg().blogmsg)
						&& Integer.parseInt(parentHomeEntity.getMsg().blogmsg) > 0) {
					blog_msg.setVisibility(View.VISIBLE);
					blog_msg.setText(parentHomeEntity.getMsg().blogmsg);
				} else {
					blog_msg.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(parentHomeEntity.getMsg().noticemsg)
						&& Integer.parseInt(parentHomeEntity.getMsg().noticemsg) > 0) {
					notice_msg.setVisibility(View.VISIBLE);
					notice_msg.setText(parentHomeEntity.getMsg().noticemsg);
					homeGridView
							.updateBageCount("notice",
									parentHomeEntity.getMsg().noticemsg);
					homeGridView.notifyDataChanged();
				} else {
					notice_msg.setVisibility(View.GONE);
					homeGridView.updateBageCount("notice", "0");
					homeGridView.notifyDataChanged();
				}

				if (!TextUtils.isEmpty(parentHomeEntity.getMsg().shuttlemsg)
						&& Integer.parseInt(parentHomeEntity.getMsg().shuttlemsg) > 0) {
					jiesong_msg.setVisibility(View.VISIBLE);
					jiesong_msg.setText(parentHomeEntity.getMsg().shuttlemsg);
					homeGridView.updateBageCount("safety",
							parentHomeEntity.getMsg().shuttlemsg);
					homeGridView.notifyDataChanged();
				} else {
					jiesong_msg.setVisibility(View.GONE);
					homeGridView.updateBageCount("safety", "0");
					homeGridView.notifyDataChanged();
				}

				// Recomputes the combined notify label now that the entity's counts are in place.
				updateNoReadNum();

				// Feature counts are not shown here. They are broadcast for other screens through
				// postGrowthNum.
				if (!TextUtils.isEmpty(parentHomeEntity.getMsg().newfeature)) {
					postGrowthNum(Integer.parseInt(parentHomeEntity.getMsg().newfeature));
				}

			}

			// The comment text is set first and then replaced by the no-rating text when the level
			// is empty or truncates to zero. Example: "4.5" becomes 4 stars, "0.5" becomes 0 and
			// shows the placeholder.
			par_home_performance_content.setText(parentHomeEntity.getPerfamance().content);
			if (!TextUtils.isEmpty(parentHomeEntity.getPerfamance().level)) {
				if ((int)Float.parseFloat(parentHomeEntity.getPerfamance().level )> 0) {
					initRatingBar(par_home_performance_stars,
							String.valueOf((int)Float.parseFloat(
									parentHomeEntity.getPerfamance().level)));
				} else {
					par_home_performance_content.setText("今天暂无评价");
				}
			} else {
				par_home_performance_content.setText("今天暂无评价");
			}

			// Only relative labels containing the today or yesterday words are kept. Any other
			// date, or an empty result, is shown as the generic N-days-ago text.
			String time = CalendarUtil.parseDate(parentHomeEntity
					.getPerfamance().time);
			if (!TextUtils.isEmpty(time)) {
				if (!time.contains("今天") && !time.contains("昨天")) {
					time = "N天前";
				}
				par_home_performance_time.setText(time);
			} else {
				par_home_performance_time.setText("N天前");
			}
			// Status "1" adds a red dot to the right of the time with a 2dp gap. Any other value
			// clears all compound drawables.
			if (!TextUtils.isEmpty(parentHomeEntity.getPerfamance().perfamancestatus)
					&& parentHomeEntity.getPerfamance().perfamancestatus.equals("1")) {
				par_home_performance_time.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
								.getDrawable(R.drawable.redcircle_drawable_icon), null);
				par_home_performance_time.setCompoundDrawablePadding(Utils.dp2px(this, 2));
			} else {
				par_home_performance_time.setCompoundDrawables(null, null, null, null);
			}

			// The teacher card is filled only when the list has entries. Its icon and name come
			// from getShowTeacher, not from the list. Icons not starting with "http" fall back to
			// the bundled logo.
			if (parentHomeEntity.getTeacherList() != null
					&& parentHomeEntity.getTeacherList().size() > 0
					&& par_home_contactteacher_icon != null) {
				if (!TextUtils.isEmpty(parentHomeEntity.getShowTeacher().icon)
						&& parentHomeEntity.getShowTeacher().icon
								.startsWith("http")) {
					getImageLoader().displayImage(
							parentHomeEntity.getShowTeacher().icon,
							par_home_contactteacher_icon);
				} else {
					par_home_contactteacher_icon.setImageResource(R.drawable.yd_logo_bg);
				}
				par_home_contactteacher_name.setText(parentHomeEntity.getShowTeacher().name);
			}

			par_home_schoolnews_content.setText(parentHomeEntity.getSchoolnews());
			par_home_newnotice_title.setText(parentHomeEntity.getNoticetitle());

			par_home_newnotice_content.setText(
							parentHomeEntity.getNoticecontent(),
							TextView.BufferType.NORMAL);

			// Up to four activity slots are filled from list positions 0 to 3. Each is skipped
			// when the list is too short or the entry is null. Each slot's clicks send its type,
			// url and goodstype with a slot tag (HOMEONE to HOMEFOUR) and empty share fields, and
			// listeners are attached only when the slot's url is non-empty.
			if (parentHomeEntity.getActivityList().size() > 0
					&& parentHomeEntity.getActivityList().get(0) != null) {
				par_home_buttomadone_image.setImageUri(parentHomeEntity
						.getActivityList().get(0).icon);
				// An empty first title hides the caption and its divider line. This branch never
				// makes them visible again.
				if (TextUtils.isEmpty(parentHomeEntity.getActivityList().get(0).title)) {
					par_home_buttomadone_line.setVisibility(View.GONE);
					par_home_buttomadone_text.setVisibility(View.GONE);
				}
				par_home_buttomadone_text.setText(parentHomeEntity
						.getActivityList().get(0).title);

				if (!TextUtils.isEmpty(parentHomeEntity.getActivityList()
						.get(0).url)) {
					par_home_buttomadone_text
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									IntentUtils.jumpToDetails(
											getLocalContext(),
											parentHomeEntity.getActivityList()
													.get(0).type,
											parentHomeEntity.getActivityList()
													.get(0).url,
											parentHomeEntity.getActivityList()
													.get(0).goodstype, "",
											"", "", "", "", "HOMEONE");
								}
							});
					par_home_buttomadone_image
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									IntentUtils.jumpToDetails(
											getLocalContext(),
											parentHomeEntity.getActivityList()
													.get(0).type,
											parentHomeEntity.getActivityList()
													.get(0).url,
											parentHomeEntity.getActivityList()
													.get(0).goodstype, "",
											"", "", "", "", "HOMEONE");
								}
							});
				}
			}

			if (parentHomeEntity.getActivityList().size() > 1
					&& parentHomeEntity.getActivityList().get(1) != null) {
				par_home_buttomadtwo_image.setImageUri(parentHomeEntity
						.getActivityList().get(1).icon);
				if (!TextUtils.isEmpty(parentHomeEntity.getActivityList()
						.get(1).url)) {
					par_home_buttomadtwo_image
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									IntentUtils.jumpToDetails(
											getLocalContext(),
											parentHomeEntity.getActivityList()
													.get(1).type,
											parentHomeEntity.getActivityList()
													.get(1).url,
											parentHomeEntity.getActivityList()
													.get(1).goodstype, "",
											"", "", "", "", "HOMETWO");
								}
							});
				}
			}

			if (parentHomeEntity.getActivityList().size() > 2
					&& parentHomeEntity.getActivityList().get(2) != null) {
				par_home_buttomadthree_image.setImageUri(parentHomeEntity
						.getActivityList().get(2).icon);
				if (!TextUtils.isEmpty(parentHomeEntity.getActivityList()
						.get(2).url)) {
					par_home_buttomadthree_image
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									IntentUtils.jumpToDetails(
											getLocalContext(),
											parentHomeEntity.getActivityList()
													.get(2).type,
											parentHomeEntity.getActivityList()
													.get(2).url,
											parentHomeEntity.getActivityList()
													.get(2).goodstype, "",
											"", "", "", "", "HOMETHREE");
								}
							});
				}
			}

			if (parentHomeEntity.getActivityList().size() > 3
					&& parentHomeEntity.getActivityList().get(3) != null) {
				par_home_buttomadfour_image.setImageUri(parentHomeEntity
						.getActivityList().get(3).icon);
				if (!TextUtils.isEmpty(parentHomeEntity.getActivityList()
						.get(3).url)) {
					par_home_buttomadfour_image
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									IntentUtils.jumpToDetails(
											getLocalContext(),
											parentHomeEntity.getActivityList()
													.get(3).type,
											parentHomeEntity.getActivityList()
													.get(3).url,
											parentHomeEntity.getActivityList()
													.get(3).goodstype, "",
											"", "", "", "", "HOMEFOUR");
								}
							});
				}

			}

			// The ad container appears only when there are ads. The dot indicator is rebuilt with
			// the current count only when there are at least two, since a single page needs no
			// indicator.
			if (parentHomeEntity.getAdimage().size() > 0) {
				ad_square_fl.setVisibility(View.VISIBLE);
				adPager.setRes(getStringList(parentHomeEntity.getAdimage()));
				if (parentHomeEntity.getAdimage().size() > 1) {
					indicator.setVisibility(View.VISIBLE);
					indicator.initView(parentHomeEntity.getAdimage().size(),
							-1, -1, pointPadding, pointWidth,pointWidth);
				}else{
					indicator.setVisibility(View.GONE);
				}
			}else{
				ad_square_fl.setVisibility(View.GONE);
			} 
			
			// 判断是否有这个图片，如果有则显示图片，没有则显示文字内容
			par_home_babyupdates_image.setBackgroundColor(Color.TRANSPARENT);
			if (!TextUtils.isEmpty(parentHomeEntity.getWorkcion())) {
				par_home_babyupdates_image.setVisibility(View.VISIBLE);
				par_home_babyupdates_text.setVisibility(View.INVISIBLE);
				par_home_babyupdates_image.setImageUri(parentHomeEntity.getWorkcion());
			} else {
				par_home_babyupdates_image.setVisibility(View.INVISIBLE);
				par_home_babyupdates_text.setVisibility(View.VISIBLE);
				par_home_babyupdates_text.setText(parentHomeEntity.getWorkrest());
			}

			String src = parentHomeEntity.getShuttle().studentname;

			if (!TextUtils.isEmpty(parentHomeEntity.getShuttle().schooltype)) {
				if (parentHomeEntity.getShuttle().schooltype.equals("0")) {
					src = src + "\n" + "·到校";
				} else if (parentHomeEntity.getShuttle().schooltype.equals("1")) {
					src = src + "\n" + "·上学";
				} else if (parentHomeEntity.getShuttle().schooltype.equals("2")) {
					src = src + "\n" + "·离校";
				}
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	/**
	 * Unread total is the IM count kept by the base class (noReadmessage) plus the entity's notify
	 * count. Example: 2 unread IM messages and notifymsg "3" show 5. Before any entity has loaded,
	 * the label is left unchanged.
	 */
	public void updateNoReadNum() {
		int unreadTotal = noReadmessage;
		if (mParentHomeEntity != null) {
			if (mParentHomeEntity.getMsg() != null
					&& !TextUtils.isEmpty(mParentHomeEntity.getMsg().notifymsg)) {
				// A non-empty notifymsg must be an integer string; an empty value adds nothing.
				unreadTotal += Integer.parseInt(mParentHomeEntity.getMsg().notifymsg);
			}
			if (unreadTotal > 0) {
				notify_msg.setVisibility(View.VISIBLE);
				notify_msg.setText(unreadTotal + "");
			} else {
				notify_msg.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onNoReadMessageNum(int num) {
		noReadmessage = num;
		updateNoReadNum();
	}

}
