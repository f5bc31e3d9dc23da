/*
 * Backs a ViewPager that pages through photo and video entries, showing each in a zoomable
 * PhotoView that Universal Image Loader fills while a ring shows download progress. Five lists run
 * in parallel with the data list: index i holds page i's view, photo view, progress ring and
 * loaded bitmap. They start as null slots and are filled when a page is first built.
 * setPrimaryItem records the page on screen, and saveBitmapToSD and deletePic both act on that
 * page.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GWSelectPhotoImageViewerAdapter extends PagerAdapter {
	/**
	 * Computed once when the class loads, from the external storage root; saveBitmapToSD passes it
	 * as the save folder.
	 */
	public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/picture/yxt/";
	private Context mContext;
	/**
	 * Each of these lists has one slot per data entry, null until the page is built or its image
	 * loads. deletePic removes the same index from every list so the slots stay aligned with
	 * mDatas.
	 */
	private List<PhotoView> mPhotoViews;
	private List<View> mViews;
	private List<GWSelectPhotoEntity> mDatas;
	private List<DonutProgress> mProgressViews;
	private List<Bitmap> mBitmaps;
	private PhotoClickListener clickListener;
	private PhotoDeleteListener deleteListener;
	private PhotoDownloadListener downloadListener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions=null;
	/**
	 * Starts at 0, which is the first page, until the pager reports its primary item.
	 */
	private int currentIndex;

	public interface PhotoClickListener{
		void onClick(View view , int position);
	}
	
	public interface PhotoDeleteListener {
		/**
		 * 
		 * @param position 删除的当前位置 
		 * @param size 剩余的集合图片大小 
		 */
		void onDelete(int position, int size);
	}
	
	/**
	 * bitmap is null unless the entry is type "0" and its image has finished loading.
	 */
	public interface PhotoDownloadListener {
		void onDownload(String type, Bitmap bitmap, String imageUrl);
	}
	/**
	 * Returns the live list, not a copy, and slots for pages that have not finished loading are
	 * null.
	 */
	public List<Bitmap> getBitmaps() {
		return mBitmaps;
	}
	/**
	 * The list is kept by reference, so deletePic also removes entries from the caller's list.
	 */
	public GWSelectPhotoImageViewerAdapter(Context context, List<GWSelectPhotoEntity> datas) {
		this.mContext = context;
		this.mDatas = datas;
		init();
	}

	public void setDeleteListener(PhotoDeleteListener listener) {
		this.deleteListener = listener;
	}
	public void setDownloadListener(PhotoDownloadListener listener) {
		this.downloadListener = listener;
	}

	public void setPhotoClickListener(PhotoClickListener listener){
		this.clickListener = listener;
	}
	
	private void init() {
		if (mViews == null) {
			mViews = new ArrayList<View>();
		}
		
		if (mPhotoViews == null) {
			mPhotoViews = new ArrayList<PhotoView>();
		}
		
		if (mProgressViews == null) {
			mProgressViews = new ArrayList<DonutProgress>();
		}
		if (mBitmaps == null) {
			mBitmaps = new ArrayList<Bitmap>();
		}
		
		// Pads every list to the data size because List.set, used in instantiateItem and
		// onLoadingComplete, throws unless the index already exists.
		for (int i = 0; i < mDatas.size(); i++) {
			mViews.add(null);
			mPhotoViews.add(null);
			mProgressViews.add(null);
			mBitmaps.add(null);
		}
		mImageLoader = ImageLoader.getInstance();
		// Missing URIs show ic_empty and failed loads show ic_error. RGB_565 uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
		Log.d("TAG6", "startUpdate");
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		Log.d("TAG6", "finishUpdate");
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The page tracked here is the one that saving and deleting act on.
		if (currentIndex != position) {
			currentIndex = position;
		}
		Log.d("TAG6", "setPrimaryItem position=" + position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Log.d("TAG6", "getPageTitle position=" + position);
		return super.getPageTitle(position);
	}

	@Override
	public float getPageWidth(int position) {
		Log.d("TAG6", "getPageWidth position=" + position);
		return super.getPageWidth(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		Log.d("TAG6", "getItemPosition");
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
		// deletePic needs because deletion shifts the index of every later page.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		Log.d("TAG6", "getCount");
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d("TAG6", "getCount");
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Log.d("TAG6", "instantiateItem positon=" + position);
		
		View view = null;
		
		// Reuses the view built for this position earlier; destroyItem only detaches views and
		// leaves them cached.
		if (position >= 0 && position < mViews.size()) {
			view = mViews.get(position);
		}
		if (view == null) {
			view = LayoutInflater.from(container.getContext()).inflate(R.layout.gw_base_image_viewer_item, null);
			final PhotoView img = (PhotoView) view.findViewById(R.id.photo_view);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.enable();
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						// Looks up the index at click time rather than capturing position, so it
						// stays right after a deletion: if page 0 is deleted, the view that was at
						// 2 reports 1.
						clickListener.onClick(view, mPhotoViews.indexOf(img));
					}
					
				}
			});
			// This works only because init padded the list to this position.
			mPhotoViews.set(position, img);
			ImageView ivVideoIcon = (ImageView) view.findViewById(R.id.iv_video_icon);
			ivVideoIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					String url = "";
					GWSelectPhotoEntity entity = mDatas.get(mPhotoViews.indexOf(img));
					if(entity != null){
						url = entity.imageurl;
					}
					
					if(mContext instanceof Activity){
						IntentUtils.startVideoActivity((Activity)mContext, url);
					}
					
				}
			});
			DonutProgress donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
			donutProgress.setVisibility(View.GONE);
			mProgressViews.set(position, donutProgress);
			
			mViews.set(position, view);
			GWSelectPhotoEntity entity = mDatas.get(position);
			if (entity != null) {
				// Type "1" entries get the play icon, which opens the video screen.
				if ("1".equals(entity.type)) {
					ivVideoIcon.setVisibility(View.VISIBLE);
				} else {
					ivVideoIcon.setVisibility(View.INVISIBLE);
				}
			}
			showImage(position);
		}else{
			// A cached view still reloads its image, because resetViewBeforeLoading clears it
			// first.
			showImage(position);
		}
		
		// The page fills the pager in width and height.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
	
	private void showImage(final int position) {
		// Skips any position that no longer has an entry, for example after a deletion.
		if (position >= 0 && position < mDatas.size()) {
			final GWSelectPhotoEntity entity = mDatas.get(position);
			final PhotoView img = mPhotoViews.get(position);
			final DonutProgress donutProgress = mProgressViews.get(position);
			if (img != null && entity != null) {
				String imagePath = "";
				if ("1".equals(entity.type)) {
					imagePath = entity.imageurl;
					// Reverses the enable() made when the view was built, so video entries do not
					// zoom.
					img.disenable();
				} else {
					imagePath = entity.imageurl;
				}
				if (!imagePath.startsWith("http")) {
					imagePath = "file://" + imagePath;
				}
				
				mImageLoader.displayImage(imagePath, img, mOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (donutProgress != null) {
							donutProgress.setVisibility(View.GONE);
						}
						// Keeps the decoded bitmap so saveBitmapToSD can write it without
						// reloading.
						mBitmaps.set(position, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if (donutProgress != null) {
							// progress is shown as a percentage
							if ("0".equals(entity.type)) {
								donutProgress.setVisibility(View.VISIBLE);
								// Multiplying by 100L works in long so large byte counts cannot
								// overflow int: 512000 of 2048000 gives 51200000/2048000 = 25.
								donutProgress.setProgress((int) (current * 100L / total));
							} else {
								// For any other type the ring stays hidden, though its value still
								// updates.
								donutProgress.setVisibility(View.GONE);
								donutProgress.setProgress((int) (current * 100L / total));
							}
						}
					}
				});
			}
		}
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in mViews and is reused by instantiateItem.
		Log.d("TAG6", "destroyItem positon=" + position);
		((ViewPager) container).removeView((View) object);
	}
	
	/**
	 * Saves only type "0" entries whose image is loaded. The listener is called whether or not
	 * anything was saved, with a null bitmap for other types.
	 */
	public void saveBitmapToSD() {
		Bitmap bitmap = null;
		String imageUrl = "";
		String type = "";
		if(mDatas != null && currentIndex >=0 && currentIndex < mDatas.size()){
			GWSelectPhotoEntity entity = mDatas.get(currentIndex);
			if (entity != null) {
				type = entity.type;
				imageUrl = entity.imageurl;
				if ("0".equals(entity.type)) {
					if(mBitmaps != null && currentIndex >=0 && currentIndex < mBitmaps.size()){
						bitmap = mBitmaps.get(currentIndex);
						saveBitmapToSdCard(bitmap,path);
					}
				}
			}
		}
		
		if (downloadListener != null) {
			downloadListener.onDownload(type, bitmap, imageUrl);
		}
	}
	
	/**
	 * Removes the current entry from the data and every parallel list at the same index, then
	 * rebuilds the pages. currentIndex itself is not changed here; the pager sets it again through
	 * setPrimaryItem.
	 */
	public void deletePic() {
		if(mDatas != null && currentIndex >=0 && currentIndex < mDatas.size()){
			mDatas.remove(currentIndex);
		}
		if(mViews != null && currentIndex >=0 && currentIndex < mViews.size()){
			mViews.remove(currentIndex);
		}
		if(mPhotoViews != null && currentIndex >=0 && currentIndex < mPhotoViews.size()){
			mPhotoViews.remove(currentIndex);
		}
		if(mProgressViews != null && currentIndex >=0 && currentIndex < mProgressViews.size()){
			mProgressViews.remove(currentIndex);
		}
		if(mBitmaps != null && currentIndex >=0 && currentIndex < mBitmaps.size()){
			mBitmaps.remove(currentIndex);
		}
		notifyDataSetChanged();
		
		if (deleteListener != null) {
			// Reports the removed index and the remaining count; a count of 0 means the last entry
			// is gone.
			deleteListener.onDelete(currentIndex, mDatas.size());
		}
	}
	
	/**
	 * Each failure shows a toast and writes nothing: no mounted storage, an empty path, or a
	 * bitmap that is still null because loading has not finished.
	 */
	private void saveBitmapToSdCard(Bitmap bitmap, String path) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(mContext, "保存路径无效", Toast.LENGTH_SHORT).show();
				return;
			}
			if (bitmap == null) {
				Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
				return;
			}
			String picName = UUID.randomUUID().toString();//编码方式生成随机字符串
			ImageUtils.saveImageToGallery(mContext, bitmap, path, picName);
			Toast.makeText(mContext, "图片已保存到(手机相册/yxt)", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "手机无sd卡，保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
