/*
 * Lets the user pick photos from a server list that loads page by page into a grid. The chosen set
 * then goes to a sort page, a payment page, back to the caller, or to a one-photo preview,
 * depending on the intent extras. Each loaded page is appended, every entry's id is reset to its
 * list index, and the last entry's imageid becomes the cursor for the next footer load. Selected
 * photos are downloaded and written to storage by SaveRunnable tasks on the app thread pool, which
 * report back to the main thread through a Handler that holds the activity weakly.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallPayActivity;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择照片
 */

public class GwSelectPhotoActivity extends BaseTitleActivity implements IRefresh {
    /**
     * Request code for the image viewer started by jumpToPreview; onActivityResult acts only on
     * this code.
     */
    private static final int REQ_PREVIEW = 1;
    /**
     * When initParam equals this value, the screen replaces a single photo: maximage is forced to
     * 1 unless an explicit extra overrides it, the counter is hidden, and confirming opens the
     * photo preview.
     */
    public static final String PARAM_CHNAGE_PHOTO = "changephoto";
    private XBaseRefreshView refreshView;
    private GridView gvSelectPhoto;
    private ArrayList<GWSelectPhotoEntity> selectPhotoEntities;//所有的目标图片
    private GWSelectPhotoAdapter selectPhotoAdapter;
    private Button btnNext;
    private TextView tvSelected;
    private ProgressDialog pd;
    private int maximage;
    /**
     * Paging cursor, distinct from imageid below: it holds the imageid of the last loaded entry
     * and is sent by onFooter, starting from "0" for the first page.
     */
    private String messageid = "";
    /**
     * Replaced with the adapter's getSelectDatas snapshot on every selection change and button
     * press; SaveRunnable writes finished entries back into it, matched by id.
     */
    private ArrayList<GWSelectPhotoEntity> selectDatas;//已选择的
    private String initparam = "";
    private String imageid = "";
    private DisplayImageOptions mOptions;
    /**
     * Posted from the loadImages path when every selected entry has a saved file; the handler then
     * builds images and opens the preview.
     */
    private static final int ALL_SAVE_SUCCESS = 0x11;
    /**
     * Posted after a save started by tapping one photo, whether or not the file was written; the
     * handler redraws the grid and dismisses the dialog.
     */
    private static final int MSG_SELECT_SAVE_SUCCESS = 0x13;
    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive;
     * onDestroy clears its queue.
     */
    private GWSelectPhotoActivityHandler activityHandler = new GWSelectPhotoActivityHandler(this);
    /**
     * Filled from the saved selection just before the preview opens; only its first element is
     * passed on.
     */
    private ArrayList<MakePictureEntity> images;
    private boolean isDiy = false;

    //APP载入时候将初始值传递进来
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initData and initView because both branch on initparam and isDiy.
        Intent intent = getIntent();
        if (intent != null) {
            isDiy = intent.getBooleanExtra("isdiy", false);
            initparam = intent.getStringExtra("initParam");
            imageid = intent.getStringExtra("messageid");
        }
        initConetntView(R.layout.gw_select_photo);
        setTitleShow(true, false);
        setTitleText("选择照片");
        // initData must run before initView, since the adapter is built from the list and maximage
        // that initData prepares; onInit then starts the first page load.
        initData();
        initView();
        initEvent();
        onInit();
    }

    /**
     * One dialog is created lazily and reused. It can be dismissed with back but not by touching
     * outside, and either handler message closes it.
     */
    private void showProgressbar() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage("正在处理中,请稍候...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(true);
        }
        pd.show();
    }

    /**
     * Runs on a pool thread and downloads one entry's image synchronously, saves it to a new file,
     * and records the path and success flag. It then puts the entity back into the list matching
     * what started it: isSelectSave means a single tap, otherwise loadImages.
     */
    private class SaveRunnable implements Runnable {
        public GWSelectPhotoEntity entity;

        public SaveRunnable(GWSelectPhotoEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            if (entity != null) {
                L.d("TAG9", "entity simageurl=" + entity.simageurl);
                // loadImageSync blocks until the bitmap is ready, which is why this runs on the
                // pool and never on the main thread.
                Bitmap bitmap = imageLoader.loadImageSync(entity.simageurl, mOptions);
                L.d("TAG10", "entity simageurl=" + entity.simageurl + "   get bitmap success");
                String path = NativeFileManager.getMakePhotoImagePath();
                String filename = NativeFileManager.getPhotoFileName();
                String savepath = ImageUtils.saveBitmapToSD(path, filename, bitmap);
                L.d("TAG11", "entity simageurl=" + entity.simageurl + "   save bitmap success");
                // The flag is set before the completeness check below, so this entry already
                // counts as saved when a file was written.
                entity.isSaveSuccess = !TextUtils.isEmpty(savepath);
                entity.savepath = savepath;
                // A tap-triggered save updates the full list, located by id. The flag is cleared,
                // so a later retry from loadImages takes the else branch and joins the all-saved
                // check.
                if (entity.isSelectSave) {
                    int position = getPositionAtAllDataById(entity.id);
                    entity.isSelectSave = false;
                    // The bounds check covers the list having been cleared or reloaded while the
                    // download ran; the entry is then simply not written back.
                    if (selectPhotoEntities != null && position >= 0 && position < selectPhotoEntities.size()) {
                        selectPhotoEntities.set(position, entity);
                    }

                    activityHandler.sendEmptyMessage(MSG_SELECT_SAVE_SUCCESS);
                } else {
                    // The position here is within the selection, not the full list, so it is
                    // usually smaller than the id.
                    int position = getPositionById(entity.id);
                    if (selectDatas != null && position >= 0 && position < selectDatas.size()) {
                        selectDatas.set(position, entity);
                    }

                    // A failed save leaves isSaveSuccess false, so this check fails and no message
                    // is posted from this task.
                    if (checkIsAllSaveSuccess()) {
                        activityHandler.sendEmptyMessage(ALL_SAVE_SUCCESS);
                    }
                }
                Log.d("TAG8", "entity simageurl=" + entity.simageurl + "   load complete");
            }
        }
    }


    private static class GWSelectPhotoActivityHandler extends Handler {
        private final WeakReference<GwSelectPhotoActivity> mActivity;

        public GWSelectPhotoActivityHandler(GwSelectPhotoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GwSelectPhotoActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_SELECT_SAVE_SUCCESS:
                        //选中的图片保存成功
                        activity.selectPhotoAdapter.setDatas(activity.selectPhotoEntities);
                        if (activity.pd != null) {
                            activity.pd.dismiss();
                        }
                        break;
                    case ALL_SAVE_SUCCESS:
                        //所有的图片下载完成
                        activity.images = activity.getChangePhotDatas();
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
     * Only the first picture is sent as "picture"; in change-photo mode maximage is 1, so that is
     * the single chosen photo. With an empty list the preview opens without the extra.
     */
    private void jumpToPreviewPhoto() {
        Intent intent = new Intent(GwSelectPhotoActivity.this, GWParentPreviewPhotoActivity.class);
        if (images != null && images.size() > 0) {
            intent.putExtra("picture", images.get(0));
        }
        startActivity(intent);
    }


    /**
     * Synchronized on the activity, so checks from several pool threads do not overlap. Null
     * entries are skipped, and an empty or null selection counts as fully saved. For example,
     * [saved, unsaved] returns false.
     */
    private synchronized boolean checkIsAllSaveSuccess() {
        if (selectDatas != null) {
            for (int i = 0; i < selectDatas.size(); i++) {
                GWSelectPhotoEntity entity = selectDatas.get(i);
                if (entity != null && !entity.isSaveSuccess) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Converts only saved, non-null selected entries, so the result can be shorter than the
     * selection. The entity's imageid goes into messageid, and its content goes into comment.
     */
    private ArrayList<MakePictureEntity> getChangePhotDatas() {
        ArrayList<MakePictureEntity> list = new ArrayList<>();
        if (selectDatas != null) {
            for (int i = 0; i < selectDatas.size(); i++) {
                GWSelectPhotoEntity entity = selectDatas.get(i);
                if (entity != null && entity.isSaveSuccess) {
                    MakePictureEntity makePictureEntity = new MakePictureEntity();
                    makePictureEntity.path = entity.savepath;
                    makePictureEntity.label = entity.label;
                    makePictureEntity.messageid = entity.imageid;
                    makePictureEntity.comment = entity.content;
                    makePictureEntity.age = entity.age;
                    makePictureEntity.atschool = entity.atschool;
                    list.add(makePictureEntity);
                }
            }
        }

        return list;
    }

    private void initData() {
        if (selectPhotoEntities == null) {
            selectPhotoEntities = new ArrayList<>();
        }

        if (images == null) {
            images = new ArrayList<>();
        }

        if (selectDatas == null) {
            selectDatas = new ArrayList<>();
        }

        // maximage comes from the stored "templedata" preference, then change-photo mode forces 1,
        // then a "maximage" extra other than -1 wins. For example, stored "6", change-photo mode
        // and extra 4 gives 4. With none of these, it stays 0. parseInt throws if the stored text
        // is not a number.
        String maximageStr = SharedPreferencesUtils.getString(this, "templedata", "maximage");
        if (!TextUtils.isEmpty(maximageStr)) {
            maximage = Integer.parseInt(maximageStr);
        }
        if (PARAM_CHNAGE_PHOTO.equals(initparam)) {
            maximage = 1;
        }
        if (getIntent() != null) {
            int maximage_temp = getIntent().getIntExtra("maximage", -1);
            if (maximage_temp != -1) {
                maximage = maximage_temp;
            }
        }

        // On the first call the list was just created and is empty, so nothing is renumbered here;
        // updateId repeats this after each load.
        for (int i = 0; i < selectPhotoEntities.size(); i++) {
            selectPhotoEntities.get(i).id = i;
        }

        //图片加载配置
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    private void initView() {
        refreshView = (XBaseRefreshView) findViewById(R.id.refresh_view);
        tvSelected = (TextView) findViewById(R.id.tv_selected);
        btnNext = (Button) findViewById(R.id.btn_next);
        gvSelectPhoto = (GridView) findViewById(R.id.gv_select_photo);
        // The adapter receives maximage and the imageid taken from the "messageid" extra, and it
        // holds the same list object that doJson later fills.
        selectPhotoAdapter = new GWSelectPhotoAdapter(this, selectPhotoEntities, R.layout.gw_select_photo_item, maximage, imageid);
        gvSelectPhoto.setAdapter(selectPhotoAdapter);
        tvSelected.setText("已选择 0/" + maximage);
        // isDiy takes priority over change-photo mode for the button label. The counter is hidden
        // only in change-photo mode without DIY.
        if (isDiy) {
            btnNext.setText("提交");
        } else {
            if (PARAM_CHNAGE_PHOTO.equals(initparam)) {
                tvSelected.setVisibility(View.GONE);
                btnNext.setText("确定");
            } else {
                btnNext.setText("下一步");
            }
        }

    }

    private void initEvent() {
        refreshView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        btnNext.setOnClickListener(clickListener);
        // Adapter positions index selectPhotoEntities directly, so the same position is used for
        // the entity lookup and for the viewer's currentindex.
        selectPhotoAdapter.setClickCallBack(new GWSelectPhotoAdapter.ClickCallBack() {
            @Override
            public void onPreviewClick(View view, int position) {
                jumpToPreview(position);
            }

            @Override
            public void onSelectChangeClick(View view, int position, int selectCount) {
                tvSelected.setText("已选择 " + selectCount + "/" + maximage);
                // Selection is re-read on every tap, so selectDatas always mirrors the adapter's
                // current choice.
                selectDatas = selectPhotoAdapter.getSelectDatas();
                //判断当前选中的图片是否保存成功
                GWSelectPhotoEntity entity = selectPhotoEntities.get(position);
                // Only a newly selected entry without a saved file starts a download. Deselecting,
                // or reselecting an already saved photo, submits nothing.
                if (entity != null && entity.isSelected && !entity.isSaveSuccess) {
                    entity.isSelectSave = true;
                    SaveRunnable runnable = new SaveRunnable(entity);
                    MyApplication.getInstance();
                    MyApplication.threadPool.submit(runnable);
                }
            }
        });
        // Header refresh is disabled after the listener is set, so pull gestures only trigger
        // onFooter.
        refreshView.setHeaderRefreshEnable(false);
    }

    /**
     * Requests one page of growth images, with messageid as the cursor and sizetype passed as
     * given. The flags control caching, the loading dialog and the pull-refresh state of
     * refreshView, which is completed after a 2000 ms delay. Success goes to doJson, failure shows
     * the error text as a toast, and onDb does nothing.
     */
    private void loadData(final boolean isCache, final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        loadDateFromNet("getGrowthMemorialImageApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("messageid", messageid);
                map.put("sizetype", sizetype + "");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isCache = isCache;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isShowDialog = isShowDialog;
                intercalate.pullToRefreshView = refreshView;
                intercalate.refreshCompleteDelayTime = 2000L;
            }

        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
                doJson(jsonObject, messageid);
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webservice) {
            }

            @Override
            public void failure(String errorMsg) {
                base.toast(errorMsg);
            }
        });
    }

    private void doJson(JsonObject json, String messageid) {
        String status = GUtils.getString(json, "status");
        String describe = GUtils.getString(json, "describe");
        // Only status "1" is treated as success; any other status shows the server's describe
        // text.
        if ("1".equals(status)) {
            // A cursor of "0" marks a first-page load, so the list and counter are reset before
            // the new entries are appended.
            if ("0".equals(messageid)) {
                if (selectPhotoEntities != null) {
                    selectPhotoEntities.clear();
                }
                //从第一页加载时清空列表并重置已选数量
                tvSelected.setText("已选择 0/" + maximage);
            }
            JsonArray jsonArray = GUtils.getAsJsonArray(json, "info");
            if (jsonArray != null) {
                ArrayList<GWSelectPhotoEntity> list = GUtils.gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<GWSelectPhotoEntity>>() {
                }.getType());
                if (selectPhotoEntities != null) {
                    if (list != null) {
                        selectPhotoEntities.addAll(list);
                    }
                    if (selectPhotoEntities != null && selectPhotoEntities.size() > 0) {
                        // The last entry's imageid becomes the next cursor. For example, after 20
                        // entries load, onFooter sends the 20th entry's imageid.
                        this.messageid = selectPhotoEntities.get(selectPhotoEntities.size() - 1).imageid;
                    }
                    // Ids are reset to match list positions; updateData and
                    // getPositionAtAllDataById depend on this.
                    updateId();//重新设置id
                    selectPhotoAdapter.setDatas(selectPhotoEntities);
                    selectPhotoAdapter.notifyDataSetChanged();
                }
            }
        } else {
            base.toast(describe);
        }
    }

    /**
     * After this runs, entity.id equals the entity's index, for example 0, 1, 2 for three entries.
     */
    private void updateId() {
        if (selectPhotoEntities != null) {
            for (int i = 0; i < selectPhotoEntities.size(); i++) {
                selectPhotoEntities.get(i).id = i;
            }
        }
    }

    @Override
    public void onInit() {
        // Same request as onSilent: the first page with sizetype 1 and the loading dialog.
        // onHeader differs only in using pull-refresh state instead of the dialog.
        loadData(false, "0", 1, true, false);
    }

    @Override
    public void onHeader() {
        loadData(false, "0", 1, false, true);
    }

    @Override
    public void onFooter() {
        // The next page uses the stored cursor and sizetype 0.
        loadData(false, messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        loadData(false, "0", 1, true, false);
    }

    /**
     * The whole list is passed to the viewer, along with the mode extras it needs. isablum
     * defaults to true, and the order is passed through unchanged. The edited list comes back as
     * "selectdatas" in onActivityResult.
     */
    private void jumpToPreview(int position) {
        Intent intent = new Intent(GwSelectPhotoActivity.this, GWSelectPhotoImageViewerActivity.class);
        intent.putExtra("datas", selectPhotoEntities);
        intent.putExtra("currentindex", position);
        intent.putExtra("maximage", maximage);
        intent.putExtra("imageid", imageid);
        intent.putExtra("isdiy", isDiy);
        intent.putExtra("isablum", getIntent().getBooleanExtra("isablum", true));
        intent.putExtra("order", getIntent().getSerializableExtra("order"));
        intent.putExtra("initParam", initparam);
        startActivityForResult(intent, REQ_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQ_PREVIEW is handled; the counter is then recounted from the
        // adapter rather than tracked here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_PREVIEW:
                    if (data != null) {
                        ArrayList<GWSelectPhotoEntity> entitylist = (ArrayList<GWSelectPhotoEntity>) data.getSerializableExtra("selectdatas");
                        updateData(entitylist);
                        selectPhotoAdapter.setDatas(selectPhotoEntities);
                        selectPhotoAdapter.notifyDataSetChanged();
                        tvSelected.setText("已选择 " + selectPhotoAdapter.getSelectCount() + "/" + maximage);
                    }
                    break;
            }
        }
    }


    /**
     * Each returned entity's id is used directly as an index into selectPhotoEntities, so it must
     * be a valid position as assigned by updateId. Null elements are skipped.
     */
    private void updateData(ArrayList<GWSelectPhotoEntity> entitylist) {
        if (entitylist != null) {
            for (int i = 0; i < entitylist.size(); i++) {
                GWSelectPhotoEntity entity = entitylist.get(i);
                if (entity != null) {
                    selectPhotoEntities.set((int) entity.id, entity);
                }
            }
        }
    }

    /**
     * A linear scan that keeps the last match and returns -1 when the id is absent. Because ids
     * equal indexes after updateId, it normally returns the id itself.
     */
    private int getPositionAtAllDataById(long id) {
        int position = -1;
        if (selectPhotoEntities != null) {
            for (int i = 0; i < selectPhotoEntities.size(); i++) {
                GWSelectPhotoEntity entity = selectPhotoEntities.get(i);
                if (entity != null && entity.id == id) {
                    position = i;
                }
            }
        }
        return position;

    }

    /**
     * Resubmits a save for each selected entry still without a file. These tasks lack
     * isSelectSave, so each completion checks whether the whole selection is saved.
     */
    private void loadImages() {
        if (selectDatas != null) {
            for (int i = 0; i < selectDatas.size(); i++) {
                GWSelectPhotoEntity entity = selectDatas.get(i);
                //下载失败的加载
                if (entity != null && !entity.isSaveSuccess) {
                    SaveRunnable runnable = new SaveRunnable(entity);
                    MyApplication.getInstance();
                    MyApplication.threadPool.submit(runnable);
                }
            }
        }
    }

    /**
     * Returns the index within the selection, not the full list. For example, if the selected
     * entries have ids 3 and 7, id 7 is at position 1. It returns -1 when no entry has that id.
     */
    private int getPositionById(long id) {
        int position = -1;
        if (selectDatas != null) {
            for (int i = 0; i < selectDatas.size(); i++) {
                GWSelectPhotoEntity entity = selectDatas.get(i);
                if (entity != null && entity.id == id) {
                    position = i;
                }
            }
        }
        return position;

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch (viewId) {
                case R.id.btn_next:
                    // Change-photo mode needs exactly maximage selections. If all are already
                    // saved, the preview opens at once; otherwise the dialog shows and the missing
                    // files download, and ALL_SAVE_SUCCESS opens the preview.
                    if (PARAM_CHNAGE_PHOTO.equals(initparam)) {
                        int selectCount = selectPhotoAdapter.getSelectCount();
                        //换照片的选择一张点击确定就可以直接跳转
                        if (selectCount < maximage) {
                            base.toast("您还没有选择照片哦");
                            return;
                        } else if (selectCount == maximage) {
                            selectDatas = selectPhotoAdapter.getSelectDatas();
                            if (checkIsAllSaveSuccess()) {
                                images = getChangePhotDatas();
                                jumpToPreviewPhoto();
                            } else {
                                //显示进度条
                                showProgressbar();
                                loadImages();
                            }
                            return;
                        }
                    } else {
                        // Other modes also proceed only when the count equals maximage exactly.
                        int selectCount = selectPhotoAdapter.getSelectCount();
                        if (selectCount < maximage) {
                            base.toast("必须选够" + maximage + "张才能打印哦");
                            return;
                        } else if (selectCount == maximage) {
                            if (isDiy) {
                                selectDatas = selectPhotoAdapter.getSelectDatas();
                                boolean isablum = getIntent().getBooleanExtra("isablum", true);
                                // With isablum, which defaults to true, a payment page opens. Its
                                // config carries the comma-joined imageids, the order from the
                                // intent, payuse "10" and payway "1". Without it, the selection is
                                // returned to the caller and this screen closes.
                                if (isablum) {
                                    //制作相册
                                    Intent intent = new Intent(getLocalContext(), MallPayActivity.class);
                                    intent.putExtra("payway", "1");
                                    PayConfig config = new PayConfig();
                                    config.orderList = new ArrayList<PayOrder>();
                                    config.diyList = getImageList(selectDatas);
                                    PayOrder order = (PayOrder) getIntent().getSerializableExtra("order");
                                    config.payuse = "10";
                                    config.orderList.add(order);
                                    intent.putExtra("config", config);
                                    startActivity(intent);
                                } else {
                                    //修改照片
                                    Intent intent = new Intent();
                                    intent.putExtra("selectdatas", selectDatas);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                //跳转到排序页面
                                selectDatas = selectPhotoAdapter.getSelectDatas();
                                Intent intent = new Intent(GwSelectPhotoActivity.this, GWSortPhotoActivity.class);
                                intent.putExtra("selectdatas", selectDatas);
                                startActivity(intent);
                            }

                        }

                    }
                    break;
            }
        }
    };


    /**
     * Collects each entity's imageid and joins them with "," using StringUtils. A null selection
     * returns null.
     */
    public String getImageList(ArrayList<GWSelectPhotoEntity> selectDatas) {
        if (selectDatas == null) {
            return null;
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (GWSelectPhotoEntity entity : selectDatas) {
                list.add(entity.imageid);
            }
            return StringUtils.insertSymbolToStringList(list, ",");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops any queued save messages so none are handled after destroy;
        // removeCallbacksAndMessages(null) alone already covers both codes.
        if (activityHandler != null) {
            activityHandler.removeMessages(ALL_SAVE_SUCCESS);
            activityHandler.removeMessages(MSG_SELECT_SAVE_SUCCESS);
            activityHandler.removeCallbacksAndMessages(null);
        }
    }
}
