/*
 * Shows a bottom prompt sheet whose two text views both just dismiss it. onCreateView inflates the
 * layout, keeps both text views and registers the enter and exit animations. setUiBeforShow then
 * sets the click handlers, so it depends on those fields already being set. Neither tap reports
 * anything to the caller, so both choices have the same effect.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class BottomDialog extends BottomBaseDialog {

    private TextView tvLeft;
    private TextView tvRight;

    private FlipVerticalSwingEnter enterAnim = new FlipVerticalSwingEnter();
    private FadeExit exitAnim = new FadeExit();

    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog(Context context, View animateView) {
        super(context, animateView);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prompt, null);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        // The right-hand view is looked up by the tv_not_bad id.
        tvRight = (TextView) view.findViewById(R.id.tv_not_bad);

        showAnim(enterAnim);
        dismissAnim(exitAnim);

        return view;
    }

    @Override
    public boolean setUiBeforShow() {
        // Both handlers only dismiss, so a caller cannot tell which of the two views was tapped.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return false;
    }
}
