/*
 * Shows one of two personal lists, chosen by the "initParam" argument: "mybook" loads from
 * "personalCollectionApp.action" and "mypost" loads from "personalFoundApp.action". onCreate
 * stores the arguments initParam, type and multiType, and every request sends them. Paging works
 * with a cursor: messageid "0" clears myPostList, and a footer pull sends the last loaded
 * messageid so the next page is appended. onCreateView builds the list and its adapter,
 * onActivityCreated loads when a type argument was given, and onResume loads the first page again
 * on every resume. Tapping a row opens CircleDetailActivity for that entry.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.SomeEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BaseSomeAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PostFragment extends BaseFragment implements IRefresh {
	/**
	 * Paging cursor that doJson sets to the messageid of the last loaded entry; onFooter sends it.
	 */
	private String messageid;
	private boolean isPrepare;
	private String initParam;
	/**
	 * -1 means no "type" argument was given; onActivityCreated then skips its load, but onResume
	 * still loads and sends "-1".
	 */
	private int type = -1;
	/**
	 * -1 when the argument is absent, and loadData then leaves the multiType parameter out.
	 */
	private int multiType = -1;
	private RefreshListView refreshListView;
	/**
	 * The adapter holds this same list; doJson clears it or appends to it and then passes it to
	 * the adapter.
	 */
	private List<SomeEntity.MyPostInfo> myPostList = new ArrayList<SomeEntity.MyPostInfo>();
	private BaseSomeAdapter adatper;

	public PostFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, initParam stays null and type and multiType stay -1.
		if (getArguments() != null) {
			initParam = getArguments().getString("initParam");
			type = getArguments().getInt("type", -1);
			multiType = getArguments().getInt("multiType", -1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mybookbooks_post_fragment, null);
		initView(v);
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		registerListener();
		adatper = new BaseSomeAdapter(getActivity(), myPostList, R.layout.drafts_box_adapter);
		// The adapter type is 2 for the collection list and the type argument for the post list;
		// any other initParam leaves the adapter's default.
		if ("mybook".equals(initParam)) {
			adatper.setType(2);
		} else if ("mypost".equals(initParam)) {
			adatper.setType(type);
		}
		refreshListView.getListView().setAdapter(adatper);
		isPrepare = true;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With a type argument, the first display loads here and again in onResume; each
		// first-page response clears the list in doJson before adding.
		if (type != -1) {
			onInit();

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from CircleDetailActivity reloads page one and
		// replaces the list.
		onInit();
	}

	private void initView(View v) {
		refreshListView = (RefreshListView) v.findViewById(R.id.mybookbooks_post_refreshview);
		setRefreshViewTime(refreshListView.getRefreshView());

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
				// iscollection is "1" for the collection list and "0" for any other list; it goes
				// to CircleDetailActivity together with the entry's messageid as "circleid".
				if ("mybook".equals(initParam)) {
					jumpToDetail("1", position);
				} else {
					jumpToDetail("0", position);
				}
			}
		});
	}

	private void jumpToDetail(String collection, int position) {
		SomeEntity.MyPostInfo myPostInfo = myPostList.get(position);
		if (myPostInfo != null) {
			String circleid = myPostInfo.messageid;
			String iscollection = collection;
			Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
			intent.putExtra("circleid", circleid);
			intent.putExtra("iscollection", iscollection);
			startActivity(intent);
		}
	}

	private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh, final int type, final int multiType) {
		// The endpoint depends only on initParam; the type and multiType parameters hide the
		// fields, but every caller passes the field values.
		String reqUrl = "";
		if ("mybook".equals(initParam)) {
			reqUrl = "personalCollectionApp.action";

		} else if ("mypost".equals(initParam)) {
			reqUrl = "personalFoundApp.action";
		}

		loadDateFromNet(reqUrl, new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

				params.put("messageid", messageid);
				params.put("sizetype", "" + sizetype);
				params.put("type", "" + type);
				// multiType is sent only when it is 1 or 2. Every load passes the stored value, so
				// without a multiType argument (-1) the parameter is left out.
				if (multiType == 1) {
					params.put("multiType", "" + multiType);
				} else if (multiType == 2) {
					params.put("multiType", "" + multiType);
				}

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
				Log.d("TAG", " load data success");
				// doJson gets the messageid that was sent, so it decides between clearing and
				// appending based on this request.
				doJson(result, messageid);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {}

			@Override
			public void failure(String result) {

				Log.d("TAG", "load data fail");
				base.toast(result);
			}
		});
	}

	private void doJson(JsonObject result, String messageid) {
		if ((result != null)) {
			if (!TextUtils.isEmpty(messageid)) {
				// A "0" cursor resets the list; any other non-empty cursor appends the next page.
				if (messageid.equals("0")) {
					myPostList.clear();
				}
			}
			SomeEntity entity = GUtils.fromJson("" + result, SomeEntity.class);
			myPostList.addAll(entity.info);

			if (myPostList != null && myPostList.size() > 0) {
				SomeEntity.MyPostInfo myPostInfo = myPostList.get(myPostList.size() - 1);
				// If the last entry is null, the cursor keeps its old value; otherwise, for
				// example, a last messageid of "30" makes the next footer pull send "30".
				if (myPostInfo != null) {
					this.messageid = myPostInfo.messageid;
				}
			}
			adatper.initData(myPostList);
		}

	}

	@Override
	public void onInit() {
		loadData("0", 1, true, false, type, multiType);
	}

	@Override
	public void onHeader() {
		loadData("0", 1, false, true, type, multiType);
	}

	@Override
	public void onFooter() {
		// Uses sizetype 0 with the stored cursor, while first-page loads send "0" with sizetype 1.
		loadData(messageid, 0, false, true, type, multiType);
	}

	@Override
	public void onSilent() {
		loadData("0", 1, true, false, type, multiType);
	}

}
