/*
 * Receives the schedule entries through the "data" extra and lets the teacher tick classes one by
 * one or through a select-all checkbox in the header. A "(selected/total)" counter is kept up to
 * date. The selection lives in each entity's isChecked flag and is recounted by scanning datas.
 * "下一步" gathers the checked entries and opens TeaScheduleEditCommitActivity with them and edittype
 * 2, or shows a toast if none are checked.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaScheduleEditAdapter;

import java.util.ArrayList;

/**
 * 批量编辑作息,选择班级后跳转到提交编辑页面
 * 全选/取消全选 全选, 全选取消,手动取消 三个状态 通过checkbox的checkedchange监听处理
 */
public class TeaScheduleBatchEditActivity extends BaseTeaScheduleActivity {
	
	/**
	 * Rebuilt from datas on each "下一步" tap, keeping list order.
	 */
	private ArrayList<TeaScheduleEntity> selectedDatas;
	private ListView lvClass;
	private TeaScheduleEditAdapter adapter;
	private TextView tvShowCount;
	private CheckBox cbCheckAll;
	/**
	 * When false, the select-all listener ignores changes. The row handler clears it while it sets
	 * cbCheckAll in code, so that a programmatic change does not overwrite every row's selection.
	 */
	private boolean isCheckAllChange = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			datas = (ArrayList<TeaScheduleEntity>) getIntent().getSerializableExtra("data");
		}
		initConetntView(R.layout.tea_schedule_edit);
		setTitleShow(true, true);
		setTitleText("批量编辑");
		setRightText("下一步");
		
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		filterSelected();
		// Null or empty selections only show a toast, and nothing is started.
		if (selectedDatas != null && selectedDatas.size() > 0) {
			// 跳转到提交编辑,方式2
			jumpToCommitEdit(selectedDatas);
		} else {
			base.toast("您没有选择班级");
		}
	}

	private void jumpToCommitEdit(ArrayList<TeaScheduleEntity> selectedDatas) {
		Intent intent = new Intent(this,TeaScheduleEditCommitActivity.class);
		intent.putExtra("data",selectedDatas);
		// edittype 2 tells the commit screen the edit comes from this batch path.
		intent.putExtra("edittype", 2);
		startActivity(intent);
	}
	
	private void initData() {
		if (datas == null) {
			datas = new ArrayList<TeaScheduleEntity>();
		}
		adapter = new TeaScheduleEditAdapter(this, datas, R.layout.tea_schedule_edit_item);
		// The adapter is switched to type 2 for this screen.
		adapter.setType(2);
	}

	private void initView() {
		lvClass = (ListView) findViewById(R.id.lv_class_list);
		View headerView = LayoutInflater.from(this).inflate(R.layout.tea_schedule_batch_edit_header, null);
		initHeaderView(headerView);
		// The header is added before setAdapter, as ListView requires on platform versions before
		// API 19.
		lvClass.addHeaderView(headerView);
		lvClass.setAdapter(adapter);
	}
	
	private void initHeaderView(View headerView) {
		tvShowCount = (TextView) headerView.findViewById(R.id.tv_show_count);
		int selectedCount = getSelectedCount();
		// The initial count reflects the isChecked flags as delivered; for example, 2 checked out
		// of 5 shows "(2/5)". datas is non-null here because initData runs first.
		tvShowCount.setText("(" + selectedCount + "/" + datas.size() + ")");
		cbCheckAll = (CheckBox) headerView.findViewById(R.id.cb_check_all);
		cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A user toggle of select-all sets every row, redraws the list and refreshes the
				// counter.
				if (isCheckAllChange) {
					setSelected(isChecked);
					adapter.notifyDataSetChanged();
					tvShowCount.setText("(" + getSelectedCount() + "/" + datas.size() + ")");
				}
			}
		});
	}
	
	private void initEvent() {
		adapter.setListener(new TeaScheduleEditAdapter.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked,
					TeaScheduleEntity entity) {
				if (entity != null) {
					entity.isChecked = isChecked;
					adapter.notifyDataSetChanged();
					int selectedCount = getSelectedCount();
					tvShowCount.setText("(" + selectedCount + "/" + datas.size() + ")");
					// Keeps select-all in step with the rows. For example, with 3 classes all
					// checked, unchecking one turns select-all off while the flag is false, so the
					// other two stay checked.
					if (selectedCount == datas.size()) {
						if (!cbCheckAll.isChecked()) {
							isCheckAllChange = false;
							cbCheckAll.setChecked(true);
							isCheckAllChange = true;
						}
					} else {
						if (cbCheckAll.isChecked()) {
							isCheckAllChange = false;
							cbCheckAll.setChecked(false);
							isCheckAllChange = true;
						}
					}
					
				}
			}
		});
	}
	
	/**
	 * 找出选中的选项
	 */
	private void filterSelected() {
		// Null entries are skipped. If datas is null, selectedDatas keeps its previous value.
		if (datas != null) {
			selectedDatas = new ArrayList<TeaScheduleEntity>();
			for (int i = 0; i < datas.size(); i++) {
				TeaScheduleEntity entity = datas.get(i);
				if (entity != null) {
					if (entity.isChecked) {
						// 选中的
						selectedDatas.add(entity);
					}
				}
			}
		}
	}
	
	/**
	 * Sets isChecked on every non-null entry; the caller redraws the list afterwards.
	 */
	private void setSelected(boolean isCheck) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				TeaScheduleEntity entity = datas.get(i);
				if (entity != null) {
					entity.isChecked = isCheck;
				}
			}
		}
	}
	
	/**
	 * Counts only non-null entries with isChecked set, and returns 0 when datas is null or empty.
	 */
	private int getSelectedCount() {
		int count = 0;
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				TeaScheduleEntity entity = datas.get(i);
				if (entity != null) {
					if (entity.isChecked) {
						// 选中的
						count ++;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * 接收到作息数据改变的广播后更新数据
	 */
	@Override
	public void dataChangeSuccess(String action) {
		super.dataChangeSuccess(action);
		// Pushes the current datas into the adapter only for "action_tea_schedule_data_changed".
		if ("action_tea_schedule_data_changed".equals(action)) {
			if (adapter != null) {
				adapter.initData(datas);
			}
		}
	}
	
}
