/*
 * Fills one attendance summary row per class with the class name, a present/total count and a
 * percentage, all read from string fields of DeanAttendanceClassEntity.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.DeanAttendanceClassEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * Description:园长查看考勤统计列表
 */
public class DeanAttendanceClassAdapter extends CommonAdapter <DeanAttendanceClassEntity> {

	public DeanAttendanceClassAdapter(Context context, List<DeanAttendanceClassEntity> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, DeanAttendanceClassEntity deanAttendanceClassEntity) {
		TextView className = holder.getView(R.id.tv_class_name);
		TextView stuTotalNum = holder.getView(R.id.tv_total_stu_attendance_num);
		TextView stuPresentPercent = holder.getView(R.id.tv_total_stu_attendance_percent);
		// A null entity leaves the row's views exactly as they were.
		if (deanAttendanceClassEntity!=null){
			className.setText(deanAttendanceClassEntity.classname);
			// Each empty or null field falls back to "0". An entity with intotal "18", total "20"
			// and no percent therefore shows "18/20" and "0%".
			String inTotal="0",total="0",percent="0";
			if(!TextUtils.isEmpty(deanAttendanceClassEntity.intotal)){
				inTotal=deanAttendanceClassEntity.intotal;
			}
			if(!TextUtils.isEmpty(deanAttendanceClassEntity.total)){
				total=deanAttendanceClassEntity.total;
			}
			if(!TextUtils.isEmpty(deanAttendanceClassEntity.percent)){
				percent=deanAttendanceClassEntity.percent;
			}
			stuTotalNum.setText(inTotal+"/"+total);
			stuPresentPercent.setText(percent+"%");
		}
	}

}
