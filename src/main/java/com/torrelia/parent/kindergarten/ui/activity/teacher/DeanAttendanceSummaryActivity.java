/*
 * Shows attendance summaries for the day before yesterday, yesterday and today as three tabbed
 * pages, and always opens on today. Each page fragment learns its day only from the "daytype" and
 * "multiType" arguments set in getFragmentList. builder supplies the tab labels in the same order,
 * with the same colours as the detail screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseViewPagerFragmentActivity;
import com.torrelia.parent.kindergarten.ui.fragment.DeanAttendanceOneDaySummaryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：考勤汇总
 * 
 */
public class DeanAttendanceSummaryActivity extends BaseViewPagerFragmentActivity {
    private DeanAttendanceOneDaySummaryFragment beforeYesterday;
    private DeanAttendanceOneDaySummaryFragment yesterday;
    private DeanAttendanceOneDaySummaryFragment today;
    /**
     * Only set and read through setType and getType; the page fragments do not receive it.
     */
    private String dayType;
    public void setType(String type) {
        this.dayType = type;
    }

    public String getType() {
        return dayType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setTitleShow(true, false);
        setTitleText( "考勤");
	    initEvent();
        // Index 2 is the today page, the last of the three added in getFragmentList.
        getmCustomViewPager().setCurrentItem(2);
        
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
		beforeYesterday = new DeanAttendanceOneDaySummaryFragment();
		Bundle beforeYesterdayBundle = new Bundle();
		// Day codes count back from today ("2" is the day before yesterday), while multiType rises
		// from 1 to 3 with page position.
		beforeYesterdayBundle.putString("daytype", "2");
		beforeYesterdayBundle.putInt("multiType", 1);
		beforeYesterday.setArguments(beforeYesterdayBundle);
		
		yesterday = new DeanAttendanceOneDaySummaryFragment();
		Bundle yesterdayBundle = new Bundle();
		yesterdayBundle.putString("daytype", "1");
		yesterdayBundle.putInt("multiType", 2);
		yesterday.setArguments(yesterdayBundle);
		
		today = new DeanAttendanceOneDaySummaryFragment();
		Bundle todayBundle = new Bundle();
		todayBundle.putString("daytype", "0");
		todayBundle.putInt("multiType", 3);
		today.setArguments(todayBundle);
		
		list.add(beforeYesterday);
        list.add(yesterday);
        list.add(today);
        return list;
	}
   
}
