/*
 * Shows the class schedules received in the "data" extra as a list, where tapping a row opens the
 * commit screen for that one schedule. The right title button first asks for confirmation in a
 * dialog, then opens the batch editor with the whole list. The list is held in the inherited datas
 * field and shared by the adapter and both launch paths. onCreate must read datas before initData,
 * and must build views in the order shown.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.TeaScheduleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.TeaScheduleEditAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;

import java.util.ArrayList;

/**
 * 班级编排编辑列表
 */
public class TeaScheduleEditAcitivity extends BaseTeaScheduleActivity {

	private ListView lvClass;
	private TeaScheduleEditAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An absent extra yields null, which initData later replaces with an empty list.
		if (getIntent() != null)
			datas = (ArrayList<TeaScheduleEntity>) getIntent().getSerializableExtra("data");
		initConetntView(R.layout.tea_schedule_edit);
		setTitleShow(true, true);
		setTitleText("编辑");
		// 按钮宽度设为两个字宽
		getRightButton().setEms(2);
		setRightText("批量编辑");
		// Order matters: initData creates the adapter that initView attaches, and initView sets
		// lvClass, which initEvent uses.
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		String msg = "批量编辑会把几个班级的作息时间改成一样的,确定要进行这样的操作吗?";
		showConfirmBatchEditDialog(msg);
	}

	/**
	 * The buttons, texts and non-cancelable flags are applied in the beforeUIShow callback rather
	 * than before show().
	 */
	private void showConfirmBatchEditDialog(final String msg) {
		final PromptDialog confirmDialog = new PromptDialog(this);

		confirmDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

			@Override
			public void beforeUIShow() {
				confirmDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

					@Override
					public boolean rightClick(View v) {
						jumpToBatchEdit();
						// Dismisses only while the activity is not finishing.
						if (!isFinishing())
							confirmDialog.dismiss();
						return false;
					}
				});
				confirmDialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {

					@Override
					public void leftClick(View v) {
						if (!isFinishing())
							confirmDialog.dismiss();
					}
				});
				confirmDialog.setTitleText(R.string.warm_prompt);
				confirmDialog.setMessageText(msg);
				confirmDialog.setCancelable(false);
				confirmDialog.setCanceledOnTouchOutside(false);
			}
		});
		confirmDialog.show();

	}

	private void jumpToBatchEdit() {
		Intent intent = new Intent(this, TeaScheduleBatchEditActivity.class);
		// Every schedule in datas goes to the batch editor, not a selection.
		intent.putExtra("data", datas);
		startActivity(intent);
	}

	private void initData() {
		if (datas == null)
			datas = new ArrayList<TeaScheduleEntity>();
		adapter = new TeaScheduleEditAdapter(this, datas, R.layout.tea_schedule_edit_item);
		adapter.setType(1);
	}

	private void initView() {
		lvClass = (ListView) findViewById(R.id.lv_class_list);
		lvClass.setAdapter(adapter);
	}

	private void initEvent() {
		lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes datas directly, so the adapter's rows must keep the
				// order of datas.
				TeaScheduleEntity entity = datas.get(position);
				jumpToCommitEdit(entity);
			}
		});
	}

	private void jumpToCommitEdit(TeaScheduleEntity entity) {
		Intent intent = new Intent(this, TeaScheduleEditCommitActivity.class);
		// A single schedule is wrapped in a list so the commit screen receives the same "data"
		// list type as batch editing, marked with edittype 1.
		ArrayList<TeaScheduleEntity> selectedDatas = new ArrayList<TeaScheduleEntity>();
		selectedDatas.add(entity);
		intent.putExtra("data", selectedDatas);
		intent.putExtra("edittype", 1);
		startActivity(intent);
	}

	@Override
	public void dataChangeSuccess(String action) {
		super.dataChangeSuccess(action);
		// Only this action reloads the list; the null check covers a callback that arrives before
		// initData has built the adapter.
		if ("action_tea_schedule_data_changed".equals(action)) {
			if (adapter != null)
				adapter.initData(datas);
		}
	}
}
