/*
 * Lists each student's journal entry for today, for the week or for history, chosen by the TYPE
 * extra, and lets the user page through them. loadData posts to homeSchoolStudentListApp.action,
 * and doJson parses each row with the today or week parser into the shared data list, which then
 * refills the adapter. Paging uses a cursor: a messageid of "0" restarts and clears the list,
 * while onFooter passes messid, the id of the last row parsed. Tapping a row opens the parent
 * journal for history and the score screen otherwise, which gets the list through DataHolder; a
 * RESULT_OK return from it reloads from the start.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.StudentPerformance;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.parent.HomeJournalActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.HomeJournalStudentListAdapter;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeJournalStudentListActivity extends BaseTitleActivity implements IRefresh {
	private RefreshListView listview;
	public HomeJournalStudentListAdapter adapter;
	/**
	 * Backing list shared with the adapter and, through DataHolder, with the score screen; each
	 * load appends to it, and a first-page load clears it first.
	 */
	public ArrayList<StudentPerformance> data = new ArrayList<>();
	private TextView date;
	private TextView num;
	public int type;
	/**
	 * Count text handed over by the summary screen, shown until the first load replaces it.
	 */
	public String numSrc;
	public static final String TYPE = "TYPE";
	/**
	 * Values of the TYPE extra; a missing extra defaults to TODAY.
	 */
	public static final int TODAY = 0;
	public static final int WEEK = 1;
	public static final int HISTORY = 2;
	/**
	 * Paging cursor holding the studentid of the last row parsed; "0" asks for the first page.
	 */
	private String messid = "0";
	/**
	 * Class passed by the summary screen for deans; it is null for teachers and for history, and
	 * then no classid is sent.
	 */
	private ContactEntity.ClassEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.home_journal_student_list_activity);
		type = getIntent().getIntExtra(TYPE, TODAY);
		numSrc = getIntent().getStringExtra("num");
		setTitleShow(true, false);
		entity = (ContactEntity.ClassEntity)getIntent().getSerializableExtra("data");
		if (type == TODAY) {
			setTitleText("今日表现");
		}else if(type == WEEK)
		{
			setTitleText("一周总结");
		}else if(type == HISTORY)
		{
			setTitleText("家园联系册");
		}
		initView();
		onInit();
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

		showUploadTipDialog("journal");


	}

	private void initView() {
		adapter = new HomeJournalStudentListAdapter(getLocalContext(), data, R.layout.home_journal_student_list_item);
		// The adapter receives the type as a string tag.
		adapter.setTag(""+type);
		listview = (RefreshListView) findViewById(R.id.listview);
		setRefreshViewTime(listview.getRefreshView());
		date = (TextView) findViewById(R.id.date);
		num = (TextView) findViewById(R.id.num);
		date.setText("今天-星期" + CalendarUtil.getStringDayOfWeek());
		num.setText(numSrc);
		listview.setAdapter(adapter);
		listview.setRefreshListener(new XRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				onHeader();
			}

			@Override
			public void onFooterRefresh() {
				onFooter();
			}
		});
		listview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// History rows open the parent-side journal for that student; today and week rows
				// open the score screen with the row position, and the list itself goes through
				// DataHolder rather than the intent.
				if(type == HISTORY)
				{
					Intent intent = new Intent(getLocalContext(),HomeJournalActivity.class);
					intent.putExtra("studentid",data.get(position).studentid);
					startActivity(intent);
				}else
				{
					Intent intent = new Intent(getLocalContext(),HomeJournalScoreActivity.class);
					intent.putExtra(TYPE,type);
					intent.putExtra("position",position);
					// Stores a reference to this very list, not a copy.
					DataHolder.setData(data);
					startActivityForResult(intent, 100);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the score screen; a RESULT_OK return reloads the first page with the
		// dialog.
		if(resultCode == RESULT_OK&&requestCode == 100)
		{
			onInit();
		}
	}
	public void loadData(final boolean isShowDialog, final boolean isPullRefresh, final String sizetype, final String messageid,final String types) {
		// With a null messageid no request is made at all.
		if(messageid!=null)
		{
			loadDateFromNet("homeSchoolStudentListApp.action", new ParamsListener() {
				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params) {
					params.put("sizetype", sizetype);
					params.put("messageid", messageid);

					// History (type "2") is requested as type "0", the same as today, which
					// matches doJson using the today parser for history.
					if("2".equals(types))
					{
						params.put("type", "0");
					}else
					{
						params.put("type", types);
					}
					if(entity!=null)
					{
						params.put("classid", entity.businessid);
					}
				}

				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate) {
					intercalate.isShowDialog = isShowDialog;
					intercalate.isPullRefresh = isPullRefresh;
					intercalate.pullToRefreshView = listview.getRefreshView();
				}
			}, new WebService.CallBack() {
				@Override
				public void success(JsonObject result) {
					// A messageid of "0" means the first page, so old rows are dropped before
					// appending; footer pages only append.
					if("0".equals(messageid))
					{
						data.clear();
					}

					doJson(result);

					// Rows whose comment is "-1" count as not done, e.g. 20 rows with 3 such rows
					// give 17/20.
					num.setText((data.size()-getNotCompleteCount()) + "/" + data.size());
					adapter.initData(data);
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
	/**
	 * One-time handoff of the row list between activities: setData stores it, and getData returns
	 * it once and clears the slot, so a second call gets null.
	 */
	public static enum DataHolder {
		INSTANCE;
		private List<StudentPerformance> mObjectList;

		public static boolean hasData() {
			return INSTANCE.mObjectList != null;
		}

		public static void setData(List<StudentPerformance> objectList) {
			INSTANCE.mObjectList = objectList;
		}

		public static List<StudentPerformance> getData() {
			List<StudentPerformance> retList = INSTANCE.mObjectList;
			INSTANCE.mObjectList = null;
			return retList;
		}
	}

	/**
	 * Builds a week-summary row from the ids, name, icon, comment, content and images; the row
	 * date is the device's current day, and a missing images list becomes empty.
	 */
	public StudentPerformance doWeekJson(JsonObject json)
	{
		StudentPerformance performance = new StudentPerformance();
		String messageid = GUtils.getString(json,"messageid"," ");
		String rating = GUtils.getString(json,"rating","0");
		String comment = GUtils.getString(json,"comment","");
		String studentname = GUtils.getString(json,"studentname","");
		String studenticon = GUtils.getString(json,"studenticon","");
		String replyuser = GUtils.getString(json,"replyuser","");
		String replyicon = GUtils.getString(json,"replyicon","");
		String reply = GUtils.getString(json,"reply","");
		String isreply = GUtils.getString(json,"isreply","");
		String replydate = GUtils.getString(json,"replydate","");
		List<String> images = GUtils.getStringList(json,"images");
		List<String> smallimages = GUtils.getStringList(json,"smallimages");
		String comments = GUtils.getString(json,"content"," ");

		performance.messageid = messageid;
		// The messageid doubles as studentid, which drives both the paging cursor and the history
		// tap.
		performance.studentid = messageid;
		performance.comment = comment;
		performance.studentname = studentname;
		performance.studenticon = studenticon;
		performance.pathlist = (ArrayList<String>) images;
		performance.comments = comments;
		performance.date = CalendarUtil.getNowTime("yyyy-MM-dd");


		if (  performance.pathlist == null)
		{
			performance.pathlist = new ArrayList<>();
		}

		return  performance;
	}
	public StudentPerformance doTodayJson(JsonObject json)
	{
		StudentPerformance performance = new StudentPerformance();
		// A missing messageid defaults to a single space, which becomes the paging cursor if it is
		// on the last row.
		String messageid = GUtils.getString(json,"messageid"," ");
		String comment = GUtils.getString(json,"comment","");
		String studentname = GUtils.getString(json,"studentname","");
		String studenticon = GUtils.getString(json,"studenticon","");
		String mood = GUtils.getString(json,"mood","0");
		String sleep = GUtils.getString(json,"sleep","0");
		String breakfast = GUtils.getString(json,"breakfast","0");
		String food = GUtils.getString(json,"food","0");
		String dinner = GUtils.getString(json,"dinner","0");
		String bowel = GUtils.getString(json,"bowel","0");
		String diaper = GUtils.getString(json,"diaper","0");
		String comments = GUtils.getString(json,"content"," ");
		String image = GUtils.getString(json,"image"," ");
		// Unlike the other fields, bowel and diaper are also set to "0" when present but empty,
		// e.g. "bowel":"" becomes "0".
		if(TextUtils.isEmpty(bowel))
		{
			bowel = "0";
		}
		if(TextUtils.isEmpty(diaper))
		{
			diaper = "0";
		}
		performance.messageid = messageid;
		performance.studentid = messageid;
		performance.comment = comment;
		performance.studentname = studentname;
		performance.studenticon = studenticon;
		performance.mood = mood;
		performance.sleep = sleep;
		performance.breakfast = breakfast;
		performance.food = food;
		performance.dinner = dinner;
		performance.bowel = bowel;
		performance.diaper = diaper;
		performance.comments = comments;
		performance.date = CalendarUtil.getNowTime("yyyy-MM-dd");

		return  performance;
	}
	public void  doJson(JsonObject result)
	{
		JsonArray info = GUtils.getAsJsonArray(result,"info");
		if(info!=null)
		{
			for(int i = 0;i<info.size();i++)
			{
				JsonObject json = info.get(i).getAsJsonObject();

				StudentPerformance performance = null;
				// History rows use the today parser; any other type value leaves performance null,
				// so the row is skipped.
				if(type == TODAY)
				{
					performance = doTodayJson(json);
				}else if(type == WEEK)
				{
					performance = doWeekJson(json);
				}else if(type == HISTORY)
				{
					performance = doTodayJson(json);
				}

				if(performance!=null)
				{
					// The last parsed row's studentid becomes the cursor for the next onFooter
					// call; an empty info array leaves messid unchanged.
					if(i == info.size()-1)
					{
						messid = performance.studentid;
					}
					data.add(performance);
				}
			}
		}
	}
	private int getNotCompleteCount() {
		int ret = 0;
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				StudentPerformance studentPerformance = data.get(i);
				if (studentPerformance != null) {
					if ("-1".equals(studentPerformance.comment)) {
						ret++;
					}
				}
			}
		}
		return ret;
	}
	@Override
	public void onInit() {
		// sizetype "1" with cursor "0" fetches the first page and shows the dialog.
		loadData(true, false, "1", "0",""+type);
	}

	@Override
	public void onHeader() {
		// Pull-down refresh sends the same first-page request, driven by the pull view instead of
		// a dialog.
		loadData(false, true, "1", "0",""+type);
	}

	@Override
	public void onFooter() {
		// Pull-up load sends sizetype "0" with the saved cursor, and its rows are appended to the
		// list.
		loadData(false, true, "0", messid,""+type);
	}

	@Override
	public void onSilent() {

	}
	@Override
	public void onRefresh(String tag, Object obj)
	{
		// Reacts only to the "journal" tag, the same one given to showUploadTipDialog, by
		// reloading from the first page.
		if(!TextUtils.isEmpty(tag)&&tag.equals("journal"))
		{
			onInit();
		}
	}
}
