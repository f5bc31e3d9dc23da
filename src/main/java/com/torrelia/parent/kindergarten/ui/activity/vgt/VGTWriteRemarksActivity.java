/*
 * Edits a remark passed in as "remark" and returns it under the same key. Submit returns the
 * trimmed edited text. Back returns the original remark, discarding any edits.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

public class VGTWriteRemarksActivity extends VGTBaseActivity {

	private EditText etRemark;
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			remark = intent.getStringExtra("remark");
		}

		initConetntView(R.layout.vgt_write_remark_layout);
		setTitleShow(true, true);
		setTitleText("备注");
		setRightText("提交");

		initData();
		initView();
		initEvent();
	}

	@Override
	protected void rightButtonOnClickListener(TextView v) {
		hideInputBoard();
		backTo(etRemark.getText().toString().trim());
	}

	private void backTo(String remark) {
		Intent intent = new Intent();
		intent.putExtra("remark", remark);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initData() {

	}

	private void initView() {
		etRemark = (EditText) findViewById(R.id.et_remark);
		etRemark.setText(remark);
		// The cursor goes after the trimmed length, so for "ab " it lands at 2, before the
		// trailing space.
		etRemark.setSelection(etRemark.getText().toString().trim().length());
	}

	private void initEvent() {

	}

	@Override
	public boolean onBack() {
		hideInputBoard();
		backTo(remark);

		return super.onBack();
	}
}
