/*
 * Shows a bottom sheet with two payment choices; it enters with a vertical flip-swing and leaves
 * with a fade. Each choice reports through PayCallBack.onClick with a flag and then dismisses:
 * true for zhifubao_pay_textview and false for weixin_pay_textview. onCreate turns off outside
 * taps and onCreateView finds the two views. setUiBeforShow attaches the listeners and so needs
 * those fields already filled.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class PayDialog extends BottomBaseDialog {
    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    private View v;
    private TextView zhifubao_pay_textview;
    private TextView weixin_pay_textview;
    private PayCallBack callBack;


    public PayDialog(Context context) {
        super(context);
    }

    public  void setCallBack(PayCallBack  callBack){
        this.callBack=callBack;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close the sheet, so only the two explicit choices dismiss it through
        // this code.
        setCanceledOnTouchOutside(false);
    }



    @Override
    public View onCreateView() {
        // The two animation objects are created once with the dialog and reused from the fields
        // each time the view is built.
        showAnim(bas_in);
        dismissAnim(bas_out);
        v = View.inflate(getContext(), R.layout.pay_dialog_layout, null);
        weixin_pay_textview = (TextView) v.findViewById(R.id.weixin_pay_textview);
        zhifubao_pay_textview = (TextView) v.findViewById(R.id.zhifubao_pay_textview);

        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        weixin_pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callBack!=null){
                    // false marks the weixin choice; the callback runs before dismiss.
                    callBack.onClick(false);
                }



               dismiss();

            }
        });



        zhifubao_pay_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    callBack.onClick(true);
                }

                dismiss();

            }
        });

        return false;
    }

    /**
     * isAlipy is true only when the zhifubao view was tapped.
     */
    public interface  PayCallBack{
        void  onClick(boolean  isAlipy);
    }
}
