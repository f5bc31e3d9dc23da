/*
 * Shows three attendance pages, in order the day before yesterday, yesterday and today, for either
 * a class or the teachers. onCreate reads the target type, starting day and class entity from the
 * launching intent, sets the title from them and opens the page for the requested day.
 * getFragmentList gives each page fragment its own day code, plus the shared type, starting day
 * and class entity, through its arguments. builder supplies the matching tab labels and colours.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.DeanAttendanceClassEntity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseViewPagerFragmentActivity;
import com.torrelia.parent.kindergarten.ui.fragment.DeanAttendanceOneDayDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：考勤详情
 * 
 */
public class DeanAttendanceDetailActivity extends BaseViewPagerFragmentActivity {
    private DeanAttendanceOneDayDetailFragment beforeYesterday;
    private DeanAttendanceOneDayDetailFragment yesterday;
    private DeanAttendanceOneDayDetailFragment today;
    /** 0: 表示班级， 1： 表示老师 */
    private String idtype = "";
    private DeanAttendanceClassEntity deanAttendanceClassEntity;
    /**
     * Day code from the "daytype" extra. Besides choosing the first page, it is passed to every
     * fragment as "currentdaytype".
     */
    private String dayType;
    /**
     * Stores the day code: "0" today, "1" yesterday, "2" the day before. This is the same code
     * onCreate reads from "daytype".
     */
    public void setDayType(String type) {
        this.dayType = type;
    }

    public String getDayType() {
        return dayType;
    }

    /**
     * 描述：获取intent数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "type" extra makes idtype null, and then neither title branch below runs.
            idtype = intent.getStringExtra("type");
            dayType = intent.getStringExtra("daytype");
            deanAttendanceClassEntity = (DeanAttendanceClassEntity)intent.getSerializableExtra("deanclassentity");
        }
        // The extras are read before super.onCreate, so the fields that getFragmentList copies
        // into fragment arguments are already set for anything the base class runs during its own
        // onCreate.
        super.onCreate(savedInstanceState);
	    setTitleShow(true, false);
	    if ("0".equals(idtype)) {
            // For a class the title is the class name followed by 考勤; with no entity or an empty
            // name, only 考勤 is shown.
            if (deanAttendanceClassEntity != null && !TextUtils.isEmpty(deanAttendanceClassEntity.classname)) {
                setTitleText(deanAttendanceClassEntity.classname + "考勤");
            }else {
                setTitleText( "考勤");
            }
	    } else if ("1".equals(idtype)) {
	        setTitleText("教师考勤");
	    }
	    initEvent();
        // Day codes count back from today while pages run forward, so the page index is 2 minus
        // the code: "0" gives page 2 (今天) and "2" gives page 0 (前天). Any other value, including
        // null, leaves the pager on its current page.
        if ("0".equals(dayType)) {
            getmCustomViewPager().setCurrentItem(2);
        } else if ("1".equals(dayType)) {
            getmCustomViewPager().setCurrentItem(1);
        } else if ("2".equals(dayType)) {
            getmCustomViewPager().setCurrentItem(0);
        }
    }

	private void initEvent() {
	    
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void builder(TabBuilder builders) {
		List<String> srcList = new ArrayList<String>();
		srcList.add("前天");
		srcList.add("昨天");
		srcList.add("今天");
		// The labels must stay in the same order as the fragments added in getFragmentList.
		// 0x00000000 makes the unchecked tab indicator fully transparent.
		builders.setTextList(srcList)
				.setTextColorChecked(
						getResources().getColor(R.color.attendance_theme_color))
				.setNavigationBarCheckedColor(
						getResources().getColor(R.color.attendance_theme_color))
				.setBgColor(getResources().getColor(R.color.theme_color))
				.setNavigationBarNoCheckedColor(0x00000000);
	}

	@Override
	public List<Fragment> getFragmentList(List<Fragment> list) {
		beforeYesterday = new DeanAttendanceOneDayDetailFragment();
		Bundle beforeYesterdayBundle = new Bundle();
		beforeYesterdayBundle.putString("daytype", "2");
		// Each page gets a distinct multiType, 1 to 3 in page order, alongside its fixed day code.
		beforeYesterdayBundle.putInt("multiType", 1);
		beforeYesterdayBundle.putString("type", idtype);
	    beforeYesterdayBundle.putString("currentdaytype", dayType);
        beforeYesterdayBundle.putSerializable("deanclassentity", deanAttendanceClassEntity);
		beforeYesterday.setArguments(beforeYesterdayBundle);
		
		yesterday = new DeanAttendanceOneDayDetailFragment();
		Bundle yesterdayBundle = new Bundle();
		yesterdayBundle.putString("daytype", "1");
		yesterdayBundle.putInt("multiType", 2);
        yesterdayBundle.putString("type", idtype);
        yesterdayBundle.putString("currentdaytype", dayType);
        yesterdayBundle.putSerializable("deanclassentity", deanAttendanceClassEntity);
		yesterday.setArguments(yesterdayBundle);
		
		today = new DeanAttendanceOneDayDetailFragment();
		Bundle todayBundle = new Bundle();
		todayBundle.putString("daytype", "0");
		todayBundle.putInt("multiType", 3);
        todayBundle.putString("type", idtype);
        todayBundle.putString("currentdaytype", dayType);
        todayBundle.putSerializable("deanclassentity", deanAttendanceClassEntity);
		today.setArguments(todayBundle);
		
		// The add order sets page indexes 0, 1 and 2, which the tab labels and the setCurrentItem
		// mapping in onCreate depend on.
		list.add(beforeYesterday);
        list.add(yesterday);
        list.add(today);
        return list;
	}
   
}
