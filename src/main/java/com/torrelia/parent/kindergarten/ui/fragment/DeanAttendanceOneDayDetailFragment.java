/*
 * Shows one day's attendance for a class: the total, absent and present counts, an attendance
 * percentage, and two lists of students (at school and not yet at school), all filled from the
 * "attendanceApp.action" request. Loading is lazy: setUserVisibleHint, onActivityCreated and
 * onResume each start getAttendanceInfo, guarded by the shared flags isVisible, isPrepare,
 * mHaveLoadOnce and isGoToDetail. Tapping a row opens TeaAttendanceDetailActivity. Buttons inside
 * the rows call or message a contact, or confirm a sign on the student's behalf through
 * "attendanceInsteadApp.action", which reloads the day when it succeeds.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.DeanAttendanceClassEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.TeaAttendanceEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.teacher.DeanAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaAttendanceDetailActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaAttendanceAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.ParentListDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DeanAttendanceOneDayDetailFragment extends BaseFragment {

	private View mFragmentView;
	private String idtype = "";// 是否是选择老师或家长 (0表示家长，1表示老师)
	/**
	 * Day requested from the server as "datetype"; the fragment loads itself in onActivityCreated
	 * only when this equals currentDayType.
	 */
	private String daytype = "";
	private String currentDayType = "";
	private TextView tvTotalCount;
	private TextView tvAbsentCount;
	private TextView tvPresentCount;
	private TextView tvPresentPercent;
	private NoScrollListView presentListView;
	private NoScrollListView absentListView;

	private TeaAttendanceAdapter notSchoolAdapter;
	private TeaAttendanceAdapter inSchoolAdapter;

	private List<TeaAttendanceEntity.StudentInfo> inSchoolDatas;// 在校数据
	private List<TeaAttendanceEntity.StudentInfo> notSchoolDatas;// 未到校数据

	/**
	 * Sent as "multiType" only when it is 1, 2 or 3; the default of -1 leaves the parameter out.
	 */
	private int multiType = -1;
	/**
	 * Taken from classEntity in initData; it stays empty when no "deanclassentity" argument was
	 * passed.
	 */
	private String classid = "";

	private ContactEntity entity;
	private DeanAttendanceClassEntity classEntity;
	/**
	 * Mirrors the last setUserVisibleHint value and gates both lazyLoad and the reload in
	 * onResume.
	 */
	public boolean isVisible;
	/**
	 * Set once the view has been inflated and wired, so a request never runs before the TextViews
	 * and adapters exist.
	 */
	public boolean isPrepare;
	/**
	 * Set by both success and failure of the attendance request, so lazyLoad does not request
	 * again even after a failed load.
	 */
	private boolean mHaveLoadOnce;
	/**
	 * Set when a detail screen is opened; onResume clears it and reloads once, so changes made
	 * there show up on return.
	 */
	public boolean isGoToDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			idtype = getArguments().getString("type");
			daytype = getArguments().getString("daytype");
			currentDayType = getArguments().getString("currentdaytype");
			multiType = getArguments().getInt("multiType",-1);
			classEntity = (DeanAttendanceClassEntity) getArguments()
					.getSerializable("deanclassentity");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	public void onVisible() {
		lazyLoad();
	}

	public void onInvisible() {

	}

	/**
	 * Loads only when the page is visible, its view is built, and no answer has arrived yet. For
	 * example, a swipe before onCreateView finishes does nothing; onActivityCreated then covers
	 * the current day.
	 */
	protected void lazyLoad() {

		if (!isVisible || !isPrepare || mHaveLoadOnce) {

			return;
		}

		getAttendanceInfo("" + daytype, "" + classid, multiType, idtype);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The inflated view is cached and reused, so initData, initView and initEvent run only
		// once per fragment instance, even if onCreateView is called again.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(
					R.layout.dean_attendance_one_day_detail_fragment, null);
			initData();
			initView(mFragmentView);
			initEvent();
			isPrepare = true;
		}
		// A View can have only one parent, so the cached view is detached from any container it is
		// still in before it is returned.
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the page for the current day loads here; other days wait for lazyLoad when they
		// become visible.
		if (currentDayType.equals(daytype) && isPrepare && !mHaveLoadOnce) {

			getAttendanceInfo("" + daytype, "" + classid, multiType, idtype);
		}
	}

	// 初始化数据
	private void initData() {
		inSchoolDatas = new ArrayList<TeaAttendanceEntity.StudentInfo>();
		notSchoolDatas = new ArrayList<TeaAttendanceEntity.StudentInfo>();
		// Type 1 marks the at-school adapter and type 0 the not-at-school one; the row click
		// handlers pass the same 0/1 to jumpToDetail.
		inSchoolAdapter = new TeaAttendanceAdapter(getActivity(),
				inSchoolDatas, R.layout.tea_attendane_item);
		inSchoolAdapter.setType(1);

		notSchoolAdapter = new TeaAttendanceAdapter(getActivity(),
				notSchoolDatas, R.layout.tea_attendane_item);
		notSchoolAdapter.setType(0);

		if (classEntity != null) {
			classid = classEntity.classid;
		}
	}

	// 初始化控件
	private void initView(View v) {
		tvTotalCount = (TextView) v.findViewById(R.id.tv_total_count);
		tvAbsentCount = (TextView) v.findViewById(R.id.tv_absent_count);
		tvPresentCount = (TextView) v.findViewById(R.id.tv_present_count);
		tvPresentPercent = (TextView) v.findViewById(R.id.tv_present_percent);

		absentListView = (NoScrollListView) v.findViewById(R.id.lv_absent);
		presentListView = (NoScrollListView) v.findViewById(R.id.lv_present);

		absentListView.setFocusable(false);
		presentListView.setFocusable(false);

		absentListView.setAdapter(notSchoolAdapter);
		presentListView.setAdapter(inSchoolAdapter);
	}

	// 初始化事件
	private void initEvent() {

		// 未到校的lv条目点击事件
		absentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The row position indexes notSchoolDatas, which success() keeps as the same list
			// handed to notSchoolAdapter.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeaAttendanceEntity.StudentInfo studentInfo = notSchoolDatas
						.get(position);
				jumpToDetail(studentInfo, classid, 0);
			}
		});

		// 在校的lv条目点击事件
		presentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeaAttendanceEntity.StudentInfo studentInfo = inSchoolDatas
						.get(position);
				jumpToDetail(studentInfo, classid, 1);
			}
		});

		// 在校的
		inSchoolAdapter
				.setListener(new TeaAttendanceAdapter.MyOnClickListener() {

					// The three buttons of an at-school row are handled here. iv_daiqian asks for
					// a sign with signtype "2", and only when the student's sign is "1".
					@Override
					public void myOnClik(View v,
							TeaAttendanceEntity.StudentInfo studentInfo) {
						String displayName;
						switch (v.getId()) {
						// With idtype "0" there may be several contacts, so a picker dialog opens;
						// otherwise the first entry in list is dialled directly.
						case R.id.iv_call_phone:
							if (studentInfo != null && studentInfo.list != null
									&& studentInfo.list.size() > 0) {
								if ("0".equals(idtype)) {
									showParentInfoDialog(v, studentInfo.list);
								} else {
									CommonUtils.dialPhone(getActivity(),
											studentInfo.list.get(0).tel);
								}
							} else {
								((DeanAttendanceDetailActivity) getActivity())
										.getBase().toast("没有查询到相关信息");
							}
							break;
						case R.id.iv_send_message:
							if (studentInfo != null && studentInfo.list != null
									&& studentInfo.list.size() > 0) {
								// The chat title comes from the student for parents (for example
								// "X" gives "X的家长") and from the first contact's name for
								// teachers. Generic fallbacks are used when the name is empty.
								if ("0".equals(idtype)) {
									if (!TextUtils
											.isEmpty(studentInfo.studentname)) {
										displayName = studentInfo.studentname
												+ "的家长";
									} else {
										displayName = "家长";
									}
								} else {
									if (!TextUtils.isEmpty(studentInfo.list
											.get(0).name)) {
										displayName = studentInfo.list.get(0).name;
									} else {
										displayName = "老师";
									}
								}
								// The chat is opened with the grouptype and groupid of the first
								// contact only.
								String grouptype = studentInfo.list.get(0).grouptype;
								IntentUtils.startChattingActivity(
										getActivity(), grouptype,
										studentInfo.list.get(0).groupid, null,
										displayName);
							} else {
								((DeanAttendanceDetailActivity) getActivity())
										.getBase().toast("没有查询到相关信息");
							}
							break;
						case R.id.iv_daiqian:
							if (studentInfo != null
									&& "1".equals(studentInfo.sign)) {
								showConfirmDialog("确定给"
										+ studentInfo.studentname
										+ "代签退吗?",
										studentInfo.studentid, "2", classid);
							} else {
								((DeanAttendanceDetailActivity) getActivity())
										.getBase().toast("已经签退,不能再签退");
							}
							break;

						default:
							break;
						}
					}
				});

		// Same handling as the at-school list, except errors toast through the fragment's base and
		// the sign request uses signtype "0", again only when sign is "1".
		notSchoolAdapter
		.setListener(new TeaAttendanceAdapter.MyOnClickListener() {

			@Override
			public void myOnClik(View v,
					TeaAttendanceEntity.StudentInfo studentInfo) {
				String displayName;
				switch (v.getId()) {
				case R.id.iv_call_phone:
					if (studentInfo != null && studentInfo.list != null
							&& studentInfo.list.size() > 0) {
						if ("0".equals(idtype)) {
							showParentInfoDialog(v, studentInfo.list);
						} else {
							CommonUtils.dialPhone(getActivity(),
									studentInfo.list.get(0).tel);
						}
					} else {
						base.toast("没有查询到相关信息");
					}
					break;
				case R.id.iv_send_message:
					if (studentInfo != null && studentInfo.list != null
							&& studentInfo.list.size() > 0) {
						if ("0".equals(idtype)) {
							if (!TextUtils
									.isEmpty(studentInfo.studentname)) {
								displayName = studentInfo.studentname
										+ "的家长";
							} else {
								displayName = "家长";
							}
						} else {
							if (!TextUtils.isEmpty(studentInfo.list
									.get(0).name)) {
								displayName = studentInfo.list.get(0).name;
							} else {
								displayName = "老师";
							}
						}
						String grouptype = studentInfo.list.get(0).grouptype;
						IntentUtils.startChattingActivity(
								getActivity(), grouptype,
								studentInfo.list.get(0).groupid, null,
								displayName);
					} else {
						base.toast("没有查询到相关信息");
					}
					break;
				case R.id.iv_daiqian:
					if (studentInfo != null
							&& "1".equals(studentInfo.sign)) {
						showConfirmDialog("确定给"
								+ studentInfo.studentname
								+ "代签到吗?",
								studentInfo.studentid, "0", classid);
					} else {
						base.toast("已经签退,不能再签到");
					}
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * 给出的对话框
	 */
	private void showConfirmDialog(final String msg, final String studentid,
			final String signtype, final String classid) {

		// 自定义按钮对话框
		final PromptDialog dialog = new PromptDialog(getActivity());

		// Buttons and texts are set inside the before-show callback, so they are applied when
		// show() below builds the dialog UI.
		dialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				dialog.setLeftButton(getString(R.string.dialog_cancel),
						new PromptDialog.LeftOnClickListener() {

							@Override
							public void leftClick(View v) {
								// Dismissing a dialog while its activity is finishing is skipped.
								if (!getActivity().isFinishing()) {
									dialog.dismiss();
								}
							}
						});

				dialog.setRightButton(getString(R.string.dialog_confirm),
						new PromptDialog.RightOnClickListener() {

							@Override
							public boolean rightClick(View v) {
								if (!getActivity().isFinishing()) {
									dialog.dismiss();
								}

								// The sign request is sent after the dialog is closed, whether or
								// not the dismiss ran.
								daiqian(studentid, signtype, classid);
								return false;
							}
						});

				dialog.setTitleText(getString(R.string.dialog_prompt));
				dialog.setMessageText(msg);
			}
		});

		dialog.show();
	}

	/**
	 * 跳转到详情界面
	 * 
	 * @param studentInfo
	 * @param classid
	 * @param type
	 *            (0表示未到校，1表示在校)
	 */
	private void jumpToDetail(TeaAttendanceEntity.StudentInfo studentInfo,
			String classid, int type) {
		// This flag makes onResume fetch the day again once the detail activity returns.
		isGoToDetail = true;
		Intent intent = new Intent(getActivity(),
				TeaAttendanceDetailActivity.class);
		// StudentInfo is put as an extra, so it has to be Serializable or Parcelable.
		intent.putExtra("studentinfo", studentInfo);
		intent.putExtra("classid", classid);
		intent.putExtra("type", type);
		intent.putExtra("idtype", idtype);
		startActivity(intent);
	}

	/**
	 * 获取考勤信息
	 * 
	 * @param daytype
	 * @param classid
	 * @param multiType
	 * @param idtype
	 */
	private void getAttendanceInfo(final String daytype, final String classid,
			final int multiType, final String idtype) {

		// Builds the request parameters and fills the header counts and both lists from the JSON
		// answer. Callers include lazyLoad, onActivityCreated, onResume and a successful sign
		// request.
		loadDateFromNet("attendanceApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("datetype", daytype);
						params.put("classid", classid);
						params.put("type", idtype);
						// Only the values 1, 2 and 3 add the "multiType" key; any other value
						// sends no such parameter.
						if (multiType == 1) {
							params.put("multiType", "" + multiType);
						} else if (multiType == 2) {
							params.put("multiType", "" + multiType);
						} else if (multiType == 3) {
							params.put("multiType", "" + multiType);
						}
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {

					}
				}, new WebService.CallBack() {

					@Override
					public void onDb(JsonObject result,
									 WebService webService) {

					}

					@Override
					public void success(JsonObject result) {

						// This is set before the result is checked, so a server-side error also
						// counts as loaded and lazyLoad will not retry.
						mHaveLoadOnce = true;
						if (GUtils.getIsSuccess(result)) {

							TeaAttendanceEntity entity = GUtils.fromJson(
									result.toString(),
									TeaAttendanceEntity.class);

							// A missing body or missing info leaves the previous counts and lists
							// on screen.
							if (entity == null || entity.info == null) {
								return;
							}
							// 设置总人数
							tvTotalCount.setText(entity.total);
							// 设置不在校人数
							tvAbsentCount.setText(entity.nottotal);
							// 设置在校人数
							tvPresentCount.setText(entity.intotal);
							// 设置出勤率
							String percent = "0";
							// An empty or null percent shows as "0%"; a value of "85" shows as
							// "85%".
							if (!TextUtils.isEmpty(entity.percent))
								percent = entity.percent;
							tvPresentPercent.setText(percent + "%");

							if (entity.info.inschool != null) {
								// The field is replaced together with the adapter data, so the row
								// click handlers look up the same list the user sees. A null
								// section keeps the old list.
								inSchoolDatas = entity.info.inschool;
								inSchoolAdapter.initData(inSchoolDatas);
							}
							if (entity.info.notschool != null) {
								notSchoolDatas = entity.info.notschool;
								notSchoolAdapter.initData(notSchoolDatas);
							}
						}
					}

					@Override
					public void failure(String result) {
						// Failure also blocks later lazy loads; only onResume after a detail
						// visit, or a sign request, fetches again.
						mHaveLoadOnce = true;
					}
				});
	}

	/**
	 * 显示家长选项框
	 *
	 * @param parentInfos
	 */
	private void showParentInfoDialog(final View v,
			final List<TeaAttendanceEntity.ParentInfo> parentInfos) {
		// The dialog's item click acts on the view that opened it: iv_call_phone dials the chosen
		// parent and iv_send_message opens a chat with them.
		if (parentInfos != null) {
			ParentListDialog dialog = ParentListDialog.newInstance();
			dialog.setParentInfos(parentInfos);
			dialog.setListener(new ParentListDialog.DialogOnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TeaAttendanceEntity.ParentInfo parentInfo = parentInfos
							.get(position);

					switch (v.getId()) {
					case R.id.iv_call_phone:
						if (parentInfo != null) {
							CommonUtils.dialPhone(getActivity(),
									parentInfo.tel);
						}
						break;
					case R.id.iv_send_message:
						if (parentInfo != null)
							IntentUtils.startChattingActivity(getActivity(),
									parentInfo.grouptype, parentInfo.groupid,
									null, parentInfo.name);
						break;

					default:
						break;
					}

				}
			});
			// Shown through the fragment's own FragmentManager under the tag "parentInfo".
			dialog.show(getFragmentManager(), "parentInfo");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when this page is on screen and the user is coming back from the detail
		// screen. Hidden pages keep their data.
		if (isVisible && isGoToDetail) {
			isGoToDetail = false;
			getAttendanceInfo(daytype, classid, multiType, idtype);
		}

	}

	// 代签
	private void daiqian(final String studentid, final String signtype,
			final String classid) {

		// Sends the sign request for one student, then re-requests the whole day on success so the
		// counts and lists reflect the change.
		loadDateFromNet("attendanceInsteadApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("studentid", "" + studentid);
						params.put("signtype", "" + signtype);
						params.put("md5", "");
						// "type" is put twice; LinkedHashMap.put keeps the key's first position
						// but replaces the value, so idtype is what is sent.
						params.put("type", "");
						params.put("measurements", "");
						params.put("ip", "");
						params.put("classid", classid);
						params.put("type", idtype);
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {

					}
				}, new WebService.CallBack() {

					@Override
					public void onDb(JsonObject result,
									 WebService webService) {

					}

					@Override
					public void success(JsonObject result) {

						if (GUtils.getIsSuccess(result)) {

							base.toast("代签成功");
							// The classid passed to daiqian is used here, and it is the fragment's
							// classid taken from showConfirmDialog.
							getAttendanceInfo("" + daytype, "" + classid,
									multiType, idtype);
						} else {
							base.toast("代签失败");
						}
					}

					@Override
					public void failure(String result) {
						// The failure text from WebService is shown to the user as-is.
						base.toast(result);
					}
				});

	}

}
