/*
 * Shows a pull-to-refresh list of party entries that loads page by page from
 * "personalActivityApp.action". The initial load, a header pull and a silent refresh all send
 * messageid "0", which makes doJson clear the list before adding the new entries. A footer pull
 * sends the messageid of the last loaded entry, so the next page is appended. After each
 * successful response, every entry gets the response status, the messageid cursor moves to the
 * last entry, and the adapter gets the whole list again. Tapping a row opens the details screen
 * for that entry's messageid and type.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.MyPartyEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyPartyAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我参与的活动
 * 
 */

public class MyPartyFragment extends BaseFragment implements IRefresh {
	MyPartyAdapter adapter;
	RefreshListView refreshListView;
	LinearLayout ll;

	/**
	 * Paging cursor, holding the messageid of the last entry in myPartyList; onFooter sends it,
	 * and it stays null until a response adds at least one entry.
	 */
	String messageid;

	/**
	 * Sent unchanged as the "type" request parameter on every load; it is 0 when the no-argument
	 * constructor is used.
	 */
	int type = 0;


	// 通过解析返回的结果，获取得信息

	ArrayList<MyPartyEntity.MyPartyInfo> myPartyList = new ArrayList<MyPartyEntity.MyPartyInfo>();

	public MyPartyFragment() {

	}

	@SuppressLint("ValidFragment")
	public MyPartyFragment(int type) {

		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.myparty_fragment_layout, null);

		// initView must run before onInit because loadData reads refreshListView.getRefreshView()
		// when it builds the request settings.
		initView(v);
		onInit();
		return v;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	private void initView(View v) {

		findViews(v);

		adapter = new MyPartyAdapter(getActivity(), myPartyList, R.layout.my_party_item);

		registerListener();

		refreshListView.getListView().setAdapter(adapter);

	}

	private void registerListener() {

		refreshListView.setRefreshListener(new XRefreshListener() {

			@Override
			public void onHeaderRefresh() {

				onHeader();
			}

			@Override
			public void onFooterRefresh() {

				onFooter();
			}
		});

		refreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks at positions outside the loaded list are ignored.
				if (myPartyList != null && position < myPartyList.size()) {
					MyPartyEntity.MyPartyInfo info = myPartyList.get(position);
					IntentUtils.startActivityDetailsActivity(getActivity(), info.messageid, info.type);
				}
			}
		});
	}

	private void findViews(View v) {

		refreshListView = (RefreshListView) v.findViewById(R.id.refreshlistview_myparty);
		ll = (LinearLayout) v.findViewById(R.id.ll_myparty_fragment);
		setRefreshViewTime(refreshListView.getRefreshView());

	}

	/**
	 * messageid and sizetype go to the server as they are; isShowDialog and isRefresh only set how
	 * the request is shown. Caching is off, so every call goes to the network.
	 */
	private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh, final int type) {
		String reqUrl = "personalActivityApp.action";
		loadDateFromNet(reqUrl, new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

				params.put("messageid", messageid);
				params.put("sizetype", "" + sizetype);

				params.put("type", "" + type);

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

				intercalate.isCache = false;
				intercalate.isPullRefresh = isRefresh;
				intercalate.isShowDialog = isShowDialog;
				intercalate.pullToRefreshView = refreshListView.getRefreshView();

			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				// doJson gets the messageid that was sent, not the field, so it can tell a
				// first-page response from a next-page one.
				doJson(result, messageid);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {}

			@Override
			public void failure(String result) {

				base.toast(result);
			}
		});

	}

	private void doJson(JsonObject result, String messageid) {
		if ((result != null)) {
			if (!TextUtils.isEmpty(messageid)) {
				// Only a "0" cursor resets the list. A footer response for cursor "42" is appended
				// to the entries already there, and an empty or null cursor also appends.
				if (messageid.equals("0")) {
					myPartyList.clear();
				}
			}
			MyPartyEntity entity = GUtils.fromJson("" + result, MyPartyEntity.class);
			myPartyList.addAll(entity.info);
			
			if(myPartyList != null && entity != null){
				// Entries from earlier pages are overwritten too, so every entry carries the
				// status of the latest response.
				for(int i=0; i<myPartyList.size(); i++){
					MyPartyEntity.MyPartyInfo info = myPartyList.get(i);
					if(info != null){
						info.status = entity.status;
					}
				}
			}

			if (myPartyList != null && myPartyList.size() > 0) {
				// For example, after entries with messageids 5, 9 and 12 have loaded, the next
				// footer pull sends "12".
				this.messageid = myPartyList.get(myPartyList.size() - 1).messageid;
			}
			adapter.initData(myPartyList);
		}

	}

	@Override
	public void onInit() {
		loadData("0", 1, true, false, type);

	}

	@Override
	public void onHeader() {
		loadData("0", 1, false, true, type);
	}

	@Override
	public void onFooter() {
		// Uses sizetype 0 with the cursor that doJson stored, while first-page loads send "0" with
		// sizetype 1.
		loadData(messageid, 0, false, true, type);
	}

	@Override
	public void onSilent() {
		loadData("0", 1, true, false, type);
	}
}
