/*
 * Shows the photos passed in under "selectdatas" in a four-column grid, lets the user reorder them
 * by long-press drag or with the sort icon, and turns them into locally saved image files for a
 * preview screen. The adapter keeps two lists in the same order: its display list, which is the
 * same object as datas, and a copy-on-write order list that this activity holds as localPath.
 * Tapping preview opens GWParentPreviewPhotoActivity at once when every entry in that order list
 * is saved. Otherwise it submits one SaveRunnable per unsaved entry to the application thread
 * pool. Each task marks its entry under the activity's lock, and once no entry is left unsaved it
 * posts ALL_SAVE_SUCCESS, so the main-thread handler dismisses the dialog and opens the preview.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GWSortPhotoActivity extends BaseTitleActivity {
    /**
     * The what code posted to handler when the last pending save completes; only
     * SortActivityHandler reacts to it.
     */
    private static final int ALL_SAVE_SUCCESS = 17;
    private RecyclerView recyclerView;
    /**
     * Selected entries from the intent. The adapter is given this same list object as its display
     * list, so sorting it in place reorders the grid.
     */
    private ArrayList<GWSelectPhotoEntity> datas;
    // 设置排序
    private ImageView ivSort;
    private CheckBox cbSort;
    private Button btnPreview;
    
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.Adapter mWrappedAdapter;
    private GWSortPhotoAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    
    /**
     * True while the grid shows the order set by the sort icon. Any drag move clears it, so the
     * icon stays selected only while that order holds.
     */
    private boolean isAgeSort;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // Turning the sort on sorts datas by the entries' natural ordering. Turning it off
            // only deselects the icon and keeps the current order.
            if (vId == R.id.iv_age_sort) {// 年龄排序
                isAgeSort = !isAgeSort;
                ivSort.setSelected(isAgeSort);
                if (isAgeSort) {
                    Collections.sort(datas);
                    adapter.notifyDataSetChanged();
                    // Fetched here because localPath may still be null before the first drag or
                    // preview tap.
                    localPath = adapter.getLocalPath();
                    // 保存顺序与排序后的列表保持一致
                    localPath.clear();
                    // Without this copy the order list would keep the order of the last drag, and
                    // the preview images would not match the grid.
                    localPath.addAll(datas);
                }
            } else if (vId == R.id.btn_preview) {// 预览
                checkIsCanToPreview();
            }
        }
    };
    /**
     * Preview payload, rebuilt from localPath just before each jump to the preview.
     */
    private ArrayList<MakePictureEntity> images = new ArrayList<>();
    /**
     * The same list object as adapter.getLocalPath(). It is null until the first sort, drag end or
     * preview tap assigns it.
     */
    private List<GWSelectPhotoEntity> localPath;
    /**
     * Created in onCreate on the main thread, so its messages are handled there even when worker
     * threads send them.
     */
    private SortActivityHandler handler;
    private ProgressDialog pd;
    // 正在保存的图片，避免重复提交保存任务
    private final Set<GWSelectPhotoEntity> saving = new HashSet<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is sorted on arrival. A missing extra leaves datas null until initData
            // replaces it with an empty list.
            datas = (ArrayList<GWSelectPhotoEntity>) intent.getSerializableExtra("selectdatas");
            if (datas != null) {
                Collections.sort(datas);
            }
        }
        initConetntView(R.layout.gw_sort_photo);
        setTitleShow(true, false);
        setTitleText("排序");
        
        handler = new SortActivityHandler(this);
        
        // initData runs before initView, so the adapter is built on a non-null list.
        initData();
        initView();
        initEvent();
    }
    
    private DisplayImageOptions mOptions;
    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // These options apply to SaveRunnable's synchronous loads. RGB_565 stores each pixel in 2
        // bytes with no alpha, and considerExifParams applies the EXIF orientation, so the saved
        // files carry both traits.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }
    
    private void initView() {
        btnPreview = (Button) findViewById(R.id.btn_preview);
        cbSort = (CheckBox) findViewById(R.id.cb_sort);
        ivSort = (ImageView) findViewById(R.id.iv_age_sort);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sort);
        // Four photos per row. Since the adapter badges only positions 0 to 3, only the first row
        // gets numbered badges.
        mLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // 设置拖动项的阴影的Drawable
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));
        // 设置是否初始化长按
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        // 设置初始Move
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        // 设置项目移动模式
        mRecyclerViewDragDropManager.setItemMoveMode(0);
        // 设置拖动项的透明度
        mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
        // 设置拖动项的比例（1.0表示不缩放）
        mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
        // 设置拖动项的旋转角度，单位：度
        mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);
        recyclerView.setHasFixedSize(false);
        adapter = new GWSortPhotoAdapter(this, datas);
        mAdapter = adapter;
        // The RecyclerView gets the wrapper rather than adapter. The drag manager reaches the
        // adapter's DraggableItemAdapter callbacks, such as onMoveItem, through this wrapper.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        final GeneralItemAnimator animator = new DraggableItemAnimator();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);
        recyclerView.setItemAnimator(animator);
        // From Lollipop on, views cast their own elevation shadow, so the drawn shadow decorator
        // is added only on older releases.
        if (!supportsViewElevation()) {
            recyclerView.addItemDecoration(new ItemShadowDecorator(
                    (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z1))
            );
        }
        recyclerView.addItemDecoration(
                new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider_h), true)
        );
        mRecyclerViewDragDropManager.attachRecyclerView(recyclerView);
    }
    
    private boolean supportsViewElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    
    private void initEvent() {
        ivSort.setOnClickListener(clickListener);
        btnPreview.setOnClickListener(clickListener);
        mRecyclerViewDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int position) {
            
            }
            
            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {
            
            }
            
            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                // Re-reads the adapter's order list, which moveItem already updated during the
                // drag. The reference is the same object, so this mainly makes localPath non-null
                // after a drag.
                localPath = adapter.getLocalPath();
            }
            
            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
            
            }
        });
        
        // onMoveItem calls this only when the positions differ, so a drag dropped where it started
        // leaves the sort selected.
        adapter.setMoveListener(new GWSortPhotoAdapter.MoveListener() {
            @Override
            public void onMove(int fromPosition, int toPosition) {
                if (isAgeSort) {
                    isAgeSort = false;
                    ivSort.setSelected(isAgeSort);
                }
            }
        });
    }
    
    /**
     * 是否可以预览，如果点击预览按钮时，图片未缓存完毕，显示进度条，待加载完毕后跳入预览界面
     */
    private boolean checkIsCanToPreview() {
        // Refreshed before the check, so loadImages and SaveRunnable work on the adapter's current
        // order list.
        localPath = adapter.getLocalPath();
        // A null or empty list counts as all saved, so with no photos the preview opens with an
        // empty image list.
        if (checkIsAllSaveSuccess()) {// 所有图片已经加载完毕
            images = getLocalImagePath();
            jumpToPreviewPhoto();
        } else {// 图片未加载完毕
            // Each tap while saves are pending shows the same dialog again and submits tasks only
            // for entries not already in saving.
            showProgressbar();
            loadImages();
        }
        return true;
    }
    
    /**
     * 跳入预览界面
     */
    private void jumpToPreviewPhoto() {
        // The preview screen receives images, which each caller refreshes from localPath just
        // before calling this.
        Intent intent = new Intent(this, GWParentPreviewPhotoActivity.class);
        intent.putExtra("data", getPreviewData());
        startActivity(intent);
    }
    
    /**
     * 组装预览数据：本地制作的图片和保存的模板信息
     */
    private GWPreviewPhotoIntent getPreviewData() {
        GWPreviewPhotoIntent gwPreviewPhotoIntent = new GWPreviewPhotoIntent();
        gwPreviewPhotoIntent.imagelist = images;
        // The template fields are read fresh from the "templedata" preferences on every jump; only
        // imagelist comes from this screen.
        gwPreviewPhotoIntent.templateid = SharedPreferencesUtils.getString(GWSortPhotoActivity.this,
                "templedata", "templateid");
        gwPreviewPhotoIntent.productid = SharedPreferencesUtils.getString(GWSortPhotoActivity.this,
                "templedata", "productid");
        gwPreviewPhotoIntent.payprice = SharedPreferencesUtils.getString(GWSortPhotoActivity.this,
                "templedata", "payprice");
        gwPreviewPhotoIntent.type = SharedPreferencesUtils.getString(GWSortPhotoActivity.this,
                "templedata", "type");
        gwPreviewPhotoIntent.materialtype = SharedPreferencesUtils.getString(GWSortPhotoActivity.this,
                "templedata", "materialtype");
        gwPreviewPhotoIntent.photoname = SharedPreferencesUtils.getString(this,
                "templedata", "name");
        gwPreviewPhotoIntent.photoimage = SharedPreferencesUtils.getString(this,
                "templedata", "image");
        return gwPreviewPhotoIntent;
    }
    
    /**
     * Collects the imageurl of each non-null entry in the adapter's display order, skipping null
     * entries.
     */
    private ArrayList<String> getImagePath() {
        ArrayList<String> result = new ArrayList<>();
        List<GWSelectPhotoEntity> datas = adapter.getDatas();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                GWSelectPhotoEntity entity = datas.get(i);
                if (entity != null) {
                    result.add(entity.imageurl);
                }
            }
        }
        return result;
    }
    
    /**
     * 获取本地制作图片
     */
    private ArrayList<MakePictureEntity> getLocalImagePath() {
        // Keeps localPath's order and skips entries not marked saved. For example, four photos
        // with the third unsaved would give three items.
        ArrayList<MakePictureEntity> result = new ArrayList<>();
        if (localPath != null) {
            for (int i = 0; i < localPath.size(); i++) {
                GWSelectPhotoEntity entity = localPath.get(i);
                if (entity != null && entity.isSaveSuccess) {
                    MakePictureEntity makePictureEntity = new MakePictureEntity();
                    makePictureEntity.path = entity.savepath;
                    makePictureEntity.label = entity.label;
                    makePictureEntity.messageid = entity.imageid;
                    makePictureEntity.comment = entity.content;
                    makePictureEntity.age = entity.age;
                    makePictureEntity.atschool = entity.atschool;
                    result.add(makePictureEntity);
                }
            }
        }
        return result;
    }
    
    /**
     * 展示进度条
     */
    private void showProgressbar() {
        // The dialog is built once and reused on later taps.
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage("正在处理中,请稍候...");
            pd.setCanceledOnTouchOutside(false);
            // Back closes the dialog but does not stop the save tasks. The preview still opens
            // when they have all saved; a tap on preview retries any that failed.
            pd.setCancelable(true);
        }
        pd.show();
    }
    
    /**
     * 加载没有加载完成的image
     */
    private synchronized void loadImages() {
        if (localPath != null) {
            for (int i = 0; i < localPath.size(); i++) {
                GWSelectPhotoEntity entity = localPath.get(i);
                // saving.add returns false for an entry already in the set, so a second tap while
                // a save runs queues no second task for it.
                if (entity != null && !entity.isSaveSuccess && saving.add(entity)) {
                    SaveRunnable runnable = new SaveRunnable(entity);
                    // Each task runs on the application's shared thread pool, one task per unsaved
                    // entry that has no task running yet.
                    MyApplication.getInstance().threadPool.submit(runnable);
                }
            }
        }
    }
    
    /**
     * 保存本地图片
     */
    private class SaveRunnable implements Runnable {
        
        public GWSelectPhotoEntity entity;
        
        public SaveRunnable(GWSelectPhotoEntity entity) {
            this.entity = entity;
        }
        
        @Override
        public void run() {
            // Runs on a pool thread. The load and the file write happen outside the lock, so
            // several photos can save in parallel.
            if (entity != null) {
                L.d("TAG9", "entity simageurl=" + entity.simageurl);
                Bitmap bitmap = imageLoader.loadImageSync(entity.simageurl, mOptions);
                L.d("TAG10", "entity simageurl=" + entity.simageurl + "   get bitmap success");
                String path = NativeFileManager.getMakePhotoImagePath();
                String filename = NativeFileManager.getPhotoFileName();
                // The returned path is stored below, and a null result is recorded as a failed
                // save.
                String savePath = ImageUtils.saveBitmapToSD(path, filename, bitmap);
                L.d("TAG11", "entity simageurl=" + entity.simageurl + "   save bitmap success");
                // Marking and checking hold the same lock as checkIsAllSaveSuccess, so of two tasks
                // that finish together only the later one finds every entry saved.
                synchronized (GWSortPhotoActivity.this) {
                    // An entry leaves the set whether its save succeeded or not, so a later
                    // preview tap can resubmit a failed one.
                    saving.remove(entity);
                    entity.isSaveSuccess = savePath != null;
                    entity.savepath = savePath;
                    // Looks the entry up by id in the current order, because a drag during the
                    // save may have moved it. A result of -1 fails the bounds check and skips the
                    // set.
                    int position = getPositionById(entity.id);
                    if (position >= 0 && position < localPath.size()) {
                        localPath.set(position, entity);
                    }
                    if (checkIsAllSaveSuccess()) {// 判断是否全部加载完毕
                        handler.sendEmptyMessage(ALL_SAVE_SUCCESS);
                    }
                }
                L.d("TAG8", "entity simageurl=" + entity.simageurl + "   load complete");
            }
        }
    }
    
    /**
     * 根据id获取对象的position
     */
    private int getPositionById(long id) {
        // Scans the whole list and keeps the last match, so with duplicate ids the higher index
        // wins. It returns -1 for a null list or no match.
        int position = -1;
        if (localPath != null) {
            for (int i = 0; i < localPath.size(); i++) {
                GWSelectPhotoEntity entity = localPath.get(i);
                if (entity != null && entity.id == id) {
                    position = i;
                }
            }
        }
        return position;
    }
    
    /**
     * 检测是否全部加载完毕
     */
    private synchronized boolean checkIsAllSaveSuccess() {
        // Synchronized on the activity, the same lock that SaveRunnable holds while marking an
        // entry. Null entries are ignored.
        boolean result = true;// true为全部加载完毕
        if (localPath != null) {
            for (int i = 0; i < localPath.size(); i++) {
                GWSelectPhotoEntity entity = localPath.get(i);
                if (entity != null && !entity.isSaveSuccess) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Static, holding only a weak reference, so a queued message does not keep a destroyed
     * activity alive. If the activity is gone, the message is dropped.
     */
    private static class SortActivityHandler extends Handler {
        private final WeakReference<GWSortPhotoActivity> mActivity;
        
        public SortActivityHandler(GWSortPhotoActivity activity) {
            mActivity = new WeakReference<GWSortPhotoActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GWSortPhotoActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case ALL_SAVE_SUCCESS:// 图片处理加载完成，进入预览界面
                        // Rebuilds images from the now fully saved order list before opening the
                        // preview.
                        activity.images = activity.getLocalImagePath();
                        if (activity.pd != null) {
                            activity.pd.dismiss();
                        }
                        activity.jumpToPreviewPhoto();
                        break;
                }
            }
        }
    }
    
    /**
     * 暂停
     */
    @Override
    public void onPause() {
        // Ends any drag in progress, so no item stays lifted while the activity is paused.
        mRecyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }
    
    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // The drag manager is released before the adapter is detached. The wrapper chain is then
        // freed with releaseAll.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }
        
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        adapter = null;
        mLayoutManager = null;
        super.onDestroy();
        // Drops any ALL_SAVE_SUCCESS still queued, so a save that finished just before destruction
        // does not open the preview. Nothing here stops tasks that are already running.
        if (handler != null) {
            handler.removeMessages(ALL_SAVE_SUCCESS);
            handler.removeCallbacksAndMessages(null);
        }
    }
}
