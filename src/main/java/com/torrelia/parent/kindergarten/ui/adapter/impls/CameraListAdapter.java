/*
 * Binds each camera entry to a list row, showing its name, a coloured monitor icon picked by row
 * position, and a time label when the camera cannot be played. During binding, the playable flag
 * is derived from the entry's isplay field and written back onto the entry. That flag, the
 * initParam mode and the role reported by pre together decide whether the label shows.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CaramData;
import com.torrelia.parent.kindergarten.model.type.CaramType;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraListAdapter extends CommonAdapter<CaramData>{

	 //图片显示所需要的字段信息
    int[] icons = {
            R.drawable.videomonitor_green,
            R.drawable.videomonitor_blue,
    		R.drawable.videomonitor_purple,
    		R.drawable.videomonitor_pink,
    		R.drawable.videomonitor_orange,
    		R.drawable.videomonitor_yellow,
    		R.drawable.videomonitor_cyan
    };
    
	/**
	 * Mode string given at construction. The value youxiant makes the time label depend only on
	 * playability and ignores the viewer's role.
	 */
	private String initParam;
	
	public CameraListAdapter(Context context, List<CaramData> datas,
			int layoutId, String initParam) {
		super(context, datas, layoutId);
		this.initParam = initParam;
	}
	
	/**
	 * 是否监控时间段内
	 */
	private boolean checkCameraIsOpen(ArrayList<String> timeList){
        boolean isClose = true;
        if(timeList == null || timeList.size() ==0){
            return isClose;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            for(int i=0; i<timeList.size();i++){
                String time = timeList.get(i);
                if(time == null){
                    continue;
                }
                
                String[] times = time.split("-");
                if(times == null || times.length<2){
                    continue;
                }
                String beginTime = times[0];
                String endTime = times[1];
                
                String nowTime = sdf.format(new Date());

                Date beginDate = sdf.parse(beginTime);
                Date endDate = sdf.parse(endTime);
                Date nowDate = sdf.parse(nowTime);
                
                if(nowDate.after(beginDate) && nowDate.before(endDate)){
                    return true;
                }else{
                    isClose = false;
                }

            }
        } catch (Exception e) {
            isClose = false;
        }
        return isClose;
        
	}

	@Override
	public void convert(ViewHolder holder, CaramData caramData) {
		ImageView icon = (ImageView) holder.getView(R.id.id_cara_imageView);
		TextView  caraName = (TextView) holder.getView(R.id.id_cara_name);
		TextView  id_cara_time = (TextView) holder.getView(R.id.id_cara_time);
		CaramData curCaram = getItem(holder.getPosition());
		caraName.setText(curCaram.getName());
		
		CaramType.format(curCaram.getType());
		
		// Only the exact string "1" counts as playable; null or any other value makes isCanPlay
		// false.
		if("1".equals(caramData.isplay)){
			caramData.isCanPlay = true;
		}else{
			caramData.isCanPlay = false;
		}
		
		boolean isNotOpenTime = false;
		if("youxiant".equals(initParam)){
			if(!caramData.isCanPlay){
				isNotOpenTime = true;
			}
		}else{
			//非园长观看，未打开使用状态
			if (!pre.getRoleType().equals(RoleType.DEAN.ecode)) {
				if(!caramData.isCanPlay){
					isNotOpenTime = true;
				}
			}
		}

		if(isNotOpenTime){
			id_cara_time.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the label's space, so the row layout stays the same
			// whether or not the label shows.
			id_cara_time.setVisibility(View.INVISIBLE);
		}
		int iconidx = holder.getPosition();
		// Position wraps modulo the array length: row 9 gives 9 % 7 = 2, the purple icon, and row
		// 7 starts again at green.
		iconidx = iconidx%icons.length;
		icon.setImageResource(icons[iconidx]);
	}
	


	
	
}
