/*
 * Shows how many home-journal entries are done today and this week out of the class total, and
 * opens the student list for today, this week or history. loadData fetches the counts from
 * homeSchoolCommentApp.action into the today, week and total fields, and the two tile handlers
 * pass them on as the "num" extra. In the dean role a class must be chosen first. onContactResult
 * picks the first class and later picks come from selectClass, and each reload sends that class's
 * businessid; the teacher branch loads without a class id. isFirst switches onResume from loads
 * that show a dialog to quiet ones after the first success.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class HomeJournalShowTodayActivity extends BaseTitleActivity
{
	private LinearLayout today_lin;
	private LinearLayout week_lin;
	private LinearLayout select_class_lin;
	private TextView todaynum_tx;
	private TextView weeknum_tx;
	private TextView select_class;
	private String  today;
	private String week;
	private String total;
	/**
	 * Class currently chosen in the dean view; it stays null until onContactResult or a spinner
	 * pick sets it, and onResume skips the dean reload while it is null.
	 */
	private ContactEntity.ClassEntity classEntity;
	/**
	 * True until the first successful load; onResume uses it to show the loading dialog only for
	 * that load and reload quietly afterwards.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.home_journal_show_today_activity);
		setTitleShow(true,true);
		setTitleText("家园联系册");
		setRightText("历史");
		initView();

		// Forwards upload progress from the inherited uploadManager to the base-class progress
		// display.
		uploadManager.setCallback(new UploadManager.CallBack()
		{
			@Override
			public void onStart(int tasknum)
			{
				updateStart();
			}
			@Override
			public void onUploading(int allprogress, int progress, int index, int tasknum)
			{
				updateProgress(allprogress);
			}
			@Override
			public void onComplete()
			{
				updateComplete();
			}
			@Override
			public void onFailure(String message)
			{
				showUploadErrorMessage(message);
			}
		});
		// Only the dean branch acts here, calling loadClassData; teacher counts are loaded from
		// onResume instead.
		switRoleType(new RoleTypeCallBack()
		{
			@Override
			public void onPatriarch(RoleType type)
			{

			}

			@Override
			public void onTeacher(RoleType type)
			{

			}

			@Override
			public void onDean(RoleType type)
			{
				loadClassData(true);
			}
		});
	}


	@Override
	public void onContactResult(ContactEntity contactEntity)
	{
		super.onContactResult(contactEntity);
		// Defaults to the first class and reveals the class selector; with no classes the selector
		// keeps its layout visibility and no counts are loaded.
		if(contactEntity!=null&&contactEntity.classlist!=null&&contactEntity.classlist.size()>0)
		 {
			 classEntity = contactEntity.classlist.get(0);
			 select_class.setText(classEntity.classname);
			 select_class_lin.setVisibility(View.VISIBLE);
			 loadData(true, classEntity.businessid);
		 }
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// The history list is opened without a count or class extra.
		Intent intent = new Intent(getLocalContext(),HomeJournalStudentListActivity.class);
		intent.putExtra(HomeJournalStudentListActivity.TYPE,HomeJournalStudentListActivity.HISTORY);
		startActivity(intent);
	}


	private void  initView()
	{
		today_lin = (LinearLayout) findViewById(R.id.today_lin);
		week_lin = (LinearLayout) findViewById(R.id.week_lin);
		select_class_lin = (LinearLayout) findViewById(R.id.select_class_lin);
		todaynum_tx = (TextView) findViewById(R.id.todaynum_tx);
		weeknum_tx = (TextView) findViewById(R.id.weeknum_tx);
		select_class = (TextView) findViewById(R.id.select_class);
		select_class_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectClass(v);
			}
		});
		today_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			final Intent intent = new Intent(getLocalContext(),HomeJournalStudentListActivity.class);
				intent.putExtra(HomeJournalStudentListActivity.TYPE,HomeJournalStudentListActivity.TODAY);
				// Sent as today/total, e.g. 12/30 when 12 of 30 are done; the list screen shows
				// this string until its own load replaces it.
				intent.putExtra("num",  today+"/"+total);
				switRoleType(new RoleTypeCallBack()
				{
					@Override
					public void onPatriarch(RoleType type)
					{

					}

					@Override
					public void onTeacher(RoleType type)
					{

					}

					@Override
					public void onDean(RoleType type)
					{
						// Only deans pass the chosen class, which the list screen then sends as
						// classid.
						intent.putExtra("data",classEntity);
					}
				});
				startActivity(intent);

			}
		});
		week_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				final Intent intent = new Intent(getLocalContext(),HomeJournalStudentListActivity.class);
				intent.putExtra(HomeJournalStudentListActivity.TYPE,HomeJournalStudentListActivity.WEEK);
				// Same flow as the today tile, but with the weekly count.
				intent.putExtra("num",  week+"/"+total);
				switRoleType(new RoleTypeCallBack()
				{
					@Override
					public void onPatriarch(RoleType type)
					{

					}

					@Override
					public void onTeacher(RoleType type)
					{

					}

					@Override
					public void onDean(RoleType type)
					{
						intent.putExtra("data",classEntity);
					}
				});
				startActivity(intent);
			}
		});
	}

	private void selectClass(View v)
	{
		// contactEntity is inherited state; while it is null a loading toast is shown instead of a
		// spinner.
		if(contactEntity==null)
		{
			base.toast("正在加载数据");
		}else
		{
			List<String> tempList = contactEntity.getClassNameList();
			if(tempList.size()==0)
			{
				base.toast("暂无数据");
			}else
			{
				ViewUtils.ShowSpinnerView(getLocalContext(), v,tempList, v.getWidth(), new ViewUtils.SpinnerCallBack() {
					@Override
					public void onclick(String result,int position,PopupWindow pop)
					{
						select_class.setText(result);
						// The spinner position indexes classlist directly, so the name list is
						// taken to follow classlist's order; past its end the reload is skipped,
						// though the label has already changed.
						if(contactEntity.classlist.size()>position)
						{
							classEntity = contactEntity.classlist.get(position);
							loadData(true, classEntity.businessid);
						}
						pop.dismiss();
					}

					@Override
					public BaseAdapter initAdapter()
					{
						return null;
					}
				});
			}
		}
	}
	private void loadData(final boolean isShowDialog , final String classid)
	{
		loadDateFromNet("homeSchoolCommentApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// A null or empty classid, as in the teacher case, leaves the parameter out
				// entirely.
				if(!TextUtils.isEmpty(classid))
				{
					params.put("classid",classid);
				}
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isShowDialog = isShowDialog;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				JsonObject info = GUtils.getAsJsonObject(result,"info");
				// Missing keys fall back to empty strings, so the equals checks below never see
				// null.
				today = GUtils.getString(info,"today","");
				week = GUtils.getString(info,"week","");
				total = GUtils.getString(info,"total","");
				// A finished count, e.g. today 30 of total 30, gets the check icon; otherwise,
				// e.g. 12 of 30, only the text colour changes. If both keys are missing, both are
				// empty and also count as finished.
				if(today.equals(total))
				{
					todaynum_tx.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.gougou_icon),null);
				}else
				{
					todaynum_tx.setTextColor(getResources().getColor(R.color.content_1));
				}
				if(week.equals(total))
				{
					weeknum_tx.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.gougou_icon),null);
				}else
				{
					weeknum_tx.setTextColor(getResources().getColor(R.color.content_1));
				}
				todaynum_tx.setText("今天"+today+"/"+total);
				weeknum_tx.setText("本周"+week+"/"+total);
				// Only a successful load clears isFirst; after failures, later resumes still show
				// the dialog.
				isFirst = false;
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
	protected void onResume()
	{
		super.onResume();
		// Both branches choose the load by role in the same way and differ only in whether the
		// dialog is shown.
		if(isFirst)
		{
			switRoleType(new RoleTypeCallBack()
			{
				@Override
				public void onPatriarch(RoleType type)
				{

				}

				@Override
				public void onTeacher(RoleType type)
				{
					loadData(true, null);
				}

				@Override
				public void onDean(RoleType type)
				{
					// Deans load nothing here until a class has been chosen.
					if(classEntity!=null)
					{
						loadData(true, classEntity.businessid);
					}
				}
			});
		}else
		{
			switRoleType(new RoleTypeCallBack()
			{
				@Override
				public void onPatriarch(RoleType type)
				{

				}

				@Override
				public void onTeacher(RoleType type)
				{
					loadData(false, null);
				}

				@Override
				public void onDean(RoleType type)
				{
					if(classEntity!=null)
					{
						loadData(false, classEntity.businessid);
					}
				}
			});
		}
	}
}
