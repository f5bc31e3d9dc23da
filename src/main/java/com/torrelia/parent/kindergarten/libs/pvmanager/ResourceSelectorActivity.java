/*
 * Lets the user pick local images, videos or both from a date-grouped sticky-header grid, take a
 * new photo or record a video, optionally crop a single image, and hands the chosen items to other
 * screens as an EvbResResultMessage on EventBus before finishing. A serialized Builder from the
 * intent sets the mode, the selection limit, and the crop and compression options. A CallMap
 * shared with the grid adapters holds the current selection and reports its size back through a
 * callback. Media lists come from TManager, are merged by date string and reach the adapters
 * through a handler message. When compression is on, still pictures go to a three-thread pool,
 * where an atomic counter decides which worker posts the result and closes the screen.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.StickyHeaderGrid.StickyGridHeadersGridView;
import com.torrelia.parent.kindergarten.libs.recordLib.VideoRecorderActivity;
import com.torrelia.parent.kindergarten.libs.recordLib.configuration.CaptureConfiguration;
import com.torrelia.parent.kindergarten.libs.recordLib.configuration.PredefinedCaptureConfigurations;
import com.torrelia.parent.kindergarten.model.entity.CropConfig;
import com.torrelia.parent.kindergarten.model.eventbus.EvbResResultMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbScanResMessage;
import com.torrelia.parent.kindergarten.ui.activity.core.Base;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseCropActivity;
import com.torrelia.parent.kindergarten.ui.dialog.LoadBitmapDialog;
import com.torrelia.parent.kindergarten.utils.ACache;
import com.torrelia.parent.kindergarten.utils.AsyncTask;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.FileUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ToastUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Selection screen whose behaviour is driven by resourceType, which onCreate mirrors from the
 * Builder; that value picks the data source, the adapter, the title format and the toasts.
 */
public class ResourceSelectorActivity extends BaseActivity {

    public static final String ACTION = "com.torrelia.photo.selector";
    public static final String TYPE = "RESOURCETYPE";
    public static final String MAX = "RESOURCEMAX";

    /**
     * Internal mode codes; resourceType holds one of them, and every branch in this class compares
     * against them rather than against Builder's Type values.
     */
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int IMAGEVIDEO = 3;

    /**
     * Message code that makes the handler call refreshData on the main thread; getData sends it
     * (once as the literal 123) so that loads done on a worker thread still update adapters on the
     * UI thread.
     */
    private static final int MSG_REFRESH_DATA = 123;

    private LinearLayout resource_title_left;
    private LinearLayout resource_title_right;
    private TextView resource_title_text;
    private TextView resource_right_text;

    //select LinearLayout
    private LinearLayout resource_select;
    private ImageView resource_select_icon;

    // contain listview
    private StickyGridHeadersGridView resource_listview;

    /**
     * Cache key under which source/upload hash pairs are stored; onCreate replaces the default
     * with builder.limitkey or, when that is empty, the user role id, so each key keeps its own
     * list.
     */
    public String LIMITMD5 = "LIMITMD5";

    /**
     * Defaults used until the Builder overrides them; resourceMax takes builder.num, and getData
     * forces it to 1 in VIDEO mode.
     */
    private int resourceType = IMAGE;
    private int resourceMax = 40;
    /**
     * Last selection count reported by the CallMap callback; shown in the title as
     * currentNum/resourceMax.
     */
    private int currentNum = 0;

    private static final int IMAGEMAX = 40;
    /**
     * Copied from builder.isCrop; when true, one selected or captured image goes to the crop
     * screen instead of being returned directly.
     */
    private boolean isCrop = false;

    /**
     * Per-mode data lists; getData replaces them with freshly loaded lists and addPhotoFromCamera
     * inserts new camera shots at the front.
     */
    private List<DayPhoto> imageData = new ArrayList<DayPhoto>();
    private List<DayVideo> videoData = new ArrayList<DayVideo>();
    private List<DayPhotoVideo> videophotoData = new ArrayList<DayPhotoVideo>();

    private ResourceSelectImageVideoAdapter selectImageVideoAdapter;
    private ResourceSelectVideoAdapter selectVideoAdapter;
    private ResourceSelectImageAdapter selectImageAdapter;

    private ACache cache;

    private TManager manager;
    private CallMap map;
    private Handler handler;

    /**
     * Counts pictures whose pool compression finished; it is atomic because up to three workers
     * increment it at once, and it is reset to zero after the last one posts the result.
     */
    private AtomicInteger compressIndex = new AtomicInteger();// 当前压缩的图片序号

    /**
     * Created only when a compression batch starts; handler messages with what 1 dismiss it and
     * other non-refresh codes set its progress.
     */
    private LoadBitmapDialog dialog;

    /**
     * Total shown after the selection counter in the title; buildAllPhotoNum recomputes it and
     * each camera photo adds one.
     */
    private int allPhotoNum = 0;

    private String cutHeadFileName;
    private Builder builder;
    /**
     * Pool that runs picture compression; startThread recreates it with the same three threads if
     * it is null.
     */
    private ExecutorService executor;
    private Base base;

    //拍照功能
    private File tempFile;
    /**
     * Request codes that route results in onActivityResult: one for the camera capture, one for
     * the crop screen.
     */
    public static final int PHOTO_REQUEST_TAKECAMERA = 256;// 从相机中
    public static final int PHOTO_CROP_REQUEST_RESULT = 257;// crop

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_selector_activity);

        findView();

        cache = ACache.get(getLocalContext());
        base = new Base(this);

        // At most three compressions run at the same time; further tasks wait in the pool queue.
        executor = Executors.newFixedThreadPool(3);

        // Runs on the main thread: what 1 dismisses the dialog, MSG_REFRESH_DATA refreshes the
        // grid, and any other code (workers send 0) sets progress to arg1. The isFinishing checks
        // keep the dialog untouched once the screen is closing.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                } else if (msg.what == MSG_REFRESH_DATA) {
                    refreshData();
                } else {
                    if (!isFinishing()) {
                        dialog.getParogress().setProgress(msg.arg1);
                    }
                }
                return false;
            }
        });

        // The Builder arrives as a Serializable extra; every option below is copied from it.
        builder = (Builder) getIntent().getSerializableExtra("builder");

        if (builder != null) {
            // An empty limitkey falls back to the user role id as the cache key.
            if (TextUtils.isEmpty(builder.limitkey)) {
                LIMITMD5 = pre.getUser().getUserroleid();
            } else {
                LIMITMD5 = builder.limitkey;
            }
            if (builder.type == Type.IMAGE) {
                resourceType = IMAGE;
              resource_title_text.setText("选择图片");
            } else if (builder.type == Type.VIDEO) {
                resourceType = VIDEO;
                resource_title_text.setText("选择视频");
            } else if (builder.type == Type.IMAGEVIDEO) {
                resourceType = IMAGEVIDEO;
               resource_title_text.setText("选择资源");
            }
            if (!TextUtils.isEmpty(builder.rightText)) {
                resource_right_text.setText(builder.rightText);
            } else {
                resource_right_text.setText("提交");
            }
            // Crop mode overrides the mode title and hides the submit text, because picking one
            // item already starts cropping through the CallMap callback.
            if(builder.isCrop){

                resource_title_text.setText("选择照片");
                resource_right_text.setVisibility(View.GONE);
            }
            resourceMax = builder.num;
            isCrop = builder.isCrop;

        }

        // The CallMap must exist before initView, because every adapter created there receives it.
        manager = new TManager(this);
        map = new CallMap();
        map.setMax(resourceMax);
        // Fires with the new selection count. In crop mode a count of exactly 1 compresses the
        // chosen file with the value 800 and opens the crop screen at once; any other count, or
        // non-crop mode, only updates the title.
        map.setCallBack(new CallMap.CallBack() {
            @Override
            public void onAction(int count) {
                currentNum = count;
                if(builder.isCrop){
                    if (currentNum == 1) {
                        List<ResourceEntity> result = getSelectedResource();
                        File file=new File(result.get(0).path);
                        if(file.exists()){
                            String croppath = ImageUtils.CompressPictrue(file.getAbsolutePath(),800);
                            startPhotoZoom(croppath);
                        }
                    } else {
                        setTitleNum();
                    }
                }else{
                    setTitleNum();
                }
            }
        });

        // Adapters are built on the still-empty lists; the data arrives later through setDatas in
        // refreshData.
        initView();

        MyApplication.getInstance();
        // While a media scan is in progress, only a loading dialog is shown and loading waits for
        // EvbScanResMessage; otherwise getData(false) runs now on the main thread and loadPicTask
        // runs getData(true) in the background.
        if (MyApplication.isScanRes) {
            base.showLoading("正在加载本地资源...",true);
        } else {

            getData(false);
            new loadPicTask().execute();

        }
    }

    /**
     * Delivered on the main thread when a scan result message arrives: hides the loading dialog,
     * rebuilds the adapter for the current mode and loads data.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbScanResMessage(EvbScanResMessage message){
        if(message!=null){
            base.hideLoadingDialog();
            initView();
            getData(false);
        }
    }

    /**
     * 保存不想显示的md5码
     */
    public void setLimitMd5Set(String sourceMd5, String uploadMd5) {
        // Read-modify-write of the whole array under LIMITMD5: a missing array starts empty, the
        // new pair is appended without a duplicate check, and the array is stored back. Workers in
        // startThread call this too.
        JsonArray jsonstart = cache.getAsJsonArray(LIMITMD5);
        if (jsonstart == null) {
            jsonstart = new JsonArray();
        }
        JsonObject json = new JsonObject();
        json.addProperty("sourceMd5", sourceMd5);
        json.addProperty("uploadMd5", uploadMd5);
        jsonstart.add(json);
        cache.put(LIMITMD5, jsonstart);
    }

    /**
     * 获取不需要显示的源文件md5集合
     */
    public HashSet<String> getLimitMd5Set() {
        // Translates upload keys into source keys: only entries whose uploadMd5 is in
        // builder.limitSet contribute their sourceMd5. For example, cache [{A,X},{B,Y}] with
        // limitSet {X} gives {A}. A null or empty limitSet returns an empty set without reading
        // the cache.
        HashSet<String> md5Set = builder.limitSet;
        HashSet<String> set = new HashSet<String>();
        if (md5Set != null && md5Set.size() > 0) {
            JsonArray array = cache.getAsJsonArray(LIMITMD5);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject json = array.get(i).getAsJsonObject();
                    String sourceMd5 = GUtils.getString(json, "sourceMd5", "");
                    String uploadMd5 = GUtils.getString(json, "uploadMd5", "");
                    if (md5Set.contains(uploadMd5)) {
                        set.add(sourceMd5);
                    }
                }
            }
        }
        return set;
    }

    /**
     * 读取本地图片/视频
     */
    private void getData(boolean isInit) {
        // Runs on whichever thread calls it; the refresh is posted through the handler so the
        // adapter update happens on the main thread. IMAGE and IMAGEVIDEO pass the limit set to
        // TManager, VIDEO does not.
        if (resourceType == IMAGE) {
            imageData = manager.obtainImageResource(isInit,getLimitMd5Set());
            handler.sendEmptyMessage(123);
        } else if (resourceType == VIDEO) {
            // Video mode always allows one item, whatever builder.num says.
            resourceMax = 1;
            videoData = manager.obtainVideoResource(isInit);
            handler.sendEmptyMessage(123);
        } else if (resourceType == IMAGEVIDEO){

            List<DayPhoto> photolist=manager.obtainImageResource(isInit,getLimitMd5Set());
            List<DayVideo> videolist=manager.obtainVideoResource(isInit);

            // Photos and videos are loaded separately and merged into date groups here.
            videophotoData=buildVideoAndPhtoRes(photolist,videolist);

            handler.sendEmptyMessage(MSG_REFRESH_DATA);
        }
        // Recomputed after each load so the title total matches the new lists.
        buildAllPhotoNum();
    }

    /**
     * 构造视频和图片
     */
    private List<DayPhotoVideo>buildVideoAndPhtoRes(List<DayPhoto> photolist,List<DayVideo> videolist){

        // Walks both lists in step up to the longer length and merges groups with the same
        // dateTime into one DayPhotoVideo through a map keyed by date; the groups are then sorted
        // with DayPhotoVideo.compareTo. For example, photos [D1, D2] with videos [D1] give a D1
        // group with both kinds and a D2 group with photos only. A null list on either side gives
        // an empty result.
        List<DayPhotoVideo> result=new ArrayList<DayPhotoVideo>();
        HashMap<String,DayPhotoVideo> map=new HashMap<String, DayPhotoVideo>();

        if(photolist!=null&&videolist!=null){

            final int videosize = videolist.size();
            final int photosize = photolist.size();
            // The longer list sets the loop length; the shorter one contributes null once it runs
            // out.
            final int size = videosize >= photosize ? videosize : photosize;

            for (int i = 0; i < size; i++) {
                DayVideo video = null;
                DayPhoto photo = null;
                if (i < videosize) {
                    video = videolist.get(i);
                }
                if (i<photosize) {
                    photo = photolist.get(i);
                }
                addPtotoVideoList(video, photo,map);
            }

            ArrayList<DayPhotoVideo> res=new ArrayList<DayPhotoVideo>();
            res.addAll(map.values());

            Collections.sort(res, new Comparator<DayPhotoVideo>() {
                @Override
                public int compare(DayPhotoVideo lhs, DayPhotoVideo rhs) {
                    return lhs.compareTo(rhs);
                }
            });

            result=res;

        }

        return result;
    }

    public List<PhotoVideo> getEntityRes(DayVideo video, DayPhoto photo ){

        // Wraps each item in a PhotoVideo that holds either a photo or a video; photos come first,
        // then videos, and null or empty inputs add nothing.
        List<PhotoVideo> mDist = new ArrayList<PhotoVideo>();

        if(photo!=null&&photo.mPhotoList!=null&&photo.mPhotoList.size()>0){
            for (Photo p : photo.mPhotoList) {
                PhotoVideo entity = new PhotoVideo();
                entity.photo = p;
                mDist.add(entity);
            }
        }

        if(video!=null&&video.mVideoList!=null&&video.mVideoList.size()>0){
            for (Video v : video.mVideoList) {
                PhotoVideo entity = new PhotoVideo();
                entity.video = v;
                mDist.add(entity);
            }
        }

        return mDist;
    }

    /**
     * Adds one photo group and/or one video group to the date-keyed map, creating an entry for a
     * new date or appending to the existing entry. Groups with an empty dateTime are dropped.
     */
    public void addPtotoVideoList(DayVideo video, DayPhoto photo, HashMap<String,DayPhotoVideo> map ){

        if(video!=null&&photo!=null){

            final String videotime = video.dateTime;
            final String phototime = photo.dateTime;

            // Same non-empty date on both sides: photos and videos go into one entry in a single
            // call.
            if (!TextUtils.isEmpty(videotime)&&!TextUtils.isEmpty(phototime)&&videotime.equals(phototime)) {

                if(!map.containsKey(phototime)){
                    DayPhotoVideo entity = new DayPhotoVideo();
                    entity.mDist = getEntityRes(video,photo);
                    entity.dateTime = phototime;
                    map.put(phototime, entity);
                }else{
                    DayPhotoVideo entity = map.get(phototime);
                    entity.mDist.addAll(getEntityRes(video,photo));
                }
            } else {

                if (!TextUtils.isEmpty(phototime)) {
                    if(!map.containsKey(phototime)){
                        DayPhotoVideo entity = new DayPhotoVideo();
                        entity.mDist = getEntityRes(null,photo);
                        entity.dateTime = phototime;
                        map.put(phototime, entity);
                    }else{
                        DayPhotoVideo entity = map.get(phototime);
                        entity.mDist.addAll(getEntityRes(null,photo));
                    }
                }

                if (!TextUtils.isEmpty(videotime)) {
                    if(!map.containsKey(videotime)){
                        DayPhotoVideo entity = new DayPhotoVideo();
                        entity.mDist = getEntityRes(video,null);
                        entity.dateTime = videotime;
                        map.put(videotime, entity);
                    }else{
                        DayPhotoVideo entity = map.get(videotime);
                        entity.mDist.addAll(getEntityRes(video,null));

                    }
                }
            }
        }else if(video!=null&&photo==null){

            final String videotime = video.dateTime;
            if (!TextUtils.isEmpty(videotime)) {
                if(!map.containsKey(videotime)){
                    DayPhotoVideo entity = new DayPhotoVideo();
                    entity.mDist = getEntityRes(video,null);
                    entity.dateTime = videotime;
                    map.put(videotime, entity);
                }else{
                    DayPhotoVideo entity = map.get(videotime);
                    entity.mDist.addAll(getEntityRes(video,null));

                }
            }

        }else if(video==null&&photo!=null){

            final String phototime = photo.dateTime;
            if (!TextUtils.isEmpty(phototime)) {
                if(!map.containsKey(phototime)){
                    DayPhotoVideo entity = new DayPhotoVideo();
                    entity.mDist = getEntityRes(null,photo);
                    entity.dateTime = phototime;
                    map.put(phototime, entity);
                }else{
                    DayPhotoVideo entity = map.get(phototime);
                    entity.mDist.addAll(getEntityRes(null,photo));

                }
            }
        }
    }

    /**
     * 计算图片总数
     */
    private void buildAllPhotoNum() {
        // IMAGE counts photos in every day group; IMAGEVIDEO counts every entry, videos included;
        // VIDEO leaves it at 0. For example, groups holding 3 and 2 entries give 5.
        allPhotoNum = 0;
        if (resourceType == IMAGE) {
            for (DayPhoto p : imageData) {
                allPhotoNum += p.mPhotoList.size();
            }
        }else if(resourceType == IMAGEVIDEO){
            for (DayPhotoVideo p : videophotoData) {
                allPhotoNum += p.mDist.size();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending refresh, progress and dismiss messages so none reach the adapters or
        // dialog after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置标题操作
     */
    private void setTitleNum() {

        // Crop mode keeps the title fixed. Otherwise the title shows the count and limit, for
        // example 2/40, and image modes add the total on a second line.
        if (!builder.isCrop) {
            if (resourceType == IMAGE) {
                resource_title_text.setText("选择照片(" + currentNum + "/" + resourceMax + ")\n共" + allPhotoNum + "张");
            } else if (resourceType == VIDEO) {
                resource_title_text.setText("选择视频(" + currentNum + "/" + resourceMax + ")");
            } else if(resourceType == IMAGEVIDEO){
                resource_title_text.setText("选择资源(" + currentNum + "/" + resourceMax + ")\n共" + allPhotoNum + "张");
            }
        }
    }

    private void refreshData() {

        // Passes the current list object to the adapter created in initView, so initView must have
        // run for the same mode first.
        setTitleNum();

        if (resourceType == IMAGE) {
            selectImageAdapter.setDatas(imageData);
            selectImageAdapter.notifyDataSetChanged();
        } else if (resourceType == VIDEO) {
            selectVideoAdapter.setDatas(videoData);
            selectVideoAdapter.notifyDataSetChanged();
        } else if(resourceType == IMAGEVIDEO){
            selectImageVideoAdapter.setDatas(videophotoData);
            selectImageVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * findviews
     */
    private void findView() {
        resource_title_left = (LinearLayout) findViewById(R.id.resource_title_left);
        resource_title_right = (LinearLayout) findViewById(R.id.resource_title_right);
        resource_select = (LinearLayout) findViewById(R.id.resource_select);

        resource_listview = (StickyGridHeadersGridView) findViewById(R.id.resource_listview);
        resource_select_icon = (ImageView) findViewById(R.id.resource_select_icon);
        resource_title_text = (TextView) findViewById(R.id.resource_title_text);
        resource_right_text = (TextView) findViewById(R.id.resource_right_text);


    }

    private void initView() {

        // Stores a scrolling flag on the shared CallMap: true while touch-scrolling or flinging,
        // false once idle.
        resource_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        map.setIsScrolling(false);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        map.setIsScrolling(true);
                        break;
                    case SCROLL_STATE_FLING:
                        map.setIsScrolling(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        setTitleNum();

        // A new adapter is created on each call, so the call from the scan subscriber replaces the
        // one made in onCreate.
        if (resourceType == IMAGE) {
            resource_select_icon.setImageResource(R.drawable.resource_image_icon);

            selectImageAdapter = new ResourceSelectImageAdapter(this, imageData);
            selectImageAdapter.setMap(map);
            resource_listview.setAdapter(selectImageAdapter);

        } else if (resourceType == VIDEO) {
            resource_select_icon.setImageResource(R.drawable.resource_video_icon);
            selectVideoAdapter = new ResourceSelectVideoAdapter(this, videoData);
            selectVideoAdapter.setMap(map);
            resource_listview.setAdapter(selectVideoAdapter);
        } else if(resourceType == IMAGEVIDEO){
            resource_select_icon.setImageResource(R.drawable.resource_image_icon);
            selectImageVideoAdapter = new ResourceSelectImageVideoAdapter(this, videophotoData);
            selectImageVideoAdapter.setMap(map);
            resource_listview.setAdapter(selectImageVideoAdapter);
        }

        resource_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Submit: with exactly one item in crop mode the file is compressed with 800 and cropped;
        // any other non-empty selection is delivered; an empty selection shows a mode-specific
        // toast.
        resource_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ResourceEntity> result = getSelectedResource();
                if (result != null && result.size() > 0) {
                    if(isCrop&&result.size() == 1){
                        File file=new File(result.get(0).path);
                        if(file.exists()){
                            String croppath = ImageUtils.CompressPictrue(file.getAbsolutePath(),800);
                            startPhotoZoom(croppath);
                        }
                    }else{
                        sendResourceBroadCast((ArrayList<ResourceEntity>) result,builder.extras);
                    }
                }else{
                    if (resourceType == IMAGE) {
                        ToastUtils.makeText(ResourceSelectorActivity.this,"请选择图片");
                    } else if (resourceType == VIDEO) {
                        ToastUtils.makeText(ResourceSelectorActivity.this,"请选择视频");
                    } else if(resourceType == IMAGEVIDEO){
                        ToastUtils.makeText(ResourceSelectorActivity.this,"请选择图片或者视频");
                    }
                }
            }
        });

        // Capture button: image modes allow a new shot only while builder.num is above the current
        // selection size; video mode only with nothing selected, and the recorder screen replaces
        // this one.
        resource_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (resourceType == IMAGE) {
                    if (builder.num > map.size()) {
                        startCamearCaptrue();
                    } else {
                        base.toast("最多能选择" + builder.num + "张图片");
                    }
                } else if (resourceType == VIDEO) {

                    if (map.size() == 0) {
                        startRecordVideo();
                    } else {
                        base.toast("最多能选择1个视频");
                    }
                } else if(resourceType == IMAGEVIDEO){

                    if (builder.num > map.size()) {
                        startCamearCaptrue();
                    } else {
                        base.toast("最多能选择" + builder.num + "张图片");
                    }

                }
            }
        });
    }

    /**
     * 获取选择的资源
     */
    private List<ResourceEntity> getSelectedResource() {
        // Builds the result from the CallMap entries in the map's iteration order, returning the
        // same ResourceEntity objects after filling video fields. One MediaMetadataRetriever is
        // reused for every video.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        List<ResourceEntity> result = new ArrayList<ResourceEntity>();
        if (map != null) {
            Iterator<Map.Entry<ResKey, ResourceEntity>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ResKey, ResourceEntity> e = it.next();
                ResourceEntity path = e.getValue();

                try {
                    // For videos the duration metadata, in milliseconds, goes to videotimes, and
                    // an empty md5 is filled from the file, with "-1" if hashing fails. Any other
                    // failure in this block sets videotimes to 0; non-video entries pass through
                    // unchanged.
                    if (ResourceEntity.isVideo(path)) {
                        mmr.setDataSource(path.path);
                        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//获取时长
                        path.videotimes = Long.parseLong(duration);
                        if (TextUtils.isEmpty(path.md5)) {
                            try {
                                path.md5 = MD5Util.getFileMD5(new File(path.path));
                            } catch (Exception ex) {
                                path.md5 = "-1";
                            }
                        }
                    }
                } catch (Exception ex) {
                    path.videotimes = 0L;
                }

                result.add(path);
            }
        }
        return result;
    }

    /**
     * 开启拍照或视频录像
     */
    private void startTakePhotoOrRecord() {

        // Only IMAGE and VIDEO have an action here; IMAGEVIDEO does nothing.
        if (resourceType == IMAGE) {
            startCamearCaptrue();
        } else if (resourceType == VIDEO) {
            startRecordVideo();
        }
    }

    private void startRecordVideo() {
        // Configures the recorder at 480p and medium quality; the remaining constructor arguments
        // are passed through as they stand.
        CaptureConfiguration config = new CaptureConfiguration(PredefinedCaptureConfigurations.CaptureResolution.RES_480P, PredefinedCaptureConfigurations.CaptureQuality.MEDIUM, 60, -1, true);

        Intent intent = new Intent();
        intent.setClass(getLocalContext(), VideoRecorderActivity.class);
        intent.putExtra("CONFIG", config);
        // builder.extras is forwarded under SELECTOR_RESOURCE_EXTRAS, and this screen finishes
        // right after starting the recorder.
        intent.putExtra("SELECTOR_RESOURCE_EXTRAS",builder.extras);
        startActivity(intent);
        finish();
    }

    /**
     * 开启拍照
     */
    private void startCamearCaptrue() {

        // Capture needs mounted external storage. The output goes to a generated file name in the
        // DCIM image path, and the result returns to onActivityResult under
        // PHOTO_REQUEST_TAKECAMERA.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            tempFile = new File(NativeFileManager.getDcimImagePath(), NativeFileManager.getPhotoFileName());
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("camerasensortype", 2);
            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", true); // 全屏
            intent.putExtra("showActionIcons", false);
            intent.putExtra("output", Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_REQUEST_TAKECAMERA);
        }else{
            ToastUtils.makeText(this,"请插入SD卡");
        }
    }

    public DayPhotoVideo getDayVideoPhoto(String path ,boolean isSelect){
        // Wraps a new camera photo as a one-item date group stamped with the current time; the
        // path also serves as its thumbnail, and dateTime comes from the same date string so it
        // can be compared with the first existing group.
        File files=new File(path);
        DayPhotoVideo photo=new DayPhotoVideo();
        PhotoVideo p = new PhotoVideo();
        p.photo = new Photo();
        p.photo.path = path;
        p.photo.thumbnail = path;
        p.photo.name = files.getName();
        p.photo.time = String.valueOf(System.currentTimeMillis());
        p.photo.date = ResourceEntity.getTime(p.photo.time);
        p.photo.isSelected= isSelect;
        photo.dateTime = p.photo.date;
        photo.mDist.add(p);

        return photo;

    }

    /**
     * Same as getDayVideoPhoto, but builds a DayPhoto for IMAGE mode.
     */
    public DayPhoto getDayPhoto(String path ,boolean isSelect){
        File files=new File(path);
        DayPhoto photo=new DayPhoto();
        Photo p = new Photo();
        p.path = path;
        p.thumbnail = path;
        p.name = files.getName();
        p.time = String.valueOf(System.currentTimeMillis());
        p.date = ResourceEntity.getTime(p.time);
        p.isSelected= isSelect;
        photo.dateTime = p.date;
        photo.mPhotoList.add(p);

        return photo;

    }

    /**
     * Two copies are built: a selected one for this screen's list and an unselected one for the
     * shared MyApplication list. Only the first group is checked: if its date matches, the photo
     * is appended to it, otherwise a new group is inserted at the top. The adapter is then
     * rebuilt. An empty path is ignored, and VIDEO mode adds nothing.
     */
    public void addPhotoFromCamera(String path) {

        if(!TextUtils.isEmpty(path)){

            if (resourceType == IMAGE) {

                allPhotoNum++;
                DayPhoto select = getDayPhoto(path,true);
                DayPhoto noSelect = getDayPhoto(path,false);

                File files=new File(path);

                if(imageData!=null&&imageData.size()>0){

                    String date=imageData.get(0).dateTime;
                    // Compares against index 0 only, so the list is expected to start with the
                    // newest date.
                    if(date.equals(select.mPhotoList.get(0).date)){

                        imageData.get(0).mPhotoList.add(select.mPhotoList.get(0));
                        MyApplication.dayPhotoList.get(0).mPhotoList.add(noSelect.mPhotoList.get(0));

                    }else{
                        imageData.add(0, select);
                        MyApplication.dayPhotoList.add(0, noSelect);
                    }
                }else{
                    imageData.add(0, select);
                    MyApplication.dayPhotoList.add(0, noSelect);
                }

                selectImageAdapter = new ResourceSelectImageAdapter(this, imageData);
                selectImageAdapter.setMap(map);
                resource_listview.setAdapter(selectImageAdapter);

            } else if(resourceType == IMAGEVIDEO){
                allPhotoNum++;
                DayPhotoVideo select = getDayVideoPhoto(path,true);
                DayPhotoVideo noSelect= getDayVideoPhoto(path,false);

                File files=new File(path);
                if(videophotoData!=null&&videophotoData.size()>0){

                    String date=videophotoData.get(0).dateTime;
                    if(date.equals(select.mDist.get(0).photo.date)){

                        videophotoData.get(0).mDist.add(select.mDist.get(0));
                        MyApplication.dayVideoPhotoData.get(0).mDist.add(noSelect.mDist.get(0));

                    }else{
                        videophotoData.add(0, select);
                        MyApplication.dayVideoPhotoData.add(0, noSelect);
                    }
                }else{
                    videophotoData.add(0, select);
                    MyApplication.dayVideoPhotoData.add(0, noSelect);
                }

                selectImageVideoAdapter = new ResourceSelectImageVideoAdapter(this, videophotoData);
                selectImageVideoAdapter.setMap(map);
                resource_listview.setAdapter(selectImageVideoAdapter);
            }

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and super.onActivityResult is also called only in that case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKECAMERA:
                    if(tempFile!=null){
                        String pathCamera = tempFile.getPath();
                        if (StringUtils.isNotBlank(pathCamera)) {
                            // The new file is announced to the gallery before its path is reused.
                            ImageUtils.refreshImageGrally(this, tempFile,FileUtils.RemoveFilename(tempFile.getName()));
                            // Crop mode compresses with 800 and opens the crop screen; otherwise
                            // the photo is compressed without scaling, added to the grid and the
                            // grid is refreshed.
                            if (isCrop) {
                                pathCamera = ImageUtils.CompressPictrue(pathCamera,800);
                                startPhotoZoom(pathCamera);
                            } else {
                                pathCamera=ImageUtils.CompressPictrueNoZoom(pathCamera);
                                addPhotoFromCamera(pathCamera);
                                refreshData();
                            }
                        }
                    }
                    break;
                // The crop screen returns the saved file under the "path" extra; it is wrapped as
                // resources and delivered.
                case PHOTO_CROP_REQUEST_RESULT:
                    if (data != null) {
                        cutHeadFileName = data.getStringExtra("path");
                        if (Utils.StringIsNotEmpty(cutHeadFileName)) {
                            sendResourceBroadCast(ResourceEntity.obtainResource(getContentResolver(),cutHeadFileName),builder.extras);
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * 判断是否都是gif
     */
    public boolean isAllGif(ArrayList<ResourceEntity> list) {

        // Returns true for an empty list, and a path with no extension does not count against it.
        // For example, [a.gif, b] gives true and [a.gif, c.jpg] gives false; the comparison is
        // case-sensitive.
        boolean result = true;
        for (int i = 0; i < list.size(); i++) {
            ResourceEntity photo = list.get(i);
            String imagetype = StringUtils.getExtensionName(photo.path);
            if (!TextUtils.isEmpty(imagetype) && !imagetype.equals("gif")) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * 压缩结束发送广播
     */
    private void sendResourceBroadCast(ArrayList<ResourceEntity> list,String extras) {

        // An empty or null list sends nothing and keeps the screen open.
        if(list!=null&&list.size()>0){
            if(resourceType == IMAGE){

                // Crop results are posted at once, without compression or metadata filling.
                if (isCrop) {
                    EvbResResultMessage message = new EvbResResultMessage();
                    message.phList = list;
                    message.extras = extras;
                    EventBus.getDefault().post(message);
                    finish();
                }
                else if (!isAllGif(list) && builder.isCompress && !isFinishing() && getMaxCompressTask(list) > 0) {
                    dialog = new LoadBitmapDialog(getLocalContext());
                    dialog.show();
                    dialog.getTitle().setText("正在压缩图片");

                    dialog.getParogress().setMax(list.size());

                    for (int i = 0; i < list.size(); i++) {
                        ResourceEntity photo = list.get(i);
                        setCompressPicture(photo, i,extras,list);
                    }

                } else {
                    for (int i = 0; i < list.size(); i++) {
                        ResourceEntity photo = list.get(i);
                        setCompressPicture(photo, i,extras,list);
                    }
                    EvbResResultMessage message = new EvbResResultMessage();
                    message.phList = list;
                    message.extras = extras;
                    EventBus.getDefault().post(message);
                    finish();
                }

            }else if(resourceType == VIDEO){
                // resourceType VIDEO comes only from Type.VIDEO, so the list is posted as it is.
                if(builder.type==Type.VIDEO){
                    EvbResResultMessage message = new EvbResResultMessage();
                    message.phList = list;
                    message.extras = extras;
                    EventBus.getDefault().post(message);
                    finish();
                }
            }else if(resourceType == IMAGEVIDEO){
                // imagesize counts only still images that are not gif and whose file exists. At
                // zero, or with compression off, nothing goes to the pool, so the message must be
                // posted here. Otherwise the dialog is shown and the last worker posts it.
                int imagesize = getMaxCompressTask(list);
                if(builder.isCompress&&!isFinishing()&&imagesize>0){

                    dialog = new LoadBitmapDialog(getLocalContext());
                    dialog.show();
                    dialog.getTitle().setText("正在压缩图片");
                    dialog.getParogress().setMax(imagesize);

                }
                // Videos are skipped; each picture is either queued for compression or filled in
                // synchronously.
                for (int i = 0; i < list.size(); i++) {
                    ResourceEntity photo = list.get(i);
                    if(!ResourceEntity.isVideo(photo)){
                        setCompressPicture(photo, i,extras,list);
                    }
                }
                if(imagesize==0||!builder.isCompress){
                    EvbResResultMessage message = new EvbResResultMessage();
                    message.phList = list;
                    message.extras = extras;
                    EventBus.getDefault().post(message);
                    finish();
                }
            }
        }
    }

    /**
     * This is the completion target for compressIndex: the pictures setCompressPicture sends to the
     * pool. For example, [a.jpg, b.gif, c.mp4, d.png] gives 2, so the second finished worker
     * delivers the result; a picture whose file is missing is not counted.
     */
    private int getMaxCompressTask(ArrayList<ResourceEntity> list) {
        int result = 0;
        if(list!=null){
            for(ResourceEntity e:list){
                // The same three checks that setCompressPicture uses to decide whether an item
                // goes to the pool, minus the compression flag.
                if (!ResourceEntity.isVideo(e) && !ResourceEntity.isGif(e) && new File(e.path).exists()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Decides per item: compression on and not gif sends it to the pool. Otherwise md5, size,
     * name, type, width and height are filled from the file, md5 is recorded as both source and
     * upload key, and time, date and thumbnail are filled when null. A missing file leaves the
     * item untouched; any exception sets md5 to "-1".
     */
    private void setCompressPicture(ResourceEntity photo, int i,String extras,ArrayList<ResourceEntity> list) {
        try {
            File file = new File(photo.path);
            if (file.exists()) {
                String imagetype = StringUtils.getExtensionName(photo.path);
                if (builder.isCompress && !imagetype.equals("gif")) {
                    startCompressPictrueTask(photo, list, i,extras);
                } else {
                    photo.md5 = MD5Util.getFileMD5(new File(photo.path));
                    photo.size = file.length();
                    photo.name = file.getName();
                    photo.type = StringUtils.getExtensionName(photo.path);
                    photo.width = ImageUtils.getPhotoSize(photo.path)[0];
                    photo.height = ImageUtils.getPhotoSize(photo.path)[1];
                    setLimitMd5Set(photo.md5, photo.md5);
                    if (photo.time == null) {
                        // Time is stored as milliseconds derived from System.nanoTime, then date
                        // is derived from it.
                        photo.time = String.valueOf(System.nanoTime() / 1000000);
                    }
                    if (photo.date == null) {
                        photo.date = CalendarUtil.getTime(photo.time);
                    }
                    if (photo.thumbnail == null) {
                        // The thumbnail is a compressed copy of the picture, made with the value
                        // 150.
                        photo.thumbnail = ImageUtils.CompressPictrue(photo.path, 150);
                    }
                }
            }
        } catch (Exception e) {
            photo.md5 = "-1";
        }
    }
    /**
     * 线程池开启异步压缩任务
     */
    private void startCompressPictrueTask(final ResourceEntity photo, final ArrayList<ResourceEntity> list, final int position,final String extras) {
        // Time, date and thumbnail are filled on the calling thread before the task is queued, so
        // the worker only handles compression and the fields that depend on it.
        try {

            if (photo.time == null) {
                photo.time = String.valueOf(System.nanoTime() / 1000000);
            }
            if (photo.date == null) {
                photo.date = CalendarUtil.getTime(photo.time);
            }
            if (photo.thumbnail == null) {
                photo.thumbnail = ImageUtils.CompressPictrue(photo.path, 150);
            }

            startThread(photo, position, list,extras);

        } catch (Exception e) {
            photo.md5 = "-1";
        }
    }

    /**
     * 开启线程图片压缩
     */
    public void startThread(final ResourceEntity photo, final int position,
                            final ArrayList<ResourceEntity> list, final String extras) {
        // Reuses the pool from onCreate and recreates it only if it is null.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Compresses into the temp image folder under a name built from the original
                // length plus "uploadpic", limited by builder.maxSize, then replaces path in the
                // list entry at position with the compressed file.
                File files = new File(photo.path);
                if (files.exists()) {
                    String sourceMd5 = photo.path;
                    list.get(position).path = ImageUtils.CompressPictrue(photo.path,NativeFileManager.getTempImagePath(),files.length() + "uploadpic",builder.maxSize);
                    try {
                        list.get(position).md5 = MD5Util.getFileMD5(new File(list.get(position).path));
                        // The pair stored here is (original path, compressed md5).
                        setLimitMd5Set(sourceMd5, list.get(position).md5);
                    } catch (Exception e) {
                        list.get(position).md5 = "-1";
                    }
                    // Only a non-empty compressed path advances the counter. Size and name come
                    // from the original file object, while type and dimensions come from the
                    // compressed path.
                    if (TextUtils.isEmpty(list.get(position).path) ==false) {
                        list.get(position).size = files.length();
                        list.get(position).name = files.getName();
                        list.get(position).type = StringUtils.getExtensionName(list.get(position).path);
                        list.get(position).width = ImageUtils.getPhotoSize(list.get(position).path)[0];
                        list.get(position).height = ImageUtils.getPhotoSize(list.get(position).path)[1];
                        // Each finished worker sends what 0 with arg1 set to the count, which the
                        // handler turns into dialog progress.
                        int done = compressIndex.incrementAndGet();
                        handler.obtainMessage(0, done, 0).sendToTarget();

                        // The target is recomputed from the list, whose paths now point at
                        // compressed files. The worker that reaches it dismisses the dialog, posts
                        // the result from this pool thread, resets the counter and finishes the
                        // screen.
                        if (done == getMaxCompressTask(list)) {
                            handler.obtainMessage(1, done, 0).sendToTarget();

                            EvbResResultMessage message = new EvbResResultMessage();
                            message.phList = list;
                            message.extras = extras;
                            EventBus.getDefault().post(message);
                            compressIndex.set(0);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Crop方法
     */
    private void startPhotoZoom(String path) {
        // Opens the crop screen with the path and builder.cropScale as aspect rate; its result
        // comes back as PHOTO_CROP_REQUEST_RESULT.
        Intent intent = new Intent(getLocalContext(), BaseCropActivity.class);
        CropConfig config=new CropConfig();
        config.path=path;
        config.aspectRate=builder.cropScale;
        intent.putExtra("CONFIG",config);
        startActivityForResult(intent, PHOTO_CROP_REQUEST_RESULT);
    }

    /**
     * Saves the Bitmap found under the "data" extra and returns its saved name, or null when the
     * intent has no extras.
     */
    private String saveCutHead(Intent data) {
        Bundle bundle = data.getExtras();
        String cutNameString = null;
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            cutNameString = ImageUtils.saveBitmapToSD(bitmap);
        }
        return cutNameString;
    }

    /**
     * Runs getData(true) off the main thread and always returns true; the grid update still
     * happens on the main thread through the message that getData posts.
     */
    public class loadPicTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            getData(true);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

}
