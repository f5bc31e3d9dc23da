/*
 * Shows a centred dialog with a content message, an optional status line and close and ok buttons,
 * then reports the choice through CallBack. The constructor only stores the texts and the isOpen
 * flag. onCreateView applies them to the inflated views, and setUiBeforShow wires the buttons.
 * Both buttons act only when a CallBack is set, dismissing first and then calling cancel or ok.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class VGTOpenDialog extends BaseDialog {
    private ImageButton ok;
    private ImageView close;
    private boolean isOpen;
    private String status, content;
    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    private View v;
    private TextView tvContent, tvStatus;
    private CallBack callBack;


    public VGTOpenDialog(Context context, boolean isOpen, String content, String status) {
        super(context);
        this.isOpen = isOpen;
        this.content = content;
        this.status = status;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * The back key can cancel the dialog, but a touch outside it cannot.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public View onCreateView() {
        // Scales the dialog width by 0.9 and fades it in on show.
        widthScale(0.9f);
        showAnim(new FadeEnter());
        v = View.inflate(getContext(), R.layout.dialog_vgt_open2, null);
        tvContent = (TextView) v.findViewById(R.id.tv_content);
        tvStatus = (TextView) v.findViewById(R.id.tv_status);
        tvStatus.setText(status);
        tvContent.setText(content);
        // When isOpen is false the status is INVISIBLE, not GONE, so its space stays and the
        // content keeps its position.
        if (isOpen) {
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.INVISIBLE);
        }
        close = (ImageView) v.findViewById(R.id.close);
        ok = (ImageButton) v.findViewById(R.id.ok);
        return v;
    }

    public boolean setUiBeforShow() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a CallBack this tap does nothing, not even dismiss the dialog.
                if (callBack != null) {
                    dismiss();
                    callBack.cancel();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    dismiss();
                    callBack.ok();
                }
            }
        });
        return false;
    }

    public interface CallBack {
        public void cancel();

        public void ok();
    }
}
