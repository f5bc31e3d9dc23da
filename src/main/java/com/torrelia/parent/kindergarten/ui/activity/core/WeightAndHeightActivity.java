/*
 * Collects a weight, a height and a date picked in a dialog, and posts them to
 * "albumReleaseApp.action" with type "1". onCreate calls initView, which looks up the views,
 * restyles the title's right button as the submit button and registers the listeners. submit
 * validates the input before uploadData sends it, and a successful upload returns RESULT_OK and
 * closes the screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class WeightAndHeightActivity extends BaseTitleActivity {

	TextView tvRightBtn;
	TextView tvTimePick;
	EditText etWeight, etHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.weight_height_layout);
		initView();
	}

	private void initView() {
		setTitleShow(true, true);
		setTitleText("身高体重");

		findViews();
		// The title bar's right button becomes the submit control.
		tvRightBtn.setText("提交");
		tvRightBtn.setBackgroundResource(R.drawable.selector_white_yellow_btn_bg);
		tvRightBtn.setTextColor(getResources().getColor(R.color.title_color));
		tvRightBtn.setPadding(5, 5, 5, 5);
		registerListener();

	}

	private void registerListener() {
		tvTimePick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog(tvTimePick);
			}
		});

		tvRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		final String weight = etWeight.getText().toString().trim();
		final String height = etHeight.getText().toString().trim();
		// The date is read back from the label that the picker dialog fills in; it stays empty
		// until the user confirms a date.
		final String date = tvTimePick.getText().toString().trim();
		if (checkData(weight, height, date)) {
			uploadData(date, height, weight);
		}
	}

	/**
	 * Only emptiness is checked, so any non-empty text for weight or height passes; if any field
	 * is missing, the user sees a toast and false is returned.
	 */
	private boolean checkData(String weight, String height, String date) {
		boolean valid = false;
		if (StringUtils.isNotEmpty(weight) && StringUtils.isNotEmpty(height) && StringUtils.isNotEmpty(date)) {
			valid = true;
		} else {
			base.toast("请将数据填完整再提交吧！");
		}
		return valid;
	}

	/**
	 * Opens a date dialog preset to today; confirming writes the chosen date into the given
	 * TextView, and cancelling leaves it unchanged.
	 */
	private void selectTimeDialog(final TextView time) {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.date_selector_dialog);
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
		Calendar cal = Calendar.getInstance();

		datePicker.setCalendarViewShown(false);

		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		Button cancle = (Button) dialog.findViewById(R.id.time_cancle);
		Button submit = (Button) dialog.findViewById(R.id.time_submit);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = null;
				// DatePicker months are zero-based, so 1 is added. The month is zero-padded but
				// the day is not: month index 2 with day 5 gives "-03-5".
				int month = datePicker.getMonth() + 1;
				if (month < 10) {
					date = datePicker.getYear() + "-" + "0" + month
							+ "-" + datePicker.getDayOfMonth();
				} else {
					date = datePicker.getYear() + "-" + month + "-"
							+ datePicker.getDayOfMonth();
				}
				time.setText(date);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void findViews() {
		tvRightBtn = getRightButton();
		tvTimePick = (TextView) this.findViewById(R.id.tv_weight_height_timepick);
		etHeight = (EditText) this.findViewById(R.id.et_weight_height_height);
		etWeight = (EditText) this.findViewById(R.id.et_weight_height_weight);
	}


	/**
	 * Callers pass date, height and weight in that order, which differs from the order used by
	 * submit.
	 */
	private void uploadData(final String dates, final String height, final String weight) {
		loadDateFromNet("albumReleaseApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("height", height);
				params.put("weight", weight);
				params.put("dates", dates);
				params.put("type", "1");
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在提交...";
				intercalate.isDialogType = true;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				base.toast("提交成功");
				// RESULT_OK tells the calling screen that the record was saved before this one
				// finishes.
				setResult(RESULT_OK);
				finish();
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
}
