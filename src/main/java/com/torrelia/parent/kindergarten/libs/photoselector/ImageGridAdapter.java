/*
 * Turns a list of ImageItem into grid cells: each cell shows the item's thumbnail, or its source
 * picture when none exists, plus a tick when isSelected is set. The list is kept by reference, so
 * flags changed elsewhere appear once the grid redraws.
 */
package com.torrelia.parent.kindergarten.libs.photoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * 一个相册里的图片网格,选中的图片右上角打勾。选中状态由ImageChooseActivity改在ImageItem上。
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageItem> mDataList;

	public ImageGridAdapter(Context context, List<ImageItem> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getItem is never called on it.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
			// A holder and the 150x150 resize options are set only once per inflated cell;
			// recycled cells reuse both through the tag.
			holder = new ViewHolder();
			holder.imageIv = (FrescoImageView) convertView.findViewById(R.id.grid_image);
			holder.selectedIv = (ImageView) convertView.findViewById(R.id.grid_selected);
			holder.imageIv.setResizeOptions(150, 150);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = mDataList.get(position);
		// The thumbnail is shown when the media store has one, otherwise the picture itself.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.sourcePath;
		holder.imageIv.setImageUri(path);
		if (item.isSelected) {
			holder.selectedIv.setImageResource(R.drawable.checked_yes);
			holder.selectedIv.setVisibility(View.VISIBLE);
		} else {
			// A recycled cell may have shown a tick before, so the tick is hidden explicitly for
			// unselected items.
			holder.selectedIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		FrescoImageView imageIv;
		ImageView selectedIv;
	}
}
