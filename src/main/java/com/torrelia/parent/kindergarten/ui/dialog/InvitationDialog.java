/*
 * Shows a fading-in card at 90% of screen width with a close view and an image button, each
 * forwarding its tap to an optional CallBack. onCreateView inflates R.layout.invivtion_dialog and
 * stores both views in fields. setUiBeforShow then attaches the listeners to those fields, so it
 * depends on onCreateView having run first. Neither listener dismisses the dialog, so whoever owns
 * the callback decides when it closes. Back and outside taps can still cancel it.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class InvitationDialog extends BaseDialog {
    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    private View v;
    private View close;
    private ImageButton ok;
    private CallBack callBack;


    public InvitationDialog(Context context) {
        super(context);
    }


    /**
     * The callback is read only when a tap happens, so it can be set or replaced at any time and
     * the existing listeners pick up the current value; a null callback makes both taps do
     * nothing.
     */
    public  void setCallBack(CallBack callBack){

        this.callBack=callBack;
    }

    @Override
    public View onCreateView() {
        widthScale(0.9f);
        showAnim(new FadeEnter());
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        v = View.inflate(getContext(), R.layout.invivtion_dialog, null);
        close= v.findViewById(R.id.close);
        ok= (ImageButton) v.findViewById(R.id.ok);
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        // Tapping close only notifies the callback; nothing here dismisses the dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    callBack.cancel();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    callBack.ok();
                }
            }
        });
        return false;
    }



    /**
     * ok is fired by the image button and cancel by the close view.
     */
    public interface  CallBack{
        void  ok();
        void  cancel();
    }
}
