/*
 * Lets the user pick a child's birthday from a date wheel and submit it to the server. onCreate
 * reads the current birthday and a back-allowed flag from the launching Intent. Tapping the
 * birthday text opens a date picker bounded by the start of 2000 and today, and a confirmed pick
 * updates both the TextView and selectdate. The title bar's right button sends the TextView text
 * through uploadBirthday. Only when the server reports success is selectdate saved to preferences,
 * the result returned to the caller, an EventBus refresh posted and the screen closed.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.entity.WheelEntity;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BirthdaySettingActivity extends BaseTitleActivity {
	/**
	 * When false, onKeyDown swallows the back key, so that key cannot close the screen; a
	 * successful submit closes it through finish.
	 */
	private boolean isCanBack = true;
	private TextView birthday;
	/**
	 * The last known birthday as text. It is seeded from the Intent and may be null when that
	 * extra is absent. Each picker selection replaces it, and it is stored to preferences after a
	 * successful upload.
	 */
	private String selectdate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			selectdate = intent.getStringExtra("birthday");
		}
		initConetntView(R.layout.activity_birthday_setting);
		// This defaults to true when the extra is absent, so a caller must pass false explicitly
		// to lock the back key.
		isCanBack = getIntent().getBooleanExtra("isCanBack", true);
		if (isCanBack) {
			setTitleShow(true, true);
		} else {
			setTitleShow(false, true);
		}
		// The right button labelled 提交 triggers rightButtonOnClickListener, which starts the
		// upload.
		setRightText("提交");
		setTitleText("设置生日");

		birthday = (TextView) findViewById(R.id.birthday);
		birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onYearMonthDayPicker();
			}
		});
	}

	/**
	 * Returns true without calling super only for the back key while isCanBack is false. Every
	 * other key, and an allowed back press, goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isCanBack) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void rightButtonOnClickListener(TextView button) {
		super.rightButtonOnClickListener(button);
		// Submits whatever the TextView shows rather than selectdate; uploadBirthday does the
		// validation.
		uploadBirthday(birthday.getText().toString());
	}

	/**
	 * Builds and shows a new DatePicker on each call. The preselected date starts as today; when
	 * selectdate is set, it is taken from selectdate instead, after being pulled into the picker's
	 * range.
	 */
	public void onYearMonthDayPicker() {
		Calendar calendar = Calendar.getInstance();

		final int endyear = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based and the picker's months are 1-based, hence the +1 here and
		// again below.
		final int endmonth = 1+calendar.get(Calendar.MONTH);
		final int endday = calendar.get(Calendar.DATE);
		int selectyear = endyear;
		int selectmonth = endmonth;
		int selectday = endday;
		if(!TextUtils.isEmpty(selectdate)){
			Date selectDate = CalendarUtil.strToDate(selectdate);
			 calendar.setTime(selectDate);
			 selectyear = calendar.get(Calendar.YEAR);;
			 selectmonth = 1+calendar.get(Calendar.MONTH);
			 selectday = calendar.get(Calendar.DATE);
			
			 // Lower clamp: a year before 2000 becomes 2000 while the month and day are kept. The
			 // month and day corrections act only on values below 1.
			 if(selectyear < 2000) {
					selectyear = 2000;
					if(selectmonth < 1) {
						selectmonth = 1;
						if(selectday < 1) {
							selectday = 1;
						}
					}else if(selectmonth == 1) {
						if(selectday < 1) {
							selectday = 1;
						}
					}
				}else if(selectyear == 2000) {
					if(selectmonth < 1) {
						selectmonth = 1;
						if(selectday < 1) {
							selectday = 1;
						}
					}else if(selectmonth == 1) {
						if(selectday < 1) {
							selectday = 1;
						}
					}
				}
				
				// Upper clamp against today: a later year becomes the current year, and the month
				// and day are lowered only where they exceed today's. Example: if today is month 5
				// day 10, a stored later year with month 7 day 20 becomes this year, 5, 10; with
				// month 3 day 20 it becomes this year, 3, 20.
				if(selectyear > endyear) {
					selectyear = endyear;
					if(selectmonth > endmonth) {
						selectmonth = endmonth;
						if(selectday > endday) {
							selectday = endday;
						}
					}else if(selectmonth == endmonth) {
						if(selectday > endday) {
							selectday = endday;
						}
					}
				}else if(selectyear == endyear) {
					if(selectmonth > endmonth) {
						selectmonth = endmonth;
						if(selectday > endday) {
							selectday = endday;
						}
					}else if(selectmonth == endmonth) {
						if(selectday > endday) {
							selectday = endday;
						}
					}
				}
		}
	    final DatePicker picker = new DatePicker(this);
	    picker.setTopPadding(10);
	    picker.setRangeStart(2000, 1, 1);
	    picker.setRangeEnd(endyear,endmonth,endday);
	    picker.setSelectedItem(selectyear,selectmonth, selectday);

	    // Only a confirmed pick changes state. selectdate and the TextView both receive the year,
	    // month and day strings from the picker, joined with '-'.
	    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
	        @Override
	        public void onDatePicked(String year, String month, String day) {
	        	 String date = year + "-" + month + "-" + day;
	        	 selectdate = date;
	        	 birthday.setText(date);
	        }
	    });
	    // Moving a wheel only previews the date in the picker title; nothing is stored until
	    // onDatePicked runs.
	    picker.setOnWheelListener(new DatePicker.OnWheelListener() {
	        @Override
	        public void onYearWheeled(int index, String year) {
	            String date = year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
	            picker.setTitleText(date);
	        }

	        @Override
	        public void onMonthWheeled(int index, String month) {
                String date = picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay();
	            picker.setTitleText(date);
	        }

	        @Override
	        public void onDayWheeled(int index, String day) {
                String date = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day;
	            picker.setTitleText(date);
	        }
	    });
	    picker.show();
	
	}
	
	/**
	 * An alternative chooser built from Utils.getTimeList(2000). It joins each selected wheel
	 * entry's src with '-' between entries and writes only the TextView, leaving selectdate
	 * unchanged.
	 */
	public void showBirthday(){
		ViewUtils.ShowWheelViewPop(getLocalContext(), "选择生日", Utils.getTimeList(2000), new ViewUtils.WhellCallBack(){

			@Override
			public void onSelected(List<WheelEntity> result) {
				StringBuffer buf = new StringBuffer();
				for(int i=0; i<result.size(); i++){
					WheelEntity enitty = result.get(i);
					buf.append(enitty.src);
					if(i != result.size()-1){
						buf.append("-");
					}
				}
				birthday.setText(buf.toString());
			}
			
		});
	}

	/**
	 * Empty text, or text without a '-', gets a toast and no request is sent. Otherwise the method
	 * posts to userEditApp.action with type 6 and the birthday as content, behind a progress
	 * dialog.
	 */
	public void uploadBirthday(final String birthday) {
		if(TextUtils.isEmpty(birthday) || !birthday.contains("-")){
			base.toast("请输入孩子的生日");
			return;
		}
		loadDateFromNet("userEditApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("type", "6");
				// Removes any 年, 月 or 日 characters; text that is already joined with '-' passes
				// through unchanged.
				String dateStr = birthday.replace("年", "").replace("月", "")
						.replace("日", "");
				params.put("content", dateStr);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.isDialogType = true;
				intercalate.DialogMessage = "正在设置生日...";
			}

		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				// The value stored to preferences is selectdate, while the result Intent's "data"
				// extra carries the submitted text. The BIRTHDAY event lets other screens refresh
				// before finish closes this one.
				base.toast("设置成功");
				pre.setStudentBirthday(selectdate);
				Intent intent = new Intent();
				intent.putExtra("data", birthday);
				setResult(RESULT_OK, intent);
				EvbRefreshUiMessage message = new EvbRefreshUiMessage(
						"BIRTHDAY");
				EventBus.getDefault().post(message);
				finish();
			}

			@Override
			public void onDb(JsonObject result, WebService webService) {

			}

			@Override
			public void failure(String result) {
				// The failure message is shown as received, and the screen stays open for another
				// attempt.
				base.toast(result);
			}

		});
	}
}
