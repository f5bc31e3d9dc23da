/*
 * Bottom sheet with two share targets and a cancel button. A target click passes a boolean to
 * ShareCallBack and then dismisses the sheet, while cancel only dismisses it. The flag is false
 * for the weixin view and true for the pengyouquan view, and touching outside does not close the
 * sheet.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class ShareWeixinDialog extends BottomBaseDialog {

    private View v;
    private LinearLayout weixin;
    private LinearLayout pengyouquan;
    private TextView cancel;
    private ShareCallBack callBack;
    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();

    public void setCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public ShareWeixinDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Only the animations and widget binding happen here; the click listeners are attached
        // later, in setUiBeforShow.
        showAnim(bas_in);
        dismissAnim(bas_out);
        v = View.inflate(getContext(), R.layout.share_weixin_layout, null);
        weixin = (LinearLayout) v.findViewById(R.id.weixin);
        pengyouquan = (LinearLayout) v.findViewById(R.id.pengyouquan);
        cancel = (TextView) v.findViewById(R.id.cancel);
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                // The callback runs before dismiss; with no callback set, the click only closes
                // the sheet.
                if (callBack != null) {
                    callBack.onClick(false);
                }
                dismiss();
            }
        });
        pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                if (callBack != null) {
                    callBack.onClick(true);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                dismiss();
            }
        });
        return false;
    }

    /**
     * Implementations get no reference to the dialog; it dismisses itself right after the call
     * returns.
     */
    public interface ShareCallBack {

        public void onClick(
                boolean toFriendCircle);
    }

}
