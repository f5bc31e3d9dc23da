/*
 * Shows a dialog at 80% width with two text fields and two buttons. Cancel calls callback.cancel
 * and closes the dialog. OK closes the dialog, then passes both texts to callback.ok only when
 * neither is empty; otherwise it shows a toast. The callback comes from the constructor, and the
 * handlers call it with no null check, so it must be non-null.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.SlideExit.SlideTopExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.ToastUtils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

/**
 * 人员定位新增
 */
public class AddLocationDialog extends BaseDialog {

    private View v;
    private OnLocationDialogClick callback;

    public AddLocationDialog(Context context, OnLocationDialogClick callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        showAnim(new FadeEnter());
        dismissAnim(new SlideTopExit());
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        v = View.inflate(getContext(), R.layout.add_location_layout, null);
        final EditText name = (EditText) v.findViewById(R.id.base_location_edit_name);
        final EditText guige = (EditText) v.findViewById(R.id.base_location_edit_guige);
        Button cancelButton = (Button) v.findViewById(R.id.base_location_edit_cancel);
        Button okButton = (Button) v.findViewById(R.id.base_location_edit_submit);

        // Both buttons are styled through ViewUtils, each with its own pair of colors.
        ViewUtils.setEdgeWithView(context, okButton, 3, 0, "#2aa9ea", "#6cd3ed", true);
        ViewUtils.setEdgeWithView(context, cancelButton, 3, 0, "#d84682", "#d96a97", true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.cancel();
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before validation, so on missing input only the toast remains
                // and the typed text is not shown again.
                dismiss();
                String nameText = name.getText().toString();
                String imei = guige.getText().toString();
                // TextUtils.isEmpty checks only length, so text made only of spaces passes and
                // reaches callback.ok.
                if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(imei)) {
                    ToastUtils.makeText(getContext(), "请补全数据！");
                } else {
                    callback.ok(nameText, imei);
                }

                dismiss();
            }
        });
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }

    /**
     * ok gets the name field's text first and the second field's text second.
     */
    public interface OnLocationDialogClick {
        void cancel();

        void ok(String mValue, String gValue);
    }
}
