/*
 * Renders each item of a checkout order list (icon, name, price, model, quantity stepper and
 * remark field) and writes the user's edits back into the PayOrder objects. The quantity stepper
 * stores buyNum in its order, then reports the recomputed list total and item count through
 * onNumChangeListener, so the listener receives totals that include the edit. The remark field
 * copies its trimmed text into leaves on every change. Cake orders, goodstype "4", get an extra
 * block of cake details. setIscake("1") locks every stepper at exactly one.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.AddAndSubView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SettleAccountOrderListAdapter extends CommonAdapter<PayOrder> {

    /**
     * Uses US symbols so the formatted total has a dot decimal separator that Float.parseFloat can
     * read back in getTotalPrice.
     */
    private DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private onNumChangeListener onNumChangeListener;
    /**
     * Adapter-wide flag: when it equals "1", convert locks each quantity stepper. It must be set
     * before rows are bound to affect them.
     */
    private String iscake;

    public void setIscake(String iscake) {
        this.iscake = iscake;
    }

    public SettleAccountOrderListAdapter(Context context, List<PayOrder> datas,
                                         int layoutId) {
        super(context, datas, layoutId);
    }

    public void setOnNumChangeListener(
            SettleAccountOrderListAdapter.onNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    @Override
    public void convert(ViewHolder holder, final PayOrder payOrder) {
        // This local format uses the default locale and serves only the displayed price text.
        final DecimalFormat format = new DecimalFormat("#0.00");
        final LinearLayout goods_list_lin = holder.getView(R.id.goods_list_lin);
        TextView goods_list_text_1 = holder.getView(R.id.goods_list_text_1);
        TextView goods_list_text_2 = holder.getView(R.id.goods_list_text_2);
        TextView goods_list_text_3 = holder.getView(R.id.goods_list_text_3);
        TextView goods_list_text_4 = holder.getView(R.id.goods_list_text_4);
        TextView goods_list_text_5 = holder.getView(R.id.goods_list_text_5);
        // goodstype "4" is a cake order, so the cake detail block is shown and filled from
        // cakeModel, with the birthday-card and candle lines hidden when empty. Any other type
        // hides the block.
        if (!TextUtils.isEmpty(payOrder.goodstype) && payOrder.goodstype.equals("4")) {
            //蛋糕
            goods_list_lin.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(payOrder.cakeModel.modelname)) {

                goods_list_text_1.setText("型号：" + payOrder.cakeModel.modelname);
            }
            if (!TextUtils.isEmpty(payOrder.cakeModel.sendtime)) {
                goods_list_text_2.setText("配送时间：" + payOrder.cakeModel.sendtime);
            }
            if (!TextUtils.isEmpty(payOrder.cakeModel.birthday)) {
                goods_list_text_3.setVisibility(View.VISIBLE);
                goods_list_text_3.setText("生日牌：" + payOrder.cakeModel.birthday);
            } else {
                goods_list_text_3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(payOrder.cakeModel.candletype)) {
                goods_list_text_4.setVisibility(View.VISIBLE);
                goods_list_text_4.setText("蜡烛：" + payOrder.cakeModel.candletype);
            } else {
                goods_list_text_4.setVisibility(View.GONE);
            }
            goods_list_text_5.setText("食用人数：" + payOrder.cakeModel.peoplesum);
        } else {
            goods_list_lin.setVisibility(View.GONE);
        }


        final AddAndSubView goods_addandsub = holder.getView(R.id.goods_addandsub);
        goods_addandsub.setNum(payOrder.buyNum);


        final EditText remark_edittext = holder.getView(R.id.remark_edittext);
        final FrescoImageView baby_toy_trolley_FrescoImageView = (FrescoImageView) holder
                .getView(R.id.baby_toy_trolley_FrescoImageView);
        final TextView baby_toy_trolley_content_textview = (TextView) holder
                .getView(R.id.baby_toy_trolley_content_textview);
        final TextView baby_toy_trolley_price_textview = (TextView) holder
                .getView(R.id.baby_toy_trolley_price_textview);
        final TextView baby_toy_trolley_models_textview = (TextView) holder
                .getView(R.id.baby_toy_trolley_models_textview);
        final TextView tv_customview_show = (TextView) holder
                .getView(R.id.tv_customview_show);
        final ImageView pay_title_image = (ImageView) holder.getView(R.id.pay_title_image);
        final TextView pay_title_text = (TextView) holder.getView(R.id.pay_title_text);
        // Maps goodstype to the section icon and title: "4" is cake, "5" or "7" fruit, "6" ticket,
        // and "8" or "9" album. Any other or empty type hides both.
        if (!TextUtils.isEmpty(payOrder.goodstype)) {
            pay_title_image.setVisibility(View.VISIBLE);
            pay_title_text.setVisibility(View.VISIBLE);
            if (payOrder.goodstype.equals("4")) {
                pay_title_image.setImageResource(R.drawable.pay_cake_icon);
                pay_title_text.setText("蛋糕");
            } else if (payOrder.goodstype.equals("5") || payOrder.goodstype.equals("7")) {
                pay_title_image.setImageResource(R.drawable.pay_fruit_icon);
                pay_title_text.setText("合家鲜果");
            } else if (payOrder.goodstype.equals("6")) {
                pay_title_image.setImageResource(R.drawable.pay_ticket_icon);
                pay_title_text.setText("玩票");
            } else if (payOrder.goodstype.equals("8") || payOrder.goodstype.equals("9")) {
                pay_title_image.setImageResource(R.drawable.pay_photo_icon);
                pay_title_text.setText("相册");
            } else {
                pay_title_image.setVisibility(View.GONE);
                pay_title_text.setVisibility(View.GONE);
            }
        } else {
            pay_title_image.setVisibility(View.GONE);
            pay_title_text.setVisibility(View.GONE);
        }
        // The previous watcher is kept in the EditText's tag under the view's id. It must be
        // removed before setText, because on a recycled row it still points to the previous
        // PayOrder and would copy this row's remark into it.
        Object oldRemarkWatcher = remark_edittext.getTag(R.id.remark_edittext);
        if (oldRemarkWatcher instanceof TextWatcher) {
            remark_edittext.removeTextChangedListener((TextWatcher) oldRemarkWatcher);
        }
        remark_edittext.setText(payOrder.leaves);
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                payOrder.leaves = remark_edittext.getText().toString().trim();
            }
        };
        // The new watcher is added after setText, so loading the stored remark does not trigger
        // it. It is stored in the tag so the next bind can remove it.
        remark_edittext.addTextChangedListener(remarkWatcher);
        remark_edittext.setTag(R.id.remark_edittext, remarkWatcher);
        diaplay(payOrder.image, baby_toy_trolley_FrescoImageView);
        baby_toy_trolley_content_textview.setText(payOrder.name);
        // newprice is shown with two decimals; for example, 12.5 shows as ￥12.50.
        baby_toy_trolley_price_textview.setText("￥" + format.format(payOrder.newprice));
        if (!TextUtils.isEmpty(payOrder.modelName)) {
            baby_toy_trolley_models_textview.setVisibility(View.VISIBLE);
            baby_toy_trolley_models_textview.setText("型号：" + payOrder.modelName);
        } else {
            baby_toy_trolley_models_textview.setVisibility(View.GONE);
        }
        tv_customview_show.setText(payOrder.buyNum + "");
        // The stepper never goes below one.
        goods_addandsub.setMinNum(1);
        goods_addandsub
                .setASVChangeListener(new AddAndSubView.ASVChangeListener() {

                    @Override
                    public void onChange(int num) {
                        // Writes the new quantity into the order first, so the totals computed
                        // right after include it.
                        payOrder.buyNum = num;
                        if (onNumChangeListener != null) {
                            onNumChangeListener.onChange(getTotalPrice(),
                                    getAllNum());
                        }
                    }
                });
        // Cake checkout fixes the quantity at one and disables the stepper.
        if ("1".equals(iscake)) {
            goods_addandsub.setMinNum(1);
            goods_addandsub.setMaxNum(1);
            goods_addandsub.setEnabled(false);
        }

    }

    /**
     * Sums newprice times buyNum over all orders, then rounds to two decimals by formatting and
     * parsing. For example, 12.5×2 + 3.33×1 gives 28.33. Returns -1 when the list is null and 0
     * when it is empty.
     */
    public float getTotalPrice() {
        float result = -1.0f;
        if (getDatas() != null) {
            result = 0;
            for (int i = 0; i < getDatas().size(); i++) {
                PayOrder order = getDatas().get(i);
                result = result + order.newprice * order.buyNum;
            }

        }
        return Float.parseFloat(format.format(result));
    }

    /**
     * Sums buyNum over all orders; returns 0 for a null or empty list.
     */
    public int getAllNum() {
        int result = 0;
        if (getDatas() != null) {
            result = 0;
            for (int i = 0; i < getDatas().size(); i++) {
                PayOrder order = getDatas().get(i);
                result = result + order.buyNum;
            }

        }
        return result;
    }

    /**
     * Receives the list total and the total quantity after any stepper change.
     */
    public interface onNumChangeListener {
        void onChange(float totalPrice, int allNum);
    }
}
