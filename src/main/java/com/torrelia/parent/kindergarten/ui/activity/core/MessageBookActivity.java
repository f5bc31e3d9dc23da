/*
 * Shows a contact book whose content depends on the role from `pre.getRoleType()`. Parents get a
 * chat list from chatListApp.action shown through LeaveWordAdapter. Teachers and deans get a
 * grouped contact list from directorChatListApp.action, which doJson flattens into `list` for
 * ContactListAdapter. The IRefresh callbacks onInit and onHeader dispatch on the same role,
 * calling loadMessage or loadData with the pull-refresh flag. Each loader clears its backing list
 * before the request and refills it in the success callback; for any other role no view is set up
 * and nothing loads.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ChatEntity;
import com.torrelia.parent.kindergarten.model.entity.ContactListEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.YxtChart;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ContactListAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.LeaveWordAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 类：通讯录 功能 1:联系老师.2，未读消息提示.3,联系园长
 **/
public class MessageBookActivity extends BaseTitleActivity implements IRefresh {
	private RefreshListView lvContact;// 通讯录
	private ContactListAdapter adapter;
	private LeaveWordAdapter parAdapter;
	/**
	 * Seven header colours: the service group uses index 0, the teacher group index 1, and classes
	 * cycle through all of them by position.
	 */
	private int[] colorlist = new int[] { 0xffa8e0b3, 0xffadd7fa, 0xffc8bef3,
			0xffffc7c7, 0xffffdab1, 0xffc4e793, 0xff81d1c1, };
	private ChatEntity results = new ChatEntity();
	ArrayList<ContactListEntity> list = new ArrayList<ContactListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.message_book_activity);
		setTitleShow(true, false);
		setTitleText("通讯录");
		// The role check must match onInit and onHeader, because parents use `parAdapter` and the
		// other two roles use `adapter`; calling the wrong loader would touch an adapter that was
		// never created.
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			initViewPar();
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			initView();
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			initView();
		}

	}

	/**
	 * 加载一个老师或园长的通讯录的内容文档
	 * */
	private void loadData(final boolean isPullRefresh) {
		// The list is cleared before the request, so a pull refresh replaces entries instead of
		// appending duplicates.
		list.clear();
		loadDateFromNet("directorChatListApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				// Passing the list's refresh view lets the request end the pull-to-refresh
				// animation when `isPullRefresh` is set.
				intercalate.isPullRefresh = isPullRefresh;
				intercalate.pullToRefreshView = lvContact.getRefreshView();
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				if (!StringUtils.isEmpty(result + "")) {
					// Only the "info" object is parsed; its arrays are read by doJson.
					JsonObject info = GUtils.getAsJsonObject(result, "info");
					doJson(info);
					adapter.initData(list);
				}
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
	 * 解析Json
	 */
	public void doJson(JsonObject result) {
		// Flattens three arrays into `list` in a fixed order: services (type "1"), then teachers
		// (type "2"), then classes (type "3"); a missing or empty array adds nothing.
		JsonArray servicelist = GUtils.getAsJsonArray(result, "servicelist");
		JsonArray teacherlist = GUtils.getAsJsonArray(result, "teacherlist");
		JsonArray classlist = GUtils.getAsJsonArray(result, "classlist");
		if (servicelist != null && servicelist.size() > 0) {
			for (int i = 0; i < servicelist.size(); i++) {
				ContactListEntity entity = new ContactListEntity();
				JsonObject json = servicelist.get(i).getAsJsonObject();
				String umid = GUtils.getString(json, "umid", "");
				String name = GUtils.getString(json, "name", "");
				String relation = GUtils.getString(json, "relation", "");
				String url = GUtils.getString(json, "url", "");
				String tel = GUtils.getString(json, "tel", "");

				entity.id = umid;
				entity.name = name;
				entity.url = url;
				entity.type = "1";
				entity.tel = tel;
				entity.index = i;
				// Only the first service row carries the group header, its colour, the arrow and
				// `childNum`; later rows share `parentName` but hide the header. Service rows are
				// shown expanded (`isShowChild` true).
				if (i == 0) {
					entity.isShowParent = true;
					entity.parentName = "客服";
					entity.isShowChild = true;
					entity.parentColor = colorlist[0];
					entity.isShowParentArrow = true;
					entity.childNum = servicelist.size();
				} else {
					entity.isShowParent = false;
					entity.isShowChild = true;
					entity.parentName = "客服";
					entity.isShowParentArrow = false;
				}
				list.add(entity);

			}

		}

		if (teacherlist != null && teacherlist.size() > 0) {
			for (int i = 0; i < teacherlist.size(); i++) {
				ContactListEntity entity = new ContactListEntity();
				JsonObject json = teacherlist.get(i).getAsJsonObject();
				String userid = GUtils.getString(json, "umid", "");
				String name = GUtils.getString(json, "name", "");
				String relation = GUtils.getString(json, "relation", "");
				String url = GUtils.getString(json, "url", "");
				String tel = GUtils.getString(json, "tel", "");

				entity.id = userid;
				entity.name = name;
				entity.relation = relation;
				entity.url = url;
				entity.tel = tel;
				entity.type = "2";
				entity.index = i;
				// Teachers follow the same header-on-first-row rule as services, but start
				// collapsed and have no arrow.
				if (i == 0) {
					entity.isShowParent = true;
					entity.parentName = "老师";
					entity.isShowChild = false;
					entity.parentColor = colorlist[1];
					entity.isShowParentArrow = false;
					entity.childNum = teacherlist.size();
				} else {
					entity.isShowParent = false;
					entity.isShowChild = false;
					entity.parentName = "老师";
					entity.isShowParentArrow = false;
				}
				list.add(entity);
			}
		}
		if (classlist != null && classlist.size() > 0) {
			for (int i = 0; i < classlist.size(); i++) {
				ContactListEntity entity = new ContactListEntity();
				JsonObject json = classlist.get(i).getAsJsonObject();
				String messageid = GUtils.getString(json, "messageid", "");
				String classname = GUtils.getString(json, "classname", "");
				// Each class is its own header row with no child rows, keyed by messageid in
				// `parentId`.
				entity.isShowParent = true;
				entity.parentName = classname;
				entity.isShowChild = false;
				entity.parentId = messageid;
				entity.type = "3";
				entity.index = i;
				// For example, the class at index 8 gets colorlist[8 % 7], which is colorlist[1].
				entity.parentColor = colorlist[i % colorlist.length];
				list.add(entity);
			}

		}
	}

	/**
	 * 家长默认的
	 * */
	private void initViewPar() {
		lvContact = (RefreshListView) findViewById(R.id.lv_messagebook_contact);
		// The adapter is built over `results.info`, the list that loadMessage clears and refills.
		parAdapter = new LeaveWordAdapter(getLocalContext(), results.info,
				R.layout.leave_word_item);
		lvContact.setAdapter(parAdapter);
		lvContact.setFooterRefreshEnable(false);
		lvContact.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						YxtChart info = (YxtChart) parent
								.getItemAtPosition(position);
						// The chat type picks how the chat opens: type "1" opens with true and
						// passes the student id, while every other type opens with false and no
						// student id.
						if (StringUtils.equals(info.type, "0")) {
							IntentUtils.startChattingActivity(
									getLocalContext(), false, info.umid, null,
									info.name);
						} else if (StringUtils.equals(info.type, "1")) {// 老师
							IntentUtils.startChattingActivity(
									getLocalContext(), true, info.umid,
									info.studentid, info.name);
						} else {// 园长
							IntentUtils.startChattingActivity(
									getLocalContext(), false, info.umid, null,
									info.name);
						}
					}
				});
		lvContact.setRefreshListener(new XRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				onHeader();
			}

			@Override
			public void onFooterRefresh() {

			}
		});
		onInit();
	}

	/**
	 * 老师默认的
	 * */
	private void initView() {
		lvContact = (RefreshListView) findViewById(R.id.lv_messagebook_contact);
		adapter = new ContactListAdapter(getLocalContext(), list,
				R.layout.leave_word_contact_list_item);
		adapter.setListview(lvContact);
		lvContact.setAdapter(adapter);
		lvContact.setFooterRefreshEnable(false);
		lvContact.setDeliver(-1, 0);
		lvContact.setRefreshListener(new XRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				onHeader();
			}

			@Override
			public void onFooterRefresh() {

			}
		});
		onInit();
	}

	@Override
	public void onInit() {
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			// 消息列表需要刷新
			loadMessage(false);
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			loadData(false);
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			// 老师或园长通讯录
			loadData(false);
		}
	}

	@Override
	public void onHeader() {
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			// 消息列表需要刷新
			loadMessage(true);
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			loadData(true);
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			// 老师或园长通讯录
			loadData(true);
		}
	}

	@Override
	public void onFooter() {
	}

	@Override
	public void onSilent() {
	}

	/**
	 * 加载消息列表
	 */
	public void loadMessage(final boolean isRefresh) {
		// Clears the shown list before the request, so a refresh does not duplicate rows.
		results.info.clear();
		loadDateFromNet("chatListApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// Adds the fixed request parameter multitype=2 to every chat-list request.
				params.put("multitype", "2");
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isPullRefresh = isRefresh;
				intercalate.pullToRefreshView = lvContact.getRefreshView();
				// No loading dialog is shown for this request; progress appears only through the
				// pull-refresh view.
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				final String exceptionSum = GUtils.getString(result,
						"exceptionalsum", "0");
				final String remindSum = GUtils.getString(result, "remindsum",
						"0");
				final String commentSum = GUtils.getString(result,
						"commentsum", "0");
				final JsonArray info = GUtils.getAsJsonArray(result, "info");
				if (info != null) {
					final ArrayList<YxtChart> typeZeroCharts = new ArrayList<YxtChart>();
					final ArrayList<YxtChart> typeOneCharts = new ArrayList<YxtChart>();
					for (int i = 0; i < info.size(); i++) {
						JsonObject json = info.get(i).getAsJsonObject();
						final String name = GUtils.getString(json, "name", "");
						final String url = GUtils.getString(json, "url", "");
						final String type = GUtils.getString(json, "type", "");
						final String umid = GUtils.getString(json, "umid", "");
						String studentid = GUtils.getString(json, "studentid",
								"");
						// Only chats of type "0" and "1" are kept, and entries of any other type
						// are dropped.
						if (type.equals("0")) {
							YxtChart entity = new YxtChart();
							entity.name = name;
							entity.url = url;
							entity.type = type;
							entity.umid = umid;
							entity.studentid = studentid;
							typeZeroCharts.add(entity);
						} else if (type.equals("1")) {
							YxtChart entity = new YxtChart();
							entity.name = name;
							entity.url = url;
							entity.type = type;
							entity.umid = umid;
							entity.studentid = studentid;
							// Type "1" chats get their unread count from MessageManager for that
							// umid, stored as a string, e.g. 3 becomes "3".
							entity.noRednNum = MessageManager.getInstance()
									.getUnReadNum(umid) + "";
							typeOneCharts.add(entity);
						}
					}
					// Type "0" chats are placed before type "1" chats, whatever order the server
					// sent them in.
					if (typeZeroCharts.size() > 0) {
						results.info.addAll(typeZeroCharts);
					}
					if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
						if (typeOneCharts.size() > 0) {
							results.info.addAll(typeOneCharts);
						}
					}
				}
				// Called even when "info" is missing, in which case the adapter shows the list as
				// it was just cleared.
				parAdapter.initData(results.info);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
			}

			@Override
			public void failure(String result) {

			}
		});
	}

}
