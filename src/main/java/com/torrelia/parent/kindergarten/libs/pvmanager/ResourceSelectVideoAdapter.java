/*
 * Video-only counterpart of the mixed photo and video grid. Days of videos are flattened into
 * mDatas, with each Video stamped with its day's section index and date, and headers are drawn
 * from those stamps. getView binds each cell inline with its size label, thumbnail and checkbox
 * state. It also installs a click listener that adds or removes the video in a shared CallMap,
 * bounded by map.getMax and a 20M size limit. setMap must be called before any selected video is
 * bound.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyHeaderGrid.StickyGridHeadersSimpleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceSelectVideoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<DayVideo> mDayVideoList;
	private List<Video> mDatas;
	/**
	 * Shared selection store keyed by ResKey(section, position), where position indexes mDatas.
	 */
	private CallMap map;
	public void setMap(CallMap map) {
		this.map = map;
	}

	/**
	 * Rebuilds mDatas at once. Redrawing still needs notifyDataSetChanged.
	 */
	public void setDatas(List<DayVideo> data) {
		this.mDayVideoList = data;
		//设置后，需要重新规划数据
		genDatasAndSection();
	}
	
	public ResourceSelectVideoAdapter(Context context , List<DayVideo> data) {
		super();
		this.mContext = context;
		this.mDayVideoList = data;
		this.mInflater = LayoutInflater.from(mContext);
		genDatasAndSection();
	}
	
	/***
	 * 按天进行数据分组
	 */
	private void genDatasAndSection() {
		// 重新分组视频，并记录每一天对应的分组索引
		this.mDatas = new ArrayList<Video>();
		ArrayList<Integer> mSectionIndices = new ArrayList<Integer>();
		int sectionCount = 0;
		if (mDayVideoList != null) {
			for (int i = 0; i < mDayVideoList.size(); i++) {
				DayVideo dayVideo = mDayVideoList.get(i);
				if (dayVideo != null) {
					// Each non-null day takes the next index even when its list is null or empty.
					// Example: days [D1 with 3 videos, D2 empty, D3 with 1] give 4 cells with
					// sections 0, 0, 0 and 2, so D2 gets no header.
					mSectionIndices.add(sectionCount);
					sectionCount++;
					if (dayVideo.mVideoList != null) {
						// Sorts the caller's own list in place by Video's ordering, fixing the
						// order of that day's cells.
						Collections.sort(dayVideo.mVideoList);//排序这一天的视频资源
						for (int j = 0; j < dayVideo.mVideoList.size(); j++) {
							Video video = dayVideo.mVideoList.get(j);
							if (video != null) {
								// The list holds 0, 1, 2 in order, so this lookup always yields
								// sectionCount - 1, the index just added.
								video.section = mSectionIndices.get(sectionCount - 1);
	                            video.date = dayVideo.dateTime;
								mDatas.add(video);
							}
						}
					}
				}
			}
		}
	}
	
	 /**
     * @return header的ID值，即所在分组的索引
     */
	@Override
	public long getHeaderId(int position) {
		if (mDatas != null) {
			Video info = mDatas.get(position);
			if (info != null) {
				return info.section;
			}
		}
		// A null cell falls under header id 0, the first non-null day.
		return 0;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
            holder = new HeaderViewHolder();
			convertView =mInflater.inflate(R.layout.resource_header_item, parent, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.resource_title_);
			convertView.setTag(holder);
		}else{
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if (mDatas != null) {
			Video info = mDatas.get(position);
			if (info != null) {
				// All videos of a day share one date, so the header text comes from whichever cell
				// position is asked for.
				holder.tvDate.setText(info.date);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas != null ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ContentViewHolder holder ;
		if(convertView == null){
			holder= new ContentViewHolder();
			convertView = mInflater.inflate(R.layout.resource_gridview_item,parent, false);

			holder.resource_gridview_image = (FrescoImageView) convertView.findViewById(R.id.resource_gridview_image);
			holder.resource_gridview_checkbox = (CheckBox) convertView.findViewById(R.id.resource_gridview_checkbox);
			holder.resource_gridview_size = (TextView) convertView.findViewById(R.id.resource_gridview_size);
            holder.resource_alpha = convertView.findViewById(R.id.resource_alpha);
            holder.resource_cloud = (ImageView) convertView.findViewById(R.id.resource_cloud);
            holder.gif_text = (TextView) convertView.findViewById(R.id.gif_text);
            
            holder.resource_gridview_image.setResizeOptions(150, 150);//设置最终大小
            holder.resource_gridview_image.setAspectRatio(1f);//设置宽高比
			convertView.setTag(holder);
		}else{
			holder = (ContentViewHolder) convertView.getTag();
		}
		if (mDatas != null) {
			final Video video = mDatas.get(pos);
			if (video != null) {
				// Sizes display in megabytes with one decimal. For example, 1,572,864 bytes gives
				// 1.5M, while zero or negative sizes hide the label.
				if (video.size > 0) {
					holder.resource_gridview_size.setVisibility(View.VISIBLE);
					DecimalFormat df = new DecimalFormat("#0.0");
					holder.resource_gridview_size.setText(df.format(video.size / 1024d / 1024d)+"M");
				} else {
					holder.resource_gridview_size.setVisibility(View.GONE);
				}
				if (video.thumbnail != null) {
					holder.resource_gridview_image.showVideoIcon();
					holder.resource_gridview_image.setImageUri("file://"+video.thumbnail);
				}
                // Display-only checkbox. Selection changes only through the image click listener
                // below.
                holder.resource_gridview_checkbox.setClickable(false);
				if (video.isSelected) {
					holder.resource_gridview_checkbox.setChecked(true);
					// Selected videos are re-put into the map on each bind, keyed by their section
					// and current position.
					map.put(new ResKey(video.section, pos), video);
				} else {
					holder.resource_gridview_checkbox.setChecked(false);
				}
				// The listener is replaced on each bind so that it captures this cell's video and
				// pos, not those the recycled view showed before.
				holder.resource_gridview_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder.resource_gridview_checkbox.isChecked() && video.isSelected) {
							//取消选择的事件
							if (map != null && map.size() > 0) {
								holder.resource_gridview_checkbox.setChecked(false);
								video.isSelected = false;
								map.remove(new ResKey(video.section, pos));
							}
						}else if (!video.isSelected && map !=null) {
							// The count cap is checked before the size rule, so a full map shows
							// the count toast even for an oversized video.
							if (map.size() < map.getMax()) {
								// Size must be above 0 and below 20,971,520 bytes (20 * 1024 *
								// 1024). A video of exactly 20M is rejected.
								if (video.size > 0 && video.size < 20 * 1024 * 1024) {
									holder.resource_gridview_checkbox.setChecked(true);
									video.isSelected = true;
									map.put(new ResKey(video.section, pos), video);
								}else{
								    ToastUtils.makeText(mContext,"选择的视频大小不能超过20M");
								}
							}else{
							    ToastUtils.makeText(mContext,"选择数量不得超过" + map.getMax() +"个");
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	protected class ContentViewHolder {
		FrescoImageView resource_gridview_image;
		TextView resource_gridview_size;
		CheckBox resource_gridview_checkbox;
        View resource_alpha;
        ImageView resource_cloud;
        TextView gif_text;
	}
	
	protected class HeaderViewHolder {
		TextView tvDate;
	}
	
}
