/*
 * Shows a modal dialog at 90% width that can close only through its two buttons. onCreate turns
 * off cancelling and outside-touch dismissal, and onKeyDown consumes the back key. setUiBeforShow
 * uses the close and ok views that onCreateView looked up, so it must run after them. Neither
 * button handler calls dismiss, so closing the dialog is left to the CallBack.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class BirthdayDialog extends BaseDialog {
    private FlipVerticalSwingEnter enterAnim = new FlipVerticalSwingEnter();
    private FadeExit exitAnim = new FadeExit();
    private CallBack callBack;
    private View v, close;
    private ImageButton ok;

    public BirthdayDialog(Context context) {
        super(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Set here and not in onCreateView, so these run when the dialog is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        widthScale(0.9f);
        showAnim(new FadeEnter());
        v = View.inflate(getContext(), R.layout.birthday_dialog, null);
        close = v.findViewById(R.id.close);
        ok = (ImageButton) v.findViewById(R.id.ok);
        return v;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses, so the back key never closes this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean setUiBeforShow() {
        // callBack is read at click time; with none set, taps do nothing and the dialog stays
        // open.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) callBack.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) callBack.ok();
            }
        });
        return false;
    }

    public interface CallBack {
        void cancel();

        void ok();
    }
}
