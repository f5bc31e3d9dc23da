/*
 * Shows a notice at 80% width with a single action view; it fades in and slides up on exit. Back
 * cancels it but an outside tap does not. The callback is required at construction, and
 * onCreateView wires the click handler itself, so setUiBeforShow has nothing left to do. A tap
 * dismisses the dialog first and then calls ok.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.animation.SlideExit.SlideTopExit;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

public class NoLocationDialog extends BaseDialog {
    private View v;
    private OnDialogClick callback;

    /**
     * callback must be non-null, because the click handler calls it without a check; a null value
     * throws NullPointerException on the first tap.
     */
    public NoLocationDialog(Context context,OnDialogClick callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        showAnim(new FadeEnter());
        dismissAnim(new SlideTopExit());
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        v = View.inflate(getContext(), R.layout.no_location_dialog, null);
        TextView buy = (TextView) v.findViewById(R.id.location_buy);
        // context is the field inherited from BaseDialog. The value 10 is passed as it is, with no
        // dp conversion, unlike the 2 dp edges the other dialogs convert first.
        ViewUtils.setEdgeWithView(context, buy, 10, 0, "#049dc0", "#02c1ed", true);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.ok();

            }
        });

        return v;
    }

    @Override
    public boolean setUiBeforShow() {


        return false;
    }

    public interface OnDialogClick {
           void  ok();
           void  cancel();
    }
}
