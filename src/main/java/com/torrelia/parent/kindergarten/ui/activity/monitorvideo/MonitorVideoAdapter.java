/*
 * Binds each camera entry to a list row. It sets the name, decides whether the viewing-time label
 * shows, and picks an icon colour from a fixed cycle. CommonAdapter calls convert once per row
 * with that row's holder and entity.
 */
package com.torrelia.parent.kindergarten.ui.activity.monitorvideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;

import java.util.List;

/**
 * 类描述：
 * 监控adapter
  */
public class MonitorVideoAdapter extends CommonAdapter<MonitorVideoEntity> {

	/**
	 * Seven icons are reused in turn by row position, so neighbouring rows differ in colour.
	 */
	int[] icons = {
			R.drawable.videomonitor_green,
			R.drawable.videomonitor_blue,
			R.drawable.videomonitor_purple,
			R.drawable.videomonitor_pink,
			R.drawable.videomonitor_orange,
			R.drawable.videomonitor_yellow,
			R.drawable.videomonitor_cyan
	};

	
	public MonitorVideoAdapter(Context context, List<MonitorVideoEntity> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, MonitorVideoEntity entity) {
		ImageView id_cara_imageView = (ImageView) holder.getView(R.id.id_cara_imageView);
		TextView id_cara_name = (TextView) holder.getView(R.id.id_cara_name);
		TextView id_cara_time = (TextView) holder.getView(R.id.id_cara_time);
		ImageView ismore = (ImageView) holder.getView(R.id.id_cara_arrow);
		if (!TextUtils.isEmpty(entity.name)) {
			id_cara_name.setText(entity.name);
		} else {
			id_cara_name.setText("");
		}
		if (!TextUtils.isEmpty(entity.name)) {
			id_cara_name.setText(entity.name);
		} else {
			id_cara_name.setText("");
		}

		// The dean role always hides the time label. For other roles the label is hidden only when
		// isplay is exactly "1", and shown when it is null or any other value.
		if (pre.getRoleType().equals(RoleType.DEAN.ecode)) {
			id_cara_time.setVisibility(View.GONE);
		} else {
			if(entity.isplay != null){
				if(entity.isplay.equals("1")){
					id_cara_time.setVisibility(View.GONE); // 可以播放;
				}else{
					id_cara_time.setVisibility(View.VISIBLE);
				}
			}else{
				id_cara_time.setVisibility(View.VISIBLE);
			}
		}

		// Taking the position modulo the array length keeps the index in range; for example, row 9
		// gives 9 % 7 = 2, the purple icon.
		int iconColor = holder.getPosition() % icons.length;
		id_cara_imageView.setImageResource(icons[iconColor]);
	}

	
}
