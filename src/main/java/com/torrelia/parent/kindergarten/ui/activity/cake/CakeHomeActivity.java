/*
 * Shows a page where several people chip in to buy one birthday cake for a student, and where the
 * buyer pays for a share. onCreate builds a list whose header shows progress, a countdown and the
 * action buttons, then calls onInit, which posts "cakeTopicApp.action". doJson parses the reply
 * into cakeHomeEntity, which the header renderers and click handlers all read. A string cakestatus
 * ("1" to "5") combined with the user's role decides which buttons and icons are visible. Buying a
 * share goes through CakeGatherPayDialog, then PayDialog, then PayManager, and the payment
 * callbacks reload the page.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayMessage;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.pay.PayManager;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.mall.MallGoodCategoryCakeActivity;
import com.torrelia.parent.kindergarten.ui.dialog.CakeGatherPayDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PayDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;
import com.timqi.sectorprogressview.SectorProgressView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements IRefresh so that onInit, onHeader, onFooter and onSilent all go through loadData.
 * onRefresh, onPaySuccess and onPayFailure are overrides that react to broadcast actions and to
 * payment results.
 */
public class CakeHomeActivity extends BaseTitleActivity implements IRefresh {

    private RefreshListView refreshListView;
    /**
     * Set to false when a request starts and back to true in both the success and failure
     * callbacks of loadData.
     */
    private boolean isLoadComplete = true;

    private CakeHomeWishAdapter adapter;
    /**
     * List shown by the adapter. doJson can replace this reference with the server's wishlist, so
     * every update to it must also be passed to adapter.setDatas.
     */
    private List<CakeHomeEntity.WishlistBean> datas;

    private PayManager manager;
    /**
     * The last PayMessage that pay() built. It is kept so that the "retry_pay" action in onRefresh
     * can resend the same order; it stays null until pay() has run.
     */
    private PayMessage message;

    /**
     * Passed as messageid by onFooter. It starts as "", and loadData treats any value other than
     * "0" as a request to append results rather than replace them.
     */
    private String messageid = "";

    private FrescoImageView iv_header_icon;
    private TextView tv_student_name;
    private ImageButton ib_introduce;
    /**
     * Set from introductionurl by refreshHeaderView and opened when the introduce button is
     * clicked; it stays "" until data has loaded.
     */
    private String introduceurl = "";
    private ImageView iv_is_complete;
    private SectorProgressView sector_pb;
    private TextView tv_gather_progress;
    private TextView tv_gather_count;
    private TextView tv_remain_time;
    private ImageView iv_gather_status;
    private Button btn_gather;
    private Button btn_not_gather;
    private ImageView iv_weixin_share;
    private ImageView iv_pengyouquan_share;
    private ImageView iv_share_reminder;
    private LinearLayout ll_share;

    /**
     * Read from the "studentid" intent extra. It is sent with every request and compared against
     * the logged-in user's business id to decide which owner-only buttons appear.
     */
    private String studentid = "";
    /**
     * Set by doJson from info.shareurl. Share actions show a toast instead of sharing while this
     * is empty.
     */
    private String shareurl = "";
    /**
     * Built in refreshHeaderView and in onPaySuccess from studentname and the cake status; it is
     * used as the share title.
     */
    private String sharetitle = "";

    /**
     * Set to true when a payment retry is triggered from onRefresh.
     */
    private boolean isretrypay = false;
    /**
     * Number of shares chosen in the gather pay dialog, copied in before payment so that
     * onPaySuccess can put it in the share title. refreshHeaderView declares a local variable with
     * the same name, so that method does not change this field.
     */
    private String ownnum = "0";
    /**
     * Holds the last non-empty student name from the server, so an empty name in a later response
     * does not wipe out the text.
     */
    private String studentname = "";

    /**
     * Part of a two-stage countdown: this timer runs out the leftover seconds, then starts
     * minuteCountDownTimer. Both timers are cancelled before a new countdown starts and again in
     * onDestroy.
     */
    private CountDownTimer secondCountDownTimer;
    private CountDownTimer minuteCountDownTimer;

    private CakeHomeEntity.WishlistBean emptyWishListBean;//只有当没有数据时,展示本条数据

    /**
     * The last parsed server response. doGatherClick, returnCake and refreshHeaderView all read
     * its info; it is null until the first successful load.
     */
    private CakeHomeEntity cakeHomeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData has to run before initView because the adapter is built over datas. initView
        // has to run before onInit because loadData reads refreshListView.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is missing, and that null replaces the ""
            // default.
            studentid = intent.getStringExtra("studentid");
        }

        initConetntView(R.layout.cake_home_layout);
        setTitleShow(true, true);
        getRightButton().setBackgroundResource(R.drawable.mall_share_icon_2);
        setTitleText("拼蛋糕,送祝福");
        initData();
        initView();
        initEvent();
        onInit();
    }


    /**
     * Every step creates its object only when the field is still null, so calling this again does
     * not replace an existing list, PayManager or placeholder.
     */
    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }

        if (manager == null) {
            manager = new PayManager(this);
        }

        if (emptyWishListBean == null) {
            // One shared placeholder row, flagged with isempty "1". Keeping a single instance lets
            // doJson remove exactly this object before merging new rows.
            emptyWishListBean = new CakeHomeEntity.WishlistBean();
            emptyWishListBean.isempty = "1";
        }
    }

    private void initView() {
        refreshListView = (RefreshListView) findViewById(R.id.refresh_view);

        // The header holds the progress, countdown and buttons, and it scrolls together with the
        // wish list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.cake_home_header_layout, null);
        initHeaderView(headerView);

        adapter = new CakeHomeWishAdapter(this, datas, R.layout.cake_home_wish_item);

        // The header is added only when the list has none yet, so running this again does not
        // stack duplicate headers.
        if (refreshListView.getListView().getHeaderViewsCount() == 0) {
            refreshListView.getListView().addHeaderView(headerView);
        }

        if (datas != null) {
            // An empty list gets the placeholder row, so the list is never blank before the first
            // response arrives.
            if (datas.size() <= 0) {
                datas.add(emptyWishListBean);
            }
        }

        refreshListView.getListView().setAdapter(adapter);
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Passes false for isCanDelete, so the delete row keeps whatever visibility the layout
        // gives it.
        showMorePopWindow(shareurl, sharetitle, false);
    }

    /**
     * 更多的Pop
     */
    public void showMorePopWindow(final String url, final String content, final boolean isCanDelete) {
        View v = View.inflate(getLocalContext(), R.layout.classroom_more_pop_layout, null);

        ViewUtils.showPopWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AnimBottom, new ViewUtils.PopWindowCallBack() {

            @Override
            public void showPop(PopupWindow pop) {
                //把popWindow在底部显示
                View contentView = CakeHomeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
                pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                // Dims the background over 400 ms; the dismiss listener below undoes this with the
                // same duration, so every way of closing the sheet restores the screen.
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
                TextView classroom_more_cancel = (TextView) inflaterView.findViewById(R.id.classroom_more_cancel);

                LinearLayout classroom_more_weixin = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_weixin);

                LinearLayout classroom_more_pengyouquan = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_pengyouquan);

                LinearLayout classroom_more_jubao = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_jubao);
                LinearLayout classroom_more_delete = (LinearLayout) inflaterView.findViewById(R.id.classroom_more_delete);
                LinearLayout lin_delete = (LinearLayout) inflaterView.findViewById(R.id.lin_delete);
                LinearLayout lin_jubao = (LinearLayout) inflaterView.findViewById(R.id.lin_jubao);
                // The report row is set to INVISIBLE rather than GONE, so it still takes up its
                // space in the layout.
                lin_jubao.setVisibility(View.INVISIBLE);
                if (isCanDelete) {
                    lin_delete.setVisibility(View.VISIBLE);
                }

                ViewUtils.setEdgeWithView(getLocalContext(), classroom_more_cancel, 0f, 0f, "#c4c4c4", "#ffffff", true);


                classroom_more_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });

                classroom_more_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty url shows a toast instead of sharing. In both cases the sheet
                        // is dismissed afterwards.
                        if (!TextUtils.isEmpty(url)) {
                            // Writes "is_share_cake" = "1" to the "share_type_pre" preferences
                            // before sharing, so code that runs later can tell this share came
                            // from the cake page.
                            SharedPreferencesUtils.putString(CakeHomeActivity.this, "share_type_pre", "is_share_cake", "1");
                            ShareUtils.shareToWeixin(CakeHomeActivity.this, content, ShareUtils.getCakeShareDesc(), url,
                                    ImageUtils.compressImageFromResouce(CakeHomeActivity.this, R.drawable.cake_share_icon, 120), 0);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });

                classroom_more_pengyouquan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            SharedPreferencesUtils.putString(CakeHomeActivity.this, "share_type_pre", "is_share_cake", "1");
                            // Same as the handler above except that the last argument to
                            // shareToWeixin is 1 instead of 0.
                            ShareUtils.shareToWeixin(CakeHomeActivity.this, content, ShareUtils.getCakeShareDesc(), url,
                                    ImageUtils.compressImageFromResouce(CakeHomeActivity.this, R.drawable.cake_share_icon, 120), 1);
                        } else {
                            base.toast("暂无分享地址");
                        }
                        pop.dismiss();
                    }
                });

                classroom_more_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                    }
                });

                classroom_more_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation. Both dialog buttons only close the dialog, and
                        // the sheet is dismissed as soon as the dialog is shown.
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


    /**
     * isfullpay is false when someone adds a share while the cake is open (status "1"). It is true
     * when the owner fills the remaining shares (status "4"). The dialog's entity is filled only
     * when cakeHomeEntity and its info exist.
     */
    private void showGatherPayDialog(boolean isfullpay) {
        final CakeGatherPayDialog payDialog = new CakeGatherPayDialog(this);
        if (cakeHomeEntity != null) {
            if (cakeHomeEntity.info != null) {
                CakeGatherPayEntity payEntity = new CakeGatherPayEntity();
                payEntity.caketotal = cakeHomeEntity.info.caketotal;
                payEntity.cakenum = cakeHomeEntity.info.cakenum;
                payEntity.cakename = cakeHomeEntity.info.cakename;
                payEntity.cakeprice = cakeHomeEntity.info.cakeprice;
                payEntity.isfullpay = isfullpay;
                payDialog.setPayEntity(payEntity);
            }
        }

        payDialog.setCallBack(new CakeGatherPayDialog.CallBack() {
            @Override
            public void pay() {
                // The dialog returns the entity edited by the user. payprice, cakenum and remark
                // come from there, not from the server info that was copied in.
                CakeGatherPayEntity payEntity = payDialog.getPayEntity();
                if (payEntity != null) {
                    // Stores the chosen quantity in the field before payment, so onPaySuccess can
                    // quote it in the share title.
                    ownnum = payEntity.cakenum;
                    showPay(payEntity.payprice, payEntity.cakenum, payEntity.cakename, payEntity.remark);
                }
            }
        });

        payDialog.show();
    }

    /**
     * Sends a button click to an action based on cakestatus. Status "1": the gather button opens
     * the partial pay dialog. Status "2": the gather button opens the cake category of the mall.
     * Status "4": the gather button opens full payment and the other button opens the confirm
     * dialog. Nothing happens when no data has loaded yet.
     */
    private void doGatherClick(int viewId) {
        if (cakeHomeEntity != null) {
            if (cakeHomeEntity.info != null) {
                if ("1".equals(cakeHomeEntity.info.cakestatus)) {
                    if (viewId == R.id.btn_gather) {
                        showGatherPayDialog(false);
                    }
                } else if ("2".equals(cakeHomeEntity.info.cakestatus)) {
                    if (viewId == R.id.btn_gather) {
                        // Opens the mall screen with type 1, category "4" and iscake "1", so it
                        // lists cakes.
                        Intent intent = new Intent(this, MallGoodCategoryCakeActivity.class);
                        intent.putExtra("title", "蛋糕");
                        intent.putExtra("type", 1);
                        intent.putExtra("category", "4");
                        intent.putExtra("iscake", "1");
                        startActivity(intent);
                    }
                } else if ("3".equals(cakeHomeEntity.info.cakestatus)) {
                } else if ("4".equals(cakeHomeEntity.info.cakestatus)) {
                    if (viewId == R.id.btn_gather) {
                        showGatherPayDialog(true);
                    } else if (viewId == R.id.btn_not_gather) {
                        showConfirmNotGatherDialog(getString(R.string.dialog_not_gather), getString(R.string.dialog_think_again), "确定不拼后,之前用户所支付的金额将退还至付款账户。");
                    }
                } else if ("5".equals(cakeHomeEntity.info.cakestatus)) {
                    if (viewId == R.id.btn_gather) {
                    } else if (viewId == R.id.btn_not_gather) {
                    }
                }
            }
        }
    }

    /**
     * Opens the payment method picker; the boolean it returns is passed to pay() unchanged,
     * together with the order details.
     */
    private void showPay(final String price, final String num, final String cakename, final String leaves) {
        final PayDialog dialog = new PayDialog(getLocalContext());
        dialog.setCallBack(new PayDialog.PayCallBack() {
            @Override
            public void onClick(boolean isZhifubao) {
                if (isZhifubao) {
                    pay(true, price, num, cakename, leaves);
                } else {
                    pay(false, price, num, cakename, leaves);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a new PayMessage each time and keeps it in the message field so it can be retried.
     * True gives payType 1 and false gives 2, which are the two types the payment callbacks
     * accept.
     */
    private void pay(boolean isZhiFuBao, String price, String num, String cakename, String leaves) {
        message = new PayMessage();
        float tempPrice = 0f;
        // An empty price becomes 0. A non-numeric price makes Float.parseFloat throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(price)) {
            tempPrice = Float.parseFloat(price);
        }
        message.price = tempPrice;
        message.payuse = "11";
        message.payType = isZhiFuBao ? 1 : 2;
        message.num = num;
        message.name_ = cakename;
        message.body_ = cakename;
        message.leaves = leaves;
        message.studentid = studentid;
        // The result comes back through onPaySuccess or onPayFailure, not as a return value.
        manager.pay(message);
    }


    private void initHeaderView(View view) {
        iv_header_icon = (FrescoImageView) view.findViewById(R.id.iv_header_icon);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        ib_introduce = (ImageButton) view.findViewById(R.id.ib_introduce);
        iv_is_complete = (ImageView) view.findViewById(R.id.iv_is_complete);
        sector_pb = (SectorProgressView) view.findViewById(R.id.sector_pb);
        tv_gather_progress = (TextView) view.findViewById(R.id.tv_gather_progress);
        tv_gather_count = (TextView) view.findViewById(R.id.tv_gather_count);
        tv_remain_time = (TextView) view.findViewById(R.id.tv_remain_time);
        iv_gather_status = (ImageView) view.findViewById(R.id.iv_gather_status);
        btn_gather = (Button) view.findViewById(R.id.btn_gather);
        btn_not_gather = (Button) view.findViewById(R.id.btn_not_gather);
        iv_weixin_share = (ImageView) view.findViewById(R.id.iv_weixin_share);
        iv_pengyouquan_share = (ImageView) view.findViewById(R.id.iv_pengyouquan_share);
        iv_share_reminder = (ImageView) view.findViewById(R.id.iv_share_reminder);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

        // All five clickable header views share one listener, which tells them apart by view id.
        ib_introduce.setOnClickListener(clickListener);
        btn_gather.setOnClickListener(clickListener);
        btn_not_gather.setOnClickListener(clickListener);
        iv_weixin_share.setOnClickListener(clickListener);
        iv_pengyouquan_share.setOnClickListener(clickListener);

        // Placeholder state until data arrives: a zero countdown, the gather button hidden but
        // still taking its space, and the share area removed.
        tv_remain_time.setText("拼蛋糕倒计时: 0天0时0分");
        btn_gather.setVisibility(View.INVISIBLE);
        iv_share_reminder.setVisibility(View.GONE);
        ll_share.setVisibility(View.GONE);
    }

    private void initEvent() {
        // The listener is empty and both pull directions are disabled right after, so the list
        // cannot be refreshed by pulling.
        refreshListView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
            }

            @Override
            public void onFooterRefresh() {
            }
        });
        refreshListView.setHeaderRefreshEnable(false);
        refreshListView.setFooterRefreshEnable(false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int vId = view.getId();
            if (vId == R.id.ib_introduce) {
                // Opens introduceurl. It is "" until refreshHeaderView has stored the server's
                // introduction URL.
                IntentUtils.startWebActivity(CakeHomeActivity.this, introduceurl);

            } else if (vId == R.id.btn_gather) {
                // The id is passed on as a constant, and doGatherClick chooses the action from it
                // together with cakestatus.
                doGatherClick(R.id.btn_gather);
            } else if (vId == R.id.btn_not_gather) {
                doGatherClick(R.id.btn_not_gather);
            } else if (vId == R.id.iv_weixin_share) {
                /**分享到微信好友**/
                if (!TextUtils.isEmpty(shareurl)) {
                    SharedPreferencesUtils.putString(CakeHomeActivity.this, "share_type_pre", "is_share_cake", "1");
                    ShareUtils.shareToWeixin(CakeHomeActivity.this, sharetitle, ShareUtils.getCakeShareDesc(), shareurl,
                            ImageUtils.compressImageFromResouce(CakeHomeActivity.this, R.drawable.cake_share_icon, 120), 0);
                } else {
                    base.toast("暂无分享地址");
                }
            } else if (vId == R.id.iv_pengyouquan_share) {
                /**分享到微信朋友圈**/
                if (!TextUtils.isEmpty(shareurl)) {
                    SharedPreferencesUtils.putString(CakeHomeActivity.this, "share_type_pre", "is_share_cake", "1");
                    ShareUtils.shareToWeixin(CakeHomeActivity.this, sharetitle, ShareUtils.getCakeShareDesc(), shareurl,
                            ImageUtils.compressImageFromResouce(CakeHomeActivity.this, R.drawable.cake_share_icon, 120), 1);
                } else {
                    base.toast("暂无分享地址");
                }
            }
        }
    };


    /**
     * 退订蛋糕
     */
    private void returnCake() {
        // Posts "returnCakeApp.action" with only the studentid. It is called from the left button
        // of the confirm dialog.
        loadDateFromNet("returnCakeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("studentid", studentid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }

        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject object) {
                String status = GUtils.getString(object, "status");
                String describe = GUtils.getString(object, "describe");
                // On status "1" it sets cakestatus to "5" locally and redraws the header for the
                // current role, so the change shows before onInit's reload returns. Whatever the
                // status, the server's describe text is shown as a toast.
                if ("1".equals(status)) {
                    if (cakeHomeEntity != null) {
                        cakeHomeEntity.info.cakestatus = "5";
                        switRoleType(new RoleTypeCallBack() {
                            @Override
                            public void onPatriarch(RoleType role) {
                                showParentStatus(cakeHomeEntity.info);
                            }

                            @Override
                            public void onTeacher(RoleType role) {
                                showTeacherAndDeanStatus(cakeHomeEntity.info);
                            }

                            @Override
                            public void onDean(RoleType role) {
                                showTeacherAndDeanStatus(cakeHomeEntity.info);
                            }
                        });
                        onInit();
                    }
                }
                base.toast(describe);
            }

            @Override
            public void onDb(JsonObject response, WebService webService) {

            }

            @Override
            public void failure(String describe) {
                base.toast(describe);
            }
        });
    }

    /**
     * 蛋糕头部信息
     */
    private void loadData(final String messageid, final int sizetype, final boolean isShowDialog, final boolean isRefresh, final boolean dialogType) {
        // Cleared here and set again in both callbacks.
        isLoadComplete = false;
        loadDateFromNet("cakeTopicApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // A messageid of "0" marks a full reload, and doJson uses the same value to decide
                // between replacing and appending.
                params.put("messageid", messageid);
                params.put("sizetype", sizetype + "");
                params.put("studentid", studentid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // Lets the web layer control the list's refresh view and choose whether to show a
                // loading dialog, based on the flags each IRefresh entry point passes in.
                intercalate.pullToRefreshView = refreshListView.getRefreshView();
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.isDialogType = dialogType;
            }

        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject object) {
                String status = GUtils.getString(object, "status");
                String describe = GUtils.getString(object, "describe");
                if ("1".equals(status)) {
                    // The same messageid goes to doJson so that it knows whether to replace the
                    // list or add to it.
                    doJson(object, messageid);
                } else {
                    base.toast(describe);
                }
                isLoadComplete = true;
            }

            @Override
            public void onDb(JsonObject response, WebService webService) {

            }

            @Override
            public void failure(String describe) {
                base.toast(describe);
                isLoadComplete = true;
            }
        });
    }


    /**
     * Parses the response into cakeHomeEntity and redraws the header before checking info. It then
     * saves cake_name in "cake_home_pre" and rebuilds the list, with the placeholder removed first
     * and added back only if the result is empty.
     */
    private void doJson(JsonObject object, String messageid) {
        // Covers an empty body only. A parse result of null, or a null info, also stops the
        // method, but only after the steps before each check have run.
        if (StringUtils.isEmpty(object + "")) {
            return;
        }
        cakeHomeEntity = GUtils.fromJson(object.toString(), CakeHomeEntity.class);
        if (cakeHomeEntity == null) {
            return;
        }
        // refreshHeaderView checks info for null itself, so it runs before the info check below.
        refreshHeaderView(cakeHomeEntity.info);
        if (cakeHomeEntity.info == null) {
            return;
        }
        shareurl = cakeHomeEntity.info.shareurl;
        SharedPreferencesUtils.putString(this, "cake_home_pre", "cake_name", cakeHomeEntity.info.cakename);
        datas.remove(emptyWishListBean);//先移除

        if ("0".equals(messageid)) {
            // For a full reload the list reference becomes the server's wishlist itself. That is
            // why adapter.setDatas must run below, because the adapter still holds the old list.
            datas = cakeHomeEntity.info.wishlist;
            if (datas == null) {
                datas = new ArrayList<>();
            }
        } else {
            if (cakeHomeEntity.info.wishlist != null) {
                // For a page append, the new rows are added after the existing ones and nothing is
                // removed.
                datas.addAll(cakeHomeEntity.info.wishlist);
            }
        }

        if (datas.size() <= 0) {
            datas.add(emptyWishListBean);
        }

        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();

        if (datas != null && datas.size() > 0) {
        }

    }

    /**
     * Fills in the header from one info object: avatar, name, countdown, progress, supporter
     * count, role-specific buttons and the share title. It does nothing when info is null.
     */
    private void refreshHeaderView(final CakeHomeEntity.CakeHomeInfoBean cakeHomeInfoBean) {
        if (cakeHomeInfoBean != null) {
            iv_header_icon.setCircleImageUri(cakeHomeInfoBean.studenticon);
            tv_student_name.setText(cakeHomeInfoBean.studentname);
            introduceurl = cakeHomeInfoBean.introductionurl;
            tv_remain_time.setText("拼蛋糕倒计时: " + formatetime(cakeHomeInfoBean.remaintime));
            // Restarts the two-stage countdown. The text set on the line above is shown until the
            // first timer fires.
            countDowntime(cakeHomeInfoBean.remaintime);

            String total = "0";
            if (!TextUtils.isEmpty(cakeHomeInfoBean.caketotal)) {
                total = cakeHomeInfoBean.caketotal;
            }

            String cakenum = "0";
            if (!TextUtils.isEmpty(cakeHomeInfoBean.cakenum)) {
                cakenum = cakeHomeInfoBean.cakenum;
            }

            float result = 0f;
            // A missing or "0" total gives 0 % and skips the division. Otherwise, for example
            // cakenum "3" and total "10": 3/10 = 0.3000, progress 30, and the text "已拼成30%". A
            // non-numeric value makes the BigDecimal constructor throw.
            if (!"0".equals(total)) {
                BigDecimal totalDecimal = new BigDecimal(total);
                BigDecimal numDecimal = new BigDecimal(cakenum);
                // 指定精度,避免除不尽时抛出异常
                result = numDecimal.divide(totalDecimal, 4, RoundingMode.HALF_UP).floatValue();
            }
            // Truncates the fraction: 1/3 becomes 0.3333, giving 33 in the text while the sector
            // receives 33.33. Values of 100 or more, including a cakenum above the total, show the
            // completed icon.
            int progress = (int) (result * 100);
            if (progress >= 100) {
                iv_is_complete.setVisibility(View.VISIBLE);
            } else {
                iv_is_complete.setVisibility(View.GONE);
            }
            tv_gather_progress.setText("已拼成" + progress + "%");
            sector_pb.setPercent(result * 100f);
            // Has to run after the progress text is set, because it restyles the text that is
            // already in the view.
            setGatherProgress(tv_gather_progress);

            if (!TextUtils.isEmpty(cakeHomeInfoBean.studentname)) {
                studentname = cakeHomeInfoBean.studentname;
            }

            int personcount = 0;
            if (cakeHomeInfoBean.wishlist != null) {
                // The count is the number of rows in this response's wishlist, not a total from
                // the server.
                personcount = cakeHomeInfoBean.wishlist.size();
            }
            tv_gather_count.setText("已经有" + personcount + "人,为" + studentname + "小朋友献上了祝福");
            // The count is passed as a string so setGatherCount can highlight exactly its digits
            // after the three-character prefix.
            setGatherCount(tv_gather_count, personcount + "");

            // The base class's role check picks the parent view or the shared teacher and dean
            // view; both draw from the same cakestatus.
            switRoleType(new RoleTypeCallBack() {
                @Override
                public void onPatriarch(RoleType role) {
                    showParentStatus(cakeHomeInfoBean);
                }

                @Override
                public void onTeacher(RoleType role) {
                    showTeacherAndDeanStatus(cakeHomeInfoBean);
                }

                @Override
                public void onDean(RoleType role) {
                    showTeacherAndDeanStatus(cakeHomeInfoBean);
                }
            });

            if (!TextUtils.isEmpty(cakeHomeEntity.info.studentname)) {
                studentname = cakeHomeEntity.info.studentname;
            }

            // Status "2" gives the completed title. Otherwise ispin "1" gives a title quoting
            // ownsum, falling back to "0", and anything else gives the invitation title. The
            // result is saved under "share_title" in "cake_home_pre".
            if ("2".equals(cakeHomeInfoBean.cakestatus)) {
                sharetitle = "太赞了," + studentname + "小朋友的爱心生日蛋糕拼成了!来围观一下吧";
            } else if ("1".equals(cakeHomeInfoBean.ispin)) {
                String ownnum = "0";
                if (!TextUtils.isEmpty(cakeHomeInfoBean.ownsum)) {
                    ownnum = cakeHomeInfoBean.ownsum;
                }
                sharetitle = studentname + "小朋友快过生日了,我为Ta拼了" + ownnum + "份蛋糕,您要不要来试试?";
            } else {
                sharetitle = studentname + "小朋友快过生日了,快来凑个份子,送块蛋糕吧";
            }
            SharedPreferencesUtils.putString(this, "cake_home_pre", "share_title", sharetitle);
        }
    }

    //是否确定不拼?
    private void showConfirmNotGatherDialog(final String leftText, final String rightText, final String message) {
        // The texts and listeners are set in beforeUIShow, after the dialog has built its views
        // but before it shows.
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.dialog_title_not_gather));
                promptDialog.setTitleTextColor(getResources().getColorStateList(R.color.cake_gather_text_color1));
                promptDialog.setMessageText(message);
                promptDialog.setLeftButtonTextColor(getResources().getColorStateList(R.color.cake_gather_text_color1));
                promptDialog.setRightButtonTextColor(getResources().getColorStateList(R.color.cake_gather_pb_finish_color));
                promptDialog.setLeftButton(leftText, new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View view) {
                        // Only the left button leads to a server call. It dismisses the dialog
                        // (unless the activity is finishing) and then calls returnCake.
                        if (!CakeHomeActivity.this.isFinishing()) {
                            promptDialog.dismiss();
                        }
                        returnCake();
                    }
                });

                promptDialog.setRightButton(rightText, new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View view) {
                        if (!CakeHomeActivity.this.isFinishing()) {
                            promptDialog.dismiss();
                        }
                        // Returns false after dismissing the dialog; the dialog decides what that
                        // value means.
                        return false;
                    }
                });
            }
        });

        promptDialog.show();
    }

    /**
     * longtime is in seconds. The leftover seconds run first, then whole minutes. For 125: second
     * = 5, a 5 s timer ends by showing formatetime(120) "0天0时2分" and starts a 120000 ms timer that
     * ticks every 60000 ms. An empty value only cancels the old timers.
     */
    private void countDowntime(String longtime) {
        // 重新计时前先停掉之前的计时器
        if (secondCountDownTimer != null) {
            secondCountDownTimer.cancel();
        }
        if (minuteCountDownTimer != null) {
            minuteCountDownTimer.cancel();
        }
        if (!TextUtils.isEmpty(longtime)) {
            // A non-numeric string makes Long.parseLong throw NumberFormatException.
            final long time = Long.parseLong(longtime);
            final int second = (int) (time % 60);
            // 先走完不足一分钟的秒数,再按分钟倒计时
            minuteCountDownTimer = new CountDownTimer((time - second) * 1000, 60000) {
                @Override
                public void onTick(long l) {
                    // l is the milliseconds left, turned back into seconds so formatetime can
                    // format it.
                    tv_remain_time.setText("拼蛋糕倒计时: " + formatetime(l / 1000 + ""));
                }

                @Override
                public void onFinish() {
                    tv_remain_time.setText("拼蛋糕倒计时: " + "0天0时0分");
                }
            };

            secondCountDownTimer = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    tv_remain_time.setText("拼蛋糕倒计时: " + formatetime((time - second) + ""));
                    // The minute timer starts only from here, so the displayed minutes change on
                    // whole-minute boundaries of the remaining time.
                    minuteCountDownTimer.start();
                }
            };

            secondCountDownTimer.start();
        }
    }

    /**
     * Formats seconds as days, hours and minutes and drops the leftover seconds. For 90061: 90061
     * / 86400 = 1 day, remainder 3661 / 3600 = 1 hour, remainder 61 / 60 = 1 minute, giving
     * "1天1时1分". An empty input returns all zeros.
     */
    private String formatetime(String longtime) {
        String result = "";
        if (TextUtils.isEmpty(longtime)) {
            result = "0天0时0分";
        } else {
            long time = Long.parseLong(longtime);
            int day = (int) (time / 24 / 3600);
            int hour = (int) (time % (24 * 3600) / 3600);
            int minute = (int) (time % (24 * 3600) % 3600 / 60);
            result = day + "天" + hour + "时" + minute + "分";
        }
        return result;
    }

    /**
     * 显示家长端界面
     */
    private void showParentStatus(CakeHomeEntity.CakeHomeInfoBean cakeHomeInfoBean) {
        // Visibility per status for the parent role. The claim button (status "2"), the received
        // label (status "3") and the owner buttons (status "4") appear only when the logged-in
        // user's business id equals this page's studentid.
        if (cakeHomeInfoBean == null) {
            return;
        }
        if ("1".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setText("我要为Ta拼蛋糕");
            btn_gather.setVisibility(View.VISIBLE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.GONE);
            tv_remain_time.setVisibility(View.VISIBLE);
            iv_share_reminder.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.VISIBLE);

        } else if ("2".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setText("马上去领取");
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.GONE);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.VISIBLE);
            tv_gather_progress.setText("爱心蛋糕拼成了,撒花");
            tv_gather_progress.setTextColor(getResources().getColor(R.color.cake_gather_pb_finish_color));


            // Other parents still see the completed state, but the claim button is INVISIBLE, so
            // it keeps its space.
            String currentstudentid = pre.getUser().getBusinessid();
            if (!TextUtils.isEmpty(currentstudentid) && currentstudentid.equals(studentid)) {
                btn_gather.setVisibility(View.VISIBLE);
            } else {
                btn_gather.setVisibility(View.INVISIBLE);
            }
        } else if ("3".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setVisibility(View.GONE);
            btn_not_gather.setVisibility(View.VISIBLE);
            // Uses a span to make the first three characters larger than the hint in brackets on
            // the next line.
            btn_not_gather.setText(getAlreadyGetCakeStringBuilder("已领取\n(请到\"我的订单\"中查看订单)"));
            iv_gather_status.setVisibility(View.GONE);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.VISIBLE);
            tv_gather_progress.setText("爱心蛋糕拼成了,撒花");
            tv_gather_progress.setTextColor(getResources().getColor(R.color.cake_gather_pb_finish_color));

            String currentstudentid = pre.getUser().getBusinessid();
            if (!TextUtils.isEmpty(currentstudentid) && currentstudentid.equals(studentid)) {
                btn_not_gather.setVisibility(View.VISIBLE);
            } else {
                btn_not_gather.setVisibility(View.INVISIBLE);
            }

        } else if ("4".equals(cakeHomeInfoBean.cakestatus)) {
            // The owner can choose to fill the remaining shares or to give up. Others see only the
            // status icon. Sharing and the title share button are hidden for everyone.
            String currentstudentid = pre.getUser().getBusinessid();
            if (!TextUtils.isEmpty(currentstudentid) && currentstudentid.equals(studentid)) {
                btn_gather.setText("自己拼满");
                btn_not_gather.setText("不拼了");
                btn_gather.setVisibility(View.VISIBLE);
                btn_not_gather.setVisibility(View.VISIBLE);
                iv_gather_status.setVisibility(View.VISIBLE);
                iv_gather_status.setImageResource(R.drawable.cake_home_not_success_icon);
            } else {
                btn_gather.setVisibility(View.GONE);
                btn_not_gather.setVisibility(View.GONE);
                iv_gather_status.setVisibility(View.VISIBLE);
                iv_gather_status.setImageResource(R.drawable.cake_home_not_success_icon);
            }

            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
            getRightButton().setVisibility(View.INVISIBLE);

        } else if ("5".equals(cakeHomeInfoBean.cakestatus)) {
            // Status "5" is also what returnCake sets locally: every button and the share area are
            // hidden, and the back icon is shown.
            btn_gather.setVisibility(View.GONE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.VISIBLE);
            iv_gather_status.setImageResource(R.drawable.cake_home_back_icon);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
            getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示老师端或园长端界面
     */
    private void showTeacherAndDeanStatus(CakeHomeEntity.CakeHomeInfoBean cakeHomeInfoBean) {
        // Teachers and deans have no owner-only actions. The gather button appears only while
        // status is "1". For statuses "2" and "3" the completed text is shown and sharing is still
        // allowed.
        if (cakeHomeInfoBean == null) {
            return;
        }
        if ("1".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setText("我要为Ta拼蛋糕");
            btn_gather.setVisibility(View.VISIBLE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.GONE);
            tv_remain_time.setVisibility(View.VISIBLE);
            iv_share_reminder.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.VISIBLE);

        } else if ("2".equals(cakeHomeInfoBean.cakestatus)) {
            // INVISIBLE instead of GONE keeps the header height the same as in the open state.
            btn_gather.setVisibility(View.INVISIBLE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.GONE);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.VISIBLE);
            tv_gather_progress.setText("爱心蛋糕拼成了,撒花");
            tv_gather_progress.setTextColor(getResources().getColor(R.color.cake_gather_pb_finish_color));
        } else if ("3".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setVisibility(View.INVISIBLE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.GONE);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            getRightButton().setVisibility(View.VISIBLE);
            tv_gather_progress.setText("爱心蛋糕拼成了,撒花");
            tv_gather_progress.setTextColor(getResources().getColor(R.color.cake_gather_pb_finish_color));
        } else if ("4".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setVisibility(View.GONE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.VISIBLE);
            iv_gather_status.setImageResource(R.drawable.cake_home_not_success_icon);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
            getRightButton().setVisibility(View.INVISIBLE);

        } else if ("5".equals(cakeHomeInfoBean.cakestatus)) {
            btn_gather.setVisibility(View.GONE);
            btn_not_gather.setVisibility(View.GONE);
            iv_gather_status.setVisibility(View.VISIBLE);
            iv_gather_status.setImageResource(R.drawable.cake_home_back_icon);
            tv_remain_time.setVisibility(View.GONE);
            iv_share_reminder.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
            getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scales characters 0 to 3 of the given text by 1.2. For "已领取\n..." that covers "已领取" and
     * leaves the line after it alone.
     */
    private SpannableStringBuilder getAlreadyGetCakeStringBuilder(String text) {
        // 用来设置文字的内容
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        // 用来设置文字的字体大小
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        //参数分别是：要改变的内容 开始位置  结束位置  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE前后都不包括
        stringBuilder.setSpan(sizeSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    /**
     * Colours, enlarges and bolds everything from index 3 to the end, which is the number and
     * percent sign after the three-character prefix, for example "30%" in "已拼成30%". The prefix set
     * in refreshHeaderView must therefore stay three characters long.
     */
    private void setGatherProgress(TextView tv_gather_progress) {
        // 用来设置文字的内容
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tv_gather_progress.getText().toString());
        // 用来设置文字的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.cake_gather_pb_finish_color));
        // 用来设置文字的字体大小
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        // 用来设置文字的字体样式为粗体
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        //参数分别是：要改变的内容 开始位置  结束位置  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE前后都不包括
        stringBuilder.setSpan(colorSpan, 3, tv_gather_progress.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(sizeSpan, 3, tv_gather_progress.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(styleSpan, 3, tv_gather_progress.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_gather_progress.setText(stringBuilder);
    }

    /**
     * Styles num.length() characters starting at index 3, so only the count after the
     * three-character prefix is highlighted. For "12" the span covers indices 3 to 5. An empty num
     * gives a zero-length span.
     */
    private void setGatherCount(TextView tv_gather_count, String num) {
        int count = 0;
        if (!TextUtils.isEmpty(num)) {
            count = num.length();
        }
        // 用来设置文字的内容
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tv_gather_count.getText().toString());
        // 用来设置文字的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.cake_gather_pb_finish_color));
        // 用来设置文字的字体大小
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
        // 用来设置文字的字体样式为粗体
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        stringBuilder.setSpan(colorSpan, 3, count + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(sizeSpan, 3, count + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(styleSpan, 3, count + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_gather_count.setText(stringBuilder);
    }

    @Override
    public void onRefresh(String action, Object object) {
        super.onRefresh(action, object);
        // "get_cake_success" reloads the page. "retry_pay" sends the stored PayMessage again, or
        // asks the user to choose a payment method if pay() has never run in this activity.
        if ("get_cake_success".equals(action)) {
            onInit();
        } else if ("retry_pay".equals(action)) {
            isretrypay = true;
            if (message != null) {
                manager.pay(message);
            } else {
                base.toast("请重新选择支付方式");
            }
        }
    }

    @Override
    public void onPaySuccess(int type, String orderId) {
        super.onPaySuccess(type, orderId);
        // Only types 1 and 2 are handled, which are the values pay() puts in payType.
        if (type == 1 || type == 2) {
            base.toast("支付成功");

            // The reload is asynchronous, so the share title is rebuilt right away from
            // studentname and the ownnum chosen before payment, and saved to preferences.
            onInit();
            sharetitle = studentname + "小朋友快过生日了,我为Ta拼了" + ownnum + "份蛋糕,您要不要来试试?";
            SharedPreferencesUtils.putString(this, "cake_home_pre", "share_title", sharetitle);
            final Handler handler = new Handler();
            // Opens the success screen after a 50 ms delay. shareurl is read when the runnable
            // runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CakeHomeActivity.this, CakePaySuccessActivity.class);
                    intent.putExtra("shareurl", shareurl);
                    startActivity(intent);
                }
            }, 50);
        }
    }

    @Override
    public void onPayFailure(int type, String orderId) {
        super.onPayFailure(type, orderId);
        if (type == 1 || type == 2) {
            base.toast("支付失败");
            final Handler handler = new Handler();
            // Like the success path, this opens a separate result screen after a 50 ms delay; the
            // failure screen gets no extras.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CakeHomeActivity.this, CakePayFailActivity.class);
                    startActivity(intent);
                }
            }, 50);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops their callbacks from writing to tv_remain_time after the
        // activity is destroyed.
        if (secondCountDownTimer != null) {
            secondCountDownTimer.cancel();
        }
        if (minuteCountDownTimer != null) {
            minuteCountDownTimer.cancel();
        }
    }

    /**
     * 初始化，第一次加载
     */
    @Override
    public void onInit() {
        // messageid "0" asks for a full reload that replaces the list, and shows a loading dialog
        // rather than the pull-refresh indicator.
        loadData("0", 1, true, false, false);
    }

    /**
     * 顶部刷新
     */
    @Override
    public void onHeader() {
        // Same request as onInit, but with the pull-refresh flag instead of a dialog.
        loadData("0", 1, false, true, false);
    }

    /**
     * 底部刷新
     */
    @Override
    public void onFooter() {
        // Sends the messageid field with sizetype 0. Because that value is not "0", doJson appends
        // the results instead of replacing them.
        loadData(messageid, 0, false, true, false);
    }

    /**
     * 默默加载
     */
    @Override
    public void onSilent() {
        // Sends the same arguments as onInit, so a silent reload still shows the loading dialog.
        loadData("0", 1, true, false, false);
    }
}
