/*
 * Records how the app's pages and ads are used, and sends daily totals to a web service. Each
 * manager belongs to one activity or fragment. At construction it maps the host's class name to a
 * module name, keeps that name in the host's modeName field, and logs a click row at once for each
 * module's entry page. The host forwards lifecycle calls: onResume starts a timer, onStop saves a
 * row with the elapsed span, and statiscsAd saves ad click rows whose names start with AD:. Rows
 * live in ActiveAndroid's StatisticsEntity table, tagged with the user's role id. After a click
 * row is saved, if the stored statistics time lies on an earlier day, rows older than today are
 * summed per module, posted to two endpoints, and deleted once a request succeeds.
 */
package com.torrelia.parent.kindergarten.libs.statistcs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.circle.CirclePostActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.AccountSettingMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCaramActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseNotificationActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.DraftsBoxActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ExceptionalActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ExceptionalPayActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.FamilyMemberMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MessageBookActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyBookbooksActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyPostsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.NotificationReadNumberActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.PhotoWebActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ReadRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyBigPicture;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyNewsActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyPictureActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SchoolSurveyTeachersActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.SystemSettingActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.UserIntegralActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WeekPlanActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.WriteRecipeActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallActivityApplyActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallCakeModelSelectActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActiveActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryCakeActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryFruitActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryTeaActiveActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryTicketActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodsDetailsActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallMainTabActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallShoppingCarActivity;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallToyAddressNewActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.BabyShuttleActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.HomeJournalActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyDesignActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.MyPartyActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.ParGrowthActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.ParGrowthInvitationActivity;
import com.torrelia.parent.kindergarten.ui.activity.parent.SafetyCardActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanAttendanceSummaryActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalScoreActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalShowTodayActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalStudentListActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.HomeJournalWriteCommentActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaScheduleActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaScheduleBatchEditActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaScheduleEditAcitivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaScheduleEditCommitActivity;
import com.torrelia.parent.kindergarten.ui.fragment.BaseFragment;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.SqlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatisticsManager{

	/**
	 * Only one of activity and fragment is set, depending on which constructor ran. Every method
	 * checks activity first and then fragment to find the host.
	 */
	private Activity activity;
	private Fragment fragment;
	/**
	 * Start of the current visit in epoch milliseconds. Zero means no visit is being timed, and
	 * onStop then writes nothing.
	 */
	private long currentTimer = 0;
	/**
	 * Role id of the logged-in user, read once at construction. It is written on every saved row
	 * and used to filter the rows that are read and deleted, so each role's statistics stay
	 * separate.
	 */
	private String userroleid;
	/**
	 * Building the manager already classifies the page and may save a click row, so construct it
	 * only once the host can supply its preference object and user.
	 */
	public StatisticsManager(Activity activity) {
		this.activity = activity;
		initStatisticsManager();
	}
	public StatisticsManager(Fragment fragment) {
		this.fragment = fragment;
		initStatisticsManager();
	}
	
	/**
	 * The module name is stored on the host, not in this manager. If the host is neither a
	 * BaseActivity nor a BaseFragment, the call does nothing and getModeName later returns "".
	 */
	private void setModeName(String name){
		if(activity!=null&&activity instanceof BaseActivity){
			BaseActivity act = (BaseActivity) activity;
			act.modeName = name;
		}else if(fragment!=null&&fragment instanceof BaseFragment){
			BaseFragment fra = (BaseFragment) fragment;
			fra.modeName = name;
		}
	}
	/**
	 * Reads back the module name set by setModeName. An empty result marks an untracked page, and
	 * every recording method checks for it before saving.
	 */
	public String getModeName(){
		String modeName;
		 if(activity!=null&&activity instanceof BaseActivity){
			BaseActivity act = (BaseActivity) activity;
			modeName = act.modeName;
		}else if(fragment!=null&&fragment instanceof BaseFragment){
			BaseFragment fra = (BaseFragment) fragment;
			modeName = fra.modeName;
		}else{
			modeName = "";
		}
		return modeName;
	}
	
	/**
	 * Classifies the host by comparing its fully qualified class name with the tracked page
	 * classes. Each group of pages shares one module name. Only the group's entry pages, such as
	 * the class list rather than its detail pages, save a click row on construction, so one visit
	 * through a module counts once.
	 */
	private void initStatisticsManager() {
		String localName = "";
		
		// getPre().getUser() must return a user here, because its role id is read without a null
		// check. Hosts of other types leave localName empty and skip classification entirely.
		if(activity!=null&&activity instanceof BaseActivity){
			localName = activity.getClass().getName();
			userroleid = ((BaseActivity)activity).getPre().getUser().getUserroleid();
		}else if(fragment!=null&&fragment instanceof BaseFragment){
			localName = fragment.getClass().getName();
			userroleid = ((BaseFragment)fragment).pre.getUser().getUserroleid();
		}
		
		// An empty localName means the host type is not tracked, so no module name is set and
		// modeName on the host keeps whatever value it already had.
		if(!TextUtils.isEmpty(localName)){
			if(localName.equals(ClassRoomActivity.class.getName())||
					localName.equals(ClassRoomDetailsActivity.class.getName())||
					localName.equals(ExceptionalActivity.class.getName())||
					localName.equals(ExceptionalPayActivity.class.getName())){
				
				// 班级博客 ClassRoomActivity || ClassRoomDetailsActivity ||
				// ExceptionalActivity || ExceptionalPayActivity
				setModeName("BLOG");
				// setModeName must run before onClick, because onClick reads the module name back
				// and saves nothing while it is empty.
				if (localName.equals(ClassRoomActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(NotificationReadNumberActivity.class.getName())||localName.equals(BaseNotificationActivity.class.getName())) {
				// 通知公告 NotificationReadNumberActivity ||
				// BaseNotificationActivity
				setModeName("NOTICE");
				if (localName.equals(BaseNotificationActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(WeekPlanActivity.class.getName())) {
				
				// 周计划 WeekPlanActivity
				setModeName("WEEKPLAN");
				if (localName.equals(WeekPlanActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(ReadRecipeActivity.class.getName())||localName.equals(WriteRecipeActivity.class.getName())) {
				
				// 每日食谱 ReadRecipeActivity || WriteRecipeActivity 
				setModeName("RECIPE");
				if (localName.equals(ReadRecipeActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(TeaScheduleActivity.class.getName())||
					localName.equals(TeaScheduleEditAcitivity.class.getName())||
					localName.equals(TeaScheduleBatchEditActivity.class.getName())||
					localName.equals(TeaScheduleEditCommitActivity.class.getName())||
					localName.equals(TeaScheduleEditCommitActivity.class.getName())) {
				
				// 上下班签到 TeaScheduleActivity || TeaScheduleEditAcitivity ||
				// TeaScheduleBatchEditActivity || TeaScheduleEditCommitActivity
				setModeName("WORKREST");
				if (localName.equals(TeaScheduleActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(DeanAttendanceSummaryActivity.class.getName())||
					localName.equals(DeanAttendanceDetailActivity.class.getName())||
					localName.equals(TeaAttendanceDetailActivity.class.getName())||
					localName.equals(TeaAttendanceActivity.class.getName())) {
				// 考勤 TeaAttendanceActivity || DeanAttendanceSummaryActivity ||
				// DeanAttendanceDetailActivity || TeaAttendanceDetailActivity
				setModeName("ATTENDANCE");
				// In the attendance group, both the dean summary page and the teacher attendance
				// page count as entry pages, so each of them logs a click.
				if (localName
						.equals(DeanAttendanceSummaryActivity.class.getName())||localName.equals(TeaAttendanceActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(MessageBookActivity.class.getName())) {
				// 通讯录
				setModeName("CONTACT");
				if (localName
						.equals(MessageBookActivity.class.getName())) {
					onClick();
				}
			} else if(localName.equals(BabyShuttleActivity.class.getName())){
				// 班车信息
				
				setModeName("SHUTTLE");
				if (localName
						.equals(BabyShuttleActivity.class.getName())) {
					onClick();
				}
			}else if (localName.equals(ParGrowthActivity.class.getName())
					|| localName.equals(ParGrowthInvitationActivity.class
							.getName())|| localName.equals(MyDesignActivity.class
									.getName())|| localName.equals(PhotoWebActivity.class
											.getName())) {
				// 孩子成长 ParGrowthActivity || ParGrowthInvitationActivity || MyDesignActivity|| PhotoWebActivity
			
				setModeName("GROWTH");
				// In the growth group, ParGrowthActivity and MyDesignActivity log a click.
				// ParGrowthInvitationActivity and PhotoWebActivity only carry the GROWTH name, so
				// their time is still counted through onResume and onStop.
				if (localName.equals(ParGrowthActivity.class.getName())||
						localName.equals(MyDesignActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(CircleHomeActivity.class.getName())
					|| localName.equals(CircleDetailActivity.class.getName())
					|| localName.equals(CirclePostActivity.class.getName())) {

				// 圈子 CircleHomeActivity || CircleDetailActivity ||
				// CirclePostActivity
				
				setModeName("CIRCLE");
				if (localName.equals(CircleHomeActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(MallGoodCategoryActiveActivity.class.getName())
					||localName.equals(MallActivityApplyActivity.class.getName())) {
				// 活动商城 MallGoodCategoryActiveActivity || MallActivityApplyActivity
				
				setModeName("ACTIVITY");
				if (localName
						.equals(MallGoodCategoryActiveActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(MallGoodCategoryTeaActiveActivity.class.getName())) {
				// 师生亲子 MallGoodCategoryTeaActiveActivity
				
				setModeName("KINDER");
				if (localName
						.equals(MallGoodCategoryTeaActiveActivity.class.getName())) {
					onClick();
				}
			}  
			else if (localName.equals(MallGoodCategoryCakeActivity.class
					.getName())|| localName.equals(MallCakeModelSelectActivity.class.getName())) {
				
				// 生日蛋糕 MallGoodCategoryCakeActivity || MallCakeModelSelectActivity
				
				setModeName("CAKE");
				if (localName.equals(MallGoodCategoryCakeActivity.class
						.getName())) {
					onClick();
				}
			} 
			else if (localName.equals(MallGoodCategoryFruitActivity.class
					.getName())) {
				
				// 鲜果篮 MallGoodCategoryFruitActivity
				
				setModeName("FRUIT");
				if (localName.equals(MallGoodCategoryFruitActivity.class
						.getName())) {
					onClick();
				}
			}else if (localName.equals(MallGoodCategoryTicketActivity.class
					.getName())) {
				
				// 票务 MallGoodCategoryTicketActivity
				
				setModeName("TICKET");
				if (localName.equals(MallGoodCategoryTicketActivity.class
						.getName())) {
					onClick();
				}
			}
			else if (localName
							.equals(AccountSettingMainActivity.class.getName())
					|| localName.equals(UserIntegralActivity.class.getName())
					|| localName.equals(DraftsBoxActivity.class.getName())
					|| localName.equals(MyPostsActivity.class.getName())
					|| localName.equals(MyPartyActivity.class.getName())
					|| localName.equals(MyOrderActivity.class.getName())
					|| localName.equals(MyBookbooksActivity.class.getName())
					|| localName
							.equals(SystemSettingActivity.class.getName())) {
				// 设置 AccountSettingMainActivity || UserIntegralActivity || DraftsBoxActivity ||
				// MyPostsActivity || MyPartyActivity || MyOrderActivity || MyBookbooksActivity ||
				// SystemSettingActivity
				
				setModeName("SETTING");
				// Every settings page is an entry page, so opening any of them logs a SETTING
				// click.
				if (localName
						.equals(AccountSettingMainActivity.class.getName())
						|| localName.equals(UserIntegralActivity.class
								.getName())|| localName.equals(DraftsBoxActivity.class
										.getName())|| localName.equals(MyPostsActivity.class
												.getName())|| localName.equals(MyPartyActivity.class
														.getName())|| localName.equals(MyOrderActivity.class
																.getName())|| localName.equals(MyBookbooksActivity.class
																		.getName())|| localName.equals(SystemSettingActivity.class
																				.getName())) {
					onClick();
				}
			} else if (localName.equals(FamilyMemberMainActivity.class
					.getName())) {
				// 会员邀请 FamilyMemberMainActivity
				
				setModeName("INVITE");
				if (localName.equals(FamilyMemberMainActivity.class
						.getName())) {
					onClick();
				}
			} else if (localName.equals(SafetyCardActivity.class.getName())) {
				// 会员卡 SafetyCardActivity
				
				setModeName("ICCARD");
				if (localName
						.equals(SafetyCardActivity.class.getName())) {
					onClick();
				}
			} else if (localName
							.equals(MallMainTabActivity.class.getName())
							|| localName.equals(MallGoodsDetailsActivity.class.getName())
							|| localName.equals(MallPayActivity.class.getName())
							|| localName.equals(MallShoppingCarActivity.class.getName())
							|| localName.equals(MallToyAddressNewActivity.class.getName())
							|| localName.equals(MallGoodCategoryActivity.class.getName())) 
			{
				// 市场 MallMainTabActivity and the other mall pages
				
				setModeName("MARKET");
				// Of the market pages, only MallMainTabActivity logs a click. Goods details, cart,
				// pay, address and category pages add viewing time only.
				if (localName
						.equals(MallMainTabActivity.class.getName())
						) {
					onClick();
				}
			} else if (localName
					.equals(HomeJournalActivity.class.getName())
					||localName
							.equals(HomeJournalScoreActivity.class.getName())
					||localName
							.equals(HomeJournalShowTodayActivity.class.getName())
					||localName
							.equals(HomeJournalStudentListActivity.class.getName())
					||localName
							.equals(HomeJournalWriteCommentActivity.class.getName())
					) {
				// 电子家园 HomeJournalActivity and the HomeJournal pages
				
				setModeName("JOURNAL");
				if (localName
						.equals(HomeJournalActivity.class.getName())|| localName
						.equals(TeaHomeActivity.class.getName())) {
					onClick();
				}
			} else if (localName
					.equals(SchoolSurveyMainActivity.class.getName())
					||localName
							.equals(SchoolSurveyBigPicture.class.getName())
					||localName
							.equals(SchoolSurveyNewsActivity.class.getName())
					||localName
							.equals(SchoolSurveyPictureActivity.class.getName())
					||localName
							.equals(SchoolSurveyTeachersActivity.class.getName())
					) {
				// 学校概况 SchoolSurveyMainActivity 
				
				setModeName("SCHOOL");
				// Only the school overview main page counts a click. The picture, news and teacher
				// pages add viewing time to SCHOOL.
				if (localName
						.equals(SchoolSurveyMainActivity.class.getName())) {
					onClick();
				}
			} else if (localName.equals(BaseCaramActivity.class.getName())) {
				// 幼儿园视频 BaseCaramActivity
				
				setModeName("VIDEO");
				if (localName
						.equals(BaseCaramActivity.class.getName())) {
					onClick();
				}
			} else {
				// 其它页面
				setModeName("");
			}
		}
	}

	public void onCreate() {
	}

	/**
	 * Starts timing only on tracked pages. Each resume overwrites the start, so a visit always
	 * runs from the latest onResume.
	 */
	public void onResume() {
		if (!TextUtils.isEmpty(getModeName())) {
			currentTimer = System.currentTimeMillis();
		}
	}

	public void onStart() {
	}

	public void onPause() {
	}
	
	/**
	 * Saves one duration row per visit: startTime comes from onResume and endTime is now. For
	 * example, resuming at 1,000 and stopping at 61,000 stores a span of 60,000 ms.
	 */
	public void onStop() {
		if (!TextUtils.isEmpty(getModeName())&&currentTimer>0) {
			StatisticsEntity entity = new StatisticsEntity();
			entity.startTime = currentTimer;
			entity.endTime = System.currentTimeMillis();
			// Duration rows add zero to the click count. Clicks come only from onClick and
			// statiscsAd rows, which use times 1.
			entity.times = 0;
			entity.modename = getModeName();
			entity.userroleid = userroleid;
			try{
			entity.save();
			// The timer is cleared only after a successful save, so a second onStop without a new
			// onResume writes nothing. If the save throws, the exception is swallowed and the
			// timer keeps its start.
			currentTimer = 0;
			}catch(Exception e){
		}
			
		}
	}
	
	/**
	 * Saves one ad click as a zero-length row named "AD:" plus modename. An empty modename saves
	 * nothing. Only the fourteen names handled in buildAdUploadMessage, such as HOMETOP or
	 * CIRCLETOP, are ever counted when rows are uploaded.
	 */
	public void statiscsAd(String modename){
		if (!TextUtils.isEmpty(modename)) {
			// This method shares currentTimer with page timing. After it saves, currentTimer is 0,
			// so an onStop that comes before the next onResume records no page duration.
			currentTimer = System.currentTimeMillis();
			if (!TextUtils.isEmpty(modename)&&currentTimer>0) {
				StatisticsEntity entity = new StatisticsEntity();
				entity.startTime = currentTimer;
				entity.endTime = System.currentTimeMillis();
				entity.times = 1;
				entity.modename = "AD:"+modename;
				entity.userroleid = userroleid;
				try{
				entity.save();
				currentTimer = 0;
				}catch(Exception e){
			}
				
			}
		}
	}

	public void onDestory() {

	}

	/**
	 * Saves a click row with times 1 and equal start and end times, so it adds a count but almost
	 * no duration. A successful save is also the only point in this code that may start an upload.
	 */
	private void onClick(){
		if (!TextUtils.isEmpty(getModeName())) {
			StatisticsEntity entity = new StatisticsEntity();
			entity.times = 1;
			entity.modename = getModeName();
			entity.startTime = System.currentTimeMillis();
			entity.endTime = System.currentTimeMillis();
			entity.userroleid = userroleid;
			try{
			entity.save();
			// checkTimeAndUploadMessage runs only if save returned normally. Any exception from
			// the save or from the upload check is swallowed.
			checkTimeAndUploadMessage();
			}catch(Exception e){
		}
			
		}
	}
	
	// Uploads the collected statistics once the stored statistics time lies on an earlier day
	public void checkTimeAndUploadMessage(){
		// time holds the stored statistics time and dTime holds now. Both stay 0 when the host is
		// not a BaseActivity or BaseFragment, or when the fragment has no pre, and the check below
		// then skips the upload.
		long time = 0;
		long dTime = 0;
		if(activity!=null&&activity instanceof BaseActivity){
			BaseActivity act = (BaseActivity) activity;
			time = act.getPre().getStatisticstime();
			dTime = System.currentTimeMillis();
			// On the first run the stored time is 0. It is set to now, but the local time stays 0,
			// so nothing is uploaded until a later call sees the saved value.
			if(time==0){
				act.getPre().setStatisticstime(dTime);
			}
		}else if(fragment!=null&&fragment instanceof BaseFragment){
			BaseFragment act = (BaseFragment) fragment;
			if(act.pre!=null){
				time = act.pre.getStatisticstime();
				dTime = System.currentTimeMillis();
				if(time==0){
					act.pre.setStatisticstime(dTime);
				}
			}
		}

		// An upload needs the stored time to be earlier than now and earlier than today's local
		// midnight.
		if(time!=0&&dTime!=0){
			Date date1 = new Date(time);
			Date date2 = new Date(dTime);
			if(date2.after(date1)){
				// Uploads only when the marker lies before today's local midnight, that is on an
				// earlier calendar day. All of these deprecated Date getters use the local time zone.
				if(time<getCurrentLongTime()){
					// getYear and getMonth differ when the stored day is in an earlier month or
					// year. For example, a stored 31 March and a now of 1 April upload through
					// this branch.
					if(date2.getMonth()!=date1.getMonth()||date2.getYear()!=date1.getYear()){
						// The plain map is built before the ad map. buildAdUploadMessage strips
						// the AD: prefix from the modename of each row it is given, and the plain
						// builder ignores prefixed names such as AD:CAKE, so plain CAKE totals
						// stay separate from ad CAKE clicks.
						HashMap<String,String> result = buildUploadMessage(getDataFromDb());
						HashMap<String,String> adresult = buildAdUploadMessage(getDataFromDb());
						uploadMessage(result,false);
						uploadMessage(adresult,true);
					}else{
						if(date2.getMonth()==date1.getMonth()){
							// In the same month and year, the stored time is before today's
							// midnight, so the day-of-month difference is at least 1. For example,
							// a stored 3rd at 15:00 and a now of the 4th at 09:00 give 4 - 3 = 1,
							// and the upload runs.
							if(date2.getDate()-date1.getDate()>=1){
								HashMap<String,String> result = buildUploadMessage(getDataFromDb());
								HashMap<String,String> adresult = buildAdUploadMessage(getDataFromDb());
								uploadMessage(result,false);
								uploadMessage(adresult,true);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sums ad rows into one bucket per known ad name. Each key is the lowercased name, for example
	 * "hometop", and each value is the click count only. Non-ad rows and unknown ad names are
	 * skipped. A null or empty list returns an empty map.
	 */
	public HashMap<String, String> buildAdUploadMessage(List<StatisticsEntity> list){
		HashMap<String,String> result = new HashMap<String, String>();
		
		StatisticsUploadEntity hometop = new StatisticsUploadEntity();
		StatisticsUploadEntity homeone = new StatisticsUploadEntity();
		StatisticsUploadEntity hometwo = new StatisticsUploadEntity();
		StatisticsUploadEntity homethree = new StatisticsUploadEntity();
		StatisticsUploadEntity homefour = new StatisticsUploadEntity();
		StatisticsUploadEntity childtop = new StatisticsUploadEntity();
		StatisticsUploadEntity kindergarten = new StatisticsUploadEntity();
		StatisticsUploadEntity cake = new StatisticsUploadEntity();
		StatisticsUploadEntity travel = new StatisticsUploadEntity();
		StatisticsUploadEntity ticket = new StatisticsUploadEntity();
		StatisticsUploadEntity fresh = new StatisticsUploadEntity();
		StatisticsUploadEntity jiawo = new StatisticsUploadEntity();
		StatisticsUploadEntity fruit = new StatisticsUploadEntity();
		StatisticsUploadEntity circletop = new StatisticsUploadEntity();
		
		if(list!=null&&list.size()>0){
			for(StatisticsEntity entity:list){
				if(!TextUtils.isEmpty(entity.modename)&&entity.modename.startsWith("AD:")){
					
					// This changes the row object in place, for example AD:FRUIT becomes FRUIT,
					// and the name is then matched without its prefix.
					entity.modename = entity.modename.split(":")[1];
					if(entity.modename.equals("HOMETOP")){
						// A bucket's duration is the sum of endTime minus startTime over its rows.
						// Its modeName is set only when a row matches, and putToAdMap uses that
						// name to decide whether the bucket is sent.
						hometop.duration += (entity.endTime-entity.startTime);
						hometop.times += entity.times;
						hometop.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("HOMEONE")){
						homeone.duration += (entity.endTime-entity.startTime);
						homeone.times += entity.times;
						homeone.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("HOMETWO")){
						hometwo.duration += (entity.endTime-entity.startTime);
						hometwo.times += entity.times;
						hometwo.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("HOMETHREE")){
						homethree.duration += (entity.endTime-entity.startTime);
						homethree.times += entity.times;
						homethree.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("HOMEFOUR")){
						homefour.duration += (entity.endTime-entity.startTime);
						homefour.times += entity.times;
						homefour.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("CHILDTOP")){
						childtop.duration += (entity.endTime-entity.startTime);
						childtop.times += entity.times;
						childtop.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("KINDERGARTEN")){
						kindergarten.duration += (entity.endTime-entity.startTime);
						kindergarten.times += entity.times;
						kindergarten.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("CAKE")){
						cake.duration += (entity.endTime-entity.startTime);
						cake.times += entity.times;
						cake.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("TRAVEL")){
						travel.duration += (entity.endTime-entity.startTime);
						travel.times += entity.times;
						travel.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("TICKET")){
						ticket.duration += (entity.endTime-entity.startTime);
						ticket.times += entity.times;
						ticket.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("FRESH")){
						fresh.duration += (entity.endTime-entity.startTime);
						fresh.times += entity.times;
						fresh.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("JIAWO")){
						jiawo.duration += (entity.endTime-entity.startTime);
						jiawo.times += entity.times;
						jiawo.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("FRUIT")){
						fruit.duration += (entity.endTime-entity.startTime);
						fruit.times += entity.times;
						fruit.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("CIRCLETOP")){
						circletop.duration += (entity.endTime-entity.startTime);
						circletop.times += entity.times;
						circletop.modeName = entity.modename.toLowerCase();
					}
					
				}
			}
			
			// Buckets whose modeName is empty are left out of the map by putToAdMap, so only ad
			// names that matched a row can reach the server.
			putToAdMap(hometop,result);
			putToAdMap(homeone,result);
			putToAdMap(hometwo,result);
			putToAdMap(homethree,result);
			putToAdMap(homefour,result);
			putToAdMap(childtop,result);
			putToAdMap(kindergarten,result);
			putToAdMap(cake,result);
			putToAdMap(travel,result);
			putToAdMap(ticket,result);
			putToAdMap(fresh,result);
			putToAdMap(jiawo,result);
			putToAdMap(fruit,result);
			putToAdMap(circletop,result);
		}
		
		return result;
	}
	
	/**
	 * Sums plain page rows into one bucket per module. Each key is the lowercased module name, and
	 * each value is the bucket's toString. Names with the AD: prefix match no branch here and are
	 * ignored. A null or empty list returns an empty map.
	 */
	public HashMap<String,String> buildUploadMessage(List<StatisticsEntity> list){
		HashMap<String,String> result = new HashMap<String, String>();
		
		StatisticsUploadEntity blog = new StatisticsUploadEntity();
		StatisticsUploadEntity weekplan = new StatisticsUploadEntity();
		StatisticsUploadEntity recipe = new StatisticsUploadEntity();
		StatisticsUploadEntity workrest = new StatisticsUploadEntity();
		StatisticsUploadEntity attendance = new StatisticsUploadEntity();
		StatisticsUploadEntity contact = new StatisticsUploadEntity();
		StatisticsUploadEntity shuttle = new StatisticsUploadEntity();
		StatisticsUploadEntity growth = new StatisticsUploadEntity();
		StatisticsUploadEntity circle = new StatisticsUploadEntity();
		StatisticsUploadEntity avtive = new StatisticsUploadEntity();
		StatisticsUploadEntity account = new StatisticsUploadEntity();
		StatisticsUploadEntity invite = new StatisticsUploadEntity();
		StatisticsUploadEntity iccard = new StatisticsUploadEntity();
		StatisticsUploadEntity market = new StatisticsUploadEntity();
		StatisticsUploadEntity journal = new StatisticsUploadEntity();
		StatisticsUploadEntity notice = new StatisticsUploadEntity();
		StatisticsUploadEntity school = new StatisticsUploadEntity();
		StatisticsUploadEntity video = new StatisticsUploadEntity();
		StatisticsUploadEntity cake = new StatisticsUploadEntity();
		StatisticsUploadEntity fruit = new StatisticsUploadEntity();
		StatisticsUploadEntity ticket = new StatisticsUploadEntity();
		StatisticsUploadEntity kinder = new StatisticsUploadEntity();
		
		if(list!=null&&list.size()>0){
			for(StatisticsEntity entity:list){
				if(!TextUtils.isEmpty(entity.modename)){
					if(entity.modename.equals("BLOG")){
						blog.duration += (entity.endTime-entity.startTime);
						blog.times += entity.times;
						blog.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("WEEKPLAN")){
						weekplan.duration += (entity.endTime-entity.startTime);
						weekplan.times += entity.times;
						weekplan.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("RECIPE")){
						recipe.duration += (entity.endTime-entity.startTime);
						recipe.times += entity.times;
						recipe.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("WORKREST")){
						workrest.duration += (entity.endTime-entity.startTime);
						workrest.times += entity.times;
						workrest.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("SETTING")){
						// SETTING rows are summed into the bucket called account but are sent
						// under the key "setting", because the key is taken from modename.
						account.duration += (entity.endTime-entity.startTime);
						account.times += entity.times;
						account.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("ACTIVITY")){
						avtive.duration += (entity.endTime-entity.startTime);
						avtive.times += entity.times;
						// ACTIVITY rows are sent under the fixed key "active" and not under the
						// lowercased module name.
						avtive.modeName = "active";
					}else if(entity.modename.equals("ATTENDANCE")){
						attendance.duration += (entity.endTime-entity.startTime);
						attendance.times += entity.times;
						attendance.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("CIRCLE")){
						circle.duration += (entity.endTime-entity.startTime);
						circle.times += entity.times;
						circle.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("CONTACT")){
						contact.duration += (entity.endTime-entity.startTime);
						contact.times += entity.times;
						contact.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("GROWTH")){
						growth.duration += (entity.endTime-entity.startTime);
						growth.times += entity.times;
						growth.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("ICCARD")){
						iccard.duration += (entity.endTime-entity.startTime);
						iccard.times += entity.times;
						iccard.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("INVITE")){
						invite.duration += (entity.endTime-entity.startTime);
						invite.times += entity.times;
						invite.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("JOURNAL")){
						journal.duration += (entity.endTime-entity.startTime);
						journal.times += entity.times;
						journal.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("MARKET")){
						market.duration += (entity.endTime-entity.startTime);
						market.times += entity.times;
						market.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("NOTICE")){
						notice.duration += (entity.endTime-entity.startTime);
						notice.times += entity.times;
						notice.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("SCHOOL")){
						school.duration += (entity.endTime-entity.startTime);
						school.times += entity.times;
						school.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("SHUTTLE")){
						shuttle.duration += (entity.endTime-entity.startTime);
						shuttle.times += entity.times;
						shuttle.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("VIDEO")){
						video.duration += (entity.endTime-entity.startTime);
						video.times += entity.times;
						video.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("KINDER")){
						kinder.duration += (entity.endTime-entity.startTime);
						kinder.times += entity.times;
						kinder.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("CAKE")){
						cake.duration += (entity.endTime-entity.startTime);
						cake.times += entity.times;
						cake.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("FRUIT")){
						fruit.duration += (entity.endTime-entity.startTime);
						fruit.times += entity.times;
						fruit.modeName = entity.modename.toLowerCase();
					}else if(entity.modename.equals("TICKET")){
						ticket.duration += (entity.endTime-entity.startTime);
						ticket.times += entity.times;
						ticket.modeName = entity.modename.toLowerCase();
					}
				}
			}
			// putToMap skips buckets that no row reached. For example, a list holding only BLOG
			// rows yields a map with the single key "blog".
			putToMap(blog,result);
			putToMap(weekplan,result);
			putToMap(recipe,result);
			putToMap(workrest,result);
			putToMap(attendance,result);
			putToMap(contact,result);
			putToMap(shuttle,result);
			putToMap(growth,result);
			putToMap(circle,result);
			putToMap(avtive,result);
			putToMap(account,result);
			putToMap(invite,result);
			putToMap(iccard,result);
			putToMap(market,result);
			putToMap(journal,result);
			putToMap(notice,result);
			putToMap(school,result);
			putToMap(video,result);
			putToMap(cake,result);
			putToMap(fruit,result);
			putToMap(ticket,result);
			putToMap(kinder,result);
			
		}
		
		
		return result;
	}
	
	/**
	 * Adds the bucket's toString text under its module key. A null bucket or one with an empty
	 * modeName is skipped. Adding the same key twice keeps the later value.
	 */
	public void putToMap(StatisticsUploadEntity entity,HashMap<String,String> result){
		if(entity!=null&&!TextUtils.isEmpty(entity.modeName)){
			result.put(entity.modeName, entity.toString());
		}
	}
	
	/**
	 * Ad totals send only the click count as a decimal string. For example, three HOMETOP clicks
	 * give "hometop" mapped to "3".
	 */
	public void putToAdMap(StatisticsUploadEntity entity,HashMap<String,String> result){
		if(entity!=null&&!TextUtils.isEmpty(entity.modeName)){
			result.put(entity.modeName, ""+entity.times);
		}
	}
	
	/**
	 * Posts one map to the usage endpoint, or to the ad click endpoint when isAd is true. Only a
	 * BaseActivity host sends anything, and an empty or null map makes no request, so a day
	 * without ad clicks sends a single request.
	 */
	public void uploadMessage(final HashMap<String, String> param,boolean isAd){
		
		 if(activity instanceof BaseActivity){
			 final BaseActivity act = (BaseActivity) activity;
			 if(act!=null){
				 if (param != null && param.size() > 0) {
					 String url;
					 if(isAd){
						 url = "adClickStatApp.action";
					 }else{
						 url = "usagestateApp.action";
					 }
					 
					 act.loadDateFromNet(url, new ParamsListener() {

							@Override
							public void onAddParamsListener(LinkedHashMap<String, String> params) {
								
								// Each map entry becomes its own request parameter, so every
								// module key reaches the server as a separate field.
								for (Map.Entry<String, String> entry : param.entrySet()) {  
							        params.put(entry.getKey(), entry.getValue());
							    }
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								// usedate is the stored statistics time formatted as yyyy-MM-dd in
								// local time. It names the day the uploaded rows started to be
								// collected, not the day of sending.
								params.put("usedate", sdf.format(new Date(act.getPre().getStatisticstime())));
							}

							@Override
							public void onAddIntercalateListener(WebServiceParams intercalate) {
								// Uploads run in the background without a progress dialog.
								intercalate.isShowDialog = false;
							}

							
						}, new WebService.CallBack() {

							@Override
							public void success(JsonObject result) {
								// Resetting the stored time to now means no further upload happens
								// until a later day. Rows ending before today's midnight are then
								// deleted for this role only, so other roles' rows and today's
								// rows stay.
								act.getPre().setStatisticstime(System.currentTimeMillis());
								if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "StatisticsEntity")) {
									ActiveAndroid.execSQL("delete from StatisticsEntity where endTime < ? and userroleid= ? ;",
											new Object[]{getCurrentLongTime(), userroleid});
								}
							}

							@Override
							public void onDb(JsonObject result, WebService webService) {
								
							}

							// On failure, the stored time and the rows are left unchanged, so the
							// next saved click on a later day tries the same upload again.
							@Override
							public void failure(String result) {
							}
						});
				 }
			 }
		 }
		
	}
	
	/**
	 * Returns the epoch milliseconds of today's local midnight, taken by parsing today's date with
	 * 00:00:00. This value is the cutoff for what is read and deleted. If parsing fails it returns
	 * the current time, which moves the cutoff up to now.
	 */
	public long getCurrentLongTime(){
		String src = CalendarUtil.getNowTime("yyyy-MM-dd");
		SimpleDateFormat crrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long result;
		try{
			result = crrentTime.parse(src+" 00:00:00").getTime();
		}catch(Exception e){
			result = System.currentTimeMillis();
		}
		return result;
	}
	
	/**
	 * Returns this role's rows that ended before today's midnight, so today's rows are held back
	 * until a later day. Returns null when the table does not exist or no row matches, and both
	 * build methods treat null as empty.
	 */
	public List<StatisticsEntity> getDataFromDb(){
		List<StatisticsEntity> list;
		if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "StatisticsEntity")) {
			 list = new Select().from(StatisticsEntity.class).where("endTime < ? and userroleid= ? ", getCurrentLongTime(),userroleid).execute();
			if (list != null && list.size() > 0) {
				for(StatisticsEntity entity:list){
				}
			}else{
				list = null;
			}
		}else{
			list = null;
		}
		return list;
	}
}
