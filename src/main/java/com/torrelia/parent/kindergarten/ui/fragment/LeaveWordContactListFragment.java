/*
 * Shows a pull-to-refresh chat or contact list whose content depends on the stored role. Parents
 * get a chat list from chatListApp.action, shown through LeaveWordAdapter. Teachers and deans get
 * a grouped contact list from directorChatListApp.action, shown through ContactListAdapter.
 * onCreateView picks the setup path by role: it binds lvContact and one adapter, then calls
 * onInit. onInit, onHeader, onSilent, the IM event and the "REFRESHIM" tag all send the call on to
 * loadMessage or loadData by the same role test. For any other role no view setup or load happens.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torrelia.parent.kindergarten.model.eventbus.EvbIMMessage;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.message.MessageManager;
import com.torrelia.parent.kindergarten.ui.adapter.impls.ContactListAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.LeaveWordAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Implements the IRefresh callbacks so that initial, pull-down and silent reloads all go through
 * the same role dispatch.
 */
public class LeaveWordContactListFragment extends BaseFragment implements
		IRefresh {

	/**
	 * Created only in initView, so it is null on the parent path; loadData, its only user, runs
	 * only for teacher and dean roles.
	 */
	private ContactListAdapter adapter;
	/**
	 * Created only in initViewPar, so it is only usable on the parent path that loadMessage
	 * serves.
	 */
	private LeaveWordAdapter parAdapter;
	private RefreshListView lvContact;
	/**
	 * Section header colors: the service section always takes entry 0, the teacher section entry
	 * 1, and class headers cycle through all seven.
	 */
	private int[] colorlist = new int[] { -5709645, -5384198, -3621133,
			-14393, -9551, -3872877, -8269375 };
	/**
	 * Its info list is the object passed both to the LeaveWordAdapter constructor and to each
	 * initData call, and loadMessage refills it in place.
	 */
	private ChatEntity results = new ChatEntity();
	/**
	 * Staff rows built by doJson; the same list object goes to the ContactListAdapter constructor
	 * and to initData.
	 */
	ArrayList<ContactListEntity> list = new ArrayList<ContactListEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the returned view is not attached to the container.
		View v = View.inflate(getActivity(),
				R.layout.leaveword_contact_fragment, null);
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			initViewPar(v);
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			initView(v);
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			initView(v);
		}
		return v;
	}

	/**
	 * Clears list when an answer is applied, so the teacher and dean list is rebuilt from scratch
	 * on every load, even when two loads overlap. It keeps its rows if the request fails.
	 */
	private void loadData(final boolean isPullRefresh) {
		loadDateFromNet("directorChatListApp.action",
				new ParamsListener() {
					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isPullRefresh = isPullRefresh;
						intercalate.pullToRefreshView = lvContact
								.getRefreshView();
					}
				}, new WebService.CallBack() {
					@Override
					public void success(JsonObject result) {
						if (!StringUtils.isEmpty(result + "")) {
							JsonObject info = GUtils
									.getAsJsonObject(result, "info");
							// Cleared right before doJson, which only appends, so a repeated load
							// replaces the rows instead of adding to them.
							list.clear();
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
	 * Appends rows in a fixed order: service contacts (type "1"), then teachers (type "2"), then
	 * classes (type "3"). A missing or empty array is skipped. For example, 2 services, 3 teachers
	 * and 1 class give 6 rows: row 0 is the "客服" header with childNum 2, row 2 is the "老师" header
	 * with childNum 3, and row 5 is a class header with color colorlist[0]. It never clears list;
	 * the caller does.
	 */
	public void doJson(JsonObject result) {
		JsonArray servicelist = GUtils.getAsJsonArray(result, "servicelist");
		JsonArray teacherlist = GUtils.getAsJsonArray(result, "teacherlist");
		JsonArray classlist = GUtils.getAsJsonArray(result, "classlist");
		if (servicelist != null && servicelist.size() > 0) {
			for (int i = 0; i < servicelist.size(); i++) {
				ContactListEntity entity = new ContactListEntity();
				JsonObject json = servicelist.get(i).getAsJsonObject();
				String hxid = GUtils.getString(json, "hxid", "");
				String name = GUtils.getString(json, "name", "");
				// Service rows read relation but do not store it, so their relation field keeps
				// its default.
				GUtils.getString(json, "relation", "");
				String url = GUtils.getString(json, "url", "");
				String tel = GUtils.getString(json, "tel", "");

				entity.id = hxid;
				entity.name = name;
				entity.url = url;
				entity.type = "1";
				entity.tel = tel;
				entity.index = i;
				// Only the first row of a section carries the header flags, color and childNum.
				// Later rows repeat parentName, so the adapter can still group them.
				if (i == 0) {
					entity.isShowParent = true;
					entity.parentName = "客服";
					// The service section is expanded with its arrow shown, while the teacher
					// section below starts collapsed with no arrow.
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
				String hxid = GUtils.getString(json, "hxid", "");
				String name = GUtils.getString(json, "name", "");
				String relation = GUtils.getString(json, "relation", "");
				String url = GUtils.getString(json, "url", "");
				String tel = GUtils.getString(json, "tel", "");
				entity.id = hxid;
				entity.name = name;
				entity.relation = relation;
				entity.url = url;
				entity.tel = tel;
				entity.type = "2";
				entity.index = i;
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
				// Each class is a header-only row keyed by messageid. The color index wraps, so
				// the ninth class (i = 8) gets colorlist[1].
				entity.isShowParent = true;
				entity.parentName = classname;
				entity.isShowChild = false;
				entity.parentId = messageid;
				entity.type = "3";
				entity.index = i;
				entity.parentColor = colorlist[i % colorlist.length];
				list.add(entity);
			}
		}
	}

	// 家长看到的内容
	private void initViewPar(View v) {
		// Parent path: the adapter is bound to results.info, footer loading is off, and only
		// header refresh triggers a reload.
		lvContact = (RefreshListView) v.findViewById(R.id.lv_leaveword_contact);
		parAdapter = new LeaveWordAdapter(getActivity(), results.info,
				R.layout.leave_word_item);
		lvContact.setAdapter(parAdapter);
		lvContact.setFooterRefreshEnable(false);
		setRefreshViewTime(lvContact.getRefreshView());
		lvContact.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						YxtChart info = (YxtChart) parent
								.getItemAtPosition(position);
						// initViewPar is only called for the parent role, which opens the chat
						// with the item's own grouptype. The staff branch runs only if the stored
						// role differs at click time; it opens types "0" and "2" with grouptype
						// "0" and ignores other types.
						if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
							IntentUtils.startChattingActivity(getActivity(),
									info.grouptype, info.umid, info.studentid,
									info.name);
						} else if (pre.getRoleType().equals(
								RoleType.TEACHER.ecode)
								|| pre.getRoleType().equals(
										RoleType.DEAN.ecode)) {
							if (info != null) {
								if (info.type != null
										&& info.type.equals("0")) {
									IntentUtils.startChattingActivity(
											getActivity(), "0", info.umid,
											info.studentid, info.name);
								} else if (info.type != null
										&& info.type.equals("2")) {
									IntentUtils.startChattingActivity(
											getActivity(), "0", info.umid,
											info.studentid, info.name);
								}
							}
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
		// The first load has to come after lvContact is set, because both loaders read
		// lvContact.getRefreshView().
		onInit();
	}

	// 老师和园长看到的内容
	private void initView(View v) {
		// Teacher and dean path: the adapter wraps list and also gets the list view.
		lvContact = (RefreshListView) v.findViewById(R.id.lv_leaveword_contact);
		adapter = new ContactListAdapter(getActivity(), list,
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
		// Starts the first staff load once the adapter is bound, so doJson output has somewhere to
		// go.
		onInit();
	}

	@Override
	public void onInit() {
		// Unlike onHeader, this passes false, so the load is not tied to a pull-down gesture.
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			loadMessage(false);
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			loadData(false);
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			loadData(false);
		}
	}

	@Override
	public void onHeader() {
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			loadMessage(true);
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			loadData(true);
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			loadData(true);
		}
	}

	/**
	 * Left empty because both setup paths disable footer refresh.
	 */
	@Override
	public void onFooter() {
	}

	@Override
	public void onSilent() {
		if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
			loadMessage(false);
		} else if (pre.getRoleType().equals(RoleType.TEACHER.ecode)) {
			loadData(false);
		} else if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			loadData(false);
		}
	}

	/**
	 * Runs on the main thread, so the reload and the adapter updates it causes touch views safely;
	 * only type 2 IM messages trigger it.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvbIMMessage(final EvbIMMessage message) {
		if (message != null) {
			if (message.type == 2) {
				onSilent();
			}
		}
	}

	@Override
	public void onRefresh(String tag, Object obj) {
		super.onRefresh(tag, obj);
		// Any other tag is left to the base implementation alone.
		if (tag.equals("REFRESHIM")) {
			onSilent();
		}
	}

	/**
	 * Rebuilds the parent chat list in place. Entries of type "0" come first, then type "1"
	 * entries, which are added only for the parent role. All other types are dropped. The list is
	 * cleared when an answer is applied, so overlapping loads do not add twice. On failure nothing
	 * is shown or refreshed.
	 */
	public void loadMessage(final boolean isRefresh) {
		loadDateFromNet("chatListApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// The only request parameter this list sends.
				params.put("multitype", "2");
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isPullRefresh = isRefresh;
				intercalate.pullToRefreshView = lvContact.getRefreshView();
				// Suppresses the loading dialog, which loadData does not do, so background reloads
				// stay quiet.
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				GUtils.getString(result, "exceptionalsum", "0");
				GUtils.getString(result, "remindsum", "0");
				GUtils.getString(result, "commentsum", "0");
				JsonArray info = GUtils.getAsJsonArray(result, "info");
				// Cleared before the null check, so a response with no "info" array empties the
				// list and the adapter then gets an empty list.
				results.info.clear();
				if (info != null) {
					ArrayList<YxtChart> typeZeroChats = new ArrayList<YxtChart>();
					ArrayList<YxtChart> typeOneChats = new ArrayList<YxtChart>();
					for (int i = 0; i < info.size(); i++) {
						JsonObject json = info.get(i).getAsJsonObject();
						String name = GUtils.getString(json, "name", "");
						String url = GUtils.getString(json, "url", "");
						String type = GUtils.getString(json, "type", "");
						String grouptype = GUtils.getString(json, "grouptype",
								"");
						String groupid = GUtils.getString(json, "groupid", "");
						String studentid = GUtils.getString(json, "studentid",
								"");
						// Type "0" and type "1" entries copy the same fields, with groupid stored
						// as umid.
						if (type.equals("0")) {
							YxtChart entity = new YxtChart();
							entity.name = name;
							entity.url = url;
							entity.type = type;
							entity.umid = groupid;
							entity.grouptype = grouptype;
							entity.studentid = studentid;
							typeZeroChats.add(entity);
						} else if (type.equals("1")) {
							YxtChart entity = new YxtChart();
							entity.name = name;
							entity.url = url;
							entity.type = type;
							entity.umid = groupid;
							entity.grouptype = grouptype;
							entity.studentid = studentid;
							// Only group type "1" chats take unread count, last time and last
							// message from MessageManager, looked up by groupid. The unread count
							// is turned into a string by concatenation.
							if (!TextUtils.isEmpty(entity.grouptype)) {
								if (entity.grouptype.equals("1")) {
									entity.noRednNum = "" + MessageManager.getInstance().getUnReadNum(entity.umid);
									entity.lastTime = MessageManager.getInstance().getLastTime(entity.umid);
									entity.lastmessage = MessageManager.getInstance().getLastMessage(entity.umid);
								}
							}
							typeOneChats.add(entity);
						}
					}

					if (typeZeroChats.size() > 0) {
						results.info.addAll(typeZeroChats);
					}
					// Re-checks the role at answer time, so type "1" chats reach the adapter only
					// while the stored role is parent.
					if (pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
						if (typeOneChats.size() > 0) {
							results.info.addAll(typeOneChats);
						}
					}
				}
				// Called on every success, including an empty or missing "info", so the adapter
				// always reflects the cleared or rebuilt list.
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
