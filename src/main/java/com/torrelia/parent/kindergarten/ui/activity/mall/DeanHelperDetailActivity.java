/*
 * Shows one dean-helper item handed over through the launching intent: it picks a section title
 * from the item's type code, loads the item's content URL into a WebView once, and wires taps for
 * collecting, liking, sharing, and an interest button that also offers to dial a phone number.
 * Every server call goes through the base class's loadDateFromNet, with a ParamsListener that
 * fills request parameters and a CallBack that updates views on the result. The fields act as
 * shared state: iscollection and iszan hold "0"/"1" flags, circleid carries the item id into
 * requests, and isLoadComplete blocks like taps while a like request is running. onCreate must run
 * initData before initView so the adapter gets a non-null list, and initView before initEvent and
 * loadData because both use the views found there.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.DeanHelperEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CircleDetailZanAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 园长助手详情界面
 */
public class DeanHelperDetailActivity extends BaseTitleActivity implements IRefresh {
    private LinearLayout ll_left, ll_right;
    private ImageView iv_left, iv_right, iv_right_more;
    private TextView tv_left, tv_title, tv_content_title;
    private WebView wv_content;
    private Button btnInterest;
    // 收藏状态，为1表示已收藏，为0表示未收藏
    private String iscollection = "";
    /**
     * Like flag; set to "1" only when a like response reports info "1", and while it is "0" or
     * empty a tap on the like icon sends a request.
     */
    private String iszan = "";
    /**
     * Copied from info.id in onCreate and sent as the message id; stays empty when the intent has
     * no info extra.
     */
    private String circleid = "";
    /**
     * Number shown in the dial prompt opened by the interest button; hyphens are stripped before
     * dialing.
     */
    private String phone = "";
    // 请求状态
    private boolean isLoadComplete;
    private CircleDetailZanAdapter zanAdapter;
    private PromptDialog promptDialog;
    /**
     * Like icon strings; praise replaces the whole list with the one parsed from the response.
     */
    private List<String> zanDatas;
    private TextView tv_circle_detail_zan;
    private GridView gv_zan;
    private ImageView iv_detail_zan_icon;
    private HorizontalScrollView hs_detail_zan;
    /**
     * Set at the start of onDestroy so loadData never starts a page on a dying WebView.
     */
    private boolean isDestroyed;
    /**
     * Makes loadData load the content URL at most once per activity instance.
     */
    private boolean isLoadedUrl;
    private DeanHelperEntity.InfoBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, info stays null and every block keyed on info is skipped,
            // leaving the title and subtitle unset and circleid empty.
            info = (DeanHelperEntity.InfoBean) intent.getSerializableExtra("info");
            phone = intent.getStringExtra("phone");
            if (info != null) {
                circleid = info.id;
                // The collected state is not read from the intent, so it starts at "0" and the
                // first tap on iv_right switches it to "1".
                iscollection = "0";
            }
        }
        // The layout must be set before any findViewById call in initView.
        initConetntView(R.layout.dean_helper_detail_layout);
        setTitleShow(true, true);
        if (info != null) {
            // Type code "1", "2" or "3" selects one of three section titles; any other value,
            // including null, gets the generic title. initView applies the same mapping to
            // tv_title.
            if ("1".equals(info.type)) {
                setTitleText("优质课程");
            } else if ("2".equals(info.type)) {
                setTitleText("园务活动");
            } else if ("3".equals(info.type)) {
                setTitleText("金融服务");
            } else {
                setTitleText("正文");
            }
        }
        hideTitle(true);
        // Order matters: the list, then the views and adapter that use it, then listeners on those
        // views, then the page load.
        initData();
        initView();
        initEvent();
        loadData();
    }

    private void initData() {
        // Guard keeps an existing list instead of replacing it with an empty one.
        if (zanDatas == null) {
            zanDatas = new ArrayList<>();
        }
    }

    private void initView() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right_more = (ImageView) findViewById(R.id.iv_right_more);
        tv_content_title = ((TextView) findViewById(R.id.tv_content_title));
        wv_content = ((WebView) findViewById(R.id.wv_content));
        btnInterest = ((Button) findViewById(R.id.btn_interest));
        iv_detail_zan_icon = (ImageView) findViewById(R.id.iv_detail_zan_icon);
        tv_circle_detail_zan = (TextView) findViewById(R.id.tv_circle_detail_zan);
        hs_detail_zan = (HorizontalScrollView) findViewById(R.id.hs_detail_zan);
        gv_zan = (GridView) findViewById(R.id.gv_zan);
        // The adapter starts on the same list object; after a like, praise pushes the new list
        // into it with setDatas.
        zanAdapter = new CircleDetailZanAdapter(this, zanDatas, R.layout.circle_detail_zan_item);
        gv_zan.setAdapter(zanAdapter);
        if (info != null) {
            if ("1".equals(info.type)) {
                tv_title.setText("优质课程");
            } else if ("2".equals(info.type)) {
                tv_title.setText("园务活动");
            } else if ("3".equals(info.type)) {
                tv_title.setText("金融服务");
            } else {
                tv_title.setText("正文");
            }
            tv_content_title.setText(info.subtitle);
        }
    }

    private void initEvent() {
        ll_left.setOnClickListener(clickListener);
        iv_right.setOnClickListener(clickListener);
        iv_right_more.setOnClickListener(clickListener);
        iv_detail_zan_icon.setOnClickListener(clickListener);
        btnInterest.setOnClickListener(clickListener);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onHeader() {

    }

    @Override
    public void onFooter() {

    }

    @Override
    public void onSilent() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // Optimistic toggle: the flag and icon flip before the request, and collection flips
            // them back if the server refuses or the call fails.
            if (vId == R.id.iv_right) {// 是否收藏
                if ("1".equals(iscollection)) {
                    iscollection = "0";
                } else {
                    iscollection = "1";
                }
                changeCollecitonStatus();
                collection("2", circleid);
            } else if (vId == R.id.iv_right_more) {// 更多(分享，举报，删除)
                showMore();
            } else if (vId == R.id.ll_left) {
                finish();
            } else if (vId == R.id.tv_new_comment) {
                // 不处理
            } else if (vId == R.id.iv_detail_zan_icon) {// 点赞
                // isLoadComplete is false while a like request is running, so further taps only
                // show a toast instead of sending duplicates.
                if (isLoadComplete) {
                    // Only sends when not yet liked; once iszan is "1" the tap does nothing.
                    if ("0".equals(iszan) || TextUtils.isEmpty(iszan)) {
                        praise();
                    }
                } else {
                    base.toast("正在加载数据中...");
                }
            } else if (vId == R.id.btn_interest) {
                // Two independent actions: the interest report is sent without waiting for its
                // result, and the dial prompt opens at once.
                doInterest();
                showDialPhone(phone);
            }
        }
    };

    private void showMore() {
        // With this flag false, showMorePopWindow does not force the delete row visible.
        boolean isCanDelete = false;
        if (info != null) {
            // The share URL, the item title as share text, an empty report type and the item id as
            // the delete message id.
            showMorePopWindow(info.shareurl, circleid, info.title, "", isCanDelete, info.id);
        }
    }

    private void setGridViewLayoutParams() {
        // Runs only with at least one icon, so numColumns is never zero.
        if (zanDatas != null && zanDatas.size() > 0) {
            int size = zanDatas.size();
            // 注意setNumColumns要和GridView的width结合起来使用
            // 列数
            int numColum = size;
            // 获取屏幕密度
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // Worked example: 3 icons at density 2 give allWidth = 42*3*2 = 252 px and itemWidth =
            // 32*2 = 64 px, so each icon gets 42 dp of the total width for a 32 dp column.
            int allWidth = (int) (42 * numColum * density); // GridView的总宽度
            int itemWidth = (int) (32 * density); // 列宽
            // LinearLayout.LayoutParams means the GridView's parent must be a LinearLayout; the
            // fixed width replaces whatever the layout declared.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            gv_zan.setLayoutParams(params);

            gv_zan.setColumnWidth(itemWidth);
            // Spacing is passed in pixels, not scaled by density like the widths above.
            gv_zan.setHorizontalSpacing(10);
            gv_zan.setStretchMode(GridView.NO_STRETCH);
            // One column per icon keeps all icons in a single row.
            gv_zan.setNumColumns(numColum);
        }
    }

    /**
     * 改变收藏状态
     */
    private void changeCollecitonStatus() {
        // Icon follows the flag: "1" shows the collected drawable, anything else the not-collected
        // one.
        if ("1".equals(iscollection)) {
            iv_right.setImageResource(R.drawable.circle_detail_collect_icon);
        } else {
            iv_right.setImageResource(R.drawable.circle_detail_not_collect_icon);
        }
    }

    /**
     * 点赞
     */
    private void praise() {
        // Cleared before the request and set back to true in both success and failure, reopening
        // the like tap.
        isLoadComplete = false;
        loadDateFromNet("praiseApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", "7");
                params.put("messageid", circleid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // No progress dialog for likes; the result is shown only as a toast.
                intercalate.isShowDialog = false;
                intercalate.isDialogType = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                String zansum = GUtils.getString(result, "zansum");
                JsonArray array = GUtils.getAsJsonArray(result, "zanicons");
                // This local info is the response's info string; it hides the InfoBean field
                // inside this callback.
                String info = GUtils.getString(result, "info");
                zanDatas = GUtils.gson().fromJson(array, new TypeToken<List<String>>() {
                }.getType());
                // Status "1" is success; within it, info "1" marks the item liked and sets iszan,
                // while any other value shows the not-liked icon and leaves iszan unchanged.
                if ("1".equals(status)) {
                    if ("1".equals(info)) {
                        iszan = "1";
                        iv_detail_zan_icon.setImageResource(R.drawable.circle_detail_zan_icon);
                    } else {
                        iv_detail_zan_icon.setImageResource(R.drawable.circle_detail_not_zan_icon);
                    }
                    String detailZan = "0";
                    // zansum "5" gives "5", "-2" is clamped to "0", and a non-number throws inside
                    // the try so the text stays "0".
                    if (!TextUtils.isEmpty(zansum)) {
                        try {
                            int count = Integer.parseInt(zansum);
                            if (count < 0) {
                                count = 0;
                            }
                            detailZan = "" + count;
                        } catch (Exception e) {
                        }
                    }
                    tv_circle_detail_zan.setText(detailZan + "人赞过");
                    // The icon row is shown only when the response carried icons; otherwise the
                    // scroll view is hidden.
                    if (zanDatas != null && zanDatas.size() > 0) {
                        setGridViewLayoutParams();
                        zanAdapter.setDatas(zanDatas);
                        zanAdapter.notifyDataSetChanged();
                        hs_detail_zan.setVisibility(View.VISIBLE);
                    } else {
                        hs_detail_zan.setVisibility(View.GONE);
                    }
                    // The server's describe text is shown whether or not the status was "1".
                    base.toast(describe);
                } else {
                    base.toast(describe);
                }
                isLoadComplete = true;
            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isLoadComplete = true;
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
    }

    private void loadData() {
        if (info != null) {
            // Loads only when there is a URL, the activity is not destroyed and no earlier call
            // has loaded it.
            if (!TextUtils.isEmpty(info.contenturl) && !isDestroyed && !isLoadedUrl) {
                isLoadedUrl = true;
                wv_content.loadUrl(info.contenturl);
            }
        }
        // Like taps are allowed as soon as loading has been started, not when the page finishes.
        isLoadComplete = true;
    }

    /**
     * 显示分享PopWindow
     */
    public void showMorePopWindow(final String url, final String id,
                                  final String content, final String type,
                                  final boolean isCanDelete, final String messageid) {
        // ViewUtils.showPopWindow calls back with showPop to place the popup and handle to wire
        // its rows.
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);
        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {
            @Override
            public void showPop(PopupWindow pop) {
                // Anchored at the bottom of the content root; the 400 passed to showDimBg matches
                // the dismissDimBg call in the dismiss listener.
                View v = getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                showDimBg(400);
            }

            @Override
            public void handle(View inflaterView, final PopupWindow pop) {
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissDimBg(400);
                    }
                });
                TextView classroom_more_cancel = (TextView) inflaterView
                        .findViewById(R.id.classroom_more_cancel);
                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView
                        .findViewById(R.id.classroom_more_weixin);
                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView
                        .findViewById(R.id.classroom_more_pengyouquan);
                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView
                        .findViewById(R.id.classroom_more_jubao);
                LinearLayout classroom_more_delete = (LinearLayout) inflaterView
                        .findViewById(R.id.classroom_more_delete);
                LinearLayout lin_delete = (LinearLayout) inflaterView
                        .findViewById(R.id.lin_delete);
                TextView tvJubao = (TextView) inflaterView
                        .findViewById(R.id.tv_jubao);
                // INVISIBLE hides the report row and label but keeps their space in the layout.
                classroom_more_jubao.setVisibility(View.INVISIBLE);
                tvJubao.setVisibility(View.INVISIBLE);
                // Only a true flag changes the delete row; a false flag leaves whatever visibility
                // the layout declares.
                if (isCanDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                }
                // 设置边框颜色
                ViewUtils.setEdgeWithView(getLocalContext(),
                        classroom_more_cancel, 0f, 0f, "#c4c4c4", "#ffffff",
                        true);
                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });
                // Sharing needs a non-empty URL; the popup is dismissed either way. The two share
                // rows differ only in the last argument, 0 here and 1 below.
                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    ShareUtils
                                            .shareToWeixin(getLocalContext(),
                                                    content,
                                                    "www.share.example", url, null,
                                                    0);
                                } else {
                                    base.toast("暂无分享地址");
                                }
                                pop.dismiss();
                            }
                        });
                classroom_more_pengyouquan
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    ShareUtils
                                            .shareToWeixin(getLocalContext(),
                                                    content,
                                                    "www.share.example", url, null,
                                                    1);
                                } else {
                                    base.toast("暂无分享地址");
                                }
                                pop.dismiss();
                            }
                        });

                classroom_more_jubao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports with the current user's name as poster and the type and content
                        // passed to showMorePopWindow.
                        complaintApp(id, getMyInfo().getName(), type, content);// 举报
                        pop.dismiss();
                    }
                });
                classroom_more_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletion needs confirmation: the left button only closes the dialog, the
                        // right one deletes with console "0" and then closes the activity on
                        // success.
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
                                deleteTask(messageid, "0", true);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // The popup closes right after the confirm dialog opens, so the dialog
                        // stands alone.
                        pop.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 举报
     *
     * @param messageid
     * @param poster
     * @param type
     * @param content
     */
    private void complaintApp(final String messageid, final String poster,
                              final String type, final String content) {
        loadDateFromNet("complaintApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("poster", poster);
                params.put("type", type);
                params.put("content", content);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Shows a progress dialog with a submitting message while the report is sent.
                intercalate.isShowDialog = true;
                intercalate.DialogMessage = "正在提交...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // Success is toasted without reading a status field from the response.
                base.toast("举报成功");
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
    }

    /**
     * 删除消息
     *
     * @param messageid
     * @param console
     * @param isFinish  删除成功后是否关闭界面
     */
    private void deleteTask(final String messageid,
                            final String console, final boolean isFinish) {
        loadDateFromNet("deleteCircleApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", messageid);
                params.put("console", console);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Shows a progress dialog while the record is deleted.
                intercalate.isDialogType = true;
                intercalate.isShowDialog = true;
                intercalate.DialogMessage = "正在删除该条记录";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                base.toast("删除成功，正在刷新");
                // With isFinish true the circle list is asked to refresh and the activity closes;
                // otherwise onInit runs, which is empty in this class.
                if (isFinish) {
                    refresh("circle");
                    finish();
                } else {
                    onInit();
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
    }

    /**
     * 收藏，失败时恢复收藏状态
     *
     * @param type
     * @param messageid
     */
    private void collection(final String type, final String messageid) {
        loadDateFromNet("collectionApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("messageid", messageid);
            }

            // Nothing is set, so the request runs with WebServiceParams defaults.
            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Status "1" keeps the optimistic state and asks the circle list to refresh.
                // Otherwise the flag is flipped back: "0" tapped to "1", server status "0", flag
                // and icon return to "0".
                if ("1".equals(status)) {
                    base.toast(describe);
                    refresh("circle");
                } else {
                    if ("1".equals(iscollection)) {
                        iscollection = "0";
                    } else {
                        iscollection = "1";
                    }
                    changeCollecitonStatus();
                    base.toast(describe);
                }
            }

            @Override
            public void failure(String result) {
                // A failed call reverts the flag and icon the same way as a refused one.
                if ("1".equals(iscollection)) {
                    iscollection = "0";
                } else {
                    iscollection = "1";
                }
                changeCollecitonStatus();
                base.toast(result);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
    }

    private void showDialPhone(final String message) {
        // A new dialog is built on each tap; its texts and buttons are set in beforeUIShow.
        promptDialog = new PromptDialog(this);

        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText("联系我们的工作人员");
                promptDialog.setMessageText(message);
                promptDialog.setLeftButton(getString(R.string.dialog_dial),
                        new PromptDialog.LeftOnClickListener() {
                            @Override
                            public void leftClick(View view) {
                                // Dismisses only while the activity is not finishing.
                                if (!isFinishing()) {
                                    promptDialog.dismiss();
                                }
                                if (!TextUtils.isEmpty(message)) {
                                    // Hyphens are removed before dialing, so "12-34-56" is dialed
                                    // as "123456"; an empty message dials nothing.
                                    String phone = message.replaceAll("-", "");
                                    CommonUtils.dialPhone(DeanHelperDetailActivity.this, phone);
                                }
                            }
                        });

                promptDialog.setRightButton(getString(R.string.dialog_cancel),
                        new PromptDialog.RightOnClickListener() {
                            @Override
                            public boolean rightClick(View view) {
                                if (!isFinishing()) {
                                    promptDialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        });
        promptDialog.show();
    }

    // 上报感兴趣，不处理返回结果
    private void doInterest() {
        // Sends the item id with no progress dialog; both result callbacks are empty, so the
        // outcome is not shown.
        loadDateFromNet("schoolServiceInterestApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", circleid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
            }

            @Override
            public void failure(String result) {
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wv_content != null) {
            // Stops any page still loading when the activity leaves the screen.
            wv_content.stopLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv_content != null) {
            // Resumes the WebView along with the activity.
            wv_content.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so loadData sees it; the WebView is destroyed after the base
        // class has finished its own teardown.
        isDestroyed = true;
        super.onDestroy();
        if (wv_content != null) {
            wv_content.destroy();
        }
    }
}
