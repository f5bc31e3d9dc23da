/*
 * Shows a timeline of the child's shuttle pickup and drop-off records, with a header counting
 * days. loadDate posts the request, and doJson flattens the returned day groups into BabyShuttle
 * rows and hands the list to the adapter. Init and pull-down requests use messageid "0", which
 * clears the list first. A bottom pull sends the date of the last day group as messid, so the next
 * page is appended. Parent users add their student id to the request.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.BabyShuttle;
import com.torrelia.parent.kindergarten.model.entity.BabyShuttleItemEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BabyShuttleChildAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类描述：班车
 */
public class BabyShuttleActivity extends BaseTitleActivity implements IRefresh {

	/** 数据集合 */
	private List<BabyShuttle> date = new ArrayList<BabyShuttle>();
	/**下拉刷新的ListView*/
	private RefreshListView mRefreshListView;
	/**接送校校车自定义Adapter */
	private BabyShuttleChildAdapter adapter;
	/** headerView */
	private View headerView;
	/**
	 * The day count from the response, shown in the header view.
	 */
	private String days;
	/**
	 * The paging cursor: the date of the last day group in the latest response, sent as messageid
	 * on a bottom pull. It is null until the first successful load.
	 */
	private String messid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.baby_shuttle_layout);

		setTitleText(getString(R.string.tab_menu_inschool));
		setTitleShow(true, false);
		initView();
		onInit();
	}

	private void initView() {
		headerView = View.inflate(this,
				R.layout.baby_shuttle_listview_headerview, null);
		// Passing an empty string keeps the header hidden until a response supplies a day count.
		initHeaderView("");
		adapter = new BabyShuttleChildAdapter(this, date,
				R.layout.baby_shuttle_list_item_layout);
		mRefreshListView = (RefreshListView) findViewById(R.id.baby_shuttle_refreshlistview);
		mRefreshListView.setDeliver(0, Utils.dp2px(this, 0));
		// On older Android versions, ListView accepts header views only before an adapter is set,
		// so the header is added first.
		mRefreshListView.getListView().addHeaderView(headerView);
		mRefreshListView.getListView().setAdapter(adapter);
		setRefreshViewTime(mRefreshListView.getRefreshView());
		mRefreshListView.setRefreshListener(new XRefreshListener() {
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

	/**
	 * 初始化上面title
	 */
	private void initHeaderView(String day) {
		// A null or empty day hides the whole header. Otherwise the header shows the count with
		// the 天 suffix, so "12" becomes "12天".
		if(TextUtils.isEmpty(day)){
			headerView.setVisibility(View.GONE);
		}else{
			headerView.setVisibility(View.VISIBLE);
			if (headerView != null) {
				TextView date = (TextView) headerView
						.findViewById(R.id.baby_shuttle_days);
				if (date != null) {
					date.setText(day+"天");
				}
			}
		}
		
	}

	/**
	 * 加载数据
	 * 
	 * @param messageid
	 * @param isShowDialog
	 */
	public void loadDate(final String messageid, final int sizetype,
			final boolean isShowDialog, final boolean isRefresh) {
		loadDateFromNet("shuttleApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(final LinkedHashMap<String, String> params) {
				
				// messageid is left out when empty, which happens on a bottom pull before any load
				// has set messid.
				if (!TextUtils.isEmpty(messageid)) {
					params.put("messageid", messageid + "");
				}
				params.put("type", "0");
				// sizetype is 1 on init, refresh and silent loads, and 0 on bottom pulls.
				params.put("sizetype", sizetype +"");
				// Only the parent role adds studentid, and only when the user has a business id.
				// Teacher and dean requests leave it out.
				switRoleType(new RoleTypeCallBack() {
					@Override
					public void onTeacher(RoleType role) {

					}

					@Override
					public void onPatriarch(RoleType role) {
						if (!TextUtils.isEmpty(pre.getUser().getBusinessid())) {
							params.put("studentid", pre.getUser().getBusinessid());
						}
					}

					@Override
					public void onDean(RoleType role) {

					}
				});

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams params) {
				params.isCache = false;
				params.isPullRefresh = isRefresh;
				params.isShowDialog = isShowDialog;
				params.pullToRefreshView = mRefreshListView.getRefreshView();
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				doJson(result, messageid);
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

	/**
	 * 解析json数据
	 * 
	 * @param result
	 */
	private void doJson(JsonObject result, String messageid) {
		// Only a "0" messageid starts over. A cursor value keeps the existing rows, so the new
		// ones are appended after them.
		if (!TextUtils.isEmpty(messageid)) {
			if (messageid.equals("0")) {
				date.clear();
			}
		}
		JsonObject object = GUtils.getAsJsonObject(result, "info");
		if (object != null) {
			JsonArray headerarray = GUtils.getAsJsonArray(object, "list");
			// A missing day defaults to empty, which hides the header again.
			days = GUtils.getString(object, "day", "");
			initHeaderView(days);
			if (headerarray != null && headerarray.size() > 0) {
				for (int i = 0; i < headerarray.size(); i++) {
					JsonObject dateobject = headerarray.get(i).getAsJsonObject();
					JsonArray inarray = GUtils.getAsJsonArray(dateobject, "in");
					String data = GUtils.getString(dateobject, "date", "");
					// The last group's date becomes the cursor for the next bottom pull; for three
					// groups, the third group's date is kept.
					if (i == headerarray.size() - 1) {
						messid = data;
					}
					if (inarray != null && inarray.size() > 0) {
						for (int j = 0; j < inarray.size(); j++) {
							JsonObject jsonobject = inarray.get(j).getAsJsonObject();
							if (jsonobject != null) {
								BabyShuttle shuttle = new BabyShuttle();
								BabyShuttleItemEntity entity = new BabyShuttleItemEntity();
								entity.content = GUtils.getString(jsonobject, "content", "");
								entity.time = GUtils.getString(jsonobject, "time", "");
								entity.type = GUtils.getString(jsonobject, "type", "");
								entity.url = GUtils.getString(jsonobject, "url", "");
								entity.width = GUtils.getInt(jsonobject, "width", 0);
								entity.height = GUtils.getInt(jsonobject, "height", 0);
								entity.isProxy = GUtils.getString(jsonobject, "instead", "");
								entity.teachername = GUtils.getString(jsonobject, "teachername", "");
								entity.isDelayTime = GUtils.getString(jsonobject, "instead", "");
								// The first record in each day's in array carries the date title.
								// For a day with three records, only the first row gets isShow and
								// isFirstCard set to true.
								if (j == 0) {
									entity.isFirstCard = true;
									shuttle.isShow = true;// title
								} else {
									entity.isFirstCard = false;
									shuttle.isShow = false;// title
								}
								shuttle.date = entity;
								// Every record of the day also keeps the group's date string in
								// data.
								shuttle.data = data;
								date.add(shuttle);
							}

						}
					}
				}
			}
		}
		// Runs even when info is missing, so the adapter is refreshed with whatever remains in
		// date.
		adapter.initData(date);
	}

	@Override
	public void onInit() {
		// Init: loads the first page with the dialog.
		loadDate("0", 1, true, false);
	}

	@Override
	public void onHeader() {
		// Pull-down: loads the first page again with the indicator.
		loadDate("0", 1, false, true);
	}

	@Override
	public void onFooter() {
		// Bottom pull: uses messid as the cursor with sizetype 0.
		loadDate(messid, 0, false, true);
	}

	@Override
	public void onSilent() {
		// A silent reload behaves like init, including the dialog.
		loadDate("0", 1, true, false);
	}
}
