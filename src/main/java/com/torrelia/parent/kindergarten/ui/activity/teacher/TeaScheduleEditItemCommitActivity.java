/*
 * Edits one schedule entry of a class (start time, end time and content) and either sends the
 * change to the server or hands it back to the calling screen. The intent extras pick the mode:
 * type 1 starts a blank new entry, type 2 edits the item at childposition, edittype 1 sends add,
 * modify or delete through addOrUpdateScheduleApp.action, and edittype 2 returns the result
 * through setResult. Picked times are held in two Calendars and shown as HH:mm in labels, and the
 * label texts are what gets checked and sent. Content is chosen from contentList, which is fetched
 * from scheduleContentApp.action when it is empty.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.ScheduleContentEntity;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity;
import com.torrelia.parent.kindergarten.model.entity.ScheduleEntity.Item;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.ScheduleListDialog;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

public class TeaScheduleEditItemCommitActivity extends BaseTeaScheduleActivity {
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvDeleteItem;
    private TextView tvScheduleContent;
    /**
     * Entries passed in under the "data" extra. childPos indexes into this list, and every read of
     * it first checks that the index is within its size.
     */
    private ArrayList<Item> items;
    /**
     * Index of the entry being edited within items; it defaults to 0 when the extra is absent.
     */
    private int childPos;
    /**
     * Not used for editing here; it is only echoed back under "parentposition" so the caller can
     * tell which group the result belongs to.
     */
    private int parentPos;
    /**
     * 1 opens a blank entry with the delete action hidden, and 2 loads and edits items[childPos].
     * Any other value shows a blank form that the confirm button ignores.
     */
    private int type;
    // 编辑:1、新建提交时item创建;2、新增本地item集合 ;
    private int editType = -1;
    /**
     * Hold the hour and minute that open the picker and that the start/end order check compares.
     * Only a confirmed picker writes them, and a rejected choice restores them.
     */
    private Calendar startTimeCalendar;
    private Calendar endTimeCalendar;
    private SimpleDateFormat sdf;
    private String classid = "";
    /**
     * Starts as a copy of the edited item's contentid and content for type 2, and is replaced by
     * whatever is tapped in the content list dialog.
     */
    private ScheduleContentEntity selectedEntity; // 选中的作息
    /**
     * Written only when checkInput fails. It is read right after that failure, so a stale message
     * is never shown.
     */
    private String erroMsg = "";
    /**
     * Hour and minute the picker last reported, together with the values before that report. The
     * hour-wrap correction in showTimePickerDialogNew compares these two pairs.
     */
    private int mHour;
	private int mMinute;
	private int mLastHour;
	private int mLastMinute;
	/**
	 * Guard that is false only while the time-change listener calls setCurrentHour itself. This
	 * keeps the callback that call triggers from overwriting the saved values.
	 */
	private boolean isTimeChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Every extra is optional. Without "data", items stays null, the type 2 form stays
            // blank and the edit and delete paths do nothing.
            items = (ArrayList<Item>) getIntent().getSerializableExtra("data");
            childPos = getIntent().getIntExtra("childposition", 0);
            parentPos = getIntent().getIntExtra("parentposition", 0);
            type = getIntent().getIntExtra("type", 0);
            editType = getIntent().getIntExtra("edittype", -1);
            classid = getIntent().getStringExtra("classid");
            contentList = (ArrayList<ScheduleContentEntity>) getIntent()
                    .getSerializableExtra("contentList");
            // The childPos bound check protects against a stale index. With no valid item,
            // selectedEntity stays null and later falls back to content id "0".
            if (type == 2 && items != null && childPos < items.size()) {
                // 修改数据，新增无数据
                Item item = items.get(childPos);
                if (item != null) {
                    selectedEntity = new ScheduleContentEntity();
                    selectedEntity.id = item.contentid;
                    selectedEntity.content = item.content;
                }

            }
        }
        // Layout and title are set up before initData and initView, because initView looks up the
        // labels that initEvent then wires.
        initConetntView(R.layout.tea_schedule_edit_single_item_commit);
        setTitleShow(true, true);
        setTitleText("编辑");
        setRightText("确定");
        initData();
        initView();
        initEvent();
    }

    // 获取作息列表
    private void getScheduleContent() {
        // No request parameters are added. Only the content list in "info" is read from the reply.
        this.loadDateFromNet("scheduleContentApp.action",
                new ParamsListener() {

                    @Override
                    public void onAddParamsListener(
                            LinkedHashMap<String, String> params) {
                    }

                    @Override
                    public void onAddIntercalateListener(
                            WebServiceParams intercalate) {

                    }
                }, new WebService.CallBack() {

                    @Override
                    public void success(JsonObject result) {
                        String status = GUtils.getString(result, "status");
                        String describe = GUtils.getString(result, "describe");
                        // Only status "1" with an "info" array replaces contentList and opens the
                        // picker list. Any other reply leaves the list as it was and shows a
                        // toast.
                        if ("1".equals(status)) {
                            JsonArray info = GUtils.getAsJsonArray(result, "info");
                            if (null != info) {
                                contentList = GUtils.gson().fromJson(
                                        info.toString(),
                                        new TypeToken<ArrayList<ScheduleContentEntity>>() {
                                        }.getType());
                                showContentListDialog();
                            } else {
                                base.toast("未查询到相关信息");
                            }
                        } else {
                            base.toast("获取作息内容失败");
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

    // 显示作息dialog
    private void showContentListDialog() {

        final ScheduleListDialog dialog = ScheduleListDialog.newInstance();
        dialog.setDatas(contentList);
        dialog.setListener(new ScheduleListDialog.DialogOnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes contentList as it was when the dialog was given its data. A
                // fetch that replaces the list while the dialog is open would make the two differ.
                selectedEntity = contentList.get(position);
                if (null != selectedEntity) {
                    tvScheduleContent.setText(selectedEntity.content);
                }

            }
        });
        dialog.show(getSupportFragmentManager(), "schedule_list_dialog");
    }

    /**
     * Builds the "begin-end" string the server expects by adding seconds to each HH:mm label, so
     * "08:30" and "09:15" give "08:30:00-09:15:00". An empty label becomes "0", so two blank
     * labels give "0-0", the same value the delete request sends.
     */
    private String getTime() {
        String beginTime = "0";
        String strBeginTime = tvStartTime.getText().toString();
        if (!TextUtils.isEmpty(strBeginTime)) {
            beginTime = strBeginTime + ":00";
        }
        String endTime = "0";
        String strEndTime = tvEndTime.getText().toString();
        if (!TextUtils.isEmpty(strEndTime)) {
            endTime = strEndTime + ":00";
        }
        String time = beginTime + "-" + endTime;

        return time;

    }

    /**
     * Returns the shown content text, or "0" when the label is blank.
     */
    private String getContent() {
        String strContent = tvScheduleContent.getText().toString();
        if (TextUtils.isEmpty(strContent)) {
            strContent = "0";
        }
        return strContent;
    }

    /**
     * Returns the id of items[childPos], or an empty string when the list is missing, the index is
     * out of range or the entry is null.
     */
    private String getScheduleId() {
        String scheduleid = "";
        if (items != null && childPos < items.size()) {
            Item item = items.get(childPos);
            if (item != null) {
                scheduleid = item.id;
            }
        }
        return scheduleid;
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // The work is split by where the change goes and what kind it is. For edittype 1 the
        // server is called and the screen closes from the result dialog. For edittype 2 the screen
        // closes at once with an intent result. A type/edittype pair not listed does nothing.
        if (checkInput()) {
            if (editType == 1) {
                // 编辑
                if (type == 1) {
                    // 新增
                    editShedule(classid, "1", "0", getTime(), getContent(),
                            getContentId());
                } else if (type == 2) {
                    // 修改
                    if (items != null && childPos < items.size()) {
                        Item item = items.get(childPos);
                        if (item != null) {
                            editShedule(classid, "2", item.id, getTime(),
                                    getContent(), getContentId());
                        }

                    }
                }
            } else if (editType == 2) {
                if (type == 2) {
                    // 修改
                    save();
                    editToBack();
                } else if (type == 1) {
                    // 新增
                    Item item = new ScheduleEntity().new Item();
                    item.begintime = tvStartTime.getText().toString();
                    item.endtime = tvEndTime.getText().toString();
                    item.content = tvScheduleContent.getText().toString();
                    if (selectedEntity != null) {
                        item.contentid = selectedEntity.id;
                    } else {
                        item.contentid = "0";
                    }
                    addToBack(item);
                }
            }

        } else {
            base.toast(erroMsg);
        }

    }

    /**
     * Returns "0" both when nothing was chosen and when the chosen entity has an empty id. This
     * differs from save() and the local add path, which copy selectedEntity.id as it is.
     */
    private String getContentId() {
        if ((selectedEntity != null) && !TextUtils.isEmpty(selectedEntity.id)) {
            return selectedEntity.id;
        }
        return "0";
    }

    /**
     * Checks fields in order, start, end, then content, and only the first empty one is reported.
     * For example, with both times blank the message names the start time.
     */
    private boolean checkInput() {
        boolean isSuccess = true;
        String beginTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();
        String content = tvScheduleContent.getText().toString();
        if (TextUtils.isEmpty(beginTime)) {
            isSuccess = false;
            erroMsg = "开始时间为空";
        } else if (TextUtils.isEmpty(endTime)) {
            isSuccess = false;
            erroMsg = "结束时间为空";
        } else if (TextUtils.isEmpty(content)) {
            isSuccess = false;
            erroMsg = "作息内容为空";
        }
        return isSuccess;

    }

    /**
     * Both result paths use the "data" key, but here it holds one Item while editToBack puts the
     * whole list there. The caller must know from its own request which of the two to expect.
     */
    private void addToBack(Item item) {
        Intent intent = new Intent();
        intent.putExtra("data", item);
        intent.putExtra("parentposition", parentPos);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void editToBack() {
        Intent intent = new Intent();
        intent.putExtra("data", items);
        intent.putExtra("parentposition", parentPos);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies the label texts straight into the existing Item object. No copy is made, so the
     * change shows in the list that editToBack returns.
     */
    private void save() {
        if (items != null && childPos < items.size()) {
            Item item = items.get(childPos);
            if (item != null) {

                item.begintime = tvStartTime.getText().toString();
                item.endtime = tvEndTime.getText().toString();
                item.content = tvScheduleContent.getText().toString();
                if (selectedEntity != null) {
                    item.contentid = selectedEntity.id;
                } else {
                    item.contentid = "0";
                }
            }
        }
    }

    private void initData() {
        // HH:mm is the format the labels show and parse, and the picker formats both calendars
        // with it.
        sdf = new SimpleDateFormat("HH:mm");
        startTimeCalendar = Calendar.getInstance();
        endTimeCalendar = Calendar.getInstance();
        // When the intent gave no content list, sendGetScheduleConent is called and an empty list
        // is set. The empty list makes a later tap on the content label run getScheduleContent.
        if (contentList == null || contentList.size() <= 0) {
            this.sendGetScheduleConent();
            contentList = new ArrayList<ScheduleContentEntity>();
        }
    }

    private void initView() {
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvDeleteItem = (TextView) findViewById(R.id.tv_delete_item);
        tvScheduleContent = (TextView) findViewById(R.id.tv_schedule_content);
        // Only type 2 shows the delete action and fills the labels from the item. Any other type,
        // including 1, starts blank.
        if (type == 1) {
            tvDeleteItem.setVisibility(View.GONE);
            tvStartTime.setText("");
            tvEndTime.setText("");
            tvScheduleContent.setText("");
        } else if (type == 2) {
            tvDeleteItem.setVisibility(View.VISIBLE);
            if (items != null && childPos < items.size()) {
                tvStartTime.setText(items.get(childPos).begintime);
                tvEndTime.setText(items.get(childPos).endtime);
                tvScheduleContent.setText(items.get(childPos).content);
            }
        } else {
            tvDeleteItem.setVisibility(View.GONE);
            tvStartTime.setText("");
            tvEndTime.setText("");
            tvScheduleContent.setText("");
        }
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();

        // Parsing an HH:mm string gives a Date on the epoch day, so a parsed calendar carries that
        // day while an unparsed one keeps today's date. The before() checks in the picker compare
        // full instants, not just hours and minutes.
        if (!TextUtils.isEmpty(startTime)) {
            Date date;
            try {
                date = sdf.parse(startTime);
                startTimeCalendar.setTime(date);
            } catch (ParseException e) {
                startTimeCalendar.setTime(new Date());
                e.printStackTrace();
            }

        }
        if (!TextUtils.isEmpty(endTime)) {

            Date date;
            try {
                date = sdf.parse(endTime);
                endTimeCalendar.setTime(date);
            } catch (ParseException e) {
                endTimeCalendar.setTime(new Date());
                e.printStackTrace();
            }
        }

    }

    private void initEvent() {
        // All four labels share one listener, which tells them apart by view id.
        tvStartTime.setOnClickListener(clickListener);
        tvEndTime.setOnClickListener(clickListener);
        tvScheduleContent.setOnClickListener(clickListener);
        tvDeleteItem.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_start_time:// 开始时间
                    // The picker opens at the calendar's current hour and minute. That is the
                    // parsed label time, or now for a blank label.
                    showTimePickerDialogNew( startTimeCalendar.get(Calendar.HOUR_OF_DAY), startTimeCalendar.get(Calendar.MINUTE), 1);
                    break;
                case R.id.tv_end_time:// 结束时间
                    showTimePickerDialogNew( endTimeCalendar.get(Calendar.HOUR_OF_DAY), endTimeCalendar.get(Calendar.MINUTE), 2);
                    break;
                case R.id.tv_schedule_content:
                    // 作息内容
                    if (contentList != null && contentList.size() > 0) {
                        showContentListDialog();
                    } else {
                        getScheduleContent();
                    }
                    break;
                case R.id.tv_delete_item:
                    // 删除作息
                    if (editType == 1) {
                        if (items != null && childPos < items.size()) {
                            Item item = items.get(childPos);
                            if (item != null) {
                                editShedule(classid, "3", item.id, "0-0",
                                        "0", "0");
                            }
                        }
                    } else if (editType == 2) {
                        if (items != null && childPos < items.size()) {
                            // Local delete removes the entry from the list passed in and returns
                            // the shortened list at once. There is no confirmation step.
                            items.remove(childPos);
                            editToBack();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 提交作息的新增、修改或删除
     *
     * @param classid
     * @param type       1.新增 2.修改 3.删除
     * @param scheduleid
     * @param time
     * @param content
     * @param contentid
     */
    private void editShedule(final String classid, final String type,
                             final String scheduleid, final String time, final String content,
                             final String contentid) {
        // Inside this method the String parameter type (the operation code "1", "2" or "3")
        // shadows the int field type. The success branches check the operation, not the screen
        // mode. scheduleid is sent as "messageid".
        this.loadDateFromNet("addOrUpdateScheduleApp.action",
                new ParamsListener() {

                    @Override
                    public void onAddParamsListener(
                            LinkedHashMap<String, String> params) {
                        params.put("classid", classid);
                        params.put("type", type);
                        params.put("messageid", scheduleid);
                        params.put("time", time);
                        params.put("content", content);
                        params.put("contentid", contentid);

                    }

                    @Override
                    public void onAddIntercalateListener(
                            WebServiceParams intercalate) {

                    }
                }, new WebService.CallBack() {

                    @Override
                    public void success(JsonObject result) {
                        // sendGetScheduleBroadcast is called only after a successful reply, before
                        // the dialog is shown. A failed or rejected request leaves the screen open
                        // so the user can try again.
                        if (GUtils.getIsSuccess(result)) {
                            sendGetScheduleBroadcast();
                            // 成功
                            if ("1".equals(type)) {
                                // 新增
                                showResultDialog("新增成功");
                            } else if ("2".equals(type)) {
                                // 修改
                                showResultDialog("修改成功");
                            } else if ("3".equals(type)) {
                                // 删除
                                showResultDialog("删除成功");
                            }
                        } else {
                            if ("1".equals(type)) {
                                // 新增
                                base.toast("新增失败");
                            } else if ("2".equals(type)) {
                                // 修改
                                base.toast("修改失败");
                            } else if ("3".equals(type)) {
                                // 删除
                                base.toast("删除失败");
                            }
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

    // 显示成功提示
    private void showResultDialog(final String message) {
        // The dialog is set up inside beforeUIShow. Because it can't be cancelled by back or by an
        // outside tap, confirm is the only way to leave it, and confirm finishes the activity.
        final PromptDialog resultDialog = new PromptDialog(this);
        resultDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {

            @Override
            public void beforeUIShow() {
                resultDialog.setRightButton(getString(R.string.dialog_confirm),
                        new PromptDialog.RightOnClickListener() {

                            @Override
                            public boolean rightClick(View v) {
                                finish();
                                if (!isFinishing()) {
                                    resultDialog.dismiss();
                                }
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
     * 显示时间选择
     *
     * @param hour
     * @param minute
     * @param type   1.开始时间 2.结束时间
     */
    private void showTimePickerDialog(int hour, int minute, final int type) {

        // Uses the platform TimePickerDialog in 24-hour mode. On set, it writes the chosen time
        // into the matching calendar and updates the label only if the start stays strictly before
        // the end.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                R.style.TimeDialogStyle,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        if (type == 1) {
                            startTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            startTimeCalendar.set(Calendar.MINUTE, minute);
                            String startTime = sdf.format(startTimeCalendar.getTime());
                            if (!TextUtils.isEmpty(tvEndTime.getText()
                                    .toString())) {
                                if (startTimeCalendar.getTime().before(
                                        endTimeCalendar.getTime())) {
                                    tvStartTime.setText(startTime);
                                } else {

                                    base.toast("开始时间大于或等于结束时间");
                                }
                            } else {
                                tvStartTime.setText(startTime);
                            }

                        } else if (type == 2) {
                            endTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            endTimeCalendar.set(Calendar.MINUTE, minute);
                            String endTime = sdf.format(endTimeCalendar.getTime());
                            if (!TextUtils.isEmpty(tvStartTime.getText()
                                    .toString())) {
                                if (startTimeCalendar.getTime().before(
                                        endTimeCalendar.getTime())) {
                                    tvEndTime.setText(endTime);
                                } else {
                                    base.toast("结束时间小于或等于开始时间");
                                }
                            } else {
                                tvEndTime.setText(endTime);
                            }

                        }
                    }
                }, hour, minute, true);
        if (type == 1) {
            timePickerDialog.setTitle("请选择开始时间");
        } else if (type == 2) {
            timePickerDialog.setTitle("请选择结束时间");
        } else {
            timePickerDialog.setTitle("请选择时间");
        }

        timePickerDialog.show();
    }
    
    /**
     * 显示时间选择
     *
     * @param hour
     * @param minute
     * @param type   1.开始时间 2.结束时间
     */
    private void showTimePickerDialogNew(int hour, int minute, final int type) {
    	// Builds the time picker by hand: a TimePicker inside an AlertDialog. Its listener tracks
    	// every change in mHour and mMinute, and only the positive button writes to the calendars.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (type == 1) {
            builder.setTitle("请选择开始时间");
        } else if (type == 2) {
            builder.setTitle("请选择结束时间");
        } else {
            builder.setTitle("请选择时间");
        }
        final TimePicker timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        
        // The shared tracking fields are reset from the opening values each time a dialog is
        // built, so nothing from an earlier dialog leaks into the wrap check.
        mHour = hour;
        mMinute = minute;
        mLastHour = mHour;
        mLastMinute = mMinute;
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
				Log.d("TAG6", "hourOfDay="+hourOfDay+",minute="+minute);
				if(isTimeChange) {
					mLastHour = mHour;
					mLastMinute = mMinute;
					mHour = hourOfDay;
					mMinute  = minute;
					
					// 分钟在59与0之间滚动时，保持小时不变
					if((mLastMinute == 59 && mMinute == 0) || (mLastMinute == 0 && mMinute == 59)) {
						// setCurrentHour fires this listener again. The flag makes that nested
						// call skip all bookkeeping, so mLastHour and mLastMinute keep the values
						// the check relied on.
						isTimeChange = false;
						timePicker.setCurrentHour(mLastHour);
						mHour = mLastHour;
						isTimeChange = true;
					}
					
				}
			}
		});
        builder.setView(timePicker);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (timePicker != null) {
                    // Focus is cleared from the picker's input fields before the stored hour and
                    // minute are used.
                    timePicker.clearFocus();
                }
                // The chosen time is checked against the other calendar only when the other label
                // is filled. With that label blank, any time is accepted.
                if (type == 1) {
                    // The calendar is updated before the range check and restored if the time is
                    // rejected.
                    Date oldStartTime = startTimeCalendar.getTime();
                    startTimeCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                    startTimeCalendar.set(Calendar.MINUTE, mMinute);
                    String startTime = sdf.format(startTimeCalendar.getTime());
                    if (!TextUtils.isEmpty(tvEndTime.getText()
                            .toString())) {
                        if (startTimeCalendar.getTime().before(
                                endTimeCalendar.getTime())) {
                            tvStartTime.setText(startTime);
                        } else {
                            startTimeCalendar.setTime(oldStartTime);
                            base.toast("开始时间大于或等于结束时间");
                        }
                    } else {
                        tvStartTime.setText(startTime);
                    }

                } else if (type == 2) {
                    // Example: start 09:00, picking end 08:45 or 09:00 fails the before() check,
                    // so oldEndTime is put back and the toast is shown, while picking 09:30 is
                    // accepted.
                    Date oldEndTime = endTimeCalendar.getTime();
                    endTimeCalendar.set(Calendar.HOUR_OF_DAY, mHour);
                    endTimeCalendar.set(Calendar.MINUTE, mMinute);
                    String endTime = sdf.format(endTimeCalendar.getTime());
                    if (!TextUtils.isEmpty(tvStartTime.getText()
                            .toString())) {
                        // Same strict check as for the start time. An end equal to the start is
                        // refused, and the field and the calendar keep their old value.
                        if (startTimeCalendar.getTime().before(
                                endTimeCalendar.getTime())) {
                            tvEndTime.setText(endTime);
                        } else {
                            endTimeCalendar.setTime(oldEndTime);
                            base.toast("结束时间小于或等于开始时间");
                        }
                    } else {
                        tvEndTime.setText(endTime);
                    }

                }
            }
        });
        // Cancel leaves both calendars and labels as they were, because only the positive button
        // writes them.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();

    }
}
