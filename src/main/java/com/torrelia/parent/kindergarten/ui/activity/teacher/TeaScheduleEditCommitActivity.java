/*
 * Lets a teacher edit schedule items for one class (edit type 1) or build one schedule for several
 * selected classes at once (edit type 2), then submits it in a single request. onCreate reads the
 * edit type and the selected classes from the intent, and initData builds the list source: the
 * selected entities themselves for type 1, or copies with empty item lists for type 2. Adding or
 * editing an item opens TeaScheduleEditItemCommitActivity for a result. onActivityResult stores
 * the returned items in the matching copy, sorts them by begin time and gives every copy that same
 * list. The submit button joins the class ids and the first copy's items into '@'-separated
 * strings and posts them to addBatchScheduleApp.action.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaScheduleCommitEditAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class TeaScheduleEditCommitActivity extends BaseTeaScheduleActivity {
	private ListView lvCommitEdit;
	private TeaScheduleCommitEditAdapter adapter;

	/**
	 * Toggled by the header row; true keeps the selected class names on one line and shows
	 * arrow_icon_2, false lets them wrap and shows arrow_icon_3.
	 */
	private boolean checkUncheckAll = true;// true:班级名单行显示
	/**
	 * Index into editDatas of the class row the item screen last returned; it stays 0 until a
	 * result arrives and is forwarded to the add screen.
	 */
	private int parentPos = 0;

	/**
	 * Classes passed in under "data". In single mode they are the adapter's rows, and in both
	 * modes their class ids are the ones submitted.
	 */
	private ArrayList<TeaScheduleEntity> selectDatas;
	/**
	 * Rows from the refreshed base data whose classid equals the first selected class; filterData
	 * rebuilds it on each data-changed event.
	 */
	private ArrayList<TeaScheduleEntity> changedAfterDatas;
	/**
	 * Created only in batch mode: one copy per non-null selected class. After any item result, all
	 * copies point to the same item list.
	 */
	private ArrayList<TeaScheduleEntity> editDatas;
	/**
	 * Item list from the last edit result.
	 */
	private ArrayList<ScheduleEntity.Item> items;

	/**
	 * Read from the "edittype" extra; 1 means single-class editing and 2 means batch editing. Any
	 * other value matches neither branch in onCreate or initData.
	 */
	private int editType = -1;// 默认是未知的
	/**
	 * These request codes let onActivityResult tell an edit result from an add result.
	 */
	private static final int REQ_CODE_EDIT = 1;
	private static final int REQ_CODE_ADD = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			editType = getIntent().getIntExtra("edittype", -1);
			// Unchecked cast, so the sender must put an ArrayList of TeaScheduleEntity. A missing
			// extra gives null, which initData replaces with an empty list.
			selectDatas = (ArrayList<TeaScheduleEntity>) getIntent().getSerializableExtra("data");
		}
		// The layout must be set before initView looks up lv_schedule_commit_edit.
		initConetntView(R.layout.tea_schedule_commit_edit);
		if (editType == 1) {
			setTitleShow(true, false);
			setTitleText("编辑");
		} else if (editType == 2) {
			setTitleShow(true, true);
			setTitleText("批量编辑");
			setRightText("提交");
		}
		// initData must run before initView and initEvent, because both use the adapter it
		// creates.
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// The request is sent only from this confirmation dialog's confirm button, not directly by
		// the title button.
		showConfirmBatchEditDialog("批量编辑会把几个班级的作息时间改成一样的,确定要进行平批量编辑提交吗?");
	}

	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		// Leaving through the title's back button always asks for confirmation first.
		showExitEditDialog(0, leftButton, null);
	}

	@Override
	public void onBackPressed() {
		showExitEditDialog(1, null, null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isCheck = false;
		// Only the first ACTION_DOWN of the back key is intercepted, and returning true consumes
		// it. The system's back handling then never runs for that press, so only one exit dialog
		// appears.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitEditDialog(2, null, event);
			isCheck = true;
		} else {
			isCheck = super.dispatchKeyEvent(event);
		}
		return isCheck;
	}

	/**
	 * type only records which control opened the dialog; every branch of the confirm button does
	 * the same jump. The jump starts TeaScheduleActivity and finishes this screen.
	 */
	private void showExitEditDialog(final int type, TextView leftButton, final KeyEvent event) {
		// The dialog's text and buttons are set in beforeUIShow, which PromptDialog calls before
		// the dialog is displayed.
		final PromptDialog promptDialog = new PromptDialog(this);
		promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				promptDialog.setTitleText(getString(R.string.warm_prompt));
				promptDialog.setMessageText("确定退出当前编辑页面吗?");
				promptDialog.setMessageIcon(R.drawable.family_member_warning);
				promptDialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {

					@Override
					public void leftClick(View v) {
						if (!isFinishing()) {
							promptDialog.dismiss();
						}
					}
				});
				promptDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

					@Override
					public boolean rightClick(View v) {
						// The dismiss is skipped while the activity is finishing; the jump still
						// happens.
						if (!isFinishing()) {
							promptDialog.dismiss();
						}
						if (type == 0) {
							jump();
						} else if (type == 1) {
							jump();
						} else if (type == 2) {
							jump();
						}
						return false;
					}
				});
			}
		});
		promptDialog.show();
	}

	/**
	 * Starts a new schedule home screen and closes this one, dropping any items that were not
	 * submitted.
	 */
	private void jump() {
		Intent intent = new Intent(this, TeaScheduleActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 显示确认批量编辑的提示对话框
	 */
	private void showConfirmBatchEditDialog(final String message) {
		final PromptDialog confirmDialog = new PromptDialog(this);
		confirmDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				confirmDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

					@Override
					public boolean rightClick(View v) {
						// The strings are built when confirm is pressed, so they reflect the
						// current edits. Class ids come from selectDatas, while times, contents
						// and content ids come from the first editDatas entry only.
						String classid = StringUtils.insertSymbolToStringList(getClassIdList(), "@");
						String time = StringUtils.insertSymbolToStringList(getTimeList(), "@");
						String content = StringUtils.insertSymbolToStringList(getContentList(), "@");
						String contentid = StringUtils.insertSymbolToStringList(getContentIdList(), "@");
						// The dialog closes as soon as the request starts; commit's callback
						// handles the reply later.
						commit(classid, time, content, contentid);
						if (!isFinishing()) {
							confirmDialog.dismiss();
						}
						return false;
					}
				});
				confirmDialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {

					@Override
					public void leftClick(View v) {
						if (!isFinishing()) {
							confirmDialog.dismiss();
						}
					}
				});
				confirmDialog.setTitleText(R.string.warm_prompt);
				confirmDialog.setMessageText(message);
				// Back and outside taps are disabled, so only the two buttons close the dialog.
				confirmDialog.setCancelable(false);
				confirmDialog.setCanceledOnTouchOutside(false);
			}
		});
		confirmDialog.show();
	}

	private void initData() {
		// A null selection becomes an empty list, so the later loops and the adapter always get a
		// list.
		if (selectDatas == null) {
			selectDatas = new ArrayList<TeaScheduleEntity>();
		}

		// Created in both modes because dataChangeSuccess passes it to the adapter either way.
		changedAfterDatas = new ArrayList<TeaScheduleEntity>();
		if (editType == 1) {
			// In single mode the adapter shows selectDatas itself, so its entities are the ones
			// displayed.
			adapter = new TeaScheduleCommitEditAdapter(this, selectDatas, R.layout.tea_schedule_commit_edit_item);
		} else if (editType == 2) {
			// In batch mode the screen works on copies whose item lists start empty, so the shared
			// schedule is built from scratch.
			editDatas = new ArrayList<TeaScheduleEntity>();
			copySomeDatasToEditDatas();
			adapter = new TeaScheduleCommitEditAdapter(this, editDatas, R.layout.tea_schedule_commit_edit_item);
		}

		if (contentList == null || contentList.size() <= 0) {
			sendGetScheduleConent();
		}
	}

	/**
	 * 复制datas部分数据到editDatas
	 */
	private void copySomeDatasToEditDatas() {
		// Null entries are skipped, so editDatas can be shorter than selectDatas and row indices
		// may differ between the two.
		if (selectDatas != null && editDatas != null) {
			for (int i = 0; i < selectDatas.size(); i++) {
				TeaScheduleEntity entity = selectDatas.get(i);
				if (entity != null) {
					TeaScheduleEntity temp = new TeaScheduleEntity();
					temp.isChecked = entity.isChecked;
					temp.classid = entity.classid;
					temp.classname = entity.classname;
					temp.workrest = entity.workrest;
					// Each copy gets its own empty list until copyEditData makes them share one.
					temp.list = new ArrayList<ScheduleEntity.Item>();
					editDatas.add(temp);
				}
			}
		}
	}

	private void initView() {
		lvCommitEdit = (ListView) findViewById(R.id.lv_schedule_commit_edit);
		View headerView = LayoutInflater.from(this).inflate(R.layout.tea_schedule_commit_edit_header, null);
		View footerView = LayoutInflater.from(this).inflate(R.layout.tea_schedule_commit_edit_footer, null);
		initHeaderView(headerView);
		initFooterView(footerView);
		// 设置分割线颜色为浅灰色
		lvCommitEdit.setDivider(new ColorDrawable(0xffeeeeee));
		// 设置分割线的高度
		lvCommitEdit.setDividerHeight(Utils.dp2px(this, 8));
		// The header and footer are added before setAdapter, as older ListView versions require.
		lvCommitEdit.addHeaderView(headerView, null, true);
		lvCommitEdit.addFooterView(footerView, null, true);
		lvCommitEdit.setAdapter(adapter);
	}

	private void initHeaderView(View headerView) {
		final TextView tvSelecedClassName = (TextView) headerView.findViewById(R.id.tv_selected_class_name);
		LinearLayout llCheckUncheckAll = (LinearLayout) headerView.findViewById(R.id.ll_check_uncheck_all);
		final ImageView ivArrow = (ImageView) headerView.findViewById(R.id.iv_arrow);
		// Names are joined with "、"; getClassNameList turns blank names into a single space.
		tvSelecedClassName.setText(StringUtils.insertSymbolToStringList(getClassNameList(), "、"));
		if (editType == 1) {
			// The toggle row exists only in batch mode.
			llCheckUncheckAll.setVisibility(View.GONE);
		} else if (editType == 2) {
			llCheckUncheckAll.setVisibility(View.VISIBLE);
			llCheckUncheckAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkUncheckAll = !checkUncheckAll;
					tvSelecedClassName.setSingleLine(checkUncheckAll);
					if (checkUncheckAll) {
						ivArrow.setImageResource(R.drawable.arrow_icon_2);
					} else {
						ivArrow.setImageResource(R.drawable.arrow_icon_3);
					}
				}
			});
		}
	}

	private void initFooterView(View footerView) {
		TextView tvAdd = (TextView) footerView.findViewById(R.id.tv_add);
		tvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// parentPos is read at click time, so it is 0 until an item result has set it.
				jumpToAdd(editType, parentPos);
			}
		});
	}

	private void initEvent() {
		adapter.setListener(new TeaScheduleCommitEditAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id, TeaScheduleEntity entity, int parentPosition) {
				// Null rows are ignored. childPosition picks the item within entity.list, and
				// parentPosition picks the class row.
				if (entity != null) {
					jumpToEditItem(editType, entity.list, childPosition, parentPosition);
				}
			}
		});
	}

	@Override
	public void dataChangeSuccess(String action) {
		super.dataChangeSuccess(action);
		// Only this action triggers a refresh, and both modes refresh the same way. The base data
		// is filtered to the first selected class, the sub adapter gets the first matching row's
		// items, and the main adapter gets all matching rows.
		if ("action_tea_schedule_data_changed".equals(action)) {

			if (editType == 1) {
				filterData(datas);
				if (adapter != null) {
					if (adapter.getSubAdapter() != null) {
						if (changedAfterDatas != null) {
							if (changedAfterDatas.size() > 0) {
								adapter.getSubAdapter().initData(changedAfterDatas.get(0).list);
							}
						}
					}
					adapter.initData(changedAfterDatas);
				}
			} else if (editType == 2) {
				// 编辑页面刷新数据。
				filterData(datas);
				if (adapter != null) {
					if (adapter.getSubAdapter() != null) {
						if (changedAfterDatas != null) {
							if (changedAfterDatas.size() > 0) {
								adapter.getSubAdapter().initData(changedAfterDatas.get(0).list);
							}
						}
					}
					adapter.initData(changedAfterDatas);
				}
			}

		}
	}

	@Override
	public void goToDataChange(String action) {
		super.goToDataChange(action);
	}

	/**
	 * 过滤相同classid的数据
	 */
	private void filterData(ArrayList<TeaScheduleEntity> sendDatas) {
		// If either list is null or nothing is selected, changedAfterDatas keeps its old contents.
		// Otherwise it is cleared and refilled using only the first selected class id. For
		// example, with selected classes "12" and "15" and base rows 12, 15, 12, it ends up with
		// the two rows for class 12. A null id on the first selection leaves it empty.
		if (sendDatas != null && selectDatas != null && selectDatas.size() > 0) {
			changedAfterDatas.clear();
			String classid = selectDatas.get(0).classid;
			for (int i = 0; i < sendDatas.size(); i++) {
				TeaScheduleEntity entity = sendDatas.get(i);
				if (entity != null && classid != null) {
					if (classid.equals(entity.classid)) {
						changedAfterDatas.add(entity);
					}
				}
			}
		}
	}

	/**
	 * 获取datas的班级名
	 */
	private List<String> getClassNameList() {
		List<String> result = new ArrayList<String>();
		if (selectDatas != null) {
			for (int i = 0; i < selectDatas.size(); i++) {
				TeaScheduleEntity entity = selectDatas.get(i);
				if (entity != null) {
					// A blank name is replaced on the entity itself, not just in the returned
					// list.
					if (TextUtils.isEmpty(entity.classname)) {
						entity.classname = " ";
					}
					result.add(entity.classname);
				}
			}
		}
		return result;
	}

	/**
	 * 获取datas的班级id
	 */
	private List<String> getClassIdList() {
		List<String> result = new ArrayList<String>();
		if (selectDatas != null) {
			for (int i = 0; i < selectDatas.size(); i++) {
				TeaScheduleEntity entity = selectDatas.get(i);
				if (entity != null) {
					// An empty id is written back as "0" on the entity, so later calls and the
					// submitted string both see "0".
					if (TextUtils.isEmpty(entity.classid)) {
						entity.classid = "0";
					}
					result.add(entity.classid);
				}
			}
		}
		return result;
	}

	/**
	 * 获取时间段
	 */
	private List<String> getTimeList() {
		List<String> result = new ArrayList<String>();
		if (editDatas != null) {
			// Only the first copy is read. After any item result copyEditData makes every copy
			// share that list.
			TeaScheduleEntity entity = editDatas.get(0);
			if (entity != null && entity.list != null) {
				for (int i = 0; i < entity.list.size(); i++) {
					ScheduleEntity.Item item = entity.list.get(i);
					if (item != null) {
						// A missing time is sent as "0"; a present one gets ":00" appended. For
						// example, an item from "08:30" to "09:15" yields "08:30:00-09:15:00", and
						// one with an empty end time yields "08:30:00-0".
						String beginTime = "0";
						if (!TextUtils.isEmpty(item.begintime)) {
							beginTime = item.begintime + ":00";
						}
						String endTime = "0";
						if (!TextUtils.isEmpty(item.endtime)) {
							endTime = item.endtime + ":00";
						}

						result.add(beginTime + "-" + endTime);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取内容
	 */
	private List<String> getContentList() {
		List<String> result = new ArrayList<String>();
		if (editDatas != null) {
			TeaScheduleEntity entity = editDatas.get(0);
			if (entity != null && entity.list != null) {
				for (int i = 0; i < entity.list.size(); i++) {
					ScheduleEntity.Item item = entity.list.get(i);
					if (item != null) {
						// Empty contents are set to "0" on the item itself; because the list is
						// shared, every copy sees the change.
						if (TextUtils.isEmpty(item.content)) {
							item.content = "0";
						}
						result.add(item.content);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取内容id
	 */
	private List<String> getContentIdList() {
		List<String> result = new ArrayList<String>();
		if (editDatas != null) {
			TeaScheduleEntity entity = editDatas.get(0);
			if (entity != null && entity.list != null) {
				for (int i = 0; i < entity.list.size(); i++) {
					ScheduleEntity.Item item = entity.list.get(i);
					if (item != null) {

						// As with contents, an empty id is replaced in place with "0" before it is
						// collected.
						if (TextUtils.isEmpty(item.contentid)) {
							item.contentid = "0";
						}
						result.add(item.contentid);
					}
				}
			}
		}
		return result;
	}

	private void commit(final String classid, final String time, final String content, final String contentid) {
		// loadDateFromNet comes from the base class, and the request parameters are filled in
		// through onAddParamsListener.
		loadDateFromNet("addBatchScheduleApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("classid", classid);
				params.put("time", time);
				params.put("content", content);
				params.put("contentid", contentid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// On success, the result dialog is shown on this activity, and its confirm button
				// starts the home page.
				if (GUtils.getIsSuccess(result)) {
					// 发送获取作息数据的广播
					sendGetScheduleBroadcast();
					// 弹出成功提示，并跳转到首页面
					showResultDialog("提交成功");
				} else {
					// A reply that does not report success shows a generic toast; a transport
					// failure shows the failure text instead.
					base.toast("提交失败");
				}
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {
			}
		});
	}

	/**
	 * 显示提交成功的提示
	 */
	private void showResultDialog(final String message) {
		// This dialog cannot be cancelled, and its only button leads to the schedule home screen.
		final PromptDialog resultDialog = new PromptDialog(this);
		resultDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				resultDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

					@Override
					public boolean rightClick(View v) {
						if (!isFinishing()) {
							resultDialog.dismiss();
						}
						jumpToScheduleHomePage();
						return false;
					}
				});
				resultDialog.setTitleText(R.string.warm_prompt);
				resultDialog.setMessageText(message);
				resultDialog.setCancelable(false);
				resultDialog.setCanceledOnTouchOutside(false);
			}
		});
		resultDialog.show();
	}

	/**
	 * 跳转到作息时间的主页面
	 */
	private void jumpToScheduleHomePage() {
		final Intent intent = new Intent(this, TeaScheduleActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到新增页面
	 */
	private void jumpToAdd(int editType, int parentPos) {
		// Type 1 asks the item screen to add an item; the reply comes back under REQ_CODE_ADD with
		// a single item.
		Intent intent = new Intent(this, TeaScheduleEditItemCommitActivity.class);
		intent.putExtra("parentposition", parentPos);
		intent.putExtra("type", 1);
		intent.putExtra("edittype", editType);
		String classid = StringUtils.insertSymbolToStringList(getClassIdList(), "@");
		intent.putExtra("classid", classid);
		intent.putExtra("contentList", contentList);
		startActivityForResult(intent, REQ_CODE_ADD);
	}

	/**
	 * 跳转到编辑页面
	 */
	private void jumpToEditItem(int editType, ArrayList<ScheduleEntity.Item> items, int childPos, int parentPos) {
		Intent intent = new Intent(this, TeaScheduleEditItemCommitActivity.class);
		// Type 2 asks the item screen to edit: it gets the whole list and the child position, and
		// it returns the full list.
		intent.putExtra("data", items);
		intent.putExtra("childposition", childPos);
		intent.putExtra("parentposition", parentPos);
		intent.putExtra("type", 2);
		intent.putExtra("edittype", editType);
		String classid = StringUtils.insertSymbolToStringList(getClassIdList(), "@");
		intent.putExtra("classid", classid);
		intent.putExtra("contentList", contentList);
		startActivityForResult(intent, REQ_CODE_EDIT);
	}

	/**
	 * 复制data数据到selectDatas数据
	 */
	private void copyData(TeaScheduleEntity entity) {
		// Every selected entity ends up holding the same list object as entity, so a change
		// through one shows in all.
		if (entity != null && selectDatas != null) {
			for (int i = 0; i < selectDatas.size(); i++) {
				TeaScheduleEntity teaScheduleEntity = selectDatas.get(i);
				if (teaScheduleEntity != null) {
					teaScheduleEntity.list = entity.list;
				}
			}
		}
	}

	/**
	 * 复制data数据到editDatas数据
	 */
	private void copyEditData(TeaScheduleEntity entity) {
		// Assigns the same list object to every copy; it is called after sorting, so all copies
		// share the sorted list.
		if (entity != null && editDatas != null) {
			for (int i = 0; i < editDatas.size(); i++) {
				TeaScheduleEntity teaScheduleEntity = editDatas.get(i);
				if (teaScheduleEntity != null) {
					teaScheduleEntity.list = entity.list;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and in single mode both request codes leave the data
		// unchanged here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_EDIT:
				if (data != null) {
					switch (editType) {
					case 1:

						break;
					case 2:
						// The whole list is expected under "data"; "parentposition" defaults to 0
						// when absent.
						items = (ArrayList<ScheduleEntity.Item>) data.getSerializableExtra("data");
						parentPos = data.getIntExtra("parentposition", 0);
						// A position outside editDatas is ignored.
						if (editDatas != null && parentPos < editDatas.size()) {
							TeaScheduleEntity entity = editDatas.get(parentPos);
							if (entity != null) {
								entity.list = items;
								// 时间排序。
								Collections.sort(entity.list, new SortByBeginTime());
								copyEditData(entity);
								if (adapter.getSubAdapter() != null) {
									adapter.getSubAdapter().notifyDataSetChanged();
								}
								adapter.notifyDataSetChanged();
							}
						}
						break;
					default:
						break;
					}

				}
				break;
			case REQ_CODE_ADD:
				if (data != null) {
					switch (editType) {
					case 1:

						break;
					case 2:
						// The add screen returns one item, which is appended to that row's list.
						ScheduleEntity.Item item = (ScheduleEntity.Item) data.getSerializableExtra("data");
						parentPos = data.getIntExtra("parentposition", 0);
						if (editDatas != null && parentPos < editDatas.size()) {
							TeaScheduleEntity entity = editDatas.get(parentPos);
							if (entity != null) {
								entity.list.add(item);
								// 时间排序。
								Collections.sort(entity.list, new SortByBeginTime());
								copyEditData(entity);

								if (adapter.getSubAdapter() != null) {
									adapter.getSubAdapter().notifyDataSetChanged();
								}
								adapter.notifyDataSetChanged();
							}
						}

						break;
					default:
						break;
					}

				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class SortByBeginTime implements Comparator<ScheduleEntity.Item> {
		private SimpleDateFormat sdf = new SimpleDateFormat("HH:ss");

		@Override
		public int compare(ScheduleEntity.Item lhs, ScheduleEntity.Item rhs) {
			int i = 0;
			if (lhs != null && rhs != null) {
				if (!TextUtils.isEmpty(lhs.begintime) && !TextUtils.isEmpty(rhs.begintime)) {
					try {
						Date oneBeginDate = sdf.parse(lhs.begintime);
						Date twoBeginDate = sdf.parse(rhs.begintime);
						if (oneBeginDate.after(twoBeginDate)) {
							i = 1;
						} else if (oneBeginDate.before(twoBeginDate)) {
							i = -1;
						}
					} catch (ParseException e) {
						// A parse failure is only logged, and the pair compares equal.
						e.printStackTrace();
					}
				}
			}

			return i;
		}
	}
}
