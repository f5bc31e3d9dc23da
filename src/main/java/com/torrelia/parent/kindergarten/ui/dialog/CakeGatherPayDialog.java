/*
 * Lets the user choose, in a bottom dialog, how many cake shares to pay for, and shows the price
 * for that count. The caller passes a CakeGatherPayEntity before the view is created. initView
 * reads the entity's total and taken counts to set the stepper's range and start value. Both
 * initView and the stepper's change listener write the computed payprice and the chosen cakenum
 * back into that same entity. Tapping pay stores the trimmed wish text as remark, dismisses the
 * dialog and calls CallBack.pay; the caller can then read the filled entity through getPayEntity.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeGatherPayEntity;
import com.torrelia.parent.kindergarten.ui.view.AddAndSubView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CakeGatherPayDialog extends BottomBaseDialog {

    private RelativeLayout rlPay;
    private AddAndSubView asv;
    private TextView tvPayAmount;
    private EditText etWish;

    public CakeGatherPayEntity getPayEntity() {
        return payEntity;
    }

    private CakeGatherPayEntity payEntity;

    public CakeGatherPayDialog(Context context) {
        super(context);
    }

    public void setPayEntity(CakeGatherPayEntity payEntity) {
        this.payEntity = payEntity;
    }

    private View v;
    private CallBack callBack;
    /**
     * Stays true from the moment the over-maximum toast is shown until the next subtract, so
     * repeated taps past the maximum show the toast only once.
     */
    private boolean isShowToast = false;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        v = View.inflate(getContext(), R.layout.dialog_cake_gather_pay, null);
        initData();
        initView(v);
        initEvent();
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }

    private void initData() {
    }

    private void initView(View v) {
        rlPay = (RelativeLayout) v.findViewById(R.id.rl_pay);
        asv = (AddAndSubView) v.findViewById(R.id.asv);
        etWish = (EditText) v.findViewById(R.id.et_wish);
        tvPayAmount = (TextView) v.findViewById(R.id.tv_pay_amount);
        if (payEntity != null) {
            int cakeTotal = 0;
            // A count that is empty or holds anything but digits is treated as 0.
            if (!TextUtils.isEmpty(payEntity.caketotal) && TextUtils.isDigitsOnly(payEntity.caketotal)) {
                cakeTotal = Integer.parseInt(payEntity.caketotal);
            }
            int cakeNum = 0;
            if (!TextUtils.isEmpty(payEntity.cakenum) && TextUtils.isDigitsOnly(payEntity.cakenum)) {
                cakeNum = Integer.parseInt(payEntity.cakenum);
            }
            // The remainder is caketotal minus cakenum. Full pay pins min, max and value to the
            // remainder; otherwise the user picks from 1 to the remainder, starting at 1. With
            // caketotal 10 and cakenum 7, full pay fixes 3 and partial pay allows 1 to 3. With no
            // remainder, everything is set to 0.
            if (cakeTotal > cakeNum) {
                if (payEntity.isfullpay) {
                    asv.setMinNum(cakeTotal - cakeNum);
                    asv.setMaxNum(cakeTotal - cakeNum);
                    asv.setNum(cakeTotal - cakeNum);
                } else {
                    asv.setMinNum(1);
                    asv.setMaxNum(cakeTotal - cakeNum);
                    asv.setNum(1);
                }
            } else {
                asv.setMinNum(0);
                asv.setMaxNum(0);
                asv.setNum(0);
            }
            // A missing price or total falls back to "0", so the BigDecimal constructors always
            // get a value.
            String cakeprice = "0";
            if (!TextUtils.isEmpty(payEntity.cakeprice)) {
                cakeprice = payEntity.cakeprice;
            }
            String caketotal = "0";
            if (!TextUtils.isEmpty(payEntity.caketotal)) {
                caketotal = payEntity.caketotal;
            }
            BigDecimal cakepricedecimal = new BigDecimal(cakeprice);

            BigDecimal numdecimal = new BigDecimal(Integer.toString(asv.getNum()));
            BigDecimal caketotaldecimal = new BigDecimal(caketotal);

            // The per-share price is cakeprice divided by caketotal to 10 decimal places, rounded
            // half up, then multiplied by the chosen count. For example, price 100, total 4 and
            // count 3 give 25 × 3 = 75.
            if (!"0".equals(caketotal)) {
                //商品单价*(选购件数/总件数)
                float payprice = cakepricedecimal.divide(caketotaldecimal, 10, RoundingMode.HALF_UP).multiply(numdecimal).floatValue();
                String formateprice = CommonUtils.formate(payprice);
                tvPayAmount.setText("￥" + formateprice);
                // From here on, the entity's cakenum holds the chosen count, not the count parsed
                // above.
                payEntity.payprice = formateprice;
                payEntity.cakenum = "" + asv.getNum();
            } else {
                tvPayAmount.setText("￥0.00");
                payEntity.payprice = "0.00";
                payEntity.cakenum = "0";
            }
        }
    }

    private void initEvent() {
        rlPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wish text is copied into remark whether or not a callback is set, and pay
                // runs only after the entity holds it.
                dismiss();
                if (payEntity != null) {
                    payEntity.remark = etWish.getText().toString().trim();
                }
                if (callBack != null) {
                    callBack.pay();
                }
            }
        });
        asv.setAddListener(new AddAndSubView.AddListener() {
            @Override
            public void onAdd(int num) {
                // Shows the toast once when the stepper reports a value above its maximum; onSub
                // clears the flag so the hint can appear again.
                if (num > asv.getMaxNum() && !isShowToast) {
                    isShowToast = true;
                    Toast.makeText(getContext(), "就剩" + asv.getMaxNum() + "份儿了哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        asv.setSubListener(new AddAndSubView.SubListener() {
            @Override
            public void onSub(int num) {
                isShowToast = false;
            }
        });
        asv.setASVChangeListener(new AddAndSubView.ASVChangeListener() {
            @Override
            public void onChange(int num) {
                // Repeats initView's price calculation for the new count, so the shown amount and
                // the entity's payprice and cakenum follow every change.
                if (payEntity != null) {
                    String cakeprice = "0";
                    if (!TextUtils.isEmpty(payEntity.cakeprice)) {
                        cakeprice = payEntity.cakeprice;
                    }
                    String caketotal = "0";
                    if (!TextUtils.isEmpty(payEntity.caketotal)) {
                        caketotal = payEntity.caketotal;
                    }
                    BigDecimal cakepricedecimal=new BigDecimal(cakeprice);
                    BigDecimal numdecimal=new BigDecimal(Integer.toString(num));
                    BigDecimal caketotaldecimal=new BigDecimal(caketotal);

                    if (!"0".equals(caketotal)) {
                        //商品单价*(选购件数/总件数)
                        float payprice = cakepricedecimal.divide(caketotaldecimal, 10, RoundingMode.HALF_UP).multiply(numdecimal).floatValue();
                        String formateprice = CommonUtils.formate(payprice);
                        tvPayAmount.setText("￥" + formateprice);
                        payEntity.payprice = formateprice;
                        payEntity.cakenum = ""+num;
                    } else {
                        tvPayAmount.setText("￥0.00");
                        payEntity.payprice = "0.00";
                        payEntity.cakenum= "0";
                    }
                }
            }
        });
    }

    public interface CallBack {
        void pay();
    }
}
