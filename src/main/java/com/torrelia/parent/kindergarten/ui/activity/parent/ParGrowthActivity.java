/*
 * Shows a child's growth album as a pull-to-refresh list, with a header for the background image,
 * avatar and counts, and an arc menu for adding photos or a video. onInit, onHeader, onSilent and
 * onFooter all call loadData, and doJson appends each returned page to data.info and redraws the
 * adapter and header. Picked media reaches onPictureSelectResults, which fills the "@"-joined
 * buffers through buildParams and then starts uploadManager. When the upload finishes, the
 * callback posts those buffers through uploadGrowth, whose success reloads the list. A background
 * change goes through updateBackground, which sets isUploadBackground so that the completion
 * callback skips uploadGrowth.
 */
package com.torrelia.parent.kindergarten.ui.activity.parent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.ArcMenu.ArcMenu;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.entity.GrowthMainEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BirthdaySettingActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.WeightAndHeightActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GrowthmainAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.BirthdayDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 孩子成长日志
 *
 */
public class ParGrowthActivity extends BaseTitleActivity implements IRefresh {
    /**
     * Extras tags passed to selectResource and compared again in onPictureSelectResults to tell
     * album photos, the header background and a video apart.
     */
    public final static String ImageExtras = "image";
    public final static String ImageExtras_bg = "image_bg";
    public final static String VideoExtras = "video";


    /**
     * Drawables for the arc menu items by position; initArcMenu gives position 0 and 1 a click
     * handler and adds position 2 with a null listener.
     */
    private int[] ARC = {R.drawable.growth_sector_pic,
            R.drawable.growth_sector_video, R.drawable.null_icon};

    private ArcMenu arcMenu;
    private RefreshListView growth_listview;
    private TextView tv_growth_mainline, tv_growth_shouhu;
    private FrescoImageView growth_bg;
    private FrescoImageView riv_growth_head;
    private GrowthmainAdapter adapter;//主列表 适配
    /**
     * Created when the field is set, so it is non-null before findViews hands data.info to the
     * adapter; doJson keeps adding to this same list.
     */
    private GrowthMainEntity data = new GrowthMainEntity();//主列表 信息
    /**
     * Time of the last item in the most recent page, sent by onFooter as the date of the next
     * page; it stays null until a page with items arrives.
     */
    private String messid;//刷新信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViews looks up the list and the arc
        // menu by id.
        initConetntView(R.layout.basetab_pargrowth_layout);
        hideTitle(true);
        initView();
        // Runs after initView because doJson writes into the header views that initHeaderView
        // creates.
        onInit();

        if (Utils.isHaveSDcard()) {
            ImageUtil.scanPhoto(getLocalContext(), Environment.getExternalStorageDirectory().getAbsolutePath());
        }
    }

    private void initView() {
        setTitleShow(false, false);
        setTitleText("成长纪念册");
        findViews();
        initArcMenu(arcMenu, ARC);

        // uploadManager is shared by album uploads and background uploads, so this single callback
        // serves both, and isUploadBackground tells them apart.
        uploadManager.setCallback(new UploadManager.CallBack() {

            @Override
            public void onUploading(int allprogress, int progress, int index,
                                    int tasknum) {
                updateProgress(allprogress);
            }

            @Override
            public void onStart(int tasknum) {
                updateStart();
            }

            @Override
            public void onFailure(String error) {
               showUploadErrorMessage(error);
            }

            @Override
            public void onComplete() {
                updateComplete();
                // For a background upload the server call is carried by the NetTaskParams built in
                // updateBackground, so the album release is skipped; otherwise the buffers filled
                // by buildParams before the upload started are sent.
                if (!isUploadBackground) {
                    uploadGrowth(dates.toString(), md5s.toString(),
                            types.toString(), heights.toString(), widths.toString());
                }
            }
        });
    }

    /**
     * Replaces all six buffers so that a new selection does not append to the entries of the
     * previous one.
     */
    private void clearParams() {
        dates = new StringBuffer();
        types = new StringBuffer();
        md5s = new StringBuffer();
        heights = new StringBuffer();
        widths = new StringBuffer();
        ip = new StringBuffer();
    }

    private void findViews() {
        //主面板适配
        adapter = new GrowthmainAdapter(getLocalContext(), data.info, R.layout.growth_item_main_layout);
        adapter.setUser(getMyInfo());

        arcMenu = (ArcMenu) findViewById(R.id.arcmenu_growth_button);
        growth_listview = (RefreshListView) findViewById(R.id.growth_listview);
        // The header is added before setAdapter, because ListView before API 19 rejects
        // addHeaderView once an adapter is set.
        initHeaderView(growth_listview.getListView());
        growth_listview.getListView().setAdapter(adapter);
        setRefreshViewTime(growth_listview.getRefreshView());
        growth_listview.setRefreshListener(new XRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
    }

    /**
     * Six parallel lists with one entry per selected file, in selection order, joined with "@";
     * uploadGrowth sends them as separate request parameters.
     */
    private StringBuffer md5s = new StringBuffer();
    private StringBuffer types = new StringBuffer();
    private StringBuffer dates = new StringBuffer();
    private StringBuffer heights = new StringBuffer();
    private StringBuffer widths = new StringBuffer();
    private StringBuffer ip = new StringBuffer();

    /**
     * The separator is appended after every entry except the last, so three files give "a@b@c" in
     * each buffer. An empty list leaves every buffer empty, which makes uploadGrowth show its
     * error toast. ip repeats the same upload address once per file.
     */
    private void buildParams(List<ResourceEntity> photoList) {
        clearParams();
        for (int i = 0; i < photoList.size(); i++) {
            ResourceEntity entity = photoList.get(i);
            dates.append(ResourceEntity.getSimpleTime(entity.time));
            if (i != photoList.size() - 1)
                dates.append("@");
            types.append(StringUtils.getExtensionName(entity.path));
            if (i != photoList.size() - 1)
                types.append("@");
            md5s.append(entity.md5);
            if (i != photoList.size() - 1)
                md5s.append("@");
            heights.append(entity.height);
            if (i != photoList.size() - 1)
                heights.append("@");
            widths.append(entity.width);
            if (i != photoList.size() - 1)
                widths.append("@");
            ip.append(pre.getUploadUrl().ip);
            if (i != photoList.size() - 1)
                ip.append("@");
        }
    }

    /**
     * True while the upload in progress is a header background; it is set in updateBackground and
     * cleared when a photo or video upload starts.
     */
    private boolean isUploadBackground = false;

    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        super.onPictureSelectResults(photoList, extras);
        // buildParams runs for every extras value, including the background case, where its
        // buffers go unused.
        buildParams(photoList);
        if (extras.equals(ImageExtras)) {
            isUploadBackground = false;
            uploadManager.start(new UploadConfig().fileList((ArrayList) ResourceEntity.getFileListFormResource(photoList)).dir("growth"));
        } else if (extras.equals(ImageExtras_bg)) {
            String uri = "file://" + photoList.get(0).path;
            growth_bg.setImageUri(uri);
            updateBackground(photoList.get(0).path, pre.getUploadUrl().ip, photoList.get(0).md5, photoList.get(0).getType());
        } else if (extras.equals(VideoExtras)) {
            isUploadBackground = false;
            uploadManager.start(new UploadConfig().fileList((ArrayList) ResourceEntity.getFileListFormResource(photoList)).dir("growth"));
        }
    }

    /**
     * Builds the list header. It is added once as a ListView header view, so it scrolls with the
     * items, and doJson refreshes its text and images on every load.
     */
    private void initHeaderView(ListView listview) {
        View v = View.inflate(getLocalContext(), R.layout.growth_listview_header, null);
        TextView tv_growth_inviteteacher = (TextView) v.findViewById(R.id.tv_growth_inviteteacher);
        TextView tv_growth_printphoto = (TextView) v.findViewById(R.id.tv_growth_printphoto);
        growth_bg = (FrescoImageView) v.findViewById(R.id.growth_bg);
        //仅仅只是展示，无其他行为
        tv_growth_mainline = (TextView) v.findViewById(R.id.tv_growth_mainline);
        tv_growth_shouhu = (TextView) v.findViewById(R.id.tv_growth_shouhu);

        riv_growth_head = (FrescoImageView) v.findViewById(R.id.riv_growth_head);

        //长按恢复默认背景
        growth_bg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only the image on screen is reset; no request is sent here, so the next load
                // shows the server's backgroundurl again.
                growth_bg.setImageUri(R.drawable.growth_top_bg2);
                return true;
            }
        });
        //growth_bg 这是背景
        growth_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectResource(new Builder().extras(ImageExtras_bg).num(1));
            }
        });

        tv_growth_inviteteacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getLocalContext(), ParGrowthInvitationActivity.class);
                startActivity(intent);
            }
        });

        tv_growth_printphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getLocalContext(), MyDesignActivity.class);
                startActivity(intent);
            }
        });
        listview.addHeaderView(v);
    }

    /**
     * sizetype "1" with date "0" requests the first page; sizetype "0" with the messid time
     * requests the page after it. The three flags are copied into WebServiceParams for the pull
     * indicator, the progress dialog and caching.
     */
    private void loadData(final String sizetype, final String date,
                          final boolean isRefresh, final boolean isShowDialog,
                          final boolean isCache) {
        loadDateFromNet("albumIndexApp.action",
                new ParamsListener() {

                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                        params.put("sizetype", sizetype);
                        params.put("date", date);
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams intercalate) {
                        intercalate.isPullRefresh = isRefresh;
                        intercalate.isShowDialog = isShowDialog;
                        intercalate.pullToRefreshView = growth_listview.getRefreshView();
                        intercalate.isCache = isCache;
                    }
                }, new WebService.CallBack() {

                    @Override
                    public void success(JsonObject result) {
                        // A date of "0" means the list is reloaded from the start, so old items
                        // are dropped before doJson appends; footer pages keep them. The cached
                        // result in onDb follows the same rule.
                        if (!TextUtils.isEmpty(date) && date.equals("0"))
                            data.info.clear();
                        doJson(result);
                    }

                    @Override
                    public void onDb(JsonObject result, WebService webService) {
                        if (!TextUtils.isEmpty(date) && date.equals("0"))
                            data.info.clear();
                        doJson(result);
                    }

                    @Override
                    public void failure(String result) {
                        base.toast(result);
                    }
                });
    }

    /**
     * isShowBirthday becomes false once the dialog is answered either way, so it appears at most
     * once per activity instance; isFooterRefresh keeps the dialog from showing while loading more
     * pages.
     */
    private boolean isShowBirthday = true;
    private boolean isFooterRefresh = false;

    /**
     * Turns a response into GrowthMainEntity and updates the list and header. If parsing gives
     * null, the list and header are left untouched.
     */
    public void doJson(JsonObject result) {
        GrowthMainEntity results = GUtils.fromJson(result.toString(),
                GrowthMainEntity.class);
        if (results == null) {
            return;
        }
        // Only the last element sets messid; for a page of 10 items it becomes info.get(9).time.
        // An empty page leaves messid unchanged, so the next footer load asks for the same date
        // again.
        if (results.info.size() > 0) {
            for (int i = 0; i < results.info.size(); i++) {
                if (i == results.info.size() - 1) {
                    messid = results.info.get(i).time;
                }
            }
        }
        //刷新主界面
        data.info.addAll(results.info);
        adapter.initData(data.info);

        //设置成长轴，守护TA的人数
        tv_growth_mainline.setText(results.memorialsum + "" + "个成长瞬间");
        tv_growth_shouhu.setText(results.parentsum + "个人一起守护Ta");

        //刷新头部
        growth_bg.setFailureImage(R.drawable.growth_top_bg2);
        growth_bg.setFailureScaleTypee(ScalingUtils.ScaleType.FIT_XY);
        growth_bg.setImageUri(results.backgroundurl);
        //设置默认图片
        riv_growth_head.setFailureImage(R.drawable.growth_deficon);
        riv_growth_head.setCircleImageUri(results.icon);

        //未设置生日时提示设置
        if (TextUtils.isEmpty(results.birthday)) {
            if (isShowBirthday && !isFooterRefresh) {
                final BirthdayDialog dialog = new BirthdayDialog(getLocalContext());
                dialog.setCallBack(new BirthdayDialog.CallBack() {

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                        isShowBirthday = false;
                    }

                    @Override
                    public void ok() {
                        Intent intent = new Intent(getLocalContext(), BirthdaySettingActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        isShowBirthday = false;
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 上传成长纪念相片
     */
    public void uploadGrowth(final String dates, final String md5s, final String types,
                             final String heights, final String widths) {
        if (!TextUtils.isEmpty(dates) && !TextUtils.isEmpty(md5s) &&
                !TextUtils.isEmpty(types)) {
            loadDateFromNet("albumReleaseApp.action", new ParamsListener() {

                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> params) {
                    params.put("type", "0");
                    params.put("dates", dates);
                    params.put("md5s", md5s);
                    params.put("types", types);
                    params.put("heights", heights);
                    params.put("widths", widths);
                    params.put("ip", ip.toString());
                    params.put("imageorc", "2");
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams intercalate) {
                    intercalate.DialogMessage = "正在发布...";
                    intercalate.isShowDialog = true;
                }
            }, new WebService.CallBack() {

                @Override
                public void success(JsonObject result) {
                    onInit();
                }

                @Override
                public void onDb(JsonObject result, WebService webService) {

                }

                @Override
                public void failure(String result) {
                    base.toast(result);
                }
            });
        } else {
            base.toast("提交错误");
        }
    }

    /**
     * Each drawable becomes an ImageView added to the arc menu in array order; position is copied
     * into a final local so that each click handler keeps its own index.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            // 第三项不响应点击
            if (i == 2) {
                menu.addItem(item, null);
            } else {
                menu.addItem(item, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case 0:
                                // Album photos allow up to 15 files per selection, while the
                                // background picker in initHeaderView allows 1.
                                selectResource(new Builder().extras(ImageExtras).num(15));
                                break;
                            case 1:
                                selectResource(new Builder().extras(VideoExtras).type(Type.VIDEO));
                                break;
                            case 2://保存身高体重
                                Intent intent = new Intent(ParGrowthActivity.this, WeightAndHeightActivity.class);
                                startActivityForResult(intent, 100);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void onInit() {
        // First page with a progress dialog and caching enabled; it is used at creation, after a
        // release and after WeightAndHeightActivity returns.
        isFooterRefresh = false;
        loadData("1", "0", false, true, true);

    }

    @Override
    public void onHeader() {
        isFooterRefresh = false;
        // Pull-down refresh reloads the first page through the list's refresh view, with no dialog
        // and no cache.
        loadData("1", "0", true, false, false);
    }

    @Override
    public void onFooter() {
        // Loads the page after messid and sets isFooterRefresh so that doJson shows no birthday
        // prompt for it.
        isFooterRefresh = true;
        loadData("0", messid, true, false, false);
    }

    @Override
    public void onSilent() {
        isFooterRefresh = false;
        // Reloads the first page with no dialog, no pull indicator and no cache.
        loadData("1", "0", false, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 100 is the request code used to start WeightAndHeightActivity in initArcMenu; only
            // RESULT_OK triggers a reload.
            if (requestCode == 100) {
                onInit();
            }
        }
    }

    /**
     * Uploads a single file with its own NetTaskParams, which calls
     * albumUpdateBackgroundImageApp.action with the image IP, the md5 and the file type.
     * isUploadBackground is set before start so that the shared onComplete skips uploadGrowth.
     */
    public void updateBackground(final String path, final String imageip,
                                 final String md5, final String ftype) {
        isUploadBackground = true;
        NetTaskParams prams = NetTaskParams.buildParams("albumUpdateBackgroundImageApp.action", "growth", new NetTaskParams.CallBack() {

            @Override
            public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
                params.put("imageip", imageip);
                params.put("md5", md5);
                params.put("ftype", ftype);
                return params;
            }
        });
        UploadConfig config = new UploadConfig().path(path).userid(pre.getUser().getBusinessid()).dir("growth").task(prams);
        uploadManager.start(config);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any network task still pending is cancelled each time the activity stops.
        cancelNetTask();
    }
}
