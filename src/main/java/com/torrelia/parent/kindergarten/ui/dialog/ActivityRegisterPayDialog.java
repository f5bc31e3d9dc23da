/*
 * Shows a bottom sheet with two payment rows that enters and leaves with animations. onCreateView
 * inflates the layout and keeps both rows, and setUiBeforShow then gives each row a click handler.
 * Each handler closes the dialog and then calls the matching DialogClickListener method. The
 * listener is read at click time, so it can be set any time before a tap.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

/**
 * 描述：支付选择弹出框
 */
public class ActivityRegisterPayDialog extends BottomBaseDialog {
    private FlipVerticalSwingEnter enterAnim = new FlipVerticalSwingEnter();
    private FadeExit exitAnim = new FadeExit();
    private View inflate;
    private DialogClickListener clickListener;
    LinearLayout llAlipay;
    LinearLayout llWeChat;

    public void setClickListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface DialogClickListener {
        void weixinPay(View view);

        void alipay(View view);
    }

    public ActivityRegisterPayDialog(Context context) {
        super(context);
    }

    public ActivityRegisterPayDialog(Context context, View animateView) {
        super(context, animateView);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public View onCreateView() {
        // A touch outside the sheet cancels it. The enter and exit animations are registered
        // before the view is returned.
        setCanceledOnTouchOutside(true);
        showAnim(enterAnim);
        dismissAnim(exitAnim);
        inflate = View.inflate(context, R.layout.activity_register_pay_dialog, null);
        llAlipay = (LinearLayout) inflate.findViewById(R.id.ll_activity_register_alipay);
        llWeChat = (LinearLayout) inflate.findViewById(R.id.ll_activity_register_wechat);
        return inflate;
    }

    @Override
    public boolean setUiBeforShow() {
        // The rows exist only once onCreateView has run; without this guard, clicks would be set
        // on null rows.
        if (inflate != null) {
            llWeChat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener cannot
                    // count on the sheet still being shown.
                    dismiss();
                    if (clickListener != null) {
                        clickListener.weixinPay(v);
                    }
                }
            });
            llAlipay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.alipay(v);
                    }
                }
            });
        }
        return false;
    }
}
