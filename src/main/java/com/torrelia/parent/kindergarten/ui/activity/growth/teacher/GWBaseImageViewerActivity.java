/*
 * Full-screen pager for a class album's photos, run either in the parent role or the teacher role,
 * with top and bottom bars that show the current photo's uploader, label, description, reward list
 * and rating buttons. onCreate reads the photo list, start index and role from the Intent, then
 * runs initData, initView and initEvent in that order. Each page change or deletion goes through
 * updateView, which refills the bars from the entity in datas at currentIndex. Taps on the photo
 * slide the bars in or out, and titleAnimationStatus blocks new taps while a slide is still
 * running. Edits, ratings, deletions and rewards go through the edit screen or loadDateFromNet,
 * and their results are written back into the same entity in datas.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.DownloadConfig;
import com.torrelia.parent.kindergarten.model.entity.GWBaseImageViewerEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentMainEntity;
import com.torrelia.parent.kindergarten.model.entity.LabelEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWBaseImageViewerAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWPicDetailShangAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.DeleteComfirmDialog;
import com.torrelia.parent.kindergarten.ui.dialog.GWShangDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;
import com.torrelia.parent.kindergarten.ui.view.ClickableViewPager;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.DownloadManager;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 班级相册图片浏览
 *
 */
public class GWBaseImageViewerActivity extends BaseTitleActivity {

    /**
     * Message code posted by the auto-hide TimerTask and handled by ImageViewerActivityHandler;
     * onDestroy removes any still queued.
     */
    private static final int MSG_HIDE_TILTE = 17;
    public static final int TYPE_TEACHER = 2;
    /**
     * Request code shared by jumpToEditMark and jumpToEditDescribe; onActivityResult only handles
     * results that carry it.
     */
    private static final int REQ_EDIT_PHOTO = 123;
    /**
     * Keeps only a WeakReference to the activity, so a queued hide message does not hold a
     * finished activity in memory; once the reference is cleared, handleMessage does nothing.
     */
    private static class ImageViewerActivityHandler extends Handler {
        private final WeakReference<GWBaseImageViewerActivity> mActivity;

        public ImageViewerActivityHandler(GWBaseImageViewerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GWBaseImageViewerActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_HIDE_TILTE:
                        // The click path and the timer path each set their own flag when they hide
                        // the bars, and showAnimationTitle clears both. If a tap already hid the
                        // bars, a later timer tick is ignored here; if the timer hid them first,
                        // isTimerHideResponse stops the tap branch in initEvent from hiding them
                        // again.
                        if (!activity.isClickHideResponse) {
                            activity.isTimerHideResponse = true;
                            activity.hideAnimationTitle();
                        }
                        break;
                }
            }
        }
    }
    public static final int TYPE_PARENT = 1;
    private boolean isAutoHide = false; // 是否使用定时隐藏功能
    private boolean isClickHideResponse;// 用户是否点击事件隐藏标题动画
    private boolean isTimerHideResponse;// 用户是否自动隐藏
    private ClickableViewPager view_pager;
    private int type = TYPE_PARENT;//1：家长班级相册；2：教师班级相册

    /**
     * Handed to GWBaseImageViewerAdapter in initView. Every overlay update, share, edit, rating
     * and payment reads the entity at currentIndex from this list. initData replaces a null list
     * with an empty one, so later size checks never meet null.
     */
    private ArrayList<GWBaseImageViewerEntity> datas;

    private LinearLayout top_layout;
    private LinearLayout top_content_layout;
    private LinearLayout ll_left_back;
    private ImageView iv_left_back;
    private TextView tv_number_indicator;

    private LinearLayout ll_right_complete;
    private TextView tv_right_complete;
    private RelativeLayout bottom_layout;

    private NoScrollListView lv_shang;
    private GWPicDetailShangAdapter shangAdapter;

    private LinearLayout ll_mark;
    private TextView tv_mark;
    private FrescoImageView iv_upload_person_icon;
    private TextView tv_own_date;
    private TextView tv_describe;

    private ImageView iv_share;
    private ImageView iv_download;
    private ImageView iv_delete;

    private ImageViewerActivityHandler activityHandler = new ImageViewerActivityHandler(this);
    private boolean isDefaultShowTitle = true;// 是否默认显示标题
    /**
     * Starts equal to isDefaultShowTitle. showAnimationTitle sets it true and hideAnimationTitle
     * sets it false, and showOrHideViewByType reads it to decide whether top_content_layout is
     * visible.
     */
    private boolean isShowTitle = isDefaultShowTitle; // 标题是否显示
    /**
     * Keys are the hex hashCode of each running ObjectAnimator built in translationY. The value is
     * false while the animator runs and true once it ends or is cancelled. A ConcurrentHashMap
     * lets checkIsAnimationEnd remove entries while it walks the entry set without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, Boolean> titleAnimationStatus = new ConcurrentHashMap<>();

    /**
     * A java.util.Timer cannot be scheduled again after cancel(), so showAnimationTitle makes a
     * new one on every show; hideAnimationTitle and onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Index into datas of the page shown now. It comes from the "currentIndex" extra and is
     * updated in onPageSelected, and most handlers read it without holding their own copy.
     */
    private int currentIndex = 0;
    private ImageView iv_shang;
    private TextView tv_shang_title;
    private GWBaseImageViewerAdapter imageViewerAdapter;
    private PayManager manager;
    private NormalListDialog normalListDialog;
    /**
     * Reward item chosen in one of the showShopList dialogs; pay reads its id, name and price when
     * the pay dialog returns a choice.
     */
    private GWParentMainEntity.ReWardGoods payMessage;
    private List<GWParentMainEntity.ReWardGoods> rewardgoodslist;
    private GWShangDialog shangDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the Intent has no "datas" extra, datas stays null here and initData swaps in an
        // empty list before initView builds the adapter.
        Intent intent = getIntent();
        if (intent != null) {
            currentIndex = intent.getIntExtra("currentIndex", currentIndex);
            datas = (ArrayList<GWBaseImageViewerEntity>) intent.getSerializableExtra("datas");
            type = intent.getIntExtra("type", type);
            // The reward goods list is read from SharedPreferences only inside this Intent check;
            // showShopList and getShopStringArray index into the same list, so their positions
            // match.
            rewardgoodslist = (List<GWParentMainEntity.ReWardGoods>) SharedPreferencesUtils.readObject(this, "rewardgoodslist_pre", "rewardgoodslist");
        }

        // The layout must be inflated before initView looks up views. initData runs before
        // initView because the adapter takes datas and updateView reads comments.
        initConetntView(R.layout.gw_base_image_viewer_layout);
        hideTitle(true);
        initData();

        initView();
        initEvent();
    }

    private ArrayList<String> comments;
    private void initData() {
        // Rating labels cached per user id. updateView uses them only when at least three are
        // stored and falls back to built-in labels otherwise.
        comments = (ArrayList<String>) SharedPreferencesUtils.readObject(this, "comments", pre.getUser().getUserid());
        // Held for pay(), which hands a filled PayMessage to it; the result comes back through
        // onPaySuccess or onPayFailure.
        manager = new PayManager(this);
        if (datas == null) {
            datas = new ArrayList<>();
        }
    }

    private void initView() {
        view_pager = (ClickableViewPager) findViewById(R.id.view_pager);
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        top_content_layout = (LinearLayout) findViewById(R.id.top_content_layout);

        ll_left_back = (LinearLayout) findViewById(R.id.ll_left_back);
        iv_left_back = (ImageView) findViewById(R.id.iv_left_back);
        tv_number_indicator = (TextView) findViewById(R.id.tv_number_indicator);

        ll_right_complete = (LinearLayout) findViewById(R.id.ll_right_complete);
        tv_right_complete = (TextView) findViewById(R.id.tv_right_complete);

        lv_shang = (NoScrollListView) findViewById(R.id.lv_shang);

        tv_very_good = (TextView) findViewById(R.id.tv_very_good);
        tv_so_so = (TextView) findViewById(R.id.tv_so_so);
        tv_not_bad = (TextView) findViewById(R.id.tv_not_bad);

        tv_mark = (TextView) findViewById(R.id.tv_mark);
        iv_upload_person_icon = (FrescoImageView) findViewById(R.id.iv_upload_person_icon);
        tv_own_date = (TextView) findViewById(R.id.tv_own_date);
        tv_describe = (TextView) findViewById(R.id.tv_describe);

        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_shang = (ImageView) findViewById(R.id.iv_shang);

        ll_mark = (LinearLayout) findViewById(R.id.ll_mark);

        tv_shang_title = (TextView) findViewById(R.id.tv_shang_title);
        tv_evaluate_title = (TextView) findViewById(R.id.tv_evaluate_title);
        ll_evaluate_content = (LinearLayout) findViewById(R.id.ll_evaluate_content);
        imageViewerAdapter = new GWBaseImageViewerAdapter(this, datas);
        view_pager.setAdapter(imageViewerAdapter);

        // A start index outside [0, count) shows "0/0" and hides both bars; for example, a
        // starting index of 2 with 5 photos shows "3/5" and opens on the third page.
        if (currentIndex >= 0 && currentIndex < imageViewerAdapter.getCount()) {
            view_pager.setCurrentItem(currentIndex);

            tv_number_indicator.setText((currentIndex + 1) + "/" + imageViewerAdapter.getCount());
            top_content_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            tv_number_indicator.setText("0/0");
            top_content_layout.setVisibility(View.INVISIBLE);
            bottom_layout.setVisibility(View.INVISIBLE);
        }
        // The true argument makes updateView create shangAdapter, which showOrHideViewByType
        // depends on, so this call must come before any page change or bar animation.
        updateView(true);

    }

    private TextView tv_very_good;
    private TextView tv_so_so;
    private TextView tv_not_bad;
    private TextView tv_evaluate_title;
    private LinearLayout ll_evaluate_content;

    /**
     * 更新界面
     *
     * @param isFirst
     */
    private void updateView(boolean isFirst) {
        // The label texts are reset on every call, because updateEvaluate may have put a stored
        // rating into tv_not_bad on an earlier page. This reset runs before showOrHideViewByType
        // calls updateEvaluate, so a rated photo still ends up showing its own rating.
        if (comments != null && comments.size() >= 3) {
            tv_very_good.setText(comments.get(0));
            tv_so_so.setText(comments.get(1));
            tv_not_bad.setText(comments.get(2));
        } else {
            tv_very_good.setText("很棒");
            tv_so_so.setText("不错");
            tv_not_bad.setText("一般");
        }
        // Only the first call creates the reward adapter with an empty list; later calls reuse it
        // and swap its data in showOrHideViewByType.
        if (isFirst) {
            shangAdapter = new GWPicDetailShangAdapter(this, new ArrayList<>(), R.layout.gw_pic_detail_shang_item);
            lv_shang.setAdapter(shangAdapter);
        }
        // When the index is out of range the per-photo views keep their old content, but
        // showOrHideViewByType below still runs.
        if (currentIndex >= 0 && currentIndex < datas.size() && datas.size() > 0) {
            GWBaseImageViewerEntity entity = datas.get(currentIndex);
            if (entity != null) {
                iv_upload_person_icon.setCircleImageUri(entity.usericon);

                tv_mark.setSelected(true);
                // An empty label makes the tag INVISIBLE rather than GONE, so the row keeps its
                // layout space.
                if (!TextUtils.isEmpty(entity.imagelabel)) {
                    tv_mark.setVisibility(View.VISIBLE);
                    tv_mark.setText(entity.imagelabel);
                } else {
                    tv_mark.setVisibility(View.INVISIBLE);
                    tv_mark.setText(entity.imagelabel);
                }

                tv_describe.setText(entity.content);

                String username = "";
                if (!TextUtils.isEmpty(entity.username)) {
                    username = entity.username;
                }

                String creattime = "";
                if (!TextUtils.isEmpty(entity.createtime)) {
                    creattime = entity.createtime;
                }
                // Null or empty parts become empty strings; for example, an empty username with
                // createtime "10:30" shows "上传于10:30".
                tv_own_date.setText(username + "上传于" + creattime);
                // The delete button shows only when the photo's isdelete flag is exactly "1"; any
                // other value, including null, hides it.
                if ("1".equals(entity.isdelete)) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.INVISIBLE);
                }
            }
        }
       showOrHideViewByType();
    }

    /**
     * 更新评价
     * @param entity
     */
    private void updateEvaluate(GWBaseImageViewerEntity entity) {
        // The title text depends on the role. An empty familyevaluate or "-1" counts as not yet
        // rated; any other value is shown as the stored rating.
        if(entity!=null) {
            if(type==TYPE_PARENT) {
                tv_evaluate_title.setText("您觉得老师拍得怎么样?");
            }else if(type==TYPE_TEACHER) {
                tv_evaluate_title.setText("家长觉得拍得");
            }
            // Unrated: iscomment is cleared so the rating buttons accept taps. Parents see all
            // three choices, while teachers see no rating section at all.
            if(TextUtils.isEmpty(entity.familyevaluate)||"-1".equals(entity.familyevaluate)) {
                entity.iscomment = false;
                if(type==TYPE_PARENT) {
                    tv_evaluate_title.setVisibility(View.VISIBLE);
                    ll_evaluate_content.setVisibility(View.VISIBLE);
                    tv_very_good.setVisibility(View.VISIBLE);
                    tv_so_so.setVisibility(View.VISIBLE);
                    tv_not_bad.setVisibility(View.VISIBLE);
                }else if(type==TYPE_TEACHER) {
                    tv_evaluate_title.setVisibility(View.GONE);
                    ll_evaluate_content.setVisibility(View.GONE);
                    tv_very_good.setVisibility(View.GONE);
                    tv_so_so.setVisibility(View.GONE);
                    tv_not_bad.setVisibility(View.GONE);
                }
            }else {
                // Rated: the flag blocks further taps, and the three-button row collapses to
                // tv_not_bad, whose text becomes the stored rating. updateView restores its normal
                // label on the next call.
                entity.iscomment = true;
                tv_evaluate_title.setVisibility(View.VISIBLE);
                ll_evaluate_content.setVisibility(View.VISIBLE);
                tv_very_good.setVisibility(View.GONE);
                tv_so_so.setVisibility(View.GONE);
                tv_not_bad.setVisibility(View.VISIBLE);
                tv_not_bad.setText(entity.familyevaluate);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // One listener serves every clickable view registered in initEvent and branches on the
            // view id.
            int vId = view.getId();

            if (vId == R.id.ll_left_back) { // 返回按钮

                finish();

            } else if (vId == R.id.iv_share) {// 分享

                // Empty share title or description falls back to "分享". Type "0" is the only type
                // shareWithType handles, and isCanDelete false leaves the delete row as the layout
                // sets it.
                if (datas != null) {
                    GWBaseImageViewerEntity entity = datas.get(currentIndex);
                    if (entity != null) {

                        String title = "分享";
                        String content = "分享";
                        if (!TextUtils.isEmpty(entity.sharetitle)) {
                            title = entity.sharetitle.trim();
                        }
                        if (!TextUtils.isEmpty(entity.sharedesc)) {
                            content = entity.sharedesc.trim();
                        }
                        showMorePopWindow(entity.shareurl, "", title, content, "0", false);
                    }
                }
            } else if (vId == R.id.iv_download) {// 下载

                // The adapter handles the save. For a video it reports back through the download
                // listener set in initEvent, which starts download.
                imageViewerAdapter.saveBitmapToSD();

            } else if (vId == R.id.iv_delete) {// 删除
                // Nothing is removed here; the confirm dialog calls deletPic, and only a
                // successful server reply removes the page.
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if (entity != null) {
                    showConfirmDeleteDialog(entity.imageid);
                }
            } else if (vId == R.id.iv_shang) {// 打赏
                showShopList();
            } else if (vId == R.id.ll_mark) {// 我拍的这孩子
                if(type==TYPE_PARENT) {
                    jumpToEditMark();
                }else if(type==TYPE_TEACHER) {
                    if(currentIndex >= 0 && currentIndex < datas.size() && datas.size() > 0) {
                        GWBaseImageViewerEntity entity = datas.get(currentIndex);
                        if(entity!=null) {
                            if("1".equals(entity.isself)) {
                                jumpToEditMark();
                            }
                        }
                    }
                }
            } else if (vId == R.id.tv_describe) {
                if(type==TYPE_PARENT) {
                    jumpToEditDescribe();
                }else if(type==TYPE_TEACHER) {
                    if(currentIndex >= 0 && currentIndex < datas.size() && datas.size() > 0) {
                        GWBaseImageViewerEntity entity = datas.get(currentIndex);
                        if(entity!=null) {
                            if("1".equals(entity.isself)) {
                                jumpToEditDescribe();
                            }
                        }
                    }
                }
            }else if(vId == R.id.tv_very_good) {
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if(entity!=null&&!entity.iscomment) {
                    editPic("3", entity.imageid, tv_very_good.getText().toString().trim());
                }
            }else if(vId == R.id.tv_so_so) {
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if(entity!=null&&!entity.iscomment) {
                    editPic("3", entity.imageid, tv_so_so.getText().toString().trim());
                }
            }else if(vId == R.id.tv_not_bad) {
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if(entity!=null&&!entity.iscomment) {
                    editPic("3", entity.imageid, tv_not_bad.getText().toString().trim());
                }
            }
        }
    };


    private void initEvent() {
        iv_share.setOnClickListener(clickListener);
        iv_download.setOnClickListener(clickListener);
        iv_delete.setOnClickListener(clickListener);
        iv_shang.setOnClickListener(clickListener);
        ll_mark.setOnClickListener(clickListener);
        tv_describe.setOnClickListener(clickListener);

        tv_very_good.setOnClickListener(clickListener);
        tv_so_so.setOnClickListener(clickListener);
        tv_not_bad.setOnClickListener(clickListener);
        ll_left_back.setOnClickListener(clickListener);

        // onPageSelected is the only place that moves currentIndex after start-up; the indicator
        // text is built from it as position plus one over the adapter count.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex must be updated before updateView, since updateView and everything
                // it calls read the field rather than the position argument.
                currentIndex = position;
                view_pager.setCurrentItem(position);
                tv_number_indicator.setText((currentIndex + 1) + "/" + imageViewerAdapter.getCount());

                updateView(false); // 更新UI

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Taps are dropped while any bar animation is still running, so a fast double tap cannot
        // start a show and a hide that overlap.
        imageViewerAdapter.setPhotoClickListener(new GWBaseImageViewerAdapter.PhotoClickListener() {
            @Override
            public void onClick(View view, int index) {
                if (checkIsAnimationEnd()) {
                    if (!isShowTitle) {
                        showAnimationTitle();
                    } else {
                        if (!isTimerHideResponse) { // 如果定时器先响应，则不再响应点击事件
                            isClickHideResponse = true;
                            hideAnimationTitle();
                        }
                    }
                }
            }
        });

        // Here currentIndex is the adapter's parameter and shadows the field. With photos left,
        // the indicator uses the adapter's new index and total, for example index 1 of 4 shows
        // "2/4". When none are left, the bars are hidden and the activity finishes.
        imageViewerAdapter.setDeleteListener(new GWBaseImageViewerAdapter.PhotoDeleteListener() {
            @Override
            public void onDelete(int currentIndex, int total) {

                if (total > 0) {
                    tv_number_indicator.setText((currentIndex + 1) + "/" + total);

                    top_layout.setVisibility(View.VISIBLE);
                    top_content_layout.setVisibility(View.VISIBLE);
                    bottom_layout.setVisibility(View.VISIBLE);
                    updateView(false);

                } else {
                    tv_number_indicator.setText("0/0");
                    top_layout.setVisibility(View.INVISIBLE);
                    top_content_layout.setVisibility(View.INVISIBLE);
                    bottom_layout.setVisibility(View.INVISIBLE);
                    finish();
                }

            }
        });

        // Only state "1" starts a download. The file goes into the adapter's static path and is
        // named from System.currentTimeMillis() with an ".mp4" suffix.
        imageViewerAdapter.setDownloadListener(new GWBaseImageViewerAdapter.PhotoDownloadListener() {
            @Override
            public void onDownload(String state, Bitmap bitmap, String imageUri) {
                if ("1".equals(state)) {
                    download(imageUri, GWBaseImageViewerAdapter.path, System.currentTimeMillis() + ".mp4");
                }

            }
        });
    }


    /**
     * Every callback posts under notification id 123, so each progress update replaces the last
     * entry in the tray. Only onStart shows the ticker, and only onComplete sets the default
     * vibrate and sound. No PendingIntent is attached, so tapping the entry opens nothing.
     */
    private void download(String url, String path, String name) {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        DownloadManager downloadManager = new DownloadManager(this);
        downloadManager.setConfig(new DownloadConfig().url(url).dir(path).fileName(name));
        downloadManager.setCallback(new DownloadManager.CallBack() {
            @Override
            public void onStart() {
                final Notification ntf = getNotification(GWBaseImageViewerActivity.this, "下载视频中", "视频下载", "0%", null, true, false, true);
                GWBaseImageViewerActivity.this.notify(manager, ntf, 123);
            }

            @Override
            public void onDownloading(int progress) {
                final Notification ntf = getNotification(GWBaseImageViewerActivity.this, "下载视频中", "视频下载", progress + "%", null, false, false, true);
                GWBaseImageViewerActivity.this.notify(manager, ntf, 123);

            }

            @Override
            public void onComplete() {
                final Notification ntf = getNotification(GWBaseImageViewerActivity.this, "下载视频中", "视频下载", "下载完成", null, false, true, true);
                GWBaseImageViewerActivity.this.notify(manager, ntf, 123);

            }

            @Override
            public void onError() {
                final Notification ntf = getNotification(GWBaseImageViewerActivity.this, "下载视频中", "视频下载", "下载出错", null, false, false, true);
                GWBaseImageViewerActivity.this.notify(manager, ntf, 123);

            }
        });
        downloadManager.start();
    }

    /**
     * Removes the notification with the given id, the reverse of notify below.
     */
    private void cancelNotify(NotificationManager manager, int notifyId) {
        manager.cancel(notifyId);
    }

    private void notify(NotificationManager manager, Notification ntf, int notifyId) {
        manager.notify(notifyId, ntf);
    }

    /**
     * 获取延时操作的PendingIntent
     *
     * @param context
     * @param clz
     * @return
     */
    private PendingIntent getPendingIntent(Context context, Class clz) {
        // FLAG_ONE_SHOT lets the returned PendingIntent fire only once. Request code 0 means
        // repeated calls for the same class match the same pending intent.
        Intent intent = new Intent(this, clz);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }


    /**
     * The builder is configured first whatever the API level, and the API level then picks how the
     * Notification is produced. isShowTicker, isSetDefaults and isAutoCancel are applied on both
     * paths.
     */
    private Notification getNotification(Context context, String ticktText, String title,
                                         String content, PendingIntent pendingIntent, boolean isShowTicker,
                                         boolean isSetDefaults, boolean isAutoCancel) {
        Notification ntf = null;
        Notification.Builder builder = new Notification.Builder(context)
                .setTicker(ticktText) // 设置该通知发布时，状态栏中交替显示的提示文字
                .setContentTitle(title) // 设置通知的标题。
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis());
        builder.setAutoCancel(isAutoCancel); //点击之后通知消失
        if (isShowTicker) {
            builder.setTicker(ticktText);
        }
        if (isSetDefaults) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        }

        // Below API 11 the fields are set by hand on a bare Notification. From 11 up to but not
        // including 16 the builder's getNotification() is used, and from 16 on, build().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // sdk 11一下，不支持builder直接构建
            ntf = new Notification();
            ntf.icon = R.drawable.ic_launcher;

            if (isShowTicker) {
                ntf.tickerText = ticktText;
            }
            ntf.setLatestEventInfo(context, title, content,
                    pendingIntent);
            ntf.when = System.currentTimeMillis();
            if (isAutoCancel) {
                ntf.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            if (isSetDefaults) {
                ntf.defaults = Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_SOUND;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ntf = builder.getNotification();
        } else {
            ntf = builder.build();
        }

        return ntf;
    }

    /**
     * 判断标题动画是否执行完毕
     */
    private boolean checkIsAnimationEnd() {
        // Walks the recorded animators and returns false at the first one still running. Each
        // finished entry met before that is removed, so the map does not grow across many taps. An
        // empty map returns true. For example, with entries A finished and B running, A may be
        // removed before the walk stops at B, depending on the map's iteration order.
        boolean flag = true;
        if (titleAnimationStatus != null) {

            Set<Map.Entry<String, Boolean>> entrys = titleAnimationStatus.entrySet();
            for (Map.Entry<String, Boolean> entry : entrys) {
                if (entry == null) {
                    continue;
                }
                // Unboxing cannot meet null here, because ConcurrentHashMap never stores null
                // values.
                boolean value = entry.getValue();
                if (!value) {
                    flag = false;
                    break;
                } else {
                    titleAnimationStatus.remove(entry.getKey());
                }
            }
        }

        return flag;
    }

    /**
     * 展示动画标题
     */
    private void showAnimationTitle() {
        // Both hide flags are cleared so that the next hide, from a tap or the timer, is accepted.
        // The bars slide over 200 ms from just off-screen (minus the top bar's height, plus the
        // bottom bar's height) back to 0.
        isTimerHideResponse = false;
        isClickHideResponse = false;
        translationY(top_layout, 200, -top_layout.getHeight(), 0);
        translationY(bottom_layout, 200, bottom_layout.getHeight(), 0);

        isShowTitle = true;
        timer = new Timer();
        // Only with isAutoHide set is the new timer scheduled: first after 3000 ms, then every
        // 3000 ms. Each tick posts MSG_HIDE_TILTE to the main thread, because views cannot be
        // touched from the timer's own thread.
        if (isAutoHide) {
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    activityHandler.sendEmptyMessage(MSG_HIDE_TILTE);
                }
            }, 3000, 3000);
        }
       // Runs after isShowTitle is set to true, so the top content follows the new visible state.
       showOrHideViewByType();

    }
    
    /**
     * 根据类型隐藏或者显示标题
     */
    private void showOrHideViewByType() {
        // Parent role: the reward button stays INVISIBLE in every branch. A photo whose isself is
        // "0" also hides the top content, while for any other isself the top content follows
        // isShowTitle. Teacher role: the top content always follows isShowTitle. In both roles the
        // reward list and its title show only when the entity has a non-empty rewards list, and
        // each non-null entity then gets updateEvaluate.
        if(type==TYPE_PARENT) {
            tv_shang_title.setText("您打赏了老师");
             if(currentIndex >= 0 && currentIndex < datas.size() && datas.size() > 0) {
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if(entity!=null) {
                    // Any isself value other than "0", including null, takes the own-photo branch
                    // below.
                    if("0".equals(entity.isself)) {//不是自己上传的图片
                        iv_shang.setVisibility(View.INVISIBLE);
                       
                        top_content_layout.setVisibility(View.INVISIBLE);
                    }else {//自己上传的图片
                        iv_shang.setVisibility(View.INVISIBLE);
                        if(isShowTitle) {
                            top_content_layout.setVisibility(View.VISIBLE);
                        }else {
                            top_content_layout.setVisibility(View.INVISIBLE);
                        }
                        
                        // The adapter gets the entity's own rewards list. An empty or null list
                        // hides the list and its title, and a null list is replaced by a new empty
                        // list so the adapter keeps no stale rows.
                        if(entity.rewards!=null) {
                            shangAdapter.setDatas(entity.rewards);
                            shangAdapter.notifyDataSetChanged();
                           
                            if(entity.rewards.size()<=0) {
                                lv_shang.setVisibility(View.INVISIBLE);
                                tv_shang_title.setVisibility(View.INVISIBLE);
                            }else {
                                lv_shang.setVisibility(View.VISIBLE);
                                tv_shang_title.setVisibility(View.VISIBLE);
                            }
                        }else {
                            shangAdapter.setDatas(new ArrayList<>());
                            shangAdapter.notifyDataSetChanged();
                            
                            lv_shang.setVisibility(View.INVISIBLE);
                            tv_shang_title.setVisibility(View.INVISIBLE);
                        }
                    }
                    updateEvaluate(entity);
                }else {
                    shangAdapter.setDatas(new ArrayList<>());
                    shangAdapter.notifyDataSetChanged();
                    
                    lv_shang.setVisibility(View.INVISIBLE);
                    tv_shang_title.setVisibility(View.INVISIBLE);
                    iv_shang.setVisibility(View.INVISIBLE);
                    
                    top_content_layout.setVisibility(View.INVISIBLE);
                }
            }
        }else if(type==TYPE_TEACHER) {
            // In the teacher role the visibility of the top content does not depend on the entity,
            // so it is set before the index check.
            tv_shang_title.setText("家长打赏了");
            iv_shang.setVisibility(View.INVISIBLE);
            if(isShowTitle) {
                top_content_layout.setVisibility(View.VISIBLE);
            }else {
                top_content_layout.setVisibility(View.INVISIBLE);
            }
            
             // The same reward-list rules as in the parent branch, applied without the isself
             // split.
             if(currentIndex >= 0 && currentIndex < datas.size() && datas.size() > 0) {
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if(entity!=null) {
                    if(entity.rewards!=null) {
                        shangAdapter.setDatas(entity.rewards);
                        shangAdapter.notifyDataSetChanged();
                       
                        if(entity.rewards.size()<=0) {
                            lv_shang.setVisibility(View.INVISIBLE);
                            tv_shang_title.setVisibility(View.INVISIBLE);
                        }else {
                            lv_shang.setVisibility(View.VISIBLE);
                            tv_shang_title.setVisibility(View.VISIBLE);
                        }
                    }else {
                        shangAdapter.setDatas(new ArrayList<>());
                        shangAdapter.notifyDataSetChanged();
                        
                        lv_shang.setVisibility(View.INVISIBLE);
                        tv_shang_title.setVisibility(View.INVISIBLE);
                    }
                    updateEvaluate(entity);
                }else {
                    shangAdapter.setDatas(new ArrayList<>());
                    shangAdapter.notifyDataSetChanged();
                    
                    lv_shang.setVisibility(View.INVISIBLE);
                    tv_shang_title.setVisibility(View.INVISIBLE);
                    iv_shang.setVisibility(View.INVISIBLE);
                    
                    top_content_layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏动画标题
     */
    private void hideAnimationTitle() {
        // The timer is cancelled first so that no further MSG_HIDE_TILTE is posted after a manual
        // hide. A cancelled Timer cannot be reused, which is why showAnimationTitle makes a new
        // one.
        if (timer != null) {
            timer.cancel();
        }

        // Mirror of the show slide: each bar moves from 0 to just past its own edge, measured by
        // its current height.
        translationY(top_layout, 200, 0, -top_layout.getHeight());
        translationY(bottom_layout, 200, 0, bottom_layout.getHeight());

        // isShowTitle is set before showOrHideViewByType so the top content is made invisible
        // together with the slide.
        isShowTitle = false;
       showOrHideViewByType();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs only when the bars should start hidden. The posted runnables wait until the views
        // are laid out, so getHeight() returns a real size, and the zero duration moves the bars
        // off-screen without a visible slide.
        if (!isDefaultShowTitle) {
            top_layout.post(new Runnable() {
                @Override
                public void run() {
                    translationY(top_layout, 0, 0, -top_layout.getHeight());
                }
            });
            bottom_layout.post(new Runnable() {
                @Override
                public void run() {
                    translationY(bottom_layout, 0, 0, bottom_layout.getHeight());
                }
            });
           showOrHideViewByType();
        }
    }

    /**
     * values are the translationY keyframes, normally a from and a to value, for example (0, -120)
     * slides a 120-pixel bar up out of view. The listener records the animator in
     * titleAnimationStatus so checkIsAnimationEnd can tell whether a slide is still running.
     */
    private void translationY(View view, int duration, float... values) {
        ObjectAnimator translationY = new ObjectAnimator();
        translationY = ObjectAnimator.ofFloat(view, "translationY", values).setDuration(duration);
        final ObjectAnimator finalTranslationY = translationY;
        translationY.removeAllListeners();
        translationY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The same key is used at start, end and cancel, so each animator has one entry
                // that goes from false to true.
                titleAnimationStatus.put(Integer.toHexString(finalTranslationY.hashCode()), false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                titleAnimationStatus.put(Integer.toHexString(finalTranslationY.hashCode()), true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

                // A cancelled slide counts as finished so that later taps are not blocked forever.
                titleAnimationStatus.put(Integer.toHexString(finalTranslationY.hashCode()), true);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationY.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending hide messages and the timer are stopped so that no hide runs against a destroyed
        // activity.
        activityHandler.removeMessages(MSG_HIDE_TILTE);
        activityHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

   
    /**
     * 跳转到编辑标签
     */
    private void jumpToEditMark() {
        // Extra "type" TYPE_EDIT_MARK asks the editor to edit the tag and TYPE_EDIT_CONTENT the description. "type_role"
        // carries the parent or teacher role. onActivityResult uses the "position" extra from the
        // result to find which photo to update.
        Intent intent = new Intent(this, GWEditPhotoActivity.class);
        intent.putExtra("type", GWEditPhotoActivity.TYPE_EDIT_MARK);

        // When the entity is null no imageid extra is sent, but the position extra is always sent.
        GWBaseImageViewerEntity entity = datas.get(currentIndex);
        if(entity!=null) {
            intent.putExtra("imageid", entity.imageid);
        }
        intent.putExtra("position", currentIndex);
        intent.putExtra("type_role", type); 
        startActivityForResult(intent, REQ_EDIT_PHOTO);
    }
    
    /**
     * 跳转到编辑描述
     */
    private void jumpToEditDescribe() {
        // Same extras as jumpToEditMark, plus the current description text, which the editor
        // receives as "content".
        Intent intent = new Intent(this, GWEditPhotoActivity.class);
        intent.putExtra("type", GWEditPhotoActivity.TYPE_EDIT_CONTENT);
        intent.putExtra("content", tv_describe.getText().toString());
        
        GWBaseImageViewerEntity entity = datas.get(currentIndex);
        if(entity!=null) {
            intent.putExtra("imageid", entity.imageid);
        }
        intent.putExtra("position", currentIndex);
        intent.putExtra("type_role", type);
        startActivityForResult(intent, REQ_EDIT_PHOTO);
    }
    
    /**
     * The dialog's boolean becomes pay's flag: true leads to payType 1 and false to payType 2.
     */
    private void showPayDialog() {
        PayDialog dialog = new PayDialog(getLocalContext());
        dialog.setCallBack(new PayDialog.PayCallBack() {
            @Override
            public void onClick(boolean isZhifubao) {
                if (isZhifubao) {
                    pay(true);
                } else {
                    pay(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Posts edittype, messageid and content to editPhotoApp.action. On status "1", the rating is
     * stored in the entity at currentIndex as it is when the reply arrives, the evaluate views are
     * redrawn, and "edit_refresh" is passed to refresh. Any other status shows the server's
     * describe text, and a transport failure shows the failure message.
     */
    private void editPic(final String edittype, final String messageid, final String content) {
        loadDateFromNet("editPhotoApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("edittype", edittype);
                map.put("messageid", messageid);
                map.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams obj) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
                String status = GUtils.getString(jsonObject, "status");
                String describe = GUtils.getString(jsonObject, "describe");

                if("1".equals(status)) {
                    GWBaseImageViewerEntity entity = datas.get(currentIndex);
                    entity.familyevaluate = content;
                    updateEvaluate(entity);
                    
                    refresh("edit_refresh");
                }else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {

            }

            @Override
            public void failure(String msg) {
                base.toast(msg);
            }
        });
    }

    /**
     * 分享 更多 点击
     */
    public void showMorePopWindow(final String url, String id, final String title, final String content, final String type, final boolean isCanDelete) {
        // Opens the share sheet at the bottom of the content view and dims the background over 400
        // ms; dismissing the sheet removes the dim. The report row and its label are always
        // INVISIBLE, and the delete row is made visible only when isCanDelete is true.
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                showDimBg(400);
            }

            @Override
            public void handle(View view, final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) view.findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) view.findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) view.findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) view.findViewById(R.id.classroom_more_jubao);
                LinearLayout classroom_more_delete = (LinearLayout) view.findViewById(R.id.classroom_more_delete);
                //定义删除和举报LinearLayout view
                LinearLayout lin_delete = (LinearLayout) view.findViewById(R.id.lin_delete);
                TextView tvJubao = (TextView) view.findViewById(R.id.tv_jubao);


                classroom_more_jubao.setVisibility(View.INVISIBLE);
                tvJubao.setVisibility(View.INVISIBLE);

                if (isCanDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                }

                ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0, 0, "#c4c4c4", "#ffffff", true);

                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                    }
                });

                // The first share row needs a non-empty url and title plus a decoded bitmap for
                // the current page, and shares it with flag 0. The sheet is dismissed in every
                // case, even when the bitmap index is out of range and no toast appears.
                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(url)) {
                            if (!TextUtils.isEmpty(title)) {
                                List<Bitmap> bitmaps = imageViewerAdapter.getBitmaps();
                                if (bitmaps != null && currentIndex >= 0 && currentIndex < bitmaps.size()) {
                                    Bitmap bitmap = bitmaps.get(currentIndex);
                                    if (bitmap != null) {
                                        shareWithType(type, content, bitmap, 0);
                                    } else {
                                        base.toast("正在加载图片");
                                    }
                                }

                            } else {
                                base.toast("暂无分享标题");
                            }
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });

                // The second share row needs only a non-empty url and the bitmap, and shares it
                // with flag 1. Only content and the bitmap reach shareWithType; url is only
                // checked.
                classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(url)) {
                            List<Bitmap> bitmaps = imageViewerAdapter.getBitmaps();
                            if (bitmaps != null && currentIndex >= 0 && currentIndex < bitmaps.size()) {
                                Bitmap bitmap = bitmaps.get(currentIndex);
                                if (bitmap != null) {
                                    shareWithType(type, content, bitmap, 1);
                                } else {
                                    base.toast("正在加载图片...");
                                }
                            }


                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });


                classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop.dismiss();
                    }
                });

                // The delete row opens a confirm dialog in which both buttons only dismiss it, and
                // the sheet closes right after the dialog is shown.
                classroom_more_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final MaterialDialog dialog = new MaterialDialog(getLocalContext());
                        dialog.content("确定要删除?");
                        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                            @Override
                            public void onBtnLeftClick() {
                                dialog.dismiss();
                            }
                        });

                        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                            @Override
                            public void onBtnRightClick() {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                        pop.dismiss();
                    }
                });
            }
        });
    }

    /***
     * 分享到第三方
     *
     * @param url
     * @param title
     * @param content
     * @param type    0：微信
     * @param flag
     */
    public void shareWithType(String url, String title, String content, String type, int flag) {
        // Only type "0" leads to the Weixin share helper with title, content and url; a null,
        // empty or other type does nothing.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {// 微信
                ShareUtils.shareToWeixin(getLocalContext(), title, content, url, null, flag);
            }
        }
    }
    
    public void shareWithType( String type, String content, Bitmap bitmap, int flag) {
        // Bitmap variant of the share: again only type "0" is handled, and flag tells the helper
        // which share target to use.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {// 微信
                ShareUtils.shareToWeixin( this, content, bitmap, flag);
            }
        }
    }

    /**
     * Posts the messageid to deletePhotoApp.action. On status "1" it shows the server text, passes
     * "delete_refresh" to refresh and then removes the current page through the adapter; any other
     * status only shows the server text.
     */
    private void deletPic(final String messageid) {
        loadDateFromNet("deletePhotoApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                map.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams obj) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
                String status = GUtils.getString(jsonObject, "status");
                String describe = GUtils.getString(jsonObject, "describe");
                if("1".equals(status)) {
                    base.toast(describe);
                    refresh("delete_refresh");
                    imageViewerAdapter.deletePic();
                }else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {

            }

            @Override
            public void failure(String msg) {
                base.toast(msg);
            }
        });
    }
    
    
    /**
     * 显示删除相册或者照片确认框
     */
    private void showConfirmDeleteDialog(final String messageid) {
        // Buttons and listeners are set in beforeUIShow, which the dialog calls before it shows
        // its UI. Only the first button, labelled "删除", triggers deletPic; the second does
        // nothing.
        final DeleteComfirmDialog dialog = new DeleteComfirmDialog(GWBaseImageViewerActivity.this);
        dialog.setBeforeUIShowListener(new DeleteComfirmDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                dialog.setButtonText("删除", "返回");
                dialog.setListener(new DeleteComfirmDialog.DialogOnClickListener() {
                    @Override
                    public void button1Click(View v) {
                        deletPic(messageid);
                    }

                    @Override
                    public void button2Click(View v) {
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh(String tag, Object obj) {
        super.onRefresh(tag, obj);

        if("shang_refresh".equals(tag)) {
            
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for REQ_EDIT_PHOTO with a data Intent. The local type is the edit
        // kind from the result and shadows the role field.
        if(resultCode==RESULT_OK) {
            if(requestCode==REQ_EDIT_PHOTO) {
                if(data!=null) {
                    int type = data.getIntExtra("type", -1);//1：编辑我拍的是谁；2：编辑描述；
                    int position = data.getIntExtra("position", -1);
                    LabelEntity labelEntity = (LabelEntity) data.getSerializableExtra("label");
                    String content = data.getStringExtra("content");

                    // The label text on screen is updated from the returned label even if position
                    // is invalid, and the entity is updated only when both the position and the
                    // label are valid. For example, position 2 with 5 photos updates datas.get(2),
                    // and the adapter is told to redraw.
                    if(type==GWEditPhotoActivity.TYPE_EDIT_MARK) {//编辑我拍的是谁
                        if(labelEntity!=null) {
                            tv_mark.setText(labelEntity.name);

                            if(!TextUtils.isEmpty(labelEntity.name)) {
                                tv_mark.setVisibility(View.VISIBLE);
                            }else {
                                tv_mark.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Both imagelabel and imagelabelid are copied, so the entity stays
                        // consistent with the label the editor returned.
                        if(position>=0&&position<datas.size()) {
                            GWBaseImageViewerEntity entity = datas.get(position);
                            if(entity!=null&&labelEntity!=null) {
                                entity.imagelabel = labelEntity.name;
                                entity.imagelabelid = labelEntity.id;
                            }
                        }

                        if(datas!=null&&position>=0&&position<datas.size()) {
                            GWBaseImageViewerEntity currentEntity = datas.get(position);
                            if(currentEntity!=null) {
                                imageViewerAdapter.notifyDataSetChanged();
                            }
                        }
                          
                    }else if(type==GWEditPhotoActivity.TYPE_EDIT_CONTENT) {//编辑描述
                        // The new description goes to tv_describe and to the entity's content, so
                        // a later updateView shows the edited text, not the old one.
                        tv_describe.setText(content);

                        if(position>=0&&position<datas.size()) {
                            GWBaseImageViewerEntity entity = datas.get(position);
                            if(entity!=null) {
                                entity.content = content;
                            }
                        }
                        
                        if(datas!=null&&position>=0&&position<datas.size()) {
                            GWBaseImageViewerEntity currentEntity = datas.get(position);
                            if(currentEntity!=null) {
                                imageViewerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a chosen item, and refuses an empty price or the exact string "0".
     * Float.parseFloat throws NumberFormatException on text that is not a number; for example
     * "9.9" becomes 9.9f. The photo's imageid and reuserroleid are added when an entity is
     * present, payuse is always "7", and num is always "1".
     */
    public void pay(boolean isZhiFuBao) {
        if (payMessage != null) {
            if (!TextUtils.isEmpty(payMessage.price) && !payMessage.price.equals("0")) {
                PayMessage message = new PayMessage();
                message.payuse = "7";
                message.payType = isZhiFuBao ? 1 : 2;
                message.messageid = payMessage.id;
                message.num = "1";
                message.price = Float.parseFloat(payMessage.price);
                message.name_ = payMessage.name;
                message.body_ = payMessage.name;
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if (entity != null) {
                    message.blogid = entity.imageid;
                    message.reuserroleid = entity.reuserroleid;
                }
                message.objectid = payMessage.id;
                message.models = "";// 固定传空

                manager.pay(message);
            } else {
                base.toast("没有商品价格");
            }
        }
    }

    /**
     * Closes whichever reward dialog is open, passes "shang_refresh" to refresh, and reloads the
     * current photo's reward list from the server so the new reward appears.
     */
    @Override
    public void onPaySuccess(int PayType, String respCode) {
        super.onPaySuccess(PayType, respCode);
        base.toast("打赏成功");
        if (normalListDialog != null && normalListDialog.isShowing()) {
            normalListDialog.dismiss();
        }
        if (shangDialog != null && shangDialog.isShowing()) {
            shangDialog.dismiss();
        }
        refresh("shang_refresh");
        
        refreshRewordList();
    }

    @Override
    public void onPayFailure(int PayType, String respCode) {
        super.onPayFailure(PayType, respCode);
        base.toast("打赏失败");
    }

    private void showShopList() {
        // The dialog's position indexes rewardgoodslist directly, so the dialog must list the
        // goods in the same order.
        shangDialog = new GWShangDialog(this, rewardgoodslist);
        shangDialog.setItemClickListener(new GWShangDialog.ItemClickListener() {
            @Override
            public void onItemClick(int position, GWParentMainEntity.ReWardGoods entity) {
                payMessage = rewardgoodslist.get(position);
                showPayDialog();
            }
        });
        shangDialog.show();
    }

    private void showShopList(String[] itemStringArray) {
        // A null array, which getShopStringArray returns when there is no goods list, shows a
        // toast instead of a dialog. Tapping outside does not close the list, and the tapped index
        // maps straight into rewardgoodslist.
        if (itemStringArray == null) {
            base.toast("打赏物品列表为空");
        } else {
            normalListDialog = new NormalListDialog(this, itemStringArray);
            normalListDialog.setCanceledOnTouchOutside(false);
            normalListDialog.title("打赏物品");
            normalListDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int i, long id) {
                    payMessage = rewardgoodslist.get(i);
                    showPayDialog();
                }
            });
            normalListDialog.show();
        }
    }

    private String[] getShopStringArray() {
        // Builds one "name(￥price)" label per item in list order. For example, name "A" with price
        // "5" gives "A(￥5)", and a missing price gives "A(￥暂无价格)". A null item leaves a null slot,
        // and a null list returns null.
        String[] result = null;
        if (rewardgoodslist != null) {
            result = new String[rewardgoodslist.size()];
            for (int i = 0; i < rewardgoodslist.size(); i++) {
                GWParentMainEntity.ReWardGoods goods = rewardgoodslist.get(i);
                if (goods != null) {
                    String name = "";
                    String price = "暂无价格";
                    if (!TextUtils.isEmpty(goods.name)) {
                        name = goods.name;
                    }
                    if (!TextUtils.isEmpty(goods.price)) {
                        price = goods.price;
                    }
                    result[i] = name + "(￥" + price + ")";
                }
            }
        }
        return result;
    }
    
    /**
     * 刷新打赏列表
     */
    private void refreshRewordList() {
        // Asks viewMediaDetailApp.action for the current photo's details and reads
        // info.rewardentitylist as a list of strings. The list is stored on the entity at
        // currentIndex when the index is valid, and the reward adapter and views are refreshed in
        // every case. A missing info object or array changes nothing.
        loadDateFromNet("viewMediaDetailApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> map) {
                GWBaseImageViewerEntity entity = datas.get(currentIndex);
                if(entity!=null) {
                    map.put("messageid", entity.imageid);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams obj) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject jsonObject) {
                String status = GUtils.getString(jsonObject, "status");
                String describe = GUtils.getString(jsonObject, "describe");
                
                if("1".equals(status)) {
                    JsonObject info = GUtils.getAsJsonObject(jsonObject, "info");
                    if(info!=null) {
                        JsonArray rewordArray = GUtils.getAsJsonArray(info, "rewardentitylist");
                        if(rewordArray!=null) {
                            ArrayList<String> rewordlist = GUtils.gson().fromJson(rewordArray, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            
                            if(rewordlist!=null) {
                                if(currentIndex >= 0 && currentIndex < datas.size() && datas.size() > 0) {
                                    GWBaseImageViewerEntity entity = datas.get(currentIndex);
                                    if(entity!=null) {
                                        entity.rewards = rewordlist;
                                    }
                                }
                                
                                shangAdapter.setDatas(rewordlist);
                                shangAdapter.notifyDataSetChanged();
                               
                                // The list and its title are shown only when at least one reward
                                // came back, the same rule showOrHideViewByType follows.
                                if(rewordlist.size()>0) {
                                    lv_shang.setVisibility(View.VISIBLE);
                                    tv_shang_title.setVisibility(View.VISIBLE);
                                }else {
                                    lv_shang.setVisibility(View.INVISIBLE);
                                    tv_shang_title.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }else {
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject jsonObject, WebService webService) {

            }

            @Override
            public void failure(String msg) {
                base.toast(msg);
            }
        });
    }
}
