/*
 * Shows one order's details in a WebView and lets the user cancel it or order the same goods
 * again. The activity runs in two modes, chosen by the "initParam" extra. In "commitorder" mode
 * the page URL, order id and goods list come from the intent, and the goods list is flattened into
 * comma-joined id and quantity strings. In every other mode all of this comes from the Order
 * extra. Cancelling goes through a choice dialog to cancelOrder. Reordering chains three server
 * requests, then hands the basket to the food-selection screen through EventBus.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.model.entity.BasketGoodsEntity;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity.CategoryGoods;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VGTOrderEntity.Order;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.service.WebService.CallBack;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog.BeforeUIShowListener;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog.LeftOnClickListener;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog.RightOnClickListener;
import com.torrelia.parent.kindergarten.ui.dialog.VGTCancelOrderDialog;
import com.torrelia.parent.kindergarten.ui.dialog.VGTCancelOrderDialog.DialogOnClickListener;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shared fields are filled once in onCreate and read later by the click and network callbacks, so
 * every callback branches on initParam the same way onCreate did.
 */
public class VGTOrderDetailsActivity extends VGTBaseActivity {
    /**
     * Read from the intent in both modes, so it may be null. In commit mode its ids and numbers
     * are not used; goodsids and numbers come from categoryGoodses instead.
     */
    private Order order;
    /**
     * Only PARAM_COMMIT_ORDER is tested. Any other value, including null when the extra is absent,
     * means an existing order is being viewed.
     */
    private String initParam;
    private static final String PARAM_COMMIT_ORDER = "commitorder";
    private WebView wvOrderDetail;
    private TextView tvCancelOrder;
    /**
     * Stays empty unless commit mode sets it. A missing extra makes getStringExtra return null,
     * which replaces the empty default.
     */
    private String contenturl = "";
    private String messageid = "";
    private LinearLayout llOrderCancel;
    private TextView tvCancelTips;
    /**
     * goodsids and numbers are parallel comma-joined lists with a trailing comma. optionBasket
     * sends them as the "goodsid" and "number" parameters.
     */
    private String goodsids = "";
    private String numbers = "";
    private ArrayList<CategoryGoods> categoryGoodses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            order = (Order) intent.getSerializableExtra("order");
            initParam = intent.getStringExtra("initParam");
            if (PARAM_COMMIT_ORDER.equals(initParam)) {
                contenturl = intent.getStringExtra("contenturl");
                messageid = intent.getStringExtra("messageid");
                // Unchecked cast of the serialized list; a null extra leaves the list null, which
                // genIdAndNums tolerates.
                categoryGoodses = (ArrayList<CategoryGoods>) intent.getSerializableExtra("categorygoods");
            }
        }

        // The layout must be set before initView, which looks up its views by id.
        initConetntView(R.layout.vgt_order_detail_layout);
        setTitleShow(true, true);

        setRightText("再来一单", 14);
        setRightBackgroundResource(R.drawable.selector_vgt_once_again);
        getRightButton().setTextColor(getResources().getColor(R.color.vgt_main_text_color));
        getRightButton().setPadding(Utils.dp2px(this, 10), Utils.dp2px(this, 5), Utils.dp2px(this, 10),
                Utils.dp2px(this, 5));

        setTitleText("订单详情");

        // initData runs first so that goodsids and numbers are ready before any click can start a
        // basket request.
        initData();

        initView();

        initEvent();
    }

    /**
     * Commit mode builds the id and number strings from the goods list. Otherwise they are copied
     * from the order. If the order is null they stay empty.
     */
    private void initData() {
        if (PARAM_COMMIT_ORDER.equals(initParam)) {
            genIdAndNums();
        } else {
            if (order != null) {
                goodsids = order.ids;
                numbers = order.numbers;
            }
        }
    }

    private String getPostTime() {
        SharedPreferencesUtil.init(this, "vgt_entity");
        return SharedPreferencesUtil.getString("key_posttime");
    }

    /**
     * Each read first points SharedPreferencesUtil at the "vgt_entity" file, so the read does not
     * depend on an earlier init call elsewhere.
     */
    private String getPostTips() {
        SharedPreferencesUtil.init(this, "vgt_entity");
        return SharedPreferencesUtil.getString("key_post_tips");
    }

    private void initView() {
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        wvOrderDetail = (WebView) findViewById(R.id.wv_order_detail);
        llOrderCancel = (LinearLayout) findViewById(R.id.ll_order_cancel);
        tvCancelTips = (TextView) findViewById(R.id.tv_cancel_tips);
        tvCancelTips.setText(getPostTips());
        // In commit mode the cancel panel is always shown. For an existing order it is shown only
        // when type is "1"; every other type, including null, hides it.
        if (PARAM_COMMIT_ORDER.equals(initParam)) {
            llOrderCancel.setVisibility(View.VISIBLE);
            wvOrderDetail.loadUrl(contenturl);
        } else {
            if (order != null) {
                wvOrderDetail.loadUrl(order.contenturl);

                if ("1".equals(order.type)) {
                    llOrderCancel.setVisibility(View.VISIBLE);
                } else if ("2".equals(order.type)) {
                    llOrderCancel.setVisibility(View.GONE);
                } else if ("3".equals(order.type)) {
                    llOrderCancel.setVisibility(View.GONE);
                } else if ("4".equals(order.type)) {
                    llOrderCancel.setVisibility(View.GONE);
                } else {
                    llOrderCancel.setVisibility(View.GONE);
                }

            }
        }
    }

    private void initEvent() {
        tvCancelOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In commit mode the order may be null, so the guard is the messageid from the
                // intent, which cancelOrder uses as the order id in that mode.
                if (PARAM_COMMIT_ORDER.equals(initParam)) {
                    if (!TextUtils.isEmpty(messageid)) {
                        showCancelOrderComfirmDialog(order);
                    } else {
                        base.toast("请确认订单是否存在");
                    }
                } else {
                    if (order != null) {
                        showCancelOrderComfirmDialog(order);
                    } else {
                        base.toast("请确认订单是否存在");
                    }
                }
            }
        });
    }

    /**
     * isJoin "0" cancels only. isJoin "1" cancels and posts the goods back to the basket through
     * EventBus. The server receives isJoin as "isjoin", next to the order id and the current
     * user's ids from pre.
     */
    private void cancelOrder(final Order order, final String isJoin) {

        loadDateFromNet("cancelOrderApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // The order id comes from the intent's messageid in commit mode and from the Order
                // otherwise. If the order is null outside commit mode, no "orderid" is added.
                if (PARAM_COMMIT_ORDER.equals(initParam)) {
                    params.put("orderid", messageid);
                } else {
                    if (order != null) {
                        params.put("orderid", order.messageid);
                    }
                }
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
                params.put("isjoin", isJoin);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // The same flag is set on all three request types in this class.
                intercalate.isYXuanT = true;
            }
        }, new CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "decribe");
                // Only status "1" counts as success. With isJoin "0" it toasts and leaves the
                // screen. In commit mode it opens food selection, which keeps the submit flow
                // going. Otherwise it finishes.
                if ("1".equals(status)) {
                    if ("0".equals(isJoin)) {
                        base.toast("取消成功");
                        if (PARAM_COMMIT_ORDER.equals(initParam)) {
                            jumpToSelectGoods();
                        } else {
                            finish();
                        }
                    } else if ("1".equals(isJoin)) {
                        // With isJoin "1", commit mode posts the intent's goods list, while view
                        // mode posts the Order itself. Both then show the result dialog without
                        // leaving.
                        if (PARAM_COMMIT_ORDER.equals(initParam)) {
                            EventBus.getDefault().post(
                                    new EvbRefreshUiMessage("add_container_commit_order", categoryGoodses));
                            showCancelOrderResult(order);
                        } else {
                            EventBus.getDefault().post(new EvbRefreshUiMessage("add_container", order));
                            showCancelOrderResult(order);
                        }
                    }
                } else {
                    // Any non-"1" status, including a missing one, gives the same generic failure
                    // toast.
                    base.toast("取消失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // Transport or server failures show the raw failure text as the toast.
                base.toast(result);
            }
        });
    }

    private void showCancelOrderComfirmDialogOld(final Order order) {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new BeforeUIShowListener() {

            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("确定要取消订单吗?");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_cancel_order), new LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        cancelOrder(order, "0");
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_next_say), new RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * Button 1 cancels with isJoin "0" and button 2 with isJoin "1". The order passed through may
     * be null in commit mode.
     */
    private void showCancelOrderComfirmDialog(final Order order) {
        final VGTCancelOrderDialog vgtCancelOrderDialog = new VGTCancelOrderDialog(this);
        vgtCancelOrderDialog.setListener(new DialogOnClickListener() {
            @Override
            public void button1Click(View v) {
                cancelOrder(order, "0");
            }

            @Override
            public void button3Click(View v) {
            }

            @Override
            public void button2Click(View v) {
                cancelOrder(order, "1");
            }
        });
        vgtCancelOrderDialog.show();
    }

    /**
     * Shown after a cancel that returned the goods. The left button opens food selection; the
     * right button's handler returns false.
     */
    private void showCancelOrderResult(final Order order) {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new BeforeUIShowListener() {

            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("取消订单并已将菜品放回菜篮子");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_goto_container), new LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        jumpToSelectGoods();
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_stay_order), new RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * Posts the same message type that a cancel with isJoin "1" posts, chosen by mode, then opens
     * food selection.
     */
    private void onceAgain(Order order) {
        if (PARAM_COMMIT_ORDER.equals(initParam)) {
            EventBus.getDefault().post(new EvbRefreshUiMessage("add_container_commit_order", categoryGoodses));
        } else {
            EventBus.getDefault().post(new EvbRefreshUiMessage("add_container", order));
        }
        jumpToSelectGoods();
    }

    /**
     * A null entity, a null list or an empty list stops here with a toast, so food selection opens
     * only when the basket query returned at least one item.
     */
    private void onceAgain2(BasketGoodsEntity basketGoodsEntity) {
        if (basketGoodsEntity == null || basketGoodsEntity.list == null || basketGoodsEntity.list.size() <= 0) {
            base.toast("对不起,商品已经下架");
            return;
        }
        // The message carries the server's basket, not the local goods list, so the next screen
        // sees whatever the server now holds.
        EventBus.getDefault().post(new EvbRefreshUiMessage("add_container_from_query", basketGoodsEntity));
        jumpToSelectGoods();
    }

    /**
     * In commit mode the title's left button opens food selection instead of the base class
     * behaviour.
     */
    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        if (PARAM_COMMIT_ORDER.equals(initParam)) {
            jumpToSelectGoods();
        } else {
            super.leftButtonOnClickListener(leftButton);
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        // The button is disabled for the whole three-request chain: basket type "1", then basket
        // type "0", then the basket query. It is re-enabled when the chain ends, whether the
        // reorder goes ahead or a request fails.
        rightButton.setEnabled(false);
        // optype "1" marks this as the reorder chain; optionBasket and queryBasket continue the
        // chain only while optype is "1".
        optionBasket(rightButton, "1", "1");
    }

    /**
     * Only the first ACTION_DOWN of the back key triggers the jump. Repeats and ACTION_UP are
     * ignored. The event still goes on to super, so normal back handling runs after the new screen
     * is started.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (PARAM_COMMIT_ORDER.equals(initParam)) {
                jumpToSelectGoods();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts a new VGTSelectFoodActivity with no extras or flags. The data it needs arrives
     * through the EventBus messages posted before each call.
     */
    private void jumpToSelectGoods() {
        Intent intent = new Intent(this,VGTSelectFoodActivity.class);
        startActivity(intent);
    }

    /**
     * A successful type "1" call sends the same ids as type "0" with optype "1". A successful type
     * "0" call then queries the basket. Trace for a reorder: the tap sends type "1", success sends
     * type "0", success calls queryBasket.
     */
    private void optionBasket(final View v, final String type, final String optype) {

        loadDateFromNet("basketOperaApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("goodsid", goodsids);
                params.put("number", numbers);
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }
        }, new CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");

                // A successful call with an optype other than "1" does nothing more and leaves v
                // disabled.
                if ("1".equals(status)) {
                    if ("0".equals(type)) {

                        if ("1".equals(optype)) {
                            queryBasket(v, optype);
                        }

                    } else if ("1".equals(type)) {
                        if ("1".equals(optype)) {
                            optionBasket(v, "0", "1");
                        }
                    }
                } else {
                    // Any failing status re-enables the button. Only type "0" failures toast, so a
                    // failed type "1" step ends the chain silently.
                    v.setEnabled(true);
                    if ("0".equals(type)) {
                        base.toast(describe);
                    }
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // Failure handling follows the same rule: always re-enable, and toast only for
                // type "0".
                v.setEnabled(true);
                if ("0".equals(type)) {
                    base.toast(result);
                }
            }
        });

    }

    /**
     * Fetches the current basket and, for optype "1", re-enables v and passes the parsed basket to
     * onceAgain2.
     */
    private void queryBasket(final View v, final String optype) {

        loadDateFromNet("basketListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }
        }, new CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");

                if ("1".equals(status)) {
                    JsonObject info = GUtils.getAsJsonObject(result, "info");
                    // A success reply without an "info" object re-enables the button and shows
                    // nothing.
                    if (info != null) {
                        BasketGoodsEntity basketGoodsEntity = GUtils.fromJson(info.toString(), BasketGoodsEntity.class);
                        // The button is re-enabled before onceAgain2, so it is usable again
                        // whether or not the basket turns out empty.
                        if ("1".equals(optype)) {
                            v.setEnabled(true);
                            onceAgain2(basketGoodsEntity);
                        }
                    } else {
                        v.setEnabled(true);
                    }

                } else {
                    // A non-"1" status shows the server's "describe" text.
                    v.setEnabled(true);
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                v.setEnabled(true);
                base.toast(result);
            }
        });
    }

    /**
     * Each non-null entry adds its messageid and basketnum, each followed by a comma. Null entries
     * are skipped in both builders, so the two strings stay aligned. Example: entries (12, 2) and
     * (7, 1) give goodsids "12,7," and numbers "2,1,". A null list gives two empty strings.
     */
    private void genIdAndNums() {
        StringBuilder idsBuilder = new StringBuilder("");
        StringBuilder numbersBuilder = new StringBuilder("");
        if (categoryGoodses != null) {
            for (int i = 0; i < categoryGoodses.size(); i++) {
                CategoryGoods categoryGoods = categoryGoodses.get(i);
                if (categoryGoods != null) {
                    idsBuilder.append(categoryGoods.messageid);
                    idsBuilder.append(",");
                    numbersBuilder.append(categoryGoods.basketnum);
                    numbersBuilder.append(",");
                }
            }
        }
        goodsids = idsBuilder.toString();
        numbers = numbersBuilder.toString();
    }

}
