/*
 * Lists home–school contact book entries for the student passed in the starting intent. loadData
 * posts the page request. The success handler parses the info array into HomeJournalParEntity
 * objects, records the last entry's id as the paging cursor, sorts the entries and hands them to
 * the adapter. Init and pull-down start from messageid "0" and clear the local list, while a
 * bottom pull continues from messid. An onRefresh event tagged weekReply triggers a fresh first
 * load.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.HomeJournalParEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.HomeJournalParAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 家园联系簿
  */
public class HomeJournalActivity extends BaseTitleActivity implements IRefresh {

	private RefreshListView listview;
	private HomeJournalParAdapter adapter;
	private List<HomeJournalParEntity> data = new ArrayList<HomeJournalParEntity>();

	/**
	 * The paging cursor. It starts at "0" for the first page and is updated to the last entry's id
	 * after each non-empty response.
	 */
	private String messid = "0";
	private String studentid; // 学生id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.home_journal_activity);
		// May be null when the caller adds no extra; the request is then sent without studentid.
		studentid = getIntent().getStringExtra("studentid"); // 学生id
		setTitleShow(true, false);
		setTitleText("家园联系册");

		initView();
		onInit();
	}

	private void initView() {

		listview = (RefreshListView) findViewById(R.id.home_journal_listview);
		// A retry from the list's error state repeats the first load.
		listview.setOnRetryClickListener(new RefreshListView.OnRetryClickListener() {
			@Override
			public void onRetry() {
				onInit();
			}
		});
		adapter = new HomeJournalParAdapter(this, data,
				R.layout.home_journal_adapter_item);
		listview.getListView().setAdapter(adapter);
		//设置背景颜色
		listview.getListView().setBackgroundColor(Color.WHITE);
		// List dividers use the content background colour and are 4 dp high.
		listview.setDeliver(getResources().getColor(R.color.content_bg),
				Utils.dp2px(this, 4));
		setRefreshViewTime(listview.getRefreshView());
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
	}

	/**
	 * 初始化，第一次加载
	 */
	@Override
	public void onInit() {
		// Loads the first page without the pull indicator.
		loadData(1, "0", studentid, false);
	}

	/**
	 * 顶部刷新
	 */
	@Override
	public void onHeader() {
		// Loads the first page with the pull indicator.
		loadData(1, "0", studentid, true);
	}

	/**
	 * 底部刷新
	 */
	@Override
	public void onFooter() {
		// Loads the next page from messid with sizetype 0.
		loadData(0, messid, studentid, true);
	}

	@Override
	public void onSilent() {

	}

	public void loadData(final int sizetype, final String messageid, final String studentid,
			final boolean isRefresh) {
		// A null messageid sends nothing. "0" clears data before the request, so the old rows are
		// gone even if the request later fails.
		if (messageid != null) {
			if (messageid.equals("0")) {
				data.clear();
			}

			loadDateFromNet("homeSchoolApp.action",
					new ParamsListener() {
						/**
						 * messageid：最后的信息ID，首页取0（必选）
						 * sizetype：1取前，0取后，首页取1（必选）
						 * @param params
						 */
						@Override
						public void onAddParamsListener(final LinkedHashMap<String, String> params) {
							params.put("sizetype", sizetype + "");
							params.put("messageid", messageid + "");
							if(!TextUtils.isEmpty(studentid)){
								params.put("studentid", studentid + "");
							}

						}

						@Override
						public void onAddIntercalateListener(
								WebServiceParams params) {
							params.isPullRefresh = isRefresh;
							// The refresh view is passed so the pull indicator can be closed when
							// the request ends.
							params.pullToRefreshView = listview.getRefreshView();
						}
					}, new WebService.CallBack() {

						@Override
						public void success(JsonObject result) {
							JsonArray array = GUtils.getAsJsonArray(result, "info");
							// An empty info comes back null: no entries to add.
							if (array == null)
								return;

							Gson gson = new Gson();
							List<HomeJournalParEntity> ps = gson.fromJson(array.toString(), new TypeToken<List<HomeJournalParEntity>>() {
							}.getType());
							// messid takes the id of the last entry in server order, before the
							// sort below changes the order.
							for (int i = 0; i < ps.size(); i++) {
								HomeJournalParEntity en = ps.get(i);
								if(i == ps.size() -1)
									messid = en.id;
							}
							// Swapping the arguments sorts entries in the reverse of
							// HomeJournalParEntity's own compareTo order.
							Collections.sort(ps, new Comparator<HomeJournalParEntity>() {
								@Override
								public int compare(HomeJournalParEntity lhs, HomeJournalParEntity rhs) {
									return rhs.compareTo(lhs);
								}
							});
							data.addAll(ps);
							adapter.initData(ps);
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
	
	@Override
	public void onRefresh(String tag, Object obj) {
		// Only the weekReply tag triggers a reload; any other tag is ignored.
		if ("weekReply".equals(tag)) {
			onInit();
			return;
		}
	}
}
