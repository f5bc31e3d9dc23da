/*
 * Drives the parent-side growth album screen: one ListView whose header holds the child's banner,
 * avatar, guardians and tab buttons, and whose rows show photos four to a row for the All, Family
 * and Texie tabs. Loads go from onInit, onHeader, onFooter or onSilent into loadData. Its network
 * or cached JSON is parsed by doTimeLineJson or doTimeShootJson, turned into rows by the two build
 * methods, stored in the per-tab list and handed to the shared adapter by selectTopButton.
 * currentType and the per-tab sort fields decide the server type and ordertype sent, and which
 * list a response may change. Picture selections return through onPictureSelectResults and become
 * uploads on the inherited uploadManager; its progress drives a bar in the header, and completion
 * tags arrive in onRefresh to trigger reloads. Scroll offsets recorded in onScroll decide when a
 * pinned copy of the tab bar appears.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.libs.pvmanager.Type;
import com.torrelia.parent.kindergarten.model.DBEntity.UploadRes;
import com.torrelia.parent.kindergarten.model.entity.GWParentListItemEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentMainDataTimeLineEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentMainDataTimeShootEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentMainEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbNoReadImMessage;
import com.torrelia.parent.kindergarten.model.eventbus.EvbUploadStatusMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BirthdaySettingActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.FamilyMemberMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWParentPrintPhotoActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWParentResAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.BirthdayDialog;
import com.torrelia.parent.kindergarten.ui.dialog.ButtomMessageDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PrintPhotoDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.MD5Util;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 成长相册：家长端主界面
 */
public class GWParentMainActivity extends BaseTitleActivity implements IRefresh {
    /**
     * These extras strings tag a picture selection and the upload task built from it.
     * onPictureSelectResults branches on them, the upload callbacks compare currentExtras and
     * currentUploadExtra against them, and onRefresh matches the same strings to decide which tab
     * to reload.
     */
    public static final String AllS = "AllS";
    public static final String FAMILYS = "FAMILYS";
    public static final String TEXIES = "TEXIES";
    public static final String BIRTHDAY = "BIRTHDAY";
    public static final String ImageExtras_bg = "ImageExtras_bg";
    /**
     * ALL, FAMILY and TEXIE are tab ids kept in currentType. TIMELINE and TIMESHOOT are sort
     * modes, valued 4 and 5 so they never equal a tab id. The server uses other codes, mapped in
     * onInit and its siblings: type "1", "0" and "2" for the three tabs, and ordertype "1" for
     * TIMELINE and "2" otherwise.
     */
    public static final int ALL = 1;
    public static final int FAMILY = 2;
    public static final int TEXIE = 3;
    public static final int TIMELINE = 4;
    public static final int TIMESHOOT = 5;
    /**
     * onRefresh answers this tag with a full onInit reload of the current tab.
     */
    public static final String REFRESHTAG = "GWParentMainActivity";
    /**
     * Marks a selection of a new child avatar; onPictureSelectResults sends it to uploadChildIcon
     * rather than to the album upload.
     */
    private static final String EXTRAS_CHILD = "EXTRAS_CHILD";
    private RefreshListView listview;
    private LinearLayout gw_main_top_lin;
    private LinearLayout gw_parent_main_order_lin, gw_parent_main_navigation_lin;
    private TextView gw_parent_main_order_content_tv;
    private ImageView gw_parent_addmessage;
    /**
     * Each tab has its own list of four-slot rows built by buildTimeLineListViewData or
     * buildTimeShootListViewData. selectTopButton gives the adapter whichever list belongs to
     * currentType. A response only clears or appends to the list of the tab that requested it, so
     * the other tabs keep their rows between switches.
     */
    private List<GWParentListItemEntity> allList = new ArrayList<GWParentListItemEntity>();
    private List<GWParentListItemEntity> familyList = new ArrayList<GWParentListItemEntity>();
    private List<GWParentListItemEntity> texieList = new ArrayList<GWParentListItemEntity>();
    // 记录当前第一个可见项的位置
    private int mCurrentfirstVisibleItem = 0;
    /**
     * Pixel thresholds recomputed by refresuDistance. onScroll shows the pinned navigation bar
     * once getScrollY passes NavigationDestance and hides it again below that; SortBarDestance
     * adds the tip popup and upload bar heights on top of it.
     */
    private int NavigationDestance = 0;
    private int SortBarDestance = 0;

    // 保存列表项的高度和偏移
    private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(
            0);

    /**
     * Selects the list, sort field, server type code and empty-state view used by every load and
     * click; starts on ALL and is changed only through selectTopButton and onRefresh.
     */
    private int currentType = ALL;
    /**
     * Set in onPictureSelectResults to record which tab an album upload was started from. The
     * upload callback's onComplete and onFailure clear the one named by currentUploadExtra.
     */
    private boolean allUpload = false;
    private boolean familyUpload = false;
    /**
     * Each tab remembers its own sort mode. getCurrentSortMode and setSortMode read and write the
     * field for currentType, so switching tabs restores that tab's last order, and all three start
     * on TIMELINE.
     */
    private int currentAllSort = TIMELINE;
    private int currentFamilySort = TIMELINE;
    private int currentTexieSort = TIMELINE;

    /* listview header view init */
    private FrescoImageView gw_main_top_fresco_img, gw_main_top_user_fresco_img;
    private TextView gw_main_top_user_name, gw_main_top_print,
            gw_main_top_user_shouhuname, gw_main_top_invite;
    private RelativeLayout gw_main_all_rela, gw_main_family_rela, gw_main_texie_rela, gw_main_top_all_rela,
            gw_main_top_family_rela, gw_main_top_texie_rela;
    private TextView gw_main_all_tv, gw_main_top_all_tv
            , gw_main_family_tv, gw_main_top_family_tv, gw_main_texie_tv, gw_main_top_texie_tv;
    private View gw_main_all_red_point, gw_main_family_red_point, gw_main_texie_red_point,
            gw_main_top_all_red_point, gw_main_top_family_red_point, gw_main_top_texie_red_point;
    private LinearLayout gw_main_top_user_shouhu_lin1, gw_main_top_user_shouhu_lin2;
    private LinearLayout gw_main_lin;
    private View allView, familyView, texieView;
    private GWParentResAdapter adapter;
    /**
     * Set true by switchSort and orderClickListener. All three loadData callbacks (success, onDb
     * and failure) reset it, so it stays true only while a reload is in flight.
     */
    private boolean isSwitch = false;//排序方式有无变化

    /**
     * loadData sets isShowBirthday true on every call, and reFreshHeaderUi sets it false after
     * showing the dialog. A cached result and a network result of the same load therefore show the
     * birthday dialog at most once. isFooterRefresh is true only for onFooter loads and keeps the
     * dialog away while paging.
     */
    private boolean isShowBirthday = true;
    private boolean isFooterRefresh = false;

    // 1 all
    private TextView gw_parent_all_click_callkindergarten;
    private View gw_parent_all_pop_close;
    private RelativeLayout gw_parent_all_pop_colose_rela;
    private LinearLayout gw_parent_all_content_lin;
    private TextView gw_parent_all_selfupload, gw_parent_all_callkindergarten;
    /**
     * Remembers that the user closed the All-tab tip, so later reFreshHeaderUi calls keep it
     * hidden instead of showing it again on every load.
     */
    private boolean isPopClickDismiss = false;

    // 2 family
    private TextView gw_parent_family_upload;

    // 3 texie
    private TextView gw_parent_texie_upload, gw_parent_texie_upload_tip, gw_parent_texie_content;

    /**
     * 打印照片部分
     */
    private PrintPhotoDialog printPhotoDialog;
    /**
     * Cleared the first time a response has isable equal to "1". The print dialog is therefore
     * offered at most once per activity instance, whichever sort mode produced that response.
     */
    private boolean isShowPrintDialog = true;

    // 上传进度条
    private LinearLayout gw_main_upload_lin;
    private TextView gw_main_upload_cancel_tv, gw_main_upload_progress_tv;
    /**
     * Holds the paging cursors of the three tabs; onFooter sends them and the JSON handlers move
     * them to the last item of each page.
     */
    private RefreshMessageid refreshMessageid;

    /**
     * Callback for the adapter's own sort control. It only stores the chosen mode and updates the
     * label. The adapter receives the new order when the onInit response reaches selectTopButton,
     * which calls setOrderby with getCurrentSortMode.
     */
    public GWParentResAdapter.OnOrderClickListener orderClickListener = new GWParentResAdapter.OnOrderClickListener() {
        @Override
        public void onOrderClick(boolean isTimeLine) {
            isSwitch = true;// 将排序方式变化标志位变为true
            setSortMode(isTimeLine);
            if (isTimeLine) {
                gw_parent_main_order_content_tv.setText("上传顺序");
            } else {
                gw_parent_main_order_content_tv.setText("时间轴");
            }
            onInit();// 刷新界面
        }
    };

    /**
     * A single listener serves the header, both tab bars, the empty-state views and the upload
     * bar, and branches on the view id. Views that carry it but match no branch, such as the child
     * name, the guardian rows and the upload bar container, do nothing when tapped.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gw_main_top_print) {
                Intent intent = new Intent(getLocalContext(), GWParentPrintPhotoActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.gw_main_top_invite) {
                Intent intent = new Intent(getLocalContext(), FamilyMemberMainActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.gw_main_top_user_fresco_img) {// 设置宝贝照片
                // Offers one image with cropping and no compression. The pick comes back to
                // onPictureSelectResults tagged EXTRAS_CHILD, which uploads it as the child
                // avatar.
                final ButtomMessageDialog dialog = new ButtomMessageDialog(getLocalContext());
                dialog.show();
                dialog.setMessage("更换孩子头像");
                dialog.getButtom_message_content().setTextColor(getResources().getColor(R.color.content_1));
                dialog.setButtonText("选择照片", "取消");
                dialog.setViewOneCallBack(new ButtomMessageDialog.ViewOneCallBack() {
                    @Override
                    public void onClick(View v) {
                        selectResource(new Builder().isCrop(true).isCompress(false).num(1).type(Type.IMAGE).extras(EXTRAS_CHILD));
                        dialog.dismiss();
                    }
                });
                dialog.setViewTwoCallBack(new ButtomMessageDialog.ViewTwoCallBack() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else if (v.getId() == R.id.gw_main_top_fresco_img) {
                final ButtomMessageDialog dialog = new ButtomMessageDialog(getLocalContext());// 底部弹出菜单的View
                dialog.show();
                dialog.setMessage("更换云相册背景");
                dialog.getButtom_message_content().setTextColor(getResources().getColor(R.color.content_1));
                dialog.setButtonText("选择照片", "取消");
                dialog.setViewOneCallBack(new ButtomMessageDialog.ViewOneCallBack() {
                    @Override
                    public void onClick(View v) {
                        // The crop scale of 0.55 is the same factor refresuDistance applies to the
                        // screen width for NavigationDestance. The result returns tagged
                        // ImageExtras_bg and goes to updateBackground.
                        selectResource(new Builder().extras(ImageExtras_bg).cropScale(0.55f).isCrop(true).num(1));
                        dialog.dismiss();
                    }
                });
                dialog.setViewTwoCallBack(new ButtomMessageDialog.ViewTwoCallBack() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            } else if (v.getId() == R.id.gw_parent_main_order_lin) {
                // The order bar and both All buttons call switchSort. It flips the sort mode of
                // whatever tab currentType holds; it does not select the All tab.
                switchSort();// 排序方式变化
            } else if (v.getId() == R.id.gw_main_all_rela) {
                switchSort();// 排序方式变化
            } else if (v.getId() == R.id.gw_main_family_rela) {
                // Acts only when FAMILY is not already current. An empty family list gets onInit,
                // with cache and a progress dialog. A filled list keeps its rows on screen while
                // onSilent reloads in the background and clears the red points.
                if (currentType != FAMILY) {
                    selectTopButton(FAMILY);
                    if (familyList == null || familyList.size() == 0) {
                        onInit();
                    } else {
                        onSilent();
                    }
                }
            } else if (v.getId() == R.id.gw_main_texie_rela) {
                // The Texie tab opens the print-photo screen instead of calling
                // selectTopButton(TEXIE); the top-bar copy below does the same.
                Intent intent = new Intent(getLocalContext(), GWParentPrintPhotoActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.gw_parent_all_click_callkindergarten) {
                callTeacher();
            } else if (v.getId() == R.id.gw_parent_all_pop_close) {
                gw_parent_all_pop_colose_rela.setVisibility(View.GONE);
                isPopClickDismiss = true;
                refresuDistance();
            } else if (v.getId() == R.id.gw_parent_all_selfupload) {
                // Up to 30 images at maxSize 1400, tagged AllS so onPictureSelectResults ties the
                // upload to the All tab.
                selectResource(new Builder().maxSize(1400).num(30).type(Type.IMAGE).rightText("上传").extras(AllS));

            } else if (v.getId() == R.id.gw_parent_all_callkindergarten) {
                callTeacher();
            } else if (v.getId() == R.id.gw_parent_family_upload) {
                selectResource(new Builder().maxSize(1400).num(30).type(Type.IMAGE).rightText("上传").extras(FAMILYS));

            } else if (v.getId() == R.id.gw_parent_texie_upload) {
                callTeacher();
            } else if (v.getId() == R.id.gw_main_top_all_rela) {
                switchSort();// 排序方式变化
            } else if (v.getId() == R.id.gw_main_top_family_rela) {
                if (currentType != FAMILY) {
                    selectTopButton(FAMILY);
                    if (familyList == null || familyList.size() == 0) {
                        onInit();
                    } else {
                        onSilent();
                    }
                }
            } else if (v.getId() == R.id.gw_main_top_texie_rela) {
                Intent intent = new Intent(getLocalContext(), GWParentPrintPhotoActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.gw_parent_addmessage) {
                // selectTopButton hides this button on TEXIE, so only ALL and FAMILY are handled.
                // Each uses the same picker settings as that tab's empty-state upload button.
                if (currentType == ALL) {
                    selectResource(new Builder().maxSize(1400).num(30).type(Type.IMAGE).rightText("上传").extras(AllS));
                } else if (currentType == FAMILY) {
                    selectResource(new Builder().maxSize(1400).num(30).type(Type.IMAGE).rightText("上传").extras(FAMILYS));
                }
            } else if (v.getId() == R.id.gw_main_upload_progress_tv) {
                Intent intent = new Intent(getLocalContext(), GWParentUpLoadTaskActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.gw_main_upload_cancel_tv) {
                // The left button only closes the dialog. The right button cancels the running
                // upload on uploadManager and hides the progress bar at once, without waiting for
                // a status event.
                final MaterialDialog dialog = new MaterialDialog(getLocalContext());
                dialog.content("您确定要取消该上传任务吗？");
                dialog.btnText("取消", "确定");
                dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
                    @Override
                    public void onBtnLeftClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
                    @Override
                    public void onBtnRightClick() {
                        uploadManager.cancel();
                        gw_main_upload_lin.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before initView, because initView looks up views by id in
        // it and inflates the header and tab views.
        initConetntView(R.layout.activity_gwparent_mains);
        hideTitle(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar is hidden first and getStatus is then called. doEvbUploadStatusMessage is the
        // code here that makes the bar visible again, for status 1 or 2.
        if (uploadManager != null) {
            gw_main_upload_lin.setVisibility(View.GONE);
            uploadManager.getStatus();
        }
    }

    /**
     * 上传进度
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbUploadStatusMessage(EvbUploadStatusMessage message) {
        // Status 1 shows the bar with the uploading label, 2 shows it with the paused label and 3
        // hides it; other values leave it as it was. refresuDistance runs in every case, even for
        // a null message, because the bar's visibility adds 35 dp to SortBarDestance.
        if (message != null) {
            if (message.status == 3) {
                gw_main_upload_lin.setVisibility(View.GONE);
            } else if (message.status == 1) {
                gw_main_upload_lin.setVisibility(View.VISIBLE);
                gw_main_upload_cancel_tv.setVisibility(View.VISIBLE);
                gw_main_upload_cancel_tv.setText("上传中...");
            } else if (message.status == 2) {
                gw_main_upload_lin.setVisibility(View.VISIBLE);
                gw_main_upload_cancel_tv.setVisibility(View.VISIBLE);
                gw_main_upload_cancel_tv.setText("已暂停");
            }
        }
        refresuDistance();
    }

    /**
     * Must run after initListHeaderView and the lookups in initView, since it attaches listeners
     * to the header views, the list and uploadManager.
     */
    private void initEvent() {
        gw_main_top_fresco_img.setOnClickListener(clickListener);
        gw_main_top_user_fresco_img.setOnClickListener(clickListener);
        gw_main_top_user_name.setOnClickListener(clickListener);
        gw_main_top_user_shouhu_lin1.setOnClickListener(clickListener);
        gw_main_top_user_shouhu_lin2.setOnClickListener(clickListener);
        gw_main_top_user_shouhuname.setOnClickListener(clickListener);
        gw_main_top_invite.setOnClickListener(clickListener);
        gw_main_all_rela.setOnClickListener(clickListener);
        gw_main_family_rela.setOnClickListener(clickListener);
        gw_main_texie_rela.setOnClickListener(clickListener);
        gw_main_top_print.setOnClickListener(clickListener);
        /* listivew */
        listview.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        listview.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the height and top of the first visible child under its position, header
                // included. getScrollY can then add up rows that have scrolled out of view, whose
                // heights the ListView no longer reports.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ItemRecod itemRecord = recordSp.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    // Example: on a 1080 px wide screen NavigationDestance is 594, so the pinned
                    // bar appears once the summed offset exceeds 594 and hides again when
                    // scrolling back. Visibility is changed only when it differs from the wanted
                    // state, so the many scroll callbacks do not reset it each time.
                    if (getScrollY() > NavigationDestance) {
                        if (gw_parent_main_navigation_lin.getVisibility() == View.GONE) {
                            gw_parent_main_navigation_lin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (gw_parent_main_navigation_lin.getVisibility() == View.VISIBLE) {
                            gw_parent_main_navigation_lin.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        //上传监听
        uploadManager.setCallback(new UploadManager.CallBack() {
            @Override
            public void onStart(int tasknum) {

            }

            // currentExtras holds the tag of the latest picture selection. Progress is ignored
            // when that is ImageExtras_bg, so a background change never shows the bar. allprogress
            // is the percentage for the whole task and is shown with a percent sign.
            @Override
            public void onUploading(int allprogress, int progress, int index, int tasknum) {
                if (!currentExtras.equals(ImageExtras_bg)) {
                    gw_main_upload_progress_tv.setText("上传进度： " + allprogress + "%");
                    gw_main_upload_lin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                // Clears the flag of the tab that started the upload and recomputes distances now
                // that the bar is gone; no reload is made here.
                if (!currentExtras.equals(ImageExtras_bg)) {
                    gw_main_upload_lin.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(currentUploadExtra)) {
                        if (currentUploadExtra.equals(AllS)) {
                            allUpload = false;
                        } else if (currentUploadExtra.equals(FAMILYS)) {
                            familyUpload = false;
                        }
                    }
                    refresuDistance();

                }
            }

            @Override
            public void onFailure(String error) {
                // Unlike onComplete, this hides the bar and clears the flags even when the last
                // selection was a background image.
                gw_main_upload_lin.setVisibility(View.GONE);
                refresuDistance();
                if (!TextUtils.isEmpty(currentUploadExtra)) {
                    if (currentUploadExtra.equals(AllS)) {
                        allUpload = false;
                    } else if (currentUploadExtra.equals(FAMILYS)) {
                        familyUpload = false;
                    }
                }
            }
        });
    }

    /**
     * 显示打印照片弹窗
     */
    private void showPrintPhotoDialog() {
        // The dialog is created once and reused. Its click listener is set again on every call,
        // and only the make button leads anywhere, to the print-photo screen.
        if (null == printPhotoDialog) {
            printPhotoDialog = new PrintPhotoDialog(this);
        }
        printPhotoDialog.setClickListener(new PrintPhotoDialog.ClickListener() {
            @Override
            public void onMake(View view) {
                jumpToPrintPhoto();
            }

            @Override
            public void onCancel(View view) {
            }
        });
        printPhotoDialog.show();
    }

    private void jumpToPrintPhoto() {
        Intent intent = new Intent(this, GWParentPrintPhotoActivity.class);
        startActivity(intent);
    }

    /**
     * Estimates the vertical scroll offset from recordSp, because a ListView only reports the
     * offsets of visible children. Example: rows 0 and 1 recorded at 300 and 200 px, and row 2
     * first visible with top -50, gives 300 + 200 - (-50) = 550. Unrecorded rows count as 0, and
     * an unrecorded first row gives top 0.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
        if (itemRecod == null) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    private void initListHeaderView() {
        // The header is inflated without a parent and later added to the list in initView. Its
        // views are looked up here before initEvent attaches listeners to them.
        headerView = View.inflate(getLocalContext(), R.layout.gw_parent_main_listview_header,
                null);
        /* listviewheader */
        gw_main_top_fresco_img = (FrescoImageView) headerView
                .findViewById(R.id.gw_main_top_fresco_img);
        gw_main_top_user_fresco_img = (FrescoImageView) headerView
                .findViewById(R.id.gw_main_top_user_fresco_img);
        gw_main_top_user_name = (TextView) headerView
                .findViewById(R.id.gw_main_top_user_name);
        gw_main_top_print = (TextView) headerView
                .findViewById(R.id.gw_main_top_print);
        gw_main_top_user_shouhu_lin1 = (LinearLayout) headerView
                .findViewById(R.id.gw_main_top_user_shouhu_lin1);
        gw_main_top_user_shouhu_lin2 = (LinearLayout) headerView
                .findViewById(R.id.gw_main_top_user_shouhu_lin2);
        gw_main_top_user_shouhuname = (TextView) headerView
                .findViewById(R.id.gw_main_top_user_shouhuname);
        gw_main_top_invite = (TextView) headerView
                .findViewById(R.id.gw_main_top_invite);

        /* 点击按钮 */
        gw_main_all_rela = (RelativeLayout) headerView
                .findViewById(R.id.gw_main_all_rela);
        gw_main_all_tv = (TextView) headerView
                .findViewById(R.id.gw_main_all_tv);
        gw_main_all_red_point = headerView.findViewById(R.id.gw_main_all_red_point);

        gw_main_family_rela = (RelativeLayout) headerView
                .findViewById(R.id.gw_main_family_rela);
        gw_main_family_tv = (TextView) headerView
                .findViewById(R.id.gw_main_family_tv);
        gw_main_family_red_point = headerView.findViewById(R.id.gw_main_family_red_point);

        gw_main_texie_rela = (RelativeLayout) headerView
                .findViewById(R.id.gw_main_texie_rela);
        gw_main_texie_tv = (TextView) headerView
                .findViewById(R.id.gw_main_texie_tv);
        gw_main_texie_red_point = headerView.findViewById(R.id.gw_main_texie_red_point);

        gw_main_lin = (LinearLayout) headerView.findViewById(R.id.gw_main_lin);

        //上传进度
        gw_main_upload_lin = (LinearLayout) headerView.findViewById(R.id.gw_main_upload_lin);
        gw_main_upload_progress_tv = (TextView) headerView.findViewById(R.id.gw_main_upload_progress_tv);
        gw_main_upload_cancel_tv = (TextView) headerView.findViewById(R.id.gw_main_upload_cancel_tv);
        gw_main_upload_lin.setOnClickListener(clickListener);
        gw_main_upload_progress_tv.setOnClickListener(clickListener);
        gw_main_upload_cancel_tv.setOnClickListener(clickListener);

        gw_main_top_fresco_img.setOnClickListener(clickListener);
    }

    private View headerView;

    private void initView() {
        // Order matters here: the tab views and header must exist before initEvent wires them. The
        // header is also added to the list before selectTopButton(ALL) installs the adapter, the
        // order ListView needs before Android 4.4.
        listview = (RefreshListView) findViewById(R.id.listivew);

        // 置顶按钮
        gw_main_top_lin = (LinearLayout) findViewById(R.id.gw_main_top_lin);
        gw_parent_main_navigation_lin = (LinearLayout) findViewById(R.id.gw_parent_main_navigation_lin);
        gw_main_top_all_rela = (RelativeLayout) findViewById(R.id.gw_main_top_all_rela);
        gw_main_top_all_tv = (TextView) findViewById(R.id.gw_main_top_all_tv);
        gw_main_top_all_red_point = findViewById(R.id.gw_main_top_all_red_point);

        gw_main_top_family_rela = (RelativeLayout) findViewById(R.id.gw_main_top_family_rela);
        gw_main_top_family_tv = (TextView) findViewById(R.id.gw_main_top_family_tv);
        gw_main_top_family_red_point = findViewById(R.id.gw_main_top_family_red_point);

        gw_main_top_texie_rela = (RelativeLayout) findViewById(R.id.gw_main_top_texie_rela);
        gw_main_top_texie_tv = (TextView) findViewById(R.id.gw_main_top_texie_tv);
        gw_main_top_texie_red_point = findViewById(R.id.gw_main_top_texie_red_point);

        gw_parent_addmessage = (ImageView) findViewById(R.id.gw_parent_addmessage);
        gw_parent_main_order_lin = (LinearLayout) findViewById(R.id.gw_parent_main_order_lin);
        gw_parent_main_order_content_tv = (TextView) findViewById(R.id.gw_parent_main_order_content_tv);

        gw_main_top_all_rela.setOnClickListener(clickListener);
        gw_main_top_family_rela.setOnClickListener(clickListener);
        gw_main_top_texie_rela.setOnClickListener(clickListener);
        gw_parent_addmessage.setOnClickListener(clickListener);
        gw_parent_main_order_lin.setOnClickListener(clickListener);

        /* init view */
        allView = View.inflate(getLocalContext(), R.layout.gw_parent_all_fragment_layout, null);
        familyView = View.inflate(getLocalContext(), R.layout.gw_parent_family_fragment_layout, null);
        texieView = View.inflate(getLocalContext(), R.layout.gw_parent_texie_fragment_layout, null);
        setRefreshViewTime(listview.getRefreshView());
        /* 三个View */
        initAllView(allView);
        initFamilyView(familyView);
        initTexieView(texieView);
        initListHeaderView();
        // refresuDistance reads allView.getHeight, which is 0 before layout, so the first
        // computation is posted to run later rather than inline.
        allView.post(new Runnable() {
            @Override
            public void run() {
                refresuDistance();
            }
        });
        initEvent();
        refreshMessageid = new RefreshMessageid();
        ViewUtils.setEdgeWithView(getLocalContext(), gw_main_top_invite,
                Utils.dp2px(getLocalContext(), 2), 0, "#a58403",
                "#ffcc00", true);

        // The header is added before the adapter is set. selectTopButton(ALL) then creates the
        // adapter over allList, and onInit starts the first load with cache and a progress dialog.
        listview.getListView().setHeaderDividersEnabled(false);
        listview.getListView().setFooterDividersEnabled(false);
        listview.getListView().addHeaderView(headerView);
        selectTopButton(ALL);
        onInit();
    }

    /**
     * NavigationDestance is always 55% of the screen width. SortBarDestance starts there, adds
     * allView's height on the All tab while the tip popup is visible, and adds 35 dp whenever the
     * upload bar shows. Example: width 1080, popup visible with allView 400 px, bar shown, gives
     * 594 + 400 + 35 dp in pixels.
     */
    private void refresuDistance() {
        if (currentType == ALL) {
            NavigationDestance = (int) (getResources()
                    .getDisplayMetrics().widthPixels * 0.55);
            if (gw_parent_all_pop_colose_rela.getVisibility() == View.VISIBLE) {
                SortBarDestance = NavigationDestance + allView.getHeight();
            } else {
                SortBarDestance = NavigationDestance;
            }

            if (gw_main_upload_lin.getVisibility() == View.VISIBLE) {
                SortBarDestance += Utils.dp2px(getLocalContext(), 35);
            }
        } else if (currentType == FAMILY) {
            NavigationDestance = (int) (getResources()
                    .getDisplayMetrics().widthPixels * 0.55);
            SortBarDestance = NavigationDestance;
            if (gw_main_upload_lin.getVisibility() == View.VISIBLE) {
                SortBarDestance += Utils.dp2px(getLocalContext(), 35);
            }

        } else if (currentType == TEXIE) {
            NavigationDestance = (int) (getResources()
                    .getDisplayMetrics().widthPixels * 0.55);
            SortBarDestance = NavigationDestance;
            if (gw_main_upload_lin.getVisibility() == View.VISIBLE) {
                SortBarDestance += Utils.dp2px(getLocalContext(), 35);
            }

        }
    }

    private void initAllView(View v) {
        gw_parent_all_click_callkindergarten = (TextView) v.findViewById(R.id.gw_parent_all_click_callkindergarten);
        gw_parent_all_pop_close = v.findViewById(R.id.gw_parent_all_pop_close);
        gw_parent_all_pop_colose_rela = (RelativeLayout) v.findViewById(R.id.gw_parent_all_pop_colose_rela);
        gw_parent_all_content_lin = (LinearLayout) v.findViewById(R.id.gw_parent_all_content_lin);
        gw_parent_all_selfupload = (TextView) v.findViewById(R.id.gw_parent_all_selfupload);
        gw_parent_all_callkindergarten = (TextView) v.findViewById(R.id.gw_parent_all_callkindergarten);
        gw_parent_all_click_callkindergarten.setOnClickListener(clickListener);
        gw_parent_all_pop_close.setOnClickListener(clickListener);
        gw_parent_all_selfupload.setOnClickListener(clickListener);
        gw_parent_all_callkindergarten.setOnClickListener(clickListener);
    }

    private void initFamilyView(View v) {
        gw_parent_family_upload = (TextView) v.findViewById(R.id.gw_parent_family_upload);
        gw_parent_family_upload.setOnClickListener(clickListener);
    }

    private void initTexieView(View v) {
        gw_parent_texie_upload = (TextView) v.findViewById(R.id.gw_parent_texie_upload);
        gw_parent_texie_content = (TextView) v.findViewById(R.id.gw_parent_texie_content);
        gw_parent_texie_upload_tip = (TextView) v.findViewById(R.id.gw_parent_texie_upload_tip);
        gw_parent_texie_upload.setOnClickListener(clickListener);
    }

    /**
     * Opens the service-purchase screen. It passes the pay service entity from the last timeline
     * response if one exists, otherwise from the last time-shoot response, and no extra if neither
     * has loaded.
     */
    public void callTeacher() {
        Intent intent = new Intent(getLocalContext(), GWParentOpenServiceActivity.class);
        if (data_timeline != null) {
            intent.putExtra("paymessage", data_timeline.getPayServiceEntity());
        } else if (data_timeshoot != null) {
            intent.putExtra("paymessage", data_timeshoot.getPayServiceEntity());
        }
        startActivity(intent);
    }


    /**
     * flag is a tab id (ALL, FAMILY or TEXIE). The adapter is created once and later switches only swap its
     * data. Each tab keeps its own sort mode, which is pushed to the adapter.
     */
    private void selectTopButton(int flag) {
        if (flag == ALL) {
            currentType = ALL;
            // gw_main_lin is emptied on every switch. The JSON handlers therefore add an
            // empty-state view only after calling selectTopButton, or this call would remove it.
            gw_main_lin.removeAllViews();
            gw_parent_addmessage.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GWParentResAdapter(getLocalContext(), allList,
                        R.layout.gw_parent_res_parent_listitem);
                listview.setAdapter(adapter);
            } else {
                adapter.initData(allList);
            }
            adapter.setOrderby(getCurrentSortMode());
            refreshTopTextMode();
            refresuDistance();
        } else if (flag == FAMILY) {
            currentType = FAMILY;
            gw_main_lin.removeAllViews();
            gw_parent_addmessage.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GWParentResAdapter(getLocalContext(), familyList,
                        R.layout.gw_parent_res_parent_listitem);
                listview.setAdapter(adapter);
            } else {
                adapter.initData(familyList);
            }
            adapter.setOrderby(getCurrentSortMode());
            refreshTopTextMode();
            refresuDistance();
        } else if (flag == TEXIE) {
            currentType = TEXIE;
            gw_main_lin.removeAllViews();
            gw_parent_addmessage.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new GWParentResAdapter(getLocalContext(), texieList,
                        R.layout.gw_parent_res_parent_listitem);
                listview.setAdapter(adapter);
            } else {
                adapter.initData(texieList);
            }
            adapter.setOrderby(getCurrentSortMode());
            refreshTopTextMode();
            refresuDistance();
        }
    }

    /**
     * While the current tab is on TIMELINE the label shows the upload-order text, and any other
     * mode shows the timeline text, the same pairing as orderClickListener.
     */
    public void refreshTopTextMode() {
        if (getCurrentSortMode() == TIMELINE) {
            gw_parent_main_order_content_tv.setText("上传顺序");
        } else {
            gw_parent_main_order_content_tv.setText("时间轴");
        }
    }

    /**
     * The starting value 1 is returned only if currentType is none of the three tabs. It equals
     * neither TIMELINE nor TIMESHOOT, so callers comparing with TIMELINE treat it like TIMESHOOT.
     */
    public int getCurrentSortMode() {
        int result = 1;
        if (currentType == ALL) {
            result = currentAllSort;
        } else if (currentType == FAMILY) {
            result = currentFamilySort;
        } else if (currentType == TEXIE) {
            result = currentTexieSort;
        }
        return result;
    }

    /**
     * Writes only the sort field of currentType; the other tabs keep their modes.
     */
    public void setSortMode(boolean isTimeLine) {
        if (isTimeLine) {
            if (currentType == ALL) {
                currentAllSort = TIMELINE;
            } else if (currentType == FAMILY) {
                currentFamilySort = TIMELINE;
            } else if (currentType == TEXIE) {
                currentTexieSort = TIMELINE;
            }
        } else {
            if (currentType == ALL) {
                currentAllSort = TIMESHOOT;
            } else if (currentType == FAMILY) {
                currentFamilySort = TIMESHOOT;
            } else if (currentType == TEXIE) {
                currentTexieSort = TIMESHOOT;
            }
        }
    }

    /**
     * Example: the All tab on TIMELINE becomes TIMESHOOT, the adapter is told TIMESHOOT and both
     * All labels change. onInit then reloads the first page with ordertype "2" and cursor "0",
     * which clears allList before the new rows arrive.
     */
    public void switchSort() {
        isSwitch = true;// 将排序方式变化标志位变为true
        if (getCurrentSortMode() == TIMELINE) {
            setSortMode(false);
            if (adapter != null) {
                adapter.setOrderby(TIMESHOOT);
            }
            // Both All-button labels change whichever tab is current, since they are the only sort
            // labels on the tab bars.
            gw_main_all_tv.setText("按时间轴排序");
            gw_main_top_all_tv.setText("按时间轴排序");
        } else {
            setSortMode(true);
            if (adapter != null) {
                adapter.setOrderby(TIMELINE);
            }
            gw_main_all_tv.setText("按上传时间排序");
            gw_main_top_all_tv.setText("按上传时间排序");
        }
        onInit();// 刷新界面
    }

    @Override
    public void onInit() {
        isFooterRefresh = false;
        String orderby;
        if (getCurrentSortMode() == TIMELINE) {
            orderby = "1";
        } else {
            orderby = "2";
        }
        if (currentType == ALL) {
            loadData("1", "0", "1", orderby, false, true, true);
        } else if (currentType == FAMILY) {
            loadData("1", "0", "0", orderby, false, true, true);
        } else if (currentType == TEXIE) {
            loadData("1", "0", "2", orderby, false, true, true);
        }
    }

    @Override
    public void onHeader() {
        isFooterRefresh = false;
        String orderby;
        if (getCurrentSortMode() == TIMELINE) {
            orderby = "1";
        } else {
            orderby = "2";
        }
        if (currentType == ALL) {
            loadData("1", "0", "1", orderby, true, false, false);
        } else if (currentType == FAMILY) {
            loadData("1", "0", "0", orderby, true, false, false);
        } else if (currentType == TEXIE) {
            loadData("1", "0", "2", orderby, true, false, false);
        }
    }

    @Override
    public void onFooter() {
        isFooterRefresh = true;
        String orderby;
        if (getCurrentSortMode() == TIMELINE) {
            orderby = "1";
        } else {
            orderby = "2";
        }
        if (currentType == ALL) {
            loadData("0", refreshMessageid.allMessageid, "1", orderby, true, true, false);
        } else if (currentType == FAMILY) {
            loadData("0", refreshMessageid.familyMessageid, "0", orderby, true, true, false);
        } else if (currentType == TEXIE) {
            loadData("0", refreshMessageid.texieMessageid, "2", orderby, true, true, false);
        }
    }

    @Override
    public void onSilent() {
        isFooterRefresh = false;
        String orderby;
        if (getCurrentSortMode() == TIMELINE) {
            orderby = "1";
        } else {
            orderby = "2";
        }
        clearRedPoint();
        if (currentType == ALL) {
            loadData("1", "0", "1", orderby, false, false, false);
        } else if (currentType == FAMILY) {
            loadData("1", "0", "0", orderby, false, false, false);
        } else if (currentType == TEXIE) {
            loadData("1", "0", "2", orderby, false, false, false);
        }
    }

    //数据解析
    private GWParentMainDataTimeLineEntity data_timeline;// 数据
    /**
     * Last parsed response for each sort mode. Each handler replaces its own field; callTeacher
     * reads whichever is set, timeline first.
     */
    private GWParentMainDataTimeShootEntity data_timeshoot;// 数据

    public void loadData(final String sizetype, final String param, final String type, final String ordertype,
                         final boolean isRefresh, final boolean isCahce, final boolean isShowDialog) {
        // Re-arms the birthday prompt for this load; see isShowBirthday.
        isShowBirthday = true;
        loadDateFromNet("albumNewIndexApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // Only non-empty values are sent. param goes out as the date field in both sort
                // modes, and only when an ordertype is given; in time-shoot mode it holds the last
                // imageid rather than a time.
                if (!TextUtils.isEmpty(sizetype)) {
                    params.put("sizetype", sizetype);
                }
                if (!TextUtils.isEmpty(type)) {
                    params.put("type", type);
                }
                if (!TextUtils.isEmpty(ordertype)) {
                    params.put("ordertype", ordertype);
                    if (!TextUtils.isEmpty(param)) {
                        if (ordertype.equals("1")) {
                            params.put("date", param);
                        } else {
                            params.put("date", param);
                        }
                    }
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Passes the pull view and the three flags to the inherited loader, which decides
                // from them whether to use the cache, show a dialog or end the pull animation.
                intercalate.pullToRefreshView = listview.getRefreshView();
                intercalate.isPullRefresh = isRefresh;
                intercalate.isCache = isCahce;
                intercalate.isShowDialog = isShowDialog;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                // Network and cached results go through the same parser, chosen by ordertype. When
                // both arrive for a first-page load, each carries param "0", so the second one
                // clears what the first added instead of doubling the rows.
                isSwitch = false;// 回调线程 ，将排序方式变化标志位变为false
                if (ordertype.equals("1")) {
                    doTimeLineJson(result, param, type);
                } else {
                    doTimeShootJson(result, param, type);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                isSwitch = false;// 回调线程 ，将排序方式变化标志位变为false
                if (ordertype.equals("1")) {
                    doTimeLineJson(result, param, type);
                } else {
                    doTimeShootJson(result, param, type);
                }
            }

            @Override
            public void failure(String result) {
                isSwitch = false;
                // On failure only a toast is shown; the lists, cursors and header keep their
                // previous state.
                base.toast(result);
            }
        });
    }

    private void doTimeShootJson(JsonObject result, String param, String type) {
        // Same flow as doTimeLineJson, except that rows come from a flat image list,
        // setPictureIndex numbers them, and the cursor is the last imageid rather than a time.
        data_timeshoot = GUtils.fromJson(result.toString(),
                GWParentMainDataTimeShootEntity.class);
        if (data_timeshoot != null && isShowPrintDialog && "1".equals(data_timeshoot.isable)) {
            isShowPrintDialog = false;
            showPrintPhotoDialog();
        }
        // parenticons is read straight from the raw JSON into the entity, and rewardgoodslist is
        // saved to shared preferences on every response, whichever tab asked.
        data_timeshoot.parenticons = GUtils.getStringList(result, "parenticons");
        SharedPreferencesUtils.saveObject(this, "rewardgoodslist_pre", "rewardgoodslist",
                data_timeshoot.rewardgoodslist);

        // Zeroes the unread count of the tab that was loaded before the header shows it. Example:
        // familysum "3" and schoolsum "2" on a family load become 0 and 2, so only the Texie red
        // point stays and the posted total is 2.
        if (!type.equals("1")) {
            if (type.equals("0")) {
                data_timeshoot.familysum = "0";
            } else if (type.equals("2")) {
                data_timeshoot.schoolsum = "0";
            }
        }
        List<GWParentListItemEntity> resultList = buildTimeShootListViewData(data_timeshoot);
        // A response is applied only if its type still matches currentType. A late answer for a
        // tab the user has left is dropped, and it does not update the header either.
        if (type.equals("2") && currentType == TEXIE) {
            reFreshHeaderUi(data_timeshoot);
            if (!TextUtils.isEmpty(param)) {
                if (param.equals("0")) {
                    texieList.clear();
                }
            }
            texieList.addAll(resultList);
            setPictureIndex(texieList);
            // selectTopButton runs after the list is filled so the adapter gets the new data, and
            // the empty-state view is added after it because it empties gw_main_lin.
            selectTopButton(TEXIE);
            if (texieList == null || texieList.size() == 0) {
                gw_main_lin.addView(texieView);
            }
            // In time-shoot mode the cursor for the next onFooter is the imageid of the last image
            // on this page.
            if (data_timeshoot != null && data_timeshoot.info.size() > 0 && getCurrentSortMode() == TIMESHOOT) {
                refreshMessageid.texieMessageid = data_timeshoot.info.get(data_timeshoot.info.size() - 1).imageid;
            }
        } else if (type.equals("0") && currentType == FAMILY) {
            reFreshHeaderUi(data_timeshoot);
            if (!TextUtils.isEmpty(param)) {
                if (param.equals("0")) {
                    familyList.clear();
                }
            }
            familyList.addAll(resultList);
            setPictureIndex(familyList);
            selectTopButton(FAMILY);
            if (familyList == null || familyList.size() == 0) {
                gw_main_lin.addView(familyView);
            }
            if (data_timeshoot != null && data_timeshoot.info.size() > 0 && getCurrentSortMode() == TIMESHOOT) {
                refreshMessageid.familyMessageid = data_timeshoot.info.get(data_timeshoot.info.size() - 1).imageid;
            }
        } else if (type.equals("1") && currentType == ALL) {
            reFreshHeaderUi(data_timeshoot);
            if (!TextUtils.isEmpty(param)) {
                if (param.equals("0")) {
                    allList.clear();
                }
            }
            allList.addAll(resultList);
            setPictureIndex(allList);
            // Hides the All-tab intro content once there are rows and shows it when the list is
            // empty.
            if (allList != null && allList.size() != 0) {
                gw_parent_all_content_lin.setVisibility(View.GONE);
            } else {
                gw_parent_all_content_lin.setVisibility(View.VISIBLE);
            }
            selectTopButton(ALL);
            if (allList == null || allList.size() == 0) {
                gw_main_lin.addView(allView);

            }
            if (data_timeshoot != null && data_timeshoot.info.size() > 0 && getCurrentSortMode() == TIMESHOOT) {
                refreshMessageid.allMessageid = data_timeshoot.info.get(data_timeshoot.info.size() - 1).imageid;
            }
        }
    }

    private void doTimeLineJson(JsonObject result, String param, String type) {
        // Parses a timeline response, in which images are grouped under dated entries, and applies
        // it like doTimeShootJson. Positions are not renumbered here, so each image keeps its
        // index within its date group and header slots keep -1.
        data_timeline = GUtils.fromJson(result.toString(),
                GWParentMainDataTimeLineEntity.class);
        if (data_timeline != null && isShowPrintDialog && "1".equals(data_timeline.isable)) {
            isShowPrintDialog = false;
            showPrintPhotoDialog();
        }
        data_timeline.parenticons = GUtils.getStringList(result, "parenticons");// 抽取守护人的头像列表
        SharedPreferencesUtils.saveObject(this, "rewardgoodslist_pre", "rewardgoodslist",
                data_timeline.rewardgoodslist);// 抽取积分商品列表并保存

        // Timeline version of the unread reset: family loads zero familysum and Texie loads zero
        // schoolsum, while All loads keep both counts.
        if (!type.equals("1")) {// 当前所在列表的未读数清零
            if (type.equals("0")) {
                data_timeline.familysum = "0";
            } else if (type.equals("2")) {
                data_timeline.schoolsum = "0";
            }
        }

        List<GWParentListItemEntity> resultList = buildTimeLineListViewData(data_timeline);
        if (type.equals("2") && currentType == TEXIE) {
            reFreshHeaderUi(data_timeline);
            if (!TextUtils.isEmpty(param)) {
                if (param.equals("0")) {
                    texieList.clear();
                }
            }
            texieList.addAll(resultList);
            selectTopButton(TEXIE);
            if (texieList == null || texieList.size() == 0) {
                gw_main_lin.addView(texieView);
            }
            // In timeline mode the cursor for the next onFooter is the time of the last dated
            // group on this page.
            if (data_timeline != null && data_timeline.info.size() > 0 && getCurrentSortMode() == TIMELINE) {
                refreshMessageid.texieMessageid = data_timeline.info.get(data_timeline.info.size() - 1).time;
            }
        } else if (type.equals("0") && currentType == FAMILY) {
            reFreshHeaderUi(data_timeline);

            if (!TextUtils.isEmpty(param)) {
                if (param.equals("0")) {
                    familyList.clear();
                }
            }
            familyList.addAll(resultList);
            selectTopButton(FAMILY);
            if (familyList == null || familyList.size() == 0) {
                gw_main_lin.addView(familyView);
            }
            if (data_timeline != null && data_timeline.info.size() > 0 && getCurrentSortMode() == TIMELINE) {
                refreshMessageid.familyMessageid = data_timeline.info.get(data_timeline.info.size() - 1).time;
            }
        } else if (type.equals("1") && currentType == ALL) {
            reFreshHeaderUi(data_timeline);

            if (!TextUtils.isEmpty(param)) {
                if (param.equals("0")) {
                    allList.clear();
                }
            }
            allList.addAll(resultList);
            if (allList != null && allList.size() != 0) {
                gw_parent_all_content_lin.setVisibility(View.GONE);
            } else {
                gw_parent_all_content_lin.setVisibility(View.VISIBLE);
            }
            selectTopButton(ALL);
            if (allList == null || allList.size() == 0) {
                gw_main_lin.addView(allView);
            }
            if (data_timeline != null && data_timeline.info.size() > 0 && getCurrentSortMode() == TIMELINE) {
                refreshMessageid.allMessageid = data_timeline.info.get(data_timeline.info.size() - 1).time;
            }
        }
    }

    /**
     * Renumbers every slot by row and column. Example: row 2 gets positions 8, 9, 10 and 11. For
     * time-shoot rows this gives the same values buildTimeShootListViewData set, since image j
     * lands in row j / 4, slot j % 4.
     */
    public void setPictureIndex(List<GWParentListItemEntity> srcList) {
        if (srcList != null && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                srcList.get(i).entity_1.position = i * 4 + 0;
                srcList.get(i).entity_2.position = i * 4 + 1;
                srcList.get(i).entity_3.position = i * 4 + 2;
                srcList.get(i).entity_4.position = i * 4 + 3;

            }
        }
    }

    /*
    不分时间轴，按顺序四个一组填充数据
     */
    public List<GWParentListItemEntity> buildTimeShootListViewData(GWParentMainDataTimeShootEntity data) {
        // Packs the images four to a row in order. Example: 6 images give row one with images 0 to
        // 3 and row two with images 4 and 5 in entity_1 and entity_2; the other two slots keep
        // whatever a new GWParentListItemEntity holds. No images or null data give an empty list.
        List<GWParentListItemEntity> result = new ArrayList<GWParentListItemEntity>();
        if (data != null && data.info != null && data.info.size() > 0) {

            GWParentListItemEntity gw = null;
            for (int j = 0; j < data.info.size(); j++) {
                GWParentMainDataTimeShootEntity.ImagesEntity res = data.info.get(j);
                int temp = j;// 没有了时间轴消息体，所以不再有j+1操作
                if (temp % 4 == 0) {// 判断当前索引在四个一组的队列中的位置
                    if (gw == null) {
                        gw = new GWParentListItemEntity();
                    }
                    gw.entity_1 = res.getGWParentResEntity();
                    gw.entity_1.isTime = "0";
                    gw.entity_1.position = j;

                    // The last image closes a partial row at once, since no fourth slot will
                    // arrive to trigger the add.
                    if (j == data.info.size() - 1) {// 如果已经到了最后一个元素，则不等凑齐四个，直接将当前这组打包
                        // The row is added through clone() and gw is set to null, so the next
                        // index starts a new row instead of writing into one already in the
                        // result.
                        result.add(gw.clone());
                        gw = null;
                    }

                } else if (temp % 4 == 1) {
                    if (gw == null) {
                        gw = new GWParentListItemEntity();
                    }
                    gw.entity_2 = res.getGWParentResEntity();
                    gw.entity_2.isTime = "0";
                    gw.entity_2.position = j;

                    if (j == data.info.size() - 1) {
                        result.add(gw.clone());
                        gw = null;
                    }
                } else if (temp % 4 == 2) {
                    if (gw == null) {
                        gw = new GWParentListItemEntity();
                    }
                    gw.entity_3 = res.getGWParentResEntity();
                    gw.entity_3.isTime = "0";
                    gw.entity_3.position = j;

                    if (j == data.info.size() - 1) {
                        result.add(gw.clone());
                        gw = null;
                    }
                } else if (temp % 4 == 3) {
                    if (gw == null) {
                        gw = new GWParentListItemEntity();
                    }
                    gw.entity_4 = res.getGWParentResEntity();
                    gw.entity_4.isTime = "0";
                    gw.entity_4.position = j;

                    result.add(gw.clone());
                    gw = null;
                }
            }
        }
        return result;
    }

    /*
    按时间轴分组显示，需要注意时间轴数据的分割，以及时间轴对应的四个一组的拼装细节
     */
    public List<GWParentListItemEntity> buildTimeLineListViewData(GWParentMainDataTimeLineEntity data) {
        // Each dated group starts its own row. Slot 1 of the first row is a header with the date
        // and age, and images 0 to 2 fill slots 2 to 4. Later images fill rows of four. Example: a
        // group of 5 images gives row one as header and images 0 to 2, and row two as images 3 and
        // 4 in entity_1 and entity_2. Groups with no images add nothing.
        List<GWParentListItemEntity> result = new ArrayList<GWParentListItemEntity>();
        if (data != null && data.info != null && data.info.size() > 0) {

            for (int i = 0; i < data.info.size(); i++) {
                GWParentMainDataTimeLineEntity.InfoEntity entity = data.info.get(i);//一个时间轴的消息体
                if (entity.images != null && entity.images.size() > 0) {

                    GWParentListItemEntity gw = null;
                    for (int j = 0; j < entity.images.size(); j++) {
                        GWParentMainDataTimeLineEntity.InfoEntity.ImagesEntity res = entity.images.get(j);
                        if (j < 3) {
                            if (j == 0) {
                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                // The header is written into entity_1 of the new row rather than a
                                // parsed image: isTime "1" and position -1 mark it as the date
                                // cell, carrying the group's time, with "" for null, and its age.
                                gw.entity_1.isTime = "1";
                                gw.entity_1.position = -1;
                                gw.entity_1.date = entity.time == null ? "" : entity.time;
                                gw.entity_1.age = entity.age;
                            }

                            // For j below 3, j % 4 equals j, so images 0, 1 and 2 go to slots 2, 3
                            // and 4 after the header. A group of 1 or 2 images is added when its
                            // last image is reached, and a group of 3 or more closes the first row
                            // at image 2.
                            if (j % 4 == 0) {
                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_2 = res.getGWParentResEntity();
                                gw.entity_2.isTime = "0";
                                gw.entity_2.position = j;
                                gw.entity_2.date = entity.time == null ? "" : entity.time;
                                if (j == entity.images.size() - 1) {
                                    result.add(gw.clone());
                                    gw = null;
                                }

                            } else if (j % 4 == 1) {

                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_3 = res.getGWParentResEntity();
                                gw.entity_3.isTime = "0";
                                gw.entity_3.position = j;
                                gw.entity_3.date = entity.time == null ? "" : entity.time;
                                if (j == entity.images.size() - 1) {
                                    result.add(gw.clone());
                                    gw = null;
                                }

                            } else if (j % 4 == 2) {

                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_4 = res.getGWParentResEntity();
                                gw.entity_4.isTime = "0";
                                gw.entity_4.position = j;
                                gw.entity_4.date = entity.time == null ? "" : entity.time;
                                //第四个，打包
                                result.add(gw.clone());
                                gw = null;

                            }

                        } else {// 一个时间轴消息体下超过三个元素的后面元素的打包方式
                            // Shifting by one lines up images 3 onward with full rows. Example: j
                            // 3 gives temp 4 and slot 1, j 4 gives slot 2, j 5 slot 3, and j 6
                            // slot 4, which closes the row. j 7 then starts the next one at slot
                            // 1.
                            int temp = j + 1;// i,j 从零开始
                            if (temp % 4 == 0) {

                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_1 = res.getGWParentResEntity();
                                gw.entity_1.isTime = "0";
                                gw.entity_1.position = j;
                                gw.entity_1.date = entity.time == null ? "" : entity.time;

                                if (j == entity.images.size() - 1) {
                                    result.add(gw.clone());
                                    gw = null;
                                }

                            } else if (temp % 4 == 1) {

                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_2 = res.getGWParentResEntity();
                                gw.entity_2.isTime = "0";
                                gw.entity_2.position = j;
                                gw.entity_2.date = entity.time == null ? "" : entity.time;
                                if (j == entity.images.size() - 1) {
                                    result.add(gw.clone());
                                    gw = null;
                                }

                            } else if (temp % 4 == 2) {

                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_3 = res.getGWParentResEntity();
                                gw.entity_3.isTime = "0";
                                gw.entity_3.position = j;
                                gw.entity_3.date = entity.time == null ? "" : entity.time;
                                if (j == entity.images.size() - 1) {
                                    result.add(gw.clone());
                                    gw = null;
                                }

                            } else if (temp % 4 == 3) {

                                if (gw == null) {
                                    gw = new GWParentListItemEntity();
                                }
                                gw.entity_4 = res.getGWParentResEntity();
                                gw.entity_4.isTime = "0";
                                gw.entity_4.position = j;
                                gw.entity_4.date = entity.time == null ? "" : entity.time;
                                result.add(gw.clone());
                                gw = null;
                            }
                        }
                    }

                }
            }
        }
        return result;
    }

    /**
     * 更改空间背景
     */
    public void updateBackground(String path, final String imageip, final String md5, final String ftype, String extras) {
        // Sends the chosen image as the new banner through uploadManager. The task carries the
        // upload ip, md5 and file type and is tagged with extras (ImageExtras_bg), which onRefresh
        // answers with a silent reload.
        NetTaskParams prams = NetTaskParams.buildParams(
                "albumUpdateBackgroundImageApp.action", extras, new NetTaskParams.CallBack() {

                    @Override
                    public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
                        params.put("imageip", imageip);
                        params.put("md5", md5);
                        params.put("ftype", ftype);
                        return params;
                    }
                });
        // The user id comes from the inherited preferences and the file goes to the growth
        // directory, the same directory as album uploads.
        UploadConfig config = new UploadConfig().path(path)
                .userid(pre.getUser().getBusinessid()).dir("growth").task(prams);
        uploadManager.start(config);
    }

    private String currentExtras;
    private String currentUploadExtra;

    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        // Saved before branching so the upload callbacks can tell a background upload, whose
        // progress they hide, from an album upload.
        this.currentExtras = extras;
        if (extras.equals(ImageExtras_bg)) {
            // The local file is shown as the banner right away, before the upload finishes.
            final String uri = "file://" + photoList.get(0).path;
            gw_main_top_fresco_img.setImageUri(uri);
            //更新背景
            updateBackground(photoList.get(0).path, pre.getUploadUrl().ip, photoList.get(0).md5, photoList.get(0).getType(), extras);
        } else {
            if (extras.equals(AllS) || extras.equals(FAMILYS)) {
                if (!TextUtils.isEmpty(extras) && extras.equals(AllS)) {
                    buildUploadTask(photoList, extras);
                    allUpload = true;
                    familyUpload = false;
                } else if (!TextUtils.isEmpty(extras) && extras.equals(FAMILYS)) {
                    buildUploadTask(photoList, extras);
                    allUpload = false;
                    familyUpload = true;
                }
                // Records which tab the album upload belongs to, so onComplete and onFailure know
                // whether to clear allUpload or familyUpload.
                currentUploadExtra = extras;
            } else {
                // Child avatar: only a single-image selection is used. The type is the file
                // extension and the md5 is computed from the file, and the upload is tagged
                // studenticon.
                if (!TextUtils.isEmpty(extras) && extras.equals(EXTRAS_CHILD)) {
                    if (photoList != null && photoList.size() == 1) {
                        try {
                            String types = StringUtils.getExtensionName(photoList.get(0).path);
                            String md5s = MD5Util.getFileMD5(new File(photoList.get(0).path));
                            String ips = pre.getUploadUrl().ip;
                            uploadChildIcon(1, types, md5s, ips, photoList.get(0).path);
                            base.toast("正在提交头像信息，请稍等...");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadChildIcon(final int type, final String types, final String md5s,
                                 final String ips, String filePath) {

        // The task tag studenticon matches the onRefresh branch that reloads the screen. Type is
        // always 1 here, and the file goes to the studenticon directory.
        NetTaskParams params = NetTaskParams.buildParams("userIconApp.action",
                "studenticon", new NetTaskParams.CallBack() {
            @Override
            public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
                params.put("type", type + "");
                params.put("types", types + "");
                params.put("md5", md5s + "");
                params.put("ip", ips + "");
                return params;
            }
        });
        UploadConfig config = new UploadConfig();
        // The user id is set only when the inherited getMyInfo returns something; otherwise the
        // config goes out without it.
        if (this.getMyInfo() != null) {
            config.setUser_id(this.getMyInfo().businessid);
        }
        uploadManager.start(config.path(filePath).dir("studenticon").task(params));
    }

    /**
     * 构建更新图片数据
     */
    public void buildUploadTask(List<ResourceEntity> photoList, String extras) {
        // Builds one album upload from the selection. Each per-photo attribute list (dates, md5s,
        // types, heights, widths, video times) goes through insertSymbolToStringList with "@" as
        // the separator argument.
        List<UploadRes> pathList = ResourceEntity.getImageVideoListFormResource(photoList);
        String dates = StringUtils.insertSymbolToStringList(ResourceEntity.getDataListFormResource(photoList), "@");
        String md5s = StringUtils.insertSymbolToStringList(ResourceEntity.getMd5ListFormResource(photoList), "@");
        String types = StringUtils.insertSymbolToStringList(ResourceEntity.getTypeListFormResource(photoList), "@");
        String height = StringUtils.insertSymbolToStringList(ResourceEntity.getHeightListFormResource(photoList), "@");
        String width = StringUtils.insertSymbolToStringList(ResourceEntity.getWidthListFormResource(photoList), "@");
        String videotimes = StringUtils.insertSymbolToStringList(ResourceEntity.getVideoTimesListFormResource(photoList), "@");
        // getIPList receives the photo count with the single upload ip, so it can produce an ip
        // value for each photo.
        String ip = StringUtils.getIPList(photoList.size(), pre.getUploadUrl().ip);
        // imageorc is always "0" for uploads started from this screen.
        String imageorc = "0";
        uploadPicTask(pathList, dates, md5s, types, height, width, videotimes, ip, imageorc, extras);
    }

    /**
     * 上传图片
     */
    public void uploadPicTask(final List<UploadRes> pathList, final String dates, final String md5s, final String types, final String height,
                              final String width, final String videotimes, final String ip, final String imageorc, final String extras) {

        // Posts the album upload to babyFeatureReleaseApp.action, tagged with extras (AllS or
        // FAMILYS) so onRefresh can tell which tab to reload. Empty strings are left out of the
        // parameters.
        NetTaskParams uploadTask = NetTaskParams.buildParams(
                "babyFeatureReleaseApp.action", extras, new NetTaskParams.CallBack() {
                    @Override
                    public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
                        if (!TextUtils.isEmpty(dates)) {
                            params.put("dates", dates);
                        }

                        if (!TextUtils.isEmpty(md5s)) {
                            params.put("md5s", md5s);
                        }

                        if (!TextUtils.isEmpty(types)) {
                            params.put("types", types);
                        }

                        if (!TextUtils.isEmpty(height)) {
                            params.put("height", height);
                        }

                        if (!TextUtils.isEmpty(width)) {
                            params.put("width", width);
                        }

                        if (!TextUtils.isEmpty(ip)) {
                            params.put("ip", ip);
                        }

                        if (!TextUtils.isEmpty(imageorc)) {
                            params.put("imageorc", imageorc);
                        }

                        if (!TextUtils.isEmpty(videotimes)) {
                            params.put("videotimes", videotimes);
                        }

                        return params;
                    }
                });

        // The raw ArrayList cast adapts the result of getPathList to what pathList accepts.
        uploadManager.start(new UploadConfig().task(uploadTask).dir("growth")
                .pathList((ArrayList) UploadRes.getPathList(pathList)));
    }

    @Override
    public void onRefresh(String tag, Object object) {
        super.onRefresh(tag, object);
        // AllS, FAMILYS, ImageExtras_bg and studenticon are the tags this class gives to
        // NetTaskParams.buildParams. An album upload result switches to its tab and reloads it
        // from the first page, and a background change reloads silently.
        if (tag != null && tag.equals(AllS)) {
            base.toast("上传完成，准备刷新");
            currentType = ALL;
            selectTopButton(currentType);
            onInit();
        } else if (tag != null && tag.equals(FAMILYS)) {
            base.toast("上传完成，准备刷新");
            currentType = FAMILY;
            selectTopButton(currentType);
            onInit();
        } else if (tag != null && tag.equals(TEXIES)) {
            // TEXIES switches to the Texie tab and reloads, without the upload toast.
            currentType = TEXIE;
            selectTopButton(currentType);
            onInit();
        } else if (tag != null && tag.equals(ImageExtras_bg)) {
            onSilent();
        } else if (tag != null && tag.equals(REFRESHTAG)) {
            // The refresh tag and the delete, edit and shang tags each trigger a full first-page
            // reload of the current tab.
            onInit();
        } else if (tag != null && tag.equals("delete_refresh")) {
            onInit();
        } else if (tag != null && tag.equals("edit_refresh")) {
            onInit();
        } else if (tag != null && tag.equals("shang_refresh")) {
            onInit();
        } else if (tag != null && tag.equals(BIRTHDAY)) {
            // BIRTHDAY only closes a birthday dialog that is still open; no reload follows.
            if (birthdayDialog != null) {
                birthdayDialog.dismiss();
            }
        } else if (tag != null && tag.equals("studenticon")) {
            onInit();
        }
    }

    private BirthdayDialog birthdayDialog;

    /**
     * Updates the header from whichever response type arrived, since both entities are used here
     * as GWParentMainEntity. A null entity changes nothing.
     */
    public void reFreshHeaderUi(GWParentMainEntity entity) {
        if (entity != null) {
            //未设置生日时弹框提示设置
            if (TextUtils.isEmpty(entity.birthday) && isShowBirthday && !isFooterRefresh) {
                // Shown only when no birthday is set, the prompt has not already been shown for
                // this load, and the load is not paging. Cancel does nothing.
                birthdayDialog = new BirthdayDialog(getLocalContext());
                birthdayDialog.setCallBack(new BirthdayDialog.CallBack() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void ok() {
                        Intent intent = new Intent(getLocalContext(), BirthdaySettingActivity.class);
                        // isCanBack false asks the birthday screen not to offer a way back without
                        // setting the date.
                        intent.putExtra("isCanBack", false);
                        startActivity(intent);
                    }
                });
                birthdayDialog.show();
                isShowBirthday = false;
            }
            /*  校园服务模块  */
            if (!TextUtils.isEmpty(entity.isschoolfeature) && entity.isschoolfeature.equals("1")) {
                // When school features are on, the Texie tab and its content are shown. Whether
                // the teacher upload prompt, the All-tab tip and the call-teacher button appear
                // then depends on isfeature.
                gw_main_texie_tv.setVisibility(View.VISIBLE);
                gw_main_top_texie_tv.setVisibility(View.VISIBLE);
                gw_parent_all_pop_colose_rela.setVisibility(View.VISIBLE);
                gw_parent_texie_content.setVisibility(View.VISIBLE);
                gw_parent_texie_upload.setVisibility(View.VISIBLE);
                gw_parent_texie_upload_tip.setText("教师暂未上传过特写");
                // isfeature "1": the service is active, so the upload prompt, tip popup and
                // call-teacher button are hidden, and the empty view explains that teacher uploads
                // will appear here.
                if (!TextUtils.isEmpty(entity.isfeature) && entity.isfeature.equals("1")) {
                    gw_parent_texie_upload.setVisibility(View.GONE);
                    gw_parent_texie_upload_tip.setVisibility(View.VISIBLE);
                    gw_parent_texie_content.setText("教师上传的宝贝在园特写\n\n会显示在这里哦");
                    gw_parent_all_pop_colose_rela.setVisibility(View.GONE);
                    gw_parent_all_callkindergarten.setVisibility(View.GONE);//不用显示呼叫老师
                    gw_parent_texie_content.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.gw_parent_main_texie_content_icon_2), null, null);
                } else {
                    gw_parent_texie_content.setText("宝贝在幼儿园特写\n\n都在这里哦");
                    gw_parent_texie_content.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.gw_parent_main_texie_content_icon), null, null);
                    gw_parent_texie_upload.setVisibility(View.VISIBLE);
                    gw_parent_texie_upload_tip.setVisibility(View.GONE);

                    if (!isPopClickDismiss) {//是否已经关闭过弹窗
                        gw_parent_all_pop_colose_rela.setVisibility(View.VISIBLE);
                    } else {
                        gw_parent_all_pop_colose_rela.setVisibility(View.GONE);
                    }
                    gw_parent_all_callkindergarten.setVisibility(View.VISIBLE);
                }
            } else {
                // Without school features the Texie labels, print button, tip popup and
                // call-teacher button are hidden, and the Texie empty view shows only the
                // not-available tip.
                gw_main_top_print.setVisibility(View.GONE);
                gw_main_texie_tv.setVisibility(View.GONE);
                gw_main_top_texie_tv.setVisibility(View.GONE);
                gw_parent_all_pop_colose_rela.setVisibility(View.GONE);//隐藏提示弹窗
                gw_parent_all_callkindergarten.setVisibility(View.GONE);//不用显示呼叫老师

                gw_parent_texie_content.setVisibility(View.GONE);
                gw_parent_texie_upload.setVisibility(View.GONE);
                gw_parent_texie_upload_tip.setVisibility(View.VISIBLE);
                gw_parent_texie_upload_tip.setText("该园未开通该服务哦");
            }
            //设置背景地址
            if (!TextUtils.isEmpty(entity.backgroundurl)) {
                // The server background URL wins; without one the bundled default drawable is
                // shown.
                gw_main_top_fresco_img.setImageUri(entity.backgroundurl);
            } else {
                gw_main_top_fresco_img.setImageUri(R.drawable.gw_parent_top_bg);
            }
            // 设置头像
            gw_main_top_user_fresco_img.setCircleImageUri(entity.icon);

            // 设置宝宝信息，如“某某小朋友 1岁7个月”
            if (!TextUtils.isEmpty(entity.studentname)) {
                // Enlarges the name and the three-character suffix after it by 1.3 and leaves the
                // age at normal size. Example: a two-letter name gives a span from 0 to 5,
                // covering the name and suffix but not the space and age after them.
                String s = entity.studentname + "小朋友" + " " + (entity.age == null ? "" : entity.age);
                SpannableString src = new SpannableString(s);
                RelativeSizeSpan span = new RelativeSizeSpan(1.3f);
                src.setSpan(span, 0, entity.studentname.length() + 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                gw_main_top_user_name.setText(src);
            }

            // 邀请好友
            ViewUtils.setEdgeWithView(getLocalContext(), gw_main_top_invite,
                    Utils.dp2px(getLocalContext(), 2), 0, "#a58403",
                    "#ffcc00", true);
            // 设置家长信息
            int size = entity.parenticons == null ? 0 : entity.parenticons.size();
            // Up to four guardian avatars are drawn by addImageIconToLin, but the text counts the
            // whole list.
            if (size > 0) {
                addImageIconToLin(gw_main_top_user_shouhu_lin2,
                        entity.parenticons);// 添加icon
                gw_main_top_user_shouhuname.setText("等" + size
                        + "人守护Ta");
            } else {
                gw_main_top_user_shouhuname.setVisibility(View.INVISIBLE);//没有守护人则不显示守护文字
            }

            // A non-numeric count would throw NumberFormatException from parseInt. Empty counts
            // add nothing, and the current tab's count was already set to "0" by the JSON handler.
            int noReadNum = 0;
            if (!TextUtils.isEmpty(entity.familysum)) {
                noReadNum += Integer.parseInt(entity.familysum);
            }
            if (!TextUtils.isEmpty(entity.schoolsum)) {
                noReadNum += Integer.parseInt(entity.schoolsum);
            }

            // 设置家庭成长的小红点
            if (!TextUtils.isEmpty(entity.familysum) && !entity.familysum.equals("0")) {
                // Each red point is shown on both the header tab and the pinned tab, and is hidden
                // (INVISIBLE, keeping its space) when the count is empty or "0".
                gw_main_family_red_point.setVisibility(View.VISIBLE);
                gw_main_top_family_red_point.setVisibility(View.VISIBLE);
            } else {
                gw_main_family_red_point.setVisibility(View.INVISIBLE);
                gw_main_top_family_red_point.setVisibility(View.INVISIBLE);
            }
            // 设置校园特写的小红点
            if (!TextUtils.isEmpty(entity.schoolsum) && !entity.schoolsum.equals("0")) {
                gw_main_texie_red_point.setVisibility(View.VISIBLE);
                gw_main_top_texie_red_point.setVisibility(View.VISIBLE);
            } else {
                gw_main_texie_red_point.setVisibility(View.INVISIBLE);
                gw_main_top_texie_red_point.setVisibility(View.INVISIBLE);
            }
            // The total is posted whenever it is not negative, including 0, so a listener can
            // clear a badge as well as set one.
            if (noReadNum >= 0) {
                postGrowthNum(noReadNum);
            }
        }
    }

    /**
     * 发送成长相册未读数
     */
    public void postGrowthNum(int num) {
        // Broadcasts the unread total on the default EventBus with tag GROWTH; this class sends it
        // and has no handler for it.
        EvbNoReadImMessage message = new EvbNoReadImMessage();
        message.messageNum = num;
        message.tag = "GROWTH";
        EventBus.getDefault().post(message);
    }

    /**
     * Paging cursors, one per tab, sent as the date parameter by onFooter. They start at "0",
     * which the handlers read as a first page, and hold either a time or an imageid depending on
     * the last sort mode loaded.
     */
    public class RefreshMessageid {
        String allMessageid = "0";
        String familyMessageid = "0";
        String texieMessageid = "0";
    }

    /**
     * Height and top offset of a list row as last seen at the top of the screen, in pixels, stored
     * by onScroll and summed by getScrollY.
     */
    public class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * 红点清除
     */
    public void clearRedPoint() {
        // Hides the Family and Texie points on both bars; no unread count is posted from here.
        gw_main_texie_red_point.setVisibility(View.INVISIBLE);
        gw_main_top_texie_red_point.setVisibility(View.INVISIBLE);
        gw_main_family_red_point.setVisibility(View.INVISIBLE);
        gw_main_top_family_red_point.setVisibility(View.INVISIBLE);
    }

    /**
     * 守护人头像列表
     */
    public void addImageIconToLin(LinearLayout lin, List<String> list) {
        // Clears the row, then adds at most the first four URLs as 25 dp circular images with a 3
        // dp right margin; later entries are skipped. An empty list leaves the row empty.
        lin.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            if (i < 4) {
                String src = list.get(i);
                FrescoImageView image = new FrescoImageView(getLocalContext());
                image.setCircleImageUri(src);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Utils.dp2px(getLocalContext(), 25), Utils
                        .dp2px(getLocalContext(), 25));
                params.rightMargin = Utils.dp2px(getLocalContext(), 3);
                image.setLayoutParams(params);
                lin.addView(image);
            }
        }
    }
}
