/*
 * Binds one grid cell per Video, showing its size label, its thumbnail with a video icon, and a
 * checkbox that the user toggles by tapping the image. Selections go into the shared CallMap under
 * a ResKey of the adapter's position and the cell position. So setPosition and setMap are needed
 * before binding, because a video bound while selected is put into the map at once. New selections
 * are capped by map.getMax() and need a size above 0 and below 20 MB.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

public class GridVideoAdapter extends CommonAdapter<Video> {

	/**
	 * Shared selection store; its size() against getMax() limits how many videos can be picked.
	 */
	private CallMap map;
	/**
	 * Outer index combined with the holder position to form each ResKey.
	 */
	private int position;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setMap(CallMap map) {
		this.map = map;
	}

	public GridVideoAdapter(Context context, List<Video> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder, final Video video) {
		final FrescoImageView resource_gridview_image = holder.getView(R.id.resource_gridview_image);
		TextView resource_gridview_size = holder.getView(R.id.resource_gridview_size);
		resource_gridview_image.setResizeOptions(200, 200);// 设置多大,节省空间
		resource_gridview_image.setAspectRatio(1.0f);
		final CheckBox resource_gridview_checkbox = holder.getView(R.id.resource_gridview_checkbox);
		// Bytes shown as megabytes with one decimal, e.g. 10485760 gives "10.0M"; a non-positive
		// size hides the label.
		if (video.size > 0) {
			resource_gridview_size.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("#0.0");
			resource_gridview_size.setText(df.format(video.size / 1024.0 / 1024.0) + "M");
		} else {
			resource_gridview_size.setVisibility(View.GONE);
		}
		if (null != video.thumbnail) {
			resource_gridview_image.showVideoIcon();
			resource_gridview_image.setImageUri("file://" + video.thumbnail);
		}

		// Clicks reach only the image listener, which keeps the checkbox in step with
		// video.isSelected and the map.
		resource_gridview_checkbox.setClickable(false);
		if (video.isSelected) {
			resource_gridview_checkbox.setChecked(true);
			map.put(new ResKey(this.position, holder.getPosition()), video);
		} else {
			resource_gridview_checkbox.setChecked(false);
		}
		resource_gridview_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resource_gridview_checkbox.isChecked() && video.isSelected) {
					if (map != null && map.size() > 0) {
						resource_gridview_checkbox.setChecked(false);
						video.isSelected = false;
						map.remove(new ResKey(position, holder.getPosition()));
					}
				} else if (!video.isSelected) {
					if (map != null) {
						if (map.size() < map.getMax()) {// 如果没有超出最大值
							// Accepts sizes from 1 byte up to one byte under 20 * 1024 * 1024;
							// outside that range only a message is shown.
							if (video.size > 0l && video.size < 20971520l) {// 20M
								resource_gridview_checkbox.setChecked(true);
								video.isSelected = true;
								map.put(new ResKey(position, holder.getPosition()), video);
							} else {
								base.toast("选择的视频大小不能超过20M");
							}
						} else {
							ToastUtils.makeText(getContext(), "选择数量不得超过" + map.getMax() + "个");
						}
					}
				}
			}
		});
	}

}
