/*
 * Shows photos and videos grouped by day in a sticky-header grid and lets the user pick items into
 * a shared CallMap. genDatasAndSection flattens the day list into mDatas, stamping each item's
 * photo or video with its day's section index and date. getHeaderId and getHeaderView read those
 * stamps back, so the grid draws one header per day. getView binds each cell through doPhoto or
 * doVideo, which sync the checkbox with isSelected and install a click listener that adds or
 * removes the item in the map up to its max. setMap must be called before a selected item is
 * bound, since binding calls map.put directly.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyHeaderGrid.StickyGridHeadersSimpleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceSelectImageVideoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<DayPhotoVideo> mDayPhotoVideoList;
	private List<PhotoVideo> mDatas;
	/**
	 * Selection store shared with the caller. Items go in and out keyed by ResKey(section,
	 * position), and getMax caps how many can be held.
	 */
	private CallMap map;
	public void setMap(CallMap map) {
		this.map = map;
	}
	/**
	 * Replaces the day list and rebuilds mDatas at once. The grid still needs notifyDataSetChanged
	 * to redraw with the new cells.
	 */
	public void setDatas(List<DayPhotoVideo> data) {
		this.mDayPhotoVideoList = data;
		//设置后，需要重新规划数据
		genDatasAndSection();
	}
	public ResourceSelectImageVideoAdapter(Context context, List<DayPhotoVideo> data) {
		super();
		this.mContext = context;
		this.mDayPhotoVideoList = data;
		this.mInflater = LayoutInflater.from(mContext);
		genDatasAndSection();
	}
	
	/***
	 * 按天进行数据分组
	 */
	private void genDatasAndSection() {
		// 重新分组照片，并记录每一天对应的分组索引
		this.mDatas = new ArrayList<PhotoVideo>();
		// Each non-null day gets an index equal to the number of non-null days before it, so
		// indices run 0, 1, 2 without gaps. Days with a null or empty item list still take an
		// index but add no cells.
		ArrayList<Integer> mSectionIndices = new ArrayList<>();
		int sectionCount = 0;
		if (mDayPhotoVideoList != null) {
			for (int i = 0; i < mDayPhotoVideoList.size(); i++) {
				DayPhotoVideo dayPhotoVideo = mDayPhotoVideoList.get(i);
				if (dayPhotoVideo != null) {
					// Example: days [A with 2 items, null, B with 1 item] give mDatas of 3 cells,
					// with A's two stamped section 0 and B's stamped section 1.
					mSectionIndices.add(sectionCount);
					sectionCount++;
					if (dayPhotoVideo.mDist != null) {
						// Sorts the caller's own list in place using PhotoVideo's ordering, so a
						// day's cells appear in that order and the caller sees the list reordered.
						Collections.sort(dayPhotoVideo.mDist);//排序这一天的抓拍和回放资源
						for (int j = 0; j < dayPhotoVideo.mDist.size(); j++) {
							PhotoVideo photoVideo = dayPhotoVideo.mDist.get(j);
							if (photoVideo != null) {
								// Only one side is stamped. When both photo and video are set the
								// photo wins, matching the order that getHeaderId, getHeaderView
								// and getView check them.
								if (photoVideo.photo != null) {
									photoVideo.photo.section = mSectionIndices.get(sectionCount - 1);
                                    photoVideo.photo.date = dayPhotoVideo.dateTime;
								}else if (photoVideo.video != null) {
									photoVideo.video.section = mSectionIndices.get(sectionCount - 1);
                                    photoVideo.video.date = dayPhotoVideo.dateTime;
								}
								// Added even when neither photo nor video is set. Such a cell gets
								// header id 0, and getView binds nothing into it.
								mDatas.add(photoVideo);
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
			PhotoVideo info = mDatas.get(position);
			if (info != null) {
				if (info.photo != null) {
					return info.photo.section;
				}else if (info.video != null) {
					return info.video.section;
				}
			}
		}
		// Reached for a cell with neither photo nor video, which then falls under header id 0, the
		// first non-null day.
		return 0;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if(convertView == null){
            holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.resource_header_item,parent, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.resource_title_);
			convertView.setTag(holder);
		}else{
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if (mDatas != null) {
			// Every cell of a day carries the same date, so the header text can come from
			// whichever cell position the grid passes.
			PhotoVideo info = mDatas.get(position);
			if (info != null) {
				if (info.photo != null) {
					holder.tvDate.setText(info.photo.date);
				}else if (info.video != null) {
					holder.tvDate.setText(info.video.date);
				}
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
			holder = new ContentViewHolder();
			convertView = mInflater.inflate(R.layout.resource_gridview_item,parent, false);

			holder.resource_gridview_image = (FrescoImageView) convertView.findViewById(R.id.resource_gridview_image);
			holder.resource_gridview_checkbox = (CheckBox) convertView.findViewById(R.id.resource_gridview_checkbox);
			holder.resource_gridview_size = (TextView) convertView.findViewById(R.id.resource_gridview_size);
            holder.resource_alpha = convertView.findViewById(R.id.resource_alpha);
            holder.resource_cloud = (ImageView) convertView.findViewById(R.id.resource_cloud);
            holder.gif_text = (TextView) convertView.findViewById(R.id.gif_text);
            
            // Decode size and square ratio are set once, on inflation, and stay with the view when
            // it is recycled.
            holder.resource_gridview_image.setResizeOptions(150, 150);//设置最终大小
            holder.resource_gridview_image.setAspectRatio(1f);//设置宽高比
			convertView.setTag(holder);
		}else{
			holder = (ContentViewHolder) convertView.getTag();
		}
		if (mDatas != null) {
			final PhotoVideo photoVideo = mDatas.get(pos);
			if (photoVideo != null) {
                //配置参数
                if (photoVideo.photo != null) {
                    // Cells are rebound each time they scroll back in, so doPhoto and doVideo
                    // reset the checkbox and replace the click listener every time.
                    doPhoto(pos, photoVideo.photo, holder.resource_gridview_image, holder.resource_gridview_checkbox);
                }else if (photoVideo.video != null) {
                    doVideo(pos, photoVideo.video, holder.resource_gridview_image, holder.resource_gridview_checkbox,holder.resource_gridview_size);
                }
			}
		}
		return convertView;
	}
	
	/***
	 * 处理视频数据
	 */
	public void doVideo(final int pos,final Video video,FrescoImageView resource_gridview_image,final CheckBox resource_gridview_checkbox,final TextView resource_gridview_size){
		// Size is shown in megabytes with one decimal. For example, 5,242,880 bytes gives
		// 5242880/1024/1024 = 5.0, shown as 5.0M. A zero or negative size hides the label.
		if (video.size > 0) {
			resource_gridview_size.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("#0.0");
			resource_gridview_size.setText(df.format(video.size / 1024d / 1024d)+"M");
		} else {
			resource_gridview_size.setVisibility(View.GONE);
		}
		if (video.thumbnail != null) {
			resource_gridview_image.showVideoIcon();
			resource_gridview_image.setImageUri("file://"+video.thumbnail);
		}
        // The checkbox only displays state. Taps go to the image's listener, which is the one
        // place selection changes.
        resource_gridview_checkbox.setClickable(false);
		if (video.isSelected) {
			resource_gridview_checkbox.setChecked(true);
			// A selected video is put into the map on every bind, so a selection set before
			// display still reaches the map.
			map.put(new ResKey(video.section, pos), video);
		} else {
			resource_gridview_checkbox.setChecked(false);
		}
		resource_gridview_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselecting needs the checkbox and isSelected to agree, and does nothing while
				// the map is missing or empty.
				if (resource_gridview_checkbox.isChecked() && video.isSelected) {
					//取消选择的事件
					if (map != null && map.size() > 0) {
						resource_gridview_checkbox.setChecked(false);
						video.isSelected = false;
						map.remove(new ResKey(video.section, pos));
					}
				}else if (!video.isSelected && map !=null) {
					if (map.size() < map.getMax()) {
						// Size must be positive and below 20 * 1024 * 1024 = 20,971,520 bytes. A
						// video of exactly 20M is refused, as is one with size 0.
						if (video.size > 0 && video.size < 20 * 1024 * 1024) {
							resource_gridview_checkbox.setChecked(true);
							video.isSelected = true;
							map.put(new ResKey(video.section, pos), video);
						}else {
						    ToastUtils.makeText(mContext,"选择的视频大小不能超过20M");
						}
					}else {
					    ToastUtils.makeText(mContext,"选择数量不得超过" + map.getMax() +"个");
					}
				}
			}
		});
	}
	
	/***
	 * 处理图片
	 */
	public void doPhoto(final int pos,final Photo photo,final FrescoImageView resource_gridview_image,final CheckBox resource_gridview_checkbox){
		// isCanSelect is changed only by this load result. If the path is empty or the file is
		// gone, the Photo keeps whatever isCanSelect it already had.
		if (!TextUtils.isEmpty(photo.thumbnail) && new File(photo.thumbnail).exists()) {
			resource_gridview_image.setImageUri("file://"+photo.thumbnail);
			resource_gridview_image.setOnLoadStatusListener(new FrescoImageView.OnLoadStatusListener() {
				@Override
				public void onSuccess(ImageInfo imageinfo) {
					photo.isCanSelect = true;
				}

				@Override
				public void onFailure() {
					photo.isCanSelect = false;
				}
			});
		}
        resource_gridview_checkbox.setClickable(false);
		// A photo marked selected whose thumbnail did not load shows unchecked and is not put into
		// the map.
		if (photo.isSelected && photo.isCanSelect) {
			resource_gridview_checkbox.setChecked(true);
			map.put(new ResKey(photo.section, pos), photo);
		} else {
			resource_gridview_checkbox.setChecked(false);
		}

		//事件监听
		resource_gridview_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the load has not succeeded, a click only shows the damaged-image toast and
				// changes neither the checkbox nor the map.
				if (photo.isCanSelect) {
					if (resource_gridview_checkbox.isChecked() && photo.isSelected) {
						//取消选择的事件
						if (map != null && map.size() > 0) {
							resource_gridview_checkbox.setChecked(false);
							photo.isSelected = false;
							map.remove(new ResKey(photo.section, pos));
						}
					}else if (!photo.isSelected && map !=null){
						// Photos have no size limit, only the count cap from getMax.
						if (map.size() < map.getMax()) {
							resource_gridview_checkbox.setChecked(true);
							photo.isSelected = true;
							map.put(new ResKey(photo.section, pos), photo);
						}else {
						    ToastUtils.makeText(mContext,"选择数量不得超过" + map.getMax() + "张");
						}
					}
				}else {
				    ToastUtils.makeText(mContext,"图片损坏，不可选择");
				}
			}
		});
	}

	protected class ContentViewHolder{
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
