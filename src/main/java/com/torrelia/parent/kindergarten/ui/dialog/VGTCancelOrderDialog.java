/*
 * Shows a bottom dialog with three tappable text rows and reports which row was tapped.
 * onCreateView inflates the layout and caches the three rows. setUiBeforShow then attaches click
 * handlers that dismiss the dialog before forwarding to the optional DialogOnClickListener, and
 * finally calls the optional BeforeUIShowListener. The text and visibility setters write straight
 * to the cached rows, so they only work once onCreateView has run, for example from beforeUIShow.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;

public class VGTCancelOrderDialog extends BottomBaseDialog {

    /**
     * Row selectors for setButtonVisibility; any other value leaves every row unchanged.
     */
    public final static int BUTTON_ONE = 1;
    public final static int BUTTON_TWO = 2;
    public final static int BUTTON_THREE = 3;

    private View inflate;

    /**
     * Assigned only in onCreateView and null before it, which is why every setter here needs the
     * view to exist first.
     */
    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvThird;

    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    /**
     * Both listeners are optional; with no click listener a tap still dismisses the dialog.
     */
    private DialogOnClickListener listener;
    private BeforeUIShowListener beforeUIShowListener;

    public VGTCancelOrderDialog(Context context) {
        super(context);
    }

    public VGTCancelOrderDialog(Context context, View animateView) {
        super(context, animateView);
    }

    public void setFirstText(int resId) {
        tvFirst.setText(resId);
    }

    public void setFirstText(CharSequence text) {
        tvFirst.setText(text);
    }

    public void setSecondText(int resId) {
        tvSecond.setText(resId);
    }

    public void setSecondText(CharSequence text) {
        tvSecond.setText(text);
    }

    public void setThirdText(int resId) {
        tvThird.setText(resId);
    }

    public void setThirdText(CharSequence text) {
        tvThird.setText(text);
    }

    /**
     * Sets the three row texts from string resource ids, in top-to-bottom order.
     */
    public void setButtonText(int first, int second, int third, int fourth) {
        tvFirst.setText(first);
        tvSecond.setText(second);
        tvThird.setText(third);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden row gives up its space and the rows
     * below move up.
     */
    public void setButtonVisibility(int whichButton, boolean isVisible) {
        if (whichButton == BUTTON_ONE) {
            if (isVisible) {
                tvFirst.setVisibility(View.VISIBLE);
            } else {
                tvFirst.setVisibility(View.GONE);
            }
        } else if (whichButton == BUTTON_TWO) {
            if (isVisible) {
                tvSecond.setVisibility(View.VISIBLE);
            } else {
                tvSecond.setVisibility(View.GONE);
            }
        } else if (whichButton == BUTTON_THREE) {
            if (isVisible) {
                tvThird.setVisibility(View.VISIBLE);
            } else {
                tvThird.setVisibility(View.GONE);
            }
        }
    }

    public void setButtonText(CharSequence first, CharSequence second, CharSequence third, CharSequence fourth) {
        tvFirst.setText(first);
        tvSecond.setText(second);
        tvThird.setText(third);
    }

    public void setBeforeUIShowListener(BeforeUIShowListener beforeUIShowListener) {
        this.beforeUIShowListener = beforeUIShowListener;
    }


    public void setListener(DialogOnClickListener listener) {
        this.listener = listener;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Touching outside the dialog cancels it. The inflated root is kept in inflate, which
     * setUiBeforShow checks before wiring the rows.
     */
    public View onCreateView() {
        setCanceledOnTouchOutside(true);
        inflate = View.inflate(context, R.layout.dialog_vgt_cancel_order, null);
        tvFirst = (TextView) inflate.findViewById(R.id.tv_first_button);
        tvSecond = (TextView) inflate.findViewById(R.id.tv_second_button);
        tvThird = (TextView) inflate.findViewById(R.id.tv_third_button);

        return inflate;
    }

    /**
     * Each row handler dismisses first and only then calls its listener method, so the callback
     * runs with the dialog already closing. The BeforeUIShowListener fires after the wiring, when
     * the rows exist and can be relabelled or hidden.
     */
    public boolean setUiBeforShow() {
        if (inflate != null) {
            tvFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.button1Click(v);
                    }
                }
            });

            tvSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    if (listener != null) {
                        listener.button2Click(v);
                    }
                }
            });


            tvThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.button3Click(v);
                    }
                }
            });
        }
        if (beforeUIShowListener != null) {
            beforeUIShowListener.beforeUIShow();
        }

        return false;
    }


    /**
     * Hook called at the end of setUiBeforShow, the point where the row setters are usable.
     */
    public interface BeforeUIShowListener {
        void beforeUIShow();
    }

    /**
     * 对话框的按键监听事件
     */
    public interface DialogOnClickListener {
        /**
         * Each method maps to one row, top to bottom: button1Click to the first row, and so on; v
         * is the tapped row.
         */
        void button1Click(View v);

        void button2Click(View v);

        void button3Click(View v);
    }
}
