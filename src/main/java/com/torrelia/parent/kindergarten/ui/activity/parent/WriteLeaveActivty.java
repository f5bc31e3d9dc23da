/*
 * Collects a leave request (a message, a begin date, a duration choice and, for multi-day leave,
 * an end date) through two dialogs, then validates it and posts it to addLeaveApp.action. The date
 * dialog writes its result both into the tapped TextView and into startTime or endTime. The
 * duration dialog sets the duration code and hides or shows the end-date view. CheckDate reads
 * this shared state, and submit sends a request only when CheckDate returns a non-null array.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.service.WebService.CallBack;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.view.WheelView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class WriteLeaveActivty extends BaseTitleActivity implements
		OnClickListener{
	private EditText etText;
	private TextView tvPickBeginTime,tvPickEndTime,tvPickDuration;
	/**
	 * Set only by the date dialog's confirm button, in year-month-day form; CheckDate compares
	 * them only when duration is 9.
	 */
	private String startTime,endTime;
	/**
	 * Assigned in initView and used as the owner of both dialogs, so the dialogs can be opened
	 * only after initView has run.
	 */
	private Activity context;
	/**
	 * Sent as period: it stays 0 until a duration is confirmed, then becomes 1, 2, 3 or 9 for the
	 * four wheel items in order.
	 */
	private int duration = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.write_leave);
		setTitleShow(true, true);
		setRightText("提交");
		setTitleText("请假");
		initView();
	}
	private void initView() {
		etText = (EditText) findViewById(R.id.et_add_leave_message);
		tvPickBeginTime = (TextView) findViewById(R.id.leave_time_from);
		tvPickEndTime = (TextView) findViewById(R.id.leave_time_to);
		tvPickDuration = (TextView) findViewById(R.id.leave_time_duration);
		// The title bar's right button, labelled 提交, is the only trigger for submit.
		getRightButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		tvPickBeginTime.setOnClickListener(this);
		tvPickEndTime.setOnClickListener(this);
		tvPickDuration.setOnClickListener(this);
		context = this;
	}
	@Override
	public void onClick(View v) {
		// The begin and end views share one date dialog, and the type tag decides whether
		// startTime or endTime is set.
		switch (v.getId()) {
		case R.id.leave_time_from:
			if (v instanceof TextView) {
				selectTimeDialog((TextView)v, "from");
			}
			break;
		case R.id.leave_time_to:
			if (v instanceof TextView) {
				selectTimeDialog((TextView)v, "to");
			}
			break;
		case R.id.leave_time_duration:
			if (v instanceof TextView) {
				showSelectDurationDialog();
			}
			break;
		default:
			break;
		}
	}
	private void showSelectDurationDialog() {
		View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view_duration, null);  
		WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_duration);  
		ArrayList<String> list = new ArrayList<String>();  
		list.add("上午");  
		list.add("下午");  
		list.add("一天");  
		list.add("一天以上");  
		wv.setOffset(1);  
		wv.setItems(list);  
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {  
				// This listener only logs; the selection is read again when confirm is pressed.
				Log.d("oye", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);  
			}  
		}); 
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(outerView);
		Button cancle = (Button) dialog.findViewById(R.id.duration_cancle);
		Button submit = (Button) dialog.findViewById(R.id.duration_submit);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel's selection is read only on confirm, so cancelling leaves both the
				// label and duration unchanged.
				tvPickDuration.setText(wv.getSeletedItem());
				// Example: choosing 一天以上 (index 3) sets duration 9 and shows the end-date view,
				// which CheckDate then requires; the other three choices hide it.
				switch (wv.getSeletedIndex()) {
				case 0:
					duration = 1;
					tvPickEndTime.setVisibility(View.INVISIBLE);
					break;

				case 1:
					duration = 2;
					tvPickEndTime.setVisibility(View.INVISIBLE);
					break;
					
				case 2:
					duration = 3;
					tvPickEndTime.setVisibility(View.INVISIBLE);
					break;
					
				case 3:
					duration = 9;
					tvPickEndTime.setVisibility(View.VISIBLE);
					break;
					
				// An index outside 0..3 updates only the label and keeps the previous duration.
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@SuppressWarnings("deprecation")
	private void selectTimeDialog(final TextView time,final String type){
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.date_selector_dialog);
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
		Calendar cal = Calendar.getInstance();// 使用日历类中的静态方法获取日历实例
		datePicker.setCalendarViewShown(false);
		cal.setTimeInMillis(System.currentTimeMillis());
		// 其中需要的参数含义分别为：年，月，日，日期改变监听器对象
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
		Button cancle = (Button) dialog.findViewById(R.id.time_cancle);
		Button submit = (Button) dialog.findViewById(R.id.time_submit);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, so one is added; months below 10 get a leading
				// zero (index 2 gives 03), while the day is appended as is.
				int month = datePicker.getMonth()+1;
				String date ;
				if (month < 10) {
					date = datePicker.getYear() + "-0"+ month + "-" + datePicker.getDayOfMonth();
				}else {
					date = datePicker.getYear() + "-"+ month + "-" + datePicker.getDayOfMonth();
				}
				time.setText(date);
				// Any type other than from is stored as the end date.
				if (StringUtils.equals("from", type)) {
					startTime = date;
				}else {
					endTime = date;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 检测数据的完整性
	 */
	private String[] CheckDate() {
		// The result holds text, begin date, duration code and end date in that order, or is null
		// after a toast when something is missing or the range is invalid.
		String[] result = new String[4];
		// Whitespace-only input counts as empty, because each value is trimmed before the check.
		if (TextUtils.isEmpty(etText.getText().toString().trim()) || TextUtils.isEmpty(tvPickBeginTime.getText().toString().trim())
				|| TextUtils.isEmpty(tvPickDuration.getText().toString().trim())) {
			base.toast("请把数据补充完整再提交吧！");
			result = null;
		}else if (duration == 9 && TextUtils.isEmpty(tvPickEndTime.getText().toString().trim())) {
			base.toast("请把数据补充完整再提交吧！");
			result = null;
		}else {
			result[0] = etText.getText().toString().trim();
			result[1] = tvPickBeginTime.getText().toString().trim();
			result[2] = duration+"";
			if (duration == 9) {
				result[3] = tvPickEndTime.getText().toString().trim();
			}else {
				// For half-day or one-day leave, the end date sent is the begin date.
				result[3] = result[1];
			}
			
			// 检测时间，起始时间必须小于结束时间
			if (duration == 9 && timeToLong(startTime) >= timeToLong(endTime)) {
				base.toast("初始时间不能大于结束时间！");
				result = null;
			}
		}
		return result;
	}
	/**
	 * 请假申请提交数据到网络
	 */
	private void submit() {
		// CheckDate runs before the network check; a null result means no request is sent.
		final String[] data = CheckDate();
		if (!Utils.isNetworkConnected(this)) {
			base.toast("暂无网络，请检查网络是否正常！");
		}else if (data != null) {
			loadDateFromNet("addLeaveApp.action", new ParamsListener() {
				@Override
				public void onAddParamsListener(LinkedHashMap<String, String> params) {
					// The LinkedHashMap keeps insertion order, so the parameters go out as text,
					// period, endtime, begintime.
					params.put("text", data[0]);
					params.put("period", data[2]);
					params.put("endtime", data[3]);
					params.put("begintime", data[1]);
				}
				
				@Override
				public void onAddIntercalateListener(WebServiceParams intercalate) {
					
				}
			}, new CallBack() {
				@Override
				public void success(JsonObject result) {
					String status = GUtils.getString(result, "status"); 
					GUtils.getString(result, "describe");
					// Only status 1 closes the screen and returns RESULT_OK to the caller; any
					// other status leaves it open with no message.
					if ("1".equals(status)) {
						setResult(RESULT_OK);
						finish();
					}
				}
				@Override
				public void onDb(JsonObject result,WebService webservice) {
					
				}
				@Override
				public void failure(String result) {
					base.toast(result);
				}
			});
			
		}
	}
	@SuppressLint("SimpleDateFormat") private long timeToLong(String time){
		// Returns 0 when parsing fails; the pattern also accepts the unpadded day that the date
		// dialog writes.
		long result = 0;
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		try {
		  result= sdf.parse(time).getTime();
		} catch (ParseException e) {
		  e.printStackTrace();
		}
		return result;
	}
	
}
