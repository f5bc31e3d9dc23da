/*
 * Shows a modal upload-progress dialog with a progress bar, a progress label and a cancel button.
 * Callers update progress through the getters, which return null until onCreateView has inflated
 * the layout and run initView. The cancel button forwards the click to the ClickListener if one is
 * set, then dismisses.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class CirclePostUploadDialog extends BaseDialog {
    private TextView tvUploadProfress;
    private ProgressBar pbUploadProgress;
    private Button cancelUpload;
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * These getters expose the inflated views so callers can push progress values and text into
     * them.
     */
    public ProgressBar getPbUploadProgress() {
        return pbUploadProgress;
    }

    public TextView getTvUploadProfress() {
        return tvUploadProfress;
    }

    public Button getCancelUpload() {
        return cancelUpload;
    }

    public CirclePostUploadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither outside taps nor the back key close it, so the upload dialog is ended through
        // the cancel button or a direct dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_circle_post_upload, null);
        initData();
        initView(view);
        initEvent();
        return view;
    }

    private void initData() {

    }

    private void initView(View view) {
        tvUploadProfress = view.findViewById(R.id.tv_upload_progress);
        pbUploadProgress = view.findViewById(R.id.pb_upload_progress);
        cancelUpload = view.findViewById(R.id.btn_cancel_upload);
    }

    private void initEvent() {
        cancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Dismisses after the listener runs, whether or not a listener is set.
                dismiss();
            }
        });
    }


    /**
     * Receives the cancel button's click before the dialog dismisses itself.
     */
    public interface ClickListener {
        void onClick(View v);
    }

}
