/*
 * Shows a list of image and video entries as swipeable, zoomable pages. init sizes four caches
 * (page views, PhotoViews, progress rings and loaded bitmaps) to the data list, and every removal
 * keeps them aligned by index. instantiateItem inflates and wires a page once, then reuses it, and
 * each time calls showImage, which loads the picture and stores the finished bitmap.
 * setPrimaryItem records the current page, which saveBitmapToSD and deletePic act on.
 * getItemPosition returns POSITION_NONE, so after a delete the pager rebuilds its pages against
 * the shifted lists.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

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
import com.torrelia.parent.kindergarten.model.entity.GWBaseImageViewerEntity;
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

public class GWBaseImageViewerAdapter
        extends PagerAdapter {
    private ImageLoader mImageLoader;
    private Context mContext;
    private List<GWBaseImageViewerEntity> mDatas;

    /**
     * Loaded bitmap per position, null until onLoadingComplete stores one; the list is parallel to
     * mDatas like the three view caches below.
     */
    private List<Bitmap> mBitmaps;
    private List<PhotoView> mPhotoViews;
    private List<View> mViews;
    private List<DonutProgress> mProgressViews;

    /**
     * Returns the live cache itself, so entries are null for pages whose image has not finished
     * loading.
     */
    public List<Bitmap> getBitmaps(){
        return mBitmaps;
    }

    private DisplayImageOptions mOptions = null;
    /**
     * Page last reported by setPrimaryItem, 0 before any report; save and delete both act on this
     * index.
     */
    private int currentIndex;
    private PhotoClickListener clickListener;
    private PhotoDownloadListener downloadListener;
    private PhotoDeleteListener deleteListener;
    /**
     * Target directory under external storage that saveBitmapToSD passes to saveBitmapToSdCard.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/com.torrelia/picture/yxt/";

    /**
     * datas must be non-null because init calls size() on it; the list is held by reference, so
     * deletePic also shrinks the caller's list.
     */
    public GWBaseImageViewerAdapter(Context context, List<GWBaseImageViewerEntity> datas) {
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

    public void setPhotoClickListener(PhotoClickListener listener) {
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

        if(mBitmaps == null){
            mBitmaps = new ArrayList<Bitmap>();
        }

        // Pads each cache with one null per entry so instantiateItem can call set(position, ...)
        // for any index; 3 entries give four lists of three nulls.
        for (int i = 0; i < mDatas.size(); i++) {
            mViews.add(null);
            mPhotoViews.add(null);
            mProgressViews.add(null);
            mBitmaps.add(null);
        }

        mImageLoader = ImageLoader.getInstance();

        // Shows a placeholder for an empty URI and an error drawable on failure, caches on disk,
        // uses RGB_565 (2 bytes per pixel instead of ARGB_8888's 4) and fades in over 300 ms.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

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

    /**
     * POSITION_NONE makes ViewPager drop and re-instantiate every page on notifyDataSetChanged, so
     * after deletePic each page rebinds to its new index.
     */
    @Override
    public int getItemPosition(Object object) {
        Log.d("TAG6", "getItemPosition");
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        Log.d("TAG6", "getCount");
        return (mDatas != null ? mDatas.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Log.d("TAG6", "getCount");
        return view == obj;
    }

    /**
     * A cached view is reused as is; otherwise it is inflated, wired and stored in the caches.
     * Both branches call showImage, so the image is requested again each time the page is
     * attached.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.d("TAG6", "instantiateItem positon=" + position);
        View view = null;
        if (position >= 0 && position < mViews.size()) {
            view = mViews.get(position);
        }
        if (view == null) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.gw_base_image_viewer_item,
                    null);
            final PhotoView img = (PhotoView) view.findViewById(R.id.photo_view);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.enable();
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The index is looked up with indexOf at click time rather than taken from
                        // the captured position, so it stays correct after deletePic shifts the
                        // lists.
                        clickListener.onClick(view, mPhotoViews.indexOf(img));
                    }
                }

            });

            mPhotoViews.set(position, img);

            final ImageView ivVideoIcon = (ImageView) view.findViewById(R.id.iv_video_icon);
            ivVideoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoPath = "";
                    // For video entries the image field is used as the video path; if the context
                    // is not an Activity, the click does nothing.
                    int index = mPhotoViews.indexOf(img);
                    GWBaseImageViewerEntity entity = index >= 0 ? mDatas.get(index) : null;
                    if (entity != null) {
                        videoPath = entity.image;
                    }
                    if (mContext instanceof Activity) {
                        IntentUtils.startVideoActivity((Activity) mContext, videoPath);
                    }
                }
            });

            DonutProgress donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
            // Hidden until onProgressUpdate reports progress for a type "0" entry.
            donutProgress.setVisibility(View.GONE);
            mProgressViews.set(position, donutProgress);

            mViews.set(position, view);

            GWBaseImageViewerEntity entity = mDatas.get(position);
            if(entity != null){
                // Type "1" marks a video and shows the play icon; a null entity leaves the icon's
                // visibility from the layout.
                if ("1".equals(entity.type)) {
                    ivVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    ivVideoIcon.setVisibility(View.INVISIBLE);
                }
            }

            showImage(position);
        } else {
            showImage(position);
        }

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Out-of-range positions and pages whose PhotoView was never created are ignored. Videos load
     * their miniature and have zoom disabled; other entries load their image.
     */
    private void showImage(final int position) {
        if (position >= 0 && position < mDatas.size()) {
            final GWBaseImageViewerEntity entity = mDatas.get(position);
            final PhotoView img = mPhotoViews.get(position);
            final DonutProgress donutProgress = mProgressViews.get(position);
            if(img != null && entity != null){
                String imagePath = "";
                if ("1".equals(entity.type)) {
                    imagePath = entity.miniature;//名字叫微缩图
                    img.disenable();
                } else {
                    imagePath = entity.image;
                }

                mImageLoader.displayImage(imagePath, img, mOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Hides the ring and caches the bitmap at the PhotoView's current index,
                        // so saveBitmapToSD can write it without loading it again.
                        if(donutProgress != null){
                            donutProgress.setVisibility(View.GONE);
                        }

                        int index = mPhotoViews.indexOf(img);
                        if (index >= 0) {
                            mBitmaps.set(index, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if(donutProgress != null){
                            if ("0".equals(entity.type)) {
                                donutProgress.setVisibility(View.VISIBLE);
                                // The product is taken in long before dividing, so large byte
                                // counts do not overflow int; 512 of 2048 bytes gives 25.
                                donutProgress.setProgress((int) (current * 100L / total));
                            } else {
                                donutProgress.setVisibility(View.GONE);
                                donutProgress.setProgress(current / total);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only detaches the view; it stays in mViews and is reused by the next instantiateItem for
     * that position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("TAG6", "destroyItem positon=" + position);
        ((ViewPager) container).removeView((View) object);
    }


    /**
     * Only type "0" entries are written to disk. The listener is still called for every type, with
     * an empty type and image and a null bitmap when the index is out of range.
     */
    public void saveBitmapToSD() {
        Bitmap bitmap = null;

        String type = "";
        String image = "";
        if(mDatas != null && currentIndex >= 0 && currentIndex < mDatas.size()){
            GWBaseImageViewerEntity entity = mDatas.get(currentIndex);
            if(entity != null){
                type = entity.type;
                image = entity.image;
                if("0".equals(entity.type)){
                    if(mBitmaps != null && currentIndex >= 0 && currentIndex < mBitmaps.size()){
                        bitmap = mBitmaps.get(currentIndex);
                        saveBitmapToSdCard(bitmap, path);
                    }
                }
            }
        }

        if(downloadListener != null){
            downloadListener.onDownload(type, bitmap, image);
        }
    }

    /**
     * Removes the same index from the data and from all four caches so they stay aligned, then
     * notifies the pager. The listener receives the removed index and the new size.
     */
    public void deletePic() {
        if(mDatas != null && currentIndex >= 0 && currentIndex < mDatas.size()){
            mDatas.remove(currentIndex);
        }

        if(mViews != null && currentIndex >= 0 && currentIndex < mViews.size()){
            mViews.remove(currentIndex);
        }

        if(mPhotoViews != null && currentIndex >= 0 && currentIndex < mPhotoViews.size()){
            mPhotoViews.remove(currentIndex);
        }

        if(mProgressViews != null && currentIndex >= 0 && currentIndex < mProgressViews.size()){
            mProgressViews.remove(currentIndex);
        }

        if(mBitmaps != null && currentIndex >= 0 && currentIndex < mBitmaps.size()){
            mBitmaps.remove(currentIndex);
        }

        notifyDataSetChanged();

        if(deleteListener != null){
            deleteListener.onDelete(currentIndex, mDatas.size());
        }
    }

    /**
     * Each failure case shows its own toast: storage not mounted, empty path, or a null bitmap
     * because the image has not loaded yet. Saved files get a random UUID name, so repeated saves
     * do not reuse a name.
     */
    private void saveBitmapToSdCard(Bitmap bitmap, String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(mContext, "保存路径无效", Toast.LENGTH_SHORT).show();
            } else {
                if (bitmap == null) {
                    Toast.makeText(mContext, "正在加载图片...", Toast.LENGTH_SHORT).show();
                } else {
                    String picName = UUID.randomUUID().toString();
                    ImageUtils.saveImageToGallery(mContext, bitmap, path, picName);
                    Toast.makeText(mContext, "图片已保存到(手机相册/yxt)", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(mContext, "手机无sd卡，保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the clicked page's current index.
     */
    public interface PhotoClickListener {
        void onClick(View view, int position);
    }

    /**
     * type and imagePath come from the current entry; bitmapPic is null unless a type "0" image
     * had finished loading.
     */
    public interface PhotoDownloadListener {
        void onDownload(String type, Bitmap bitmapPic, String imagePath);
    }

    /**
     * listSize is the data size after the removal.
     */
    public interface PhotoDeleteListener {
        void onDelete(int currentIndex, int listSize);
    }
}
