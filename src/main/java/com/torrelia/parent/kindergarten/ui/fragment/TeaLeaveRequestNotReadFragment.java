package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.TeaLeaveRequestEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaLeaveRequestReplyActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaLeaveRequestNotReadAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 教师端假条 - 未读. Loads the class's leave requests from leaveApp (paged by messageid like
 * ShowLeaveActivity) and keeps those still unread (isread "0"). The unread count goes to the
 * listener for the tab title; tapping a request opens TeaLeaveRequestReplyActivity, which marks it
 * read.
 */
public class TeaLeaveRequestNotReadFragment extends BaseFragment implements IRefresh {

	private RefreshListView mRefreshListView;
	private TeaLeaveRequestNotReadAdapter adapter;
	private List<TeaLeaveRequestEntity> list = new ArrayList<TeaLeaveRequestEntity>();
	/**
	 * Paging cursor: the messageid of the last request of the last page, read or not.
	 */
	private String messageid;
	private NotReadListener listener;

	public interface NotReadListener {
		void notRead(int notReadCount);
	}

	public void setListener(NotReadListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tea_leave_request_fragment, container, false);
		mRefreshListView = (RefreshListView) v.findViewById(R.id.tea_leave_request_refreshlistview);
		adapter = new TeaLeaveRequestNotReadAdapter(getActivity(), list, R.layout.tea_leave_request_not_read_item);
		mRefreshListView.getListView().setAdapter(adapter);
		mRefreshListView.setDeliver(Color.parseColor("#EEEEEE"), 1);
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
		mRefreshListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - mRefreshListView.getListView().getHeaderViewsCount();
				if (index >= 0 && index < list.size()) {
					Intent intent = new Intent(getActivity(), TeaLeaveRequestReplyActivity.class);
					intent.putExtra("teaEntity", list.get(index));
					intent.putExtra("notReadCount", list.size());
					startActivity(intent);
				}
			}
		});
		onInit();
		return v;
	}

	@Override
	public void onInit() {
		loadData("0", 1, true, false);
	}

	@Override
	public void onHeader() {
		loadData("0", 1, false, true);
	}

	@Override
	public void onFooter() {
		loadData(messageid, 0, false, true);
	}

	@Override
	public void onSilent() {
		loadData("0", 1, false, false);
	}

	private void loadData(final String messageid, final int sizetype, final boolean isShowDialog,
			final boolean isRefresh) {
		loadDateFromNet("leaveApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				if (!TextUtils.isEmpty(messageid)) {
					params.put("messageid", messageid);
				}
				params.put("sizetype", "" + sizetype);
				params.put("mobile", pre.getUser().getUserid());
				// 1 未读, 2 已读 (set by TeaLeaveRequestActivity): the two tabs ask for different lists, so that
				// one tab's request doesn't cancel the other's as the same address
				params.put("multyType", "" + getArguments().getInt("multyType"));
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isCache = false;
				intercalate.isPullRefresh = isRefresh;
				intercalate.isShowDialog = isShowDialog;
				intercalate.pullToRefreshView = mRefreshListView.getRefreshView();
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

	private void doJson(JsonObject result, String messageid) {
		if ("0".equals(messageid)) {
			list.clear();
		}
		JsonArray array = GUtils.getAsJsonArray(result, "info");
		if (array != null) {
			List<TeaLeaveRequestEntity> page = GUtils.gson().fromJson(array,
					new TypeToken<List<TeaLeaveRequestEntity>>() {
					}.getType());
			if (page != null && page.size() > 0) {
				this.messageid = page.get(page.size() - 1).messageid;
				for (TeaLeaveRequestEntity entity : page) {
					if (entity != null && "0".equals(entity.isread)) {
						list.add(entity);
					}
				}
			}
		}
		adapter.initData(list);
		if (listener != null) {
			listener.notRead(list.size());
		}
	}
}
