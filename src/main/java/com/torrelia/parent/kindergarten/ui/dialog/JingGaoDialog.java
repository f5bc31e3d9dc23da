/*
 * Shows a single-button notice at 85% width that enters with a Tada animation and leaves by
 * sliding up. Back can close it but an outside tap cannot. onCreateView inflates the layout and
 * styles the button's edge through ViewUtils. setUiBeforShow wires the button, so it relies on the
 * field onCreateView filled. A tap notifies the optional CallBack's onOk and then always
 * dismisses, whether or not a callback is set.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.Attention.Tada;
import com.flyco.animation.SlideExit.SlideTopExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

public class JingGaoDialog extends BaseDialog {
    public View v;
    public TextView jinggao_ok;
    public CallBack mCallBack;

    public JingGaoDialog(Context context) {
        super(context);
    }

    public  void setCallBack(CallBack  callBack){

        this.mCallBack=callBack;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new Tada());
        dismissAnim(new SlideTopExit());
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        v = View.inflate(getContext(), R.layout.jinggao_dialog_layout, null);
        jinggao_ok= (TextView) v.findViewById(R.id.jinggao_ok);
        // Utils.dp2px converts 2 dp into pixels for the current screen density before ViewUtils
        // receives it; the two colour strings are passed through unchanged.
        ViewUtils.setEdgeWithView(getContext(), jinggao_ok, Utils.dp2px(getContext(), 2), 0, "#0b98c7", "#70ceed", true);

        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        // onOk runs before dismiss, so the callback is called while the dialog is still showing.
        this.jinggao_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCallBack!=null){
                    mCallBack.onOk();
                }
                dismiss();
            }
        });


        return false;
    }


    public interface CallBack{
        void onOk();
        void onCancel();
    }
}
