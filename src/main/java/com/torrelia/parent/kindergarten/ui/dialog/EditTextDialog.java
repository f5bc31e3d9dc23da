/*
 * Shows a text-input dialog with a title, an edit field and cancel and OK buttons, and hands the
 * entered text to an OnClickOkListener. The layout is inflated and its views are looked up while
 * the object is being built, not in onCreateView, so setTitle and getEdit already work before the
 * dialog is shown. One shared click listener decides by view id what to do.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

/**
 * 输入文字的dialog
 */
public class EditTextDialog extends BaseDialog {
    /**
     * Inflated during construction, right after the superclass constructor has set the context
     * that getContext returns.
     */
    private View v = View.inflate(getContext(), R.layout.edit_text_dialog, null);

    private TextView title;
    private EditText edit;
    private Button cancel;
    private Button ok;

    private OnClickOkListener onClickOkListener;

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    public EditTextDialog(Context context) {
        super(context);
        this.title = (TextView) v.findViewById(R.id.title);
        this.edit = (EditText) v.findViewById(R.id.edit);
        this.cancel = (Button) v.findViewById(R.id.cancel);
        this.ok = (Button) v.findViewById(R.id.ok);
        // The title and edit field share the same listener, but only the cancel and ok ids lead to
        // any action.
        title.setOnClickListener(clickListener);
        edit.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListener);
    }

    /**
     * 监听事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击了关闭
            if (v.getId() == R.id.cancel) {
                dismiss();
            } else if (v.getId() == R.id.ok) {
                // 点击了确定
                String result = edit.getText().toString();
                // Empty input keeps the dialog open and shows a toast. Non-empty text, for example
                // "abc", goes to the listener, and then the dialog is dismissed.
                if (!TextUtils.isEmpty(result)) {
                    if (onClickOkListener != null) {
                        onClickOkListener.onResult(result);
                    }
                    dismiss();
                } else {
                    ToastUtils.makeText(getContext(), "请输入内容");
                }
            }
        }
    };

    public EditText getEdit() {
        return edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither the back key nor a touch outside closes it; only the cancel or ok buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        return v;
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }

    public void setTitle(String title) {
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    public interface OnClickOkListener {
        void onResult(String result);
    }
}
