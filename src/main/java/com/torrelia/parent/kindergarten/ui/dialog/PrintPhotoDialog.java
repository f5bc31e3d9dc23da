/*
 * Shows a two-button confirmation at 80% width that outside taps cannot close. onCreateView
 * inflates the layout, finds both buttons and attaches their listeners immediately, so
 * setUiBeforShow has nothing to do. Each button dismisses the dialog first and then reports to the
 * optional ClickListener, passing the tapped view: btn_ok calls onMake and btn_cancel calls
 * onCancel.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class PrintPhotoDialog extends BaseDialog {

    private Button btnOk;
    private Button btnCancel;

    /**
     * The listener is read only at click time, so it can be set before or after the dialog is
     * shown; with none set, a tap just dismisses.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;

    public PrintPhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        // The view is inflated without a parent, so the root's XML layout params are not applied;
        // the width comes from widthScale instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_gw_print_photo, null);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
    }

    private void initEvent() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before the callback, so onMake runs after the dialog has been
                // asked to close.
                dismiss();
                if (clickListener != null) {
                    clickListener.onMake(v);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancel(v);
                }
            }
        });
    }



    @Override
    public boolean setUiBeforShow() {
        return false;
    }

    public interface ClickListener {
        void onMake(View v);

        void onCancel(View v);
    }
}
