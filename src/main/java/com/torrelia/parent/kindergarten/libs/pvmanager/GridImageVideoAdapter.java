/*
 * Binds one grid cell per PhotoVideo item, showing a photo or a video thumbnail with a checkbox
 * that the user toggles by tapping the image. convert sends an item to doPhoto when its photo
 * field is set, and otherwise to doVideo. Every selection is recorded in the shared CallMap under
 * a ResKey built from the adapter's position and the cell position. So setPosition and setMap must
 * be called before binding, since binding an already selected item writes to the map without a
 * null check. New selections stop at map.getMax(); videos must also pass a size limit, and photos
 * must have loaded their thumbnail.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class GridImageVideoAdapter extends CommonAdapter<PhotoVideo> {

	/**
	 * Shared selection store; its size() compared with getMax() decides whether another item may
	 * be selected.
	 */
	private CallMap map;
	/**
	 * Outer index paired with the holder position in every ResKey this adapter puts or removes.
	 */
	private int position;

	public void setPosition(int position) {
		this.position = position;
	}

	public void setMap(CallMap map) {
		this.map = map;
	}

	public GridImageVideoAdapter(Context context, List<PhotoVideo> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder, final PhotoVideo photoVideo) {
		final FrescoImageView resource_gridview_image = holder.getView(R.id.resource_gridview_image);
		TextView resource_gridview_size = holder.getView(R.id.resource_gridview_size);
		// Decodes thumbnails at 150x150, and the aspect ratio of 1.0 keeps each cell square.
		resource_gridview_image.setResizeOptions(150, 150);// 设置多大,节省空间
		resource_gridview_image.setAspectRatio(1.0f);
		final CheckBox resource_gridview_checkbox = holder.getView(R.id.resource_gridview_checkbox);
		// A photo wins when both fields are set; the video branch runs only when photo is null.
		if (photoVideo.photo != null) {
			final Photo photo = photoVideo.photo;
			if (photo != null) {
				doPhoto(holder, photo, resource_gridview_image, resource_gridview_checkbox);
			}
		} else {
			final Video video = photoVideo.video;
			if (video != null) {
				doVideo(holder, video, resource_gridview_image, resource_gridview_checkbox, resource_gridview_size);
			}
		}
	}

	public void doVideo(final ViewHolder holder, final Video video, final FrescoImageView resource_gridview_image, final CheckBox resource_gridview_checkbox,
			TextView resource_gridview_size) {
		// Shows the byte size in megabytes with one decimal, e.g. 5242880 / 1024 / 1024 gives
		// "5.0M"; a size of zero or less hides the label.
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
		// The checkbox is not clickable, so the image click listener below is the only way to
		// toggle selection.
		resource_gridview_checkbox.setClickable(false);
		// A cell bound while selected re-puts its entry, so selections survive rebinding.
		if (video.isSelected) {
			resource_gridview_checkbox.setChecked(true);
			map.put(new ResKey(this.position, holder.getPosition()), video);
		} else {
			resource_gridview_checkbox.setChecked(false);
		}
		resource_gridview_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselects only when the checkbox and the flag agree and the map is not empty.
				if (resource_gridview_checkbox.isChecked() && video.isSelected) {
					if (map != null && map.size() > 0) {
						resource_gridview_checkbox.setChecked(false);
						video.isSelected = false;
						map.remove(new ResKey(position, holder.getPosition()));
					}
				} else if (!video.isSelected) {
					if (map != null) {
						if (map.size() < map.getMax()) {// 如果没有超出最大值
							// 20971520 is 20 * 1024 * 1024; a 25 MB video is refused, and so is a
							// size of 0.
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

	public void doPhoto(final ViewHolder holder, final Photo photo,
			final FrescoImageView resource_gridview_image,
			final CheckBox resource_gridview_checkbox) {
		// Loads the thumbnail only if its path is non-empty and the file exists; the load
		// callbacks set isCanSelect, which later taps read.
		if (!TextUtils.isEmpty(photo.thumbnail) && new File(photo.thumbnail).exists()) {
			resource_gridview_image.setImageUri("file://" + photo.thumbnail);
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
		// A photo that is selected but has a failed thumbnail shows unchecked and is not put into
		// the map.
		if (photo.isSelected && photo.isCanSelect) {
			resource_gridview_checkbox.setChecked(true);
			map.put(new ResKey(this.position, holder.getPosition()), photo);
		} else {
			resource_gridview_checkbox.setChecked(false);
		}
		resource_gridview_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on a photo whose thumbnail failed to load only show a toast.
				if (photo.isCanSelect) {
					if (resource_gridview_checkbox.isChecked() && photo.isSelected) {
						if (map != null && map.size() > 0) {
							resource_gridview_checkbox.setChecked(false);
							photo.isSelected = false;
							map.remove(new ResKey(position, holder.getPosition()));
						}
					} else if (!photo.isSelected) {
						if (map != null) {
							if (map.size() < map.getMax()) {// 如果没有超出最大值
								resource_gridview_checkbox.setChecked(true);
								photo.isSelected = true;
								map.put(new ResKey(position, holder.getPosition()), photo);
							} else {
								ToastUtils.makeText(getContext(), "选择数量不得超过" + map.getMax() + "张");
							}
						}
					}
				} else {
					ToastUtils.makeText(getContext(), "图片损坏，不可选择");
				}
			}
		});
	}

}
