/*
 * A vertical layout that arranges photo and video thumbnails as rows of numColumns equal-width
 * cells, with optional delete icons and a trailing "+" cell. setPhoto and setRichPhoto copy the
 * items into resList. buildGroupList splits that list into rows, and buildFinalView turns the rows
 * into a nested LinearLayout. Each built layout is cached in cacheMap under a key made of the
 * thumbnails and the add/delete flags, so setting an identical list again reuses the view.
 * Deleting a cell removes it from resList, renumbers positions and rebuilds through refreshView.
 * Listeners are read when a click happens, so they can be set before or after the photos.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GridPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridPhotoView extends LinearLayout {

	/**
	 * 正方形图片列表列数
	 */
	private int numColumns;

	/**
	 * 正方形图片横向间距
	 */
	private int horizontalSpacing;
	
	/**
	 * 正方形图片竖向间距
	 */
	private int verticalSpacing;


	/**
	 * 是否可以删除视频，可以删除，则显示“x”
	 */
	private boolean isDelete;

	/**
	 * 是否可以添加视频，可以添加，直接“+”
	 */
	private boolean isAdd;
	 
	/**
	 * Items in display order; buildPosition keeps each item's position equal to its index.
	 */
	private List<GridPhoto> resList = new ArrayList<GridPhoto>();

	private List<List<GridPhoto>> groupResList = new ArrayList<List<GridPhoto>>();

	/**
	 * Entries are only ever added, so every distinct layout built stays referenced for the life of
	 * this view.
	 */
	private HashMap<String, View> cacheMap = new HashMap<String, View>();

	/**
	 * Reads no attributes and keeps the default orientation, so both spacings stay 0 and
	 * numColumns takes the resource default.
	 */
	public GridPhotoView(Context context) {
		super(context);
		numColumns = getResources().getInteger(R.integer.numColumns_default);
	}

	/**
	 * With resList still empty, refreshView builds only the lone "+" row when adding is enabled,
	 * and otherwise an empty container.
	 */
	public GridPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		initAttributeSet(context, attrs, defStyle);
		refreshView();
	}

	public GridPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		OnItemClickListener = onItemClickListener;
	}

	public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
		OnAddClickListener = onAddClickListener;
	}

	private OnItemClickListener OnItemClickListener;

	private OnAddClickListener OnAddClickListener;

	public void setOnDeleteClickListener(
			OnDeleteClickListener onDeleteClickListener) {
		OnDeleteClickListener = onDeleteClickListener;
	}

	private OnDeleteClickListener OnDeleteClickListener;

	public List<GridPhoto> getResList() {
		return resList;
	}

	/**
	 * Only changes the flag; nothing is rebuilt until the next setRichPhoto or refreshView. The
	 * flag is part of the cache key, so the next build produces a new layout.
	 */
	public void setCanDeleteView(boolean delete) {
		this.isDelete = delete;
	}

	public void setCanAddView(boolean add) {
		this.isAdd = add;
	}

	 
	/**
	 * Styleable indices 0 to 4 are read in order, each falling back to its resource default. The
	 * TypedArray is recycled once all five values are read.
	 */
	private void initAttributeSet(Context context, AttributeSet attrs,
			int defStyle) {
		final Resources res = getResources();

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.GridPhotoView, defStyle, 0);

		numColumns = array.getInteger(0,
				res.getInteger(R.integer.numColumns_default));
		horizontalSpacing = array.getDimensionPixelSize(1,
				res.getDimensionPixelOffset(R.dimen.horizontalSpacing_default));
		verticalSpacing = array.getDimensionPixelSize(2,
				res.getDimensionPixelOffset(R.dimen.verticalSpacing_default));
		isDelete = array.getBoolean(3,
				res.getBoolean(R.bool.deleteView_default));
		isAdd = array.getBoolean(4,
				res.getBoolean(R.bool.addView_default));
		array.recycle();
	}
	

	/**
	 * 设置图片列表
	 */
	public void setPhoto(List<String> thumbnailList, List<String> imageList) {
		// The call is ignored entirely when there are more thumbnails than images. Extra images
		// are dropped: 3 thumbnails and 5 images give 3 items.
		List<GridPhoto> tempList = new ArrayList<GridPhoto>();
		if(thumbnailList!=null&&imageList!=null&&thumbnailList.size()<=imageList.size()){
			for (int i = 0; i < thumbnailList.size(); i++) {
				GridPhoto photo = new GridPhoto();
				photo.thumbnail = thumbnailList.get(i);
				photo.image = imageList.get(i);
				photo.position = i;
				tempList.add(photo);
			}
			setRichPhoto(tempList);
		}
		
	}
	
	/**
	 * 设置图片列表
	 */
	public void setPhoto(List<String> thumbnailList) {
		// image stays unset here, so the click handler in buildPhotoView never reports these
		// items.
		List<GridPhoto> tempList = new ArrayList<GridPhoto>();
		if(thumbnailList!=null){
			for (int i = 0; i < thumbnailList.size(); i++) {
				GridPhoto photo = new GridPhoto();
				photo.thumbnail = thumbnailList.get(i);
				photo.position = i;
				tempList.add(photo);
			}
			setRichPhoto(tempList);
		}
	}

	/**
	 * 设置混合视频照片的列表
	 * 
	 * @param photoAndVideoList
	 */
	public void setRichPhoto(List<GridPhoto> photoAndVideoList) {
		removeAllViews();
		resList.clear();
		resList.addAll(photoAndVideoList);
		// 看缓存中是否存在
		String key = buildCacheKey(photoAndVideoList);
		if (cacheMap.containsKey(key)) {
			View v = cacheMap.get(key);
			this.addView(v);
		} else {
			// Renumbering happens before the build so the click and delete handlers capture each
			// item's current index.
			buildPosition();
			buildGroupList();
			final View v = buildFinalView(groupResList);
			cacheMap.put(key, v);
			// 尚无子视图时用post延后添加
			if(this.getChildCount()==0){
				post(new Runnable() {
					@Override
					public void run() {
						if (v.getParent() == null && cacheMap.get(buildCacheKey(resList)) == v) {
							GridPhotoView.this.addView(v);
						}
					}
				});
			}else{
				this.addView(v);
			}
		}
	}

	/** 强制刷新 */
	public void refreshView() {
		removeAllViews();
		String key = buildCacheKey(resList);
		if (cacheMap.containsKey(key)) {
			View v = cacheMap.get(key);
			this.addView(v);
		} else {
			buildGroupList();
			View v = buildFinalView(groupResList);
			cacheMap.put(key, v);
			this.addView(v);
		}
	}

	/** 分组 */
	private void buildGroupList() {
		groupResList.clear();
		if (resList != null && resList.size() > 0) {
			// For example, 7 items in 3 columns give 2 full rows, [0,1,2] and [3,4,5], then a tail
			// row [6]. With 6 items the tail row is empty, and it becomes either a row holding
			// only "+" or an empty row.
			int verticalColumns = resList.size() / numColumns;

			int remainder = resList.size() % numColumns;

			if (verticalColumns > 0) {
				for (int u = 0; u < verticalColumns; u++) {
					List<GridPhoto> temp = new ArrayList<GridPhoto>();
					for (int k = 0; k < numColumns; k++) {
						temp.add(resList.get(numColumns * u + k));
					}
					groupResList.add(temp);
				}
			}
			List<GridPhoto> tempList = new ArrayList<GridPhoto>();
			for (int j = verticalColumns * numColumns; j < resList.size(); j++) {
				tempList.add(resList.get(j));
			}
			groupResList.add(tempList);

		}
	}

	/** 组合 */
	private View buildFinalView(List<List<GridPhoto>> groupResList) {
		LinearLayout lin = new LinearLayout(getContext());
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setLayoutParams(buildParams());
		if (groupResList != null && groupResList.size() > 0) {

			for (int i = 0; i < groupResList.size(); i++) {
				List<GridPhoto> entity = groupResList.get(i);
				View v = buildHorizontalView(entity);
				if (v != null) {
					lin.addView(v);
				}
			}
		} else if (isAdd) {
			View v = buildHorizontalView(new ArrayList<GridPhoto>());
			lin.addView(v);
		}

		return lin;
	}

	/**
	 * Thumbnails are concatenated without a separator, then the flag suffixes are added: ["a","b"]
	 * with adding on gives "abaddView".
	 */
	private String buildCacheKey(List<GridPhoto> resList) {
		String key = "";
		for (int i = 0; i < resList.size(); i++) {
			key += resList.get(i).thumbnail;
		}
		if (isAdd) {
			key += "addView";
		}
		if (isDelete) {
			key += "deleteView";
		}
		return key;
	}

	/** 创建水平显示 */
	private View buildHorizontalView(List<GridPhoto> resList) {
		LinearLayout layout = null;
		if (resList != null) {
			layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setWeightSum(numColumns);
			LayoutParams layparams = buildParams();
			layparams.bottomMargin = verticalSpacing;
			layout.setLayoutParams(layparams);
			for (int i = 0; i < resList.size(); i++) {
				GridPhoto photo = resList.get(i);
				View photoView = buildPhotoView(photo, photo.position);
				LayoutParams params = buildHorizontalParams();
				if (i > 0) {
					params.leftMargin = horizontalSpacing;
				}
				photoView.setLayoutParams(params);
				layout.addView(photoView);

			}
			if(isAdd){
				if(resList.size() < numColumns){
					SquareImageView image = new SquareImageView(getContext());
					image.setImageResource(R.drawable.icon_addpic_focused);
					LayoutParams params = buildHorizontalParams();
					params.leftMargin = horizontalSpacing;
					image.setLayoutParams(params);
					layout.addView(image);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (OnAddClickListener != null) {
								OnAddClickListener.onAdd();
							}
						}
					});
				}
			}
		}

		return layout;
	}

	/** build PhotoView */
	private View buildPhotoView(final GridPhoto photo, final int position) {

		FrescoImageView photoView = new FrescoImageView(getContext());

		if (photo != null) {
			photoView.setSquare(true);
			if (photo.isVideo) {
				photoView.showVideoIcon();
			} else {
				photoView.hideVideoIcon();
			}
			if (isDelete) {
				photoView.showDeleteIcon();
			} else {
				photoView.hideDeleteIcon();
			}

			// Decoding is requested at 200 by 200.
			photoView.setResizeOptions(200, 200);
			photoView.setImageUri(photo.thumbnail);
			photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(photo.image)) {
						if (OnItemClickListener != null) {
							OnItemClickListener.onItemClick(
									(FrescoImageView) v, photo, position);
						}
					}

				}
			});

			photoView
					.setOnDeleteClickListener(new FrescoImageView.OnDeleteClickListener() {

						@Override
						public void onDeleteClick(View v, String curl) {
							// The delete listener is told before the item is removed, so it still
							// receives the item and its index.
							if (position < resList.size()) {
								if (OnDeleteClickListener != null) {
									OnDeleteClickListener.onDelete(
											resList.get(position), position);
								}
								resList.remove(position);
								// Renumbers the remaining items to their new indices before the
								// layout is rebuilt.
								buildPosition();
								refreshView();
							}
						}
					});
		}

		return photoView;
	}

	/** 刷新所有图片的位置信息 */
	private void buildPosition() {
		if (resList != null) {
			for (int i = 0; i < resList.size(); i++) {
				GridPhoto photo = resList.get(i);
				photo.position = i;
			}
		}
	}

	private LayoutParams buildParams() {
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return params;
	}

	/**
	 * Zero width with weight 1 lets the row's weight sum split the width.
	 */
	private LayoutParams buildHorizontalParams() {
		LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		return params;
	}

	/** 带删除的listener */
	public static interface OnDeleteClickListener {
		public void onDelete(GridPhoto item, int position);
	}

	public static interface OnAddClickListener {
		public void onAdd();
	}

	public static interface OnItemClickListener {
		public void onItemClick(FrescoImageView photoView, GridPhoto item,
				int position);
	}

}
