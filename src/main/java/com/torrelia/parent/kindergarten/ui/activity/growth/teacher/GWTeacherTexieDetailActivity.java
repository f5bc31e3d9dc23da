/*
 * Shows one student's image timeline to a teacher in a four-column grid, loaded in month groups
 * from "babyFeatureDetailApp.action" and drawn by GwDetailAdapter. onInit, onHeader and onSilent
 * reload from the start (date "0", sizetype 1), while onFooter continues from the month stored in
 * messageid. dojson either replaces or extends infoBeans and records the last group's month as the
 * next cursor. While isNotMonth is true, pull-up pages through the first group's images locally in
 * steps of mPageSize instead of asking the server. isComplete is false while a request is running,
 * and the publish button does nothing then except show a toast.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.model.entity.GWBaseImageViewerEntity;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieDetailEntity;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GwDetailAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridItemDecoration;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GWTeacherTexieDetailActivity extends BaseTitleActivity implements IRefresh {
    private List<GWTeacherTexieDetailEntity.InfoBean> infoBeans;
    private GwDetailAdapter detailAdapter;
    private PtrClassicFrameLayout ptrFrameLayout;
    private LinearLayout llPublishTexie, ll_tteacher_wish;
    private TextView tv_wish_status;
    private XBaseRefreshView refresh;
    private RecyclerView rv_texie_detail;
    private LinearLayout llLeft;
    private FrescoImageView ivStudentIcon;
    private TextView tvTitle;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Cursor for onFooter: the month of the last loaded group, sent as the "date" parameter. It
     * stays "" until a load returns at least one group.
     */
    private String messageid = "";
    private GWTeacherTexieEntity.OpenStatusBean openBean;
    private String studentid = "";
    private String stundentname = "";
    private String studenticon = "";
    private String wishcontent = "";
    private String wishtips = "";
    /**
     * Chooses local paging of the first group over server paging on pull-up, and whether setList
     * is given page arguments.
     */
    private boolean isNotMonth = true;
    /**
     * Count of mPageSize-sized pages currently exposed by the adapter in local paging. Reset to 1
     * when a pull refresh with sizetype 1 completes.
     */
    private int mPage = 1;
    private int mPageSize = 52;
    /**
     * Limits the end-of-list toast to once until a pull refresh sets it back to true.
     */
    private boolean isShowToast = true;
    /**
     * False while a loadData request is pending; both success and failure set it back to true.
     */
    private boolean isComplete = true;
    /**
     * Collects the MD5 of every image seen. It is never cleared here, so it grows across refreshes
     * and the whole set is saved each time.
     */
    private Set<String> imageMd5Set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set so the title and header can use the student's
        // name and icon. Without "openstatusbean" these stay "".
        Intent intent = getIntent();
        if (intent != null) {
            openBean = (GWTeacherTexieEntity.OpenStatusBean) intent.getSerializableExtra("openstatusbean");
            if (openBean != null) {
                studentid = openBean.studentid;
                stundentname = openBean.studentname;
                studenticon = openBean.studenticon;
            }
        }
        initConetntView(R.layout.gw_teacher_texie_detail);
        setTitleShow(true, false);
        setTitleText(stundentname);
        hideTitle(true);
        // Order matters: initData creates infoBeans before initView builds the adapter on it,
        // initEvent needs the views, and onInit starts the first load.
        initData();
        initView();
        initEvent();
        onInit();
    }

    private void initData() {
        infoBeans = new ArrayList<>();
        imageMd5Set = new HashSet<>();
    }

    private void initView() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        llPublishTexie = (LinearLayout) findViewById(R.id.ll_publish_texie);
        ll_tteacher_wish = (LinearLayout) findViewById(R.id.ll_teacher_wish);
        tv_wish_status = (TextView) findViewById(R.id.tv_wish_status);
        refresh = (XBaseRefreshView) findViewById(R.id.refresh);
        rv_texie_detail = (RecyclerView) findViewById(R.id.detail_recycle_view);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        ivStudentIcon = (FrescoImageView) findViewById(R.id.iv_student_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager sGridLayout = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rv_texie_detail.setLayoutManager(gridLayoutManager);
        rv_texie_detail.setItemAnimator(new DefaultItemAnimator());
        rv_texie_detail.addItemDecoration(new GridItemDecoration(this, true));
        // The adapter starts with the infoBeans list it receives here. dojson may later assign a
        // new list to infoBeans, so each change is passed back through setList.
        detailAdapter = new GwDetailAdapter(this, infoBeans);
        rv_texie_detail.setAdapter(detailAdapter);
        tvTitle.setText(stundentname);
        ivStudentIcon.setCircleImageUri(studenticon);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initEvent() {
        llLeft.setOnClickListener(clickListener);
        llPublishTexie.setOnClickListener(clickListener);
        ll_tteacher_wish.setOnClickListener(clickListener);
        // Each tapped item carries startPos and endPos, which bound its slice of the adapter's
        // image list, plus currentPos. The viewer receives that slice and currentPos as the index
        // to open. Clicks whose data is not a DetailBean start nothing.
        detailAdapter.setOnItemClickListener(new GwDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Log.d("TAG6", "onItemClick=" + position);
                Intent intent = new Intent(GWTeacherTexieDetailActivity.this, GWBaseImageViewerActivity.class);
                if (data instanceof GWTeacherTexieDetailEntity.DetailBean) {
                    GWTeacherTexieDetailEntity.DetailBean entity = (GWTeacherTexieDetailEntity.DetailBean) data;
                    if (entity != null) {
                        ArrayList<GWBaseImageViewerEntity> result = getViewDatas(entity.startPos, entity.endPos);
                        intent.putExtra("datas", result);
                        intent.putExtra("currentIndex", entity.currentPos);
                    }
                    intent.putExtra("type", GWBaseImageViewerActivity.TYPE_TEACHER);
                    startActivity(intent);
                }
            }
        });
        // XBaseRefreshView's own header and footer are switched off, so ptrFrameLayout handles the
        // pull gestures. The view is still passed to requests as pullToRefreshView.
        refresh.setHeaderRefreshEnable(false);
        refresh.setFooterRefreshEnable(false);
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // In local paging, localLoadMore runs 1000 ms later on the main thread. Otherwise
                // the next month group is requested from the server.
                if (isNotMonth) {
                    new Handler(Looper.getMainLooper()) {
                    }.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            localLoadMore();
                        }
                    }, 1000);
                } else {
                    onFooter();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onHeader();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test the RecyclerView instead of the content view, so whether a pull
                // may start depends on the list's scroll position.
                return super.checkCanDoLoadMore(frame, rv_texie_detail, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, rv_texie_detail, header);
            }
        });
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(1000);
        // With pull-to-refresh false, the refresh fires when the finger is released. Keeping the
        // header leaves it visible until refreshComplete is called.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            // Publishing only proceeds when no load is pending. It first collects the current
            // images' MD5s, saves them in the background, and opens the publish screen without
            // waiting for the save to finish.
            if (i == R.id.ll_publish_texie) {
                if (isComplete) {
                    fillMd5Set();
                    MyApplication.threadPool.submit(new SaveRunnale());
                    jumpToPublish();
                } else {
                    base.toast("正在加载数据中...");
                }
            } else if (i == R.id.ll_teacher_wish) {
                jumpToEditWish();
            } else if (i == R.id.ll_left) {
                finish();
            }
        }
    };

    /**
     * Runs on MyApplication.threadPool. It writes the whole MD5 set under preference file
     * "imagemd5_pre", key "imagemd5", then broadcasts the tag "save_success" through refresh.
     */
    private class SaveRunnale implements Runnable {

        @Override
        public void run() {
            SharedPreferencesUtils.saveObject(GWTeacherTexieDetailActivity.this, "imagemd5_pre", "imagemd5", imageMd5Set);
            refresh("save_success");
        }
    }

    private void jumpToEditWish() {
        Intent intent = new Intent(this, GWTeacherEditWishActivity.class);
        intent.putExtra("studentname", stundentname);
        intent.putExtra("studentid", studentid);
        intent.putExtra("wishcontent", wishcontent);
        intent.putExtra("wishtips", wishtips);
        startActivity(intent);
    }

    /**
     * Walks every group's images and adds each non-empty imagemd5. The HashSet drops duplicates,
     * so calling this again with the same images does not grow the set.
     */
    private void fillMd5Set() {
        if (imageMd5Set == null) {
            imageMd5Set = new HashSet<>();
        }
        if (infoBeans != null) {
            for (int i = 0; i < infoBeans.size(); i++) {
                GWTeacherTexieDetailEntity.InfoBean infoBean = infoBeans.get(i);
                if (infoBean != null) {
                    if (infoBean.images != null) {
                        for (int j = 0; j < infoBean.images.size(); j++) {
                            GWTeacherTexieDetailEntity.DetailBean detailBean = infoBean.images.get(j);
                            if (detailBean != null) {
                                if (!TextUtils.isEmpty(detailBean.imagemd5)) {
                                    imageMd5Set.add(detailBean.imagemd5);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void jumpToPublish() {
        Intent intent = new Intent(GWTeacherTexieDetailActivity.this, GWteacherPublishTexieAcitivity.class);
        intent.putExtra("studentid", studentid);
        startActivity(intent);
    }

    /**
     * Only the first group is used; the loop stops after index 0. The page count is the ceiling of
     * size divided by mPageSize. Example: with 120 images, (120+51)/52 = 3, so mPage moves to 2
     * and then 3. On the next call it reaches 4, is rolled back to 3, and the toast is shown once.
     */
    private void localLoadMore() {
        mPage++;
        if (infoBeans != null) {
            for (int i = 0; i < infoBeans.size(); i++) {
                if (i == 0) {
                    GWTeacherTexieDetailEntity.InfoBean infoBean = infoBeans.get(i);
                    if (infoBean != null) {
                        if (infoBean.images != null) {
                            int page = (infoBean.images.size() + (mPageSize - 1)) / mPageSize;
                            if (page >= mPage) {
                                detailAdapter.setList(infoBeans, isNotMonth, mPage, mPageSize);
                                detailAdapter.notifyDataSetChanged();
                            } else {
                                mPage--;
                                if (isShowToast) {
                                    isShowToast = false;
                                    base.toast("没有更多了");
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // The footer animation is ended on every path, whether or not a page was added.
        ptrFrameLayout.refreshComplete();
    }

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // Each of these four tags triggers a full reload through onHeader.
        if ("delete_refresh".equals(tag)) {
            onHeader();
        } else if ("edit_refresh".equals(tag)) {
            onHeader();
        } else if ("publish_refresh".equals(tag)) {
            onHeader();
        } else if ("edit_wish".equals(tag)) {
            onHeader();
        }
    }

    /**
     * Returns the viewer entries for the index range [startPos, endPos) of the adapter's list.
     * startPos is raised to 0 and endPos lowered to the list size, and null beans are skipped, so
     * the result can be shorter than the range. If the list is null, the result is empty.
     */
    private ArrayList<GWBaseImageViewerEntity> getViewDatas(int startPos, int endPos) {
        ArrayList<GWBaseImageViewerEntity> result = new ArrayList<>();
        List<GWTeacherTexieDetailEntity.DetailBean> datas = detailAdapter.getDatas();
        if (datas != null) {
            if (startPos < 0) {
                startPos = 0;
            }
            if (endPos > datas.size()) {
                endPos = datas.size();
            }
            for (int i = startPos; i < endPos; i++) {
                GWTeacherTexieDetailEntity.DetailBean detailBean = datas.get(i);
                if (detailBean != null) {
                    GWBaseImageViewerEntity entity = new GWBaseImageViewerEntity();
                    entity.image = detailBean.image;
                    entity.imageid = detailBean.imageid;
                    entity.miniature = detailBean.miniature;
                    entity.type = detailBean.type;
                    entity.content = detailBean.content;
                    entity.height = detailBean.height;
                    entity.width = detailBean.width;
                    entity.familyevaluate = detailBean.familyevaluate;
                    entity.imagelabel = detailBean.imagelabel;
                    entity.usericon = detailBean.usericon;
                    entity.username = detailBean.username;
                    entity.createtime = detailBean.createtime;
                    entity.shareurl = detailBean.shareurl;
                    entity.sharetitle = detailBean.sharetitle;
                    entity.sharedesc = detailBean.sharedes;
                    entity.isdelete = detailBean.isdelete;
                    entity.isself = detailBean.isself;
                    entity.rewards = detailBean.rewards;
                    entity.groupid = detailBean.groupid;
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * The pair ("0", 1) reloads from the start, while (month, 0) continues after that month.
     * isShowDialog and isRefresh are only forwarded to WebServiceParams.
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh) {
        isComplete = false;
        loadDateFromNet("babyFeatureDetailApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("studentid", studentid);
                params.put("sizetype", sizetype + "");
                params.put("date", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = refresh;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // A full pull refresh resets mPage and the toast flag before dojson runs. dojson
                // passes mPage to setList, so local paging starts again at page 1.
                if (isRefresh) {
                    if (sizetype == 1) {
                        mPage = 1;
                        isShowToast = true;
                        ptrFrameLayout.refreshComplete();
                    } else {
                        ptrFrameLayout.refreshComplete();
                    }
                }
                // isComplete turns true only after parsing, so publishing collects MD5s from the
                // new list.
                dojson(result, messageid);
                isComplete = true;
            }

            @Override
            public void onDb(JsonObject result, WebService service) {

            }

            @Override
            public void failure(String result) {
                // On failure the paging state is reset as on success, but the list keeps what it
                // showed before.
                if (isRefresh) {
                    if (sizetype == 1) {
                        mPage = 1;
                        isShowToast = true;
                    }
                    ptrFrameLayout.refreshComplete();
                }
                base.toast(result);
                isComplete = true;
            }
        });
    }

    /**
     * A response is parsed only if it is non-null. With messageid "0", the list is emptied and
     * pushed to the adapter first, so a failed parse or a non-"1" status leaves the grid empty.
     */
    private void dojson(JsonObject result, String messageid) {
        if (result != null) {
            if (!TextUtils.isEmpty(result.toString())) {
                if (!TextUtils.isEmpty(messageid)) {
                    if (messageid.equals("0")) {
                        if (infoBeans != null)
                            infoBeans.clear();
                        else
                            infoBeans = new ArrayList<>();
                        detailAdapter.setList(infoBeans);
                        detailAdapter.notifyDataSetChanged();

                    }
                }
                GWTeacherTexieDetailEntity detailEntity = GUtils.fromJson(result.toString(), GWTeacherTexieDetailEntity.class);
                if (detailEntity != null) {
                    if ("1".equals(detailEntity.status)) {
                        wishcontent = detailEntity.albumwords;
                        wishtips = detailEntity.alubmnote;
                        // An empty albumwords or "-1" counts as no wish added. Both texts are kept
                        // for the edit-wish screen.
                        if (!TextUtils.isEmpty(wishcontent) && !"-1".equals(wishcontent)) {
                            tv_wish_status.setText("已添加");
                            tv_wish_status.setTextColor(getResources().getColor(R.color.colorTextGray));
                        } else {
                            tv_wish_status.setText("未添加");
                            tv_wish_status.setTextColor(getResources().getColor(R.color.status_not_complete_text_color));
                        }
                        if ("0".equals(messageid)) {
                            // A full load replaces infoBeans with the response's list. If info is
                            // null, infoBeans becomes null, the adapter keeps the earlier empty
                            // list, and later appends are skipped until a full load brings a list.
                            infoBeans = detailEntity.info;
                            if (infoBeans != null) {
                                if (isNotMonth) {
                                    detailAdapter.setList(infoBeans, isNotMonth, mPage, mPageSize);
                                } else {
                                    detailAdapter.setList(infoBeans);
                                }
                                detailAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A continuation appends the new groups and calls setList without page
                            // arguments.
                            if (infoBeans != null && detailEntity.info != null) {
                                infoBeans.addAll(detailEntity.info);
                                detailAdapter.setList(infoBeans);
                                detailAdapter.notifyDataSetChanged();
                            }
                        }
                        // The last group's month becomes the cursor. For example, if groups for
                        // months A and B are loaded, the next onFooter sends B.
                        if (infoBeans != null) {
                            if (infoBeans.size() > 0) {
                                GWTeacherTexieDetailEntity.InfoBean infoBean = infoBeans.get(infoBeans.size() - 1);
                                if (infoBean != null) {
                                    GWTeacherTexieDetailActivity.this.messageid = infoBean.month;
                                }
                            }
                        }
                    } else {
                        // For any status other than "1", the server's describe text is shown.
                        base.toast(detailEntity.describe);
                    }
                } else {
                    base.toast("数据解析失败");
                }
            }
        }
    }

    /**
     * The first load shows a dialog and is not tied to a pull gesture. onSilent sends the
     * identical request.
     */
    @Override
    public void onInit() {
        loadData("0", 1, true, false);
    }

    @Override
    public void onHeader() {
        loadData("0", 1, false, true);
    }

    /**
     * Continues from the stored month cursor with sizetype 0. If no load has set the cursor yet,
     * it is "".
     */
    @Override
    public void onFooter() {
        loadData(messageid, 0, false, true);
    }

    @Override
    public void onSilent() {
        loadData("0", 1, true, false);
    }
}
