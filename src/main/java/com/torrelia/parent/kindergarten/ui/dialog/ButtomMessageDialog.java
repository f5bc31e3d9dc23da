/*
 * Shows a bottom-anchored dialog with a message and up to three text buttons, and passes button
 * taps to callbacks the caller supplies. The constructor inflates the layout and looks up every
 * view, so the message, the button texts and the getters work right after construction. Callers
 * fill the texts with setMessage and setButtonText and register one callback per button.
 * setUiBeforShow then attaches a single shared listener that tells the tapped view apart by its
 * id.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

public class ButtomMessageDialog extends BottomBaseDialog {

    /**
     * Returns the view already inflated in the constructor instead of inflating here, which is why
     * the setters below work before the dialog is created.
     */
    @Override
    public View onCreateView() {
        return v;
    }

    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();
    private View v;
    private TextView message_content;
    private TextView buttom_message_button_1;
    private TextView buttom_message_button_2;
    public TextView getButtom_message_button_3() {
        return buttom_message_button_3;
    }

    private TextView buttom_message_button_3;
    public ButtomMessageDialog(Context context) {
        super(context);
        // Inflation and view lookup happen here, not in onCreateView, so every TextView field is
        // non-null from construction on.
        v = View.inflate(getContext(), R.layout.buttom_message_dialog, null);

        message_content = (TextView) v.findViewById(R.id.buttom_message_content);
        buttom_message_button_1 = (TextView) v.findViewById(R.id.buttom_message_button_1);
        buttom_message_button_2 = (TextView) v.findViewById(R.id.buttom_message_button_2);
        buttom_message_button_3 = (TextView) v.findViewById(R.id.buttom_message_button_3);

        // All three buttons get the same edge styling from ViewUtils.setEdgeWithView, with 3 dp
        // converted to pixels for the current screen and the same two colour strings.
        ViewUtils.setEdgeWithView(getContext(), buttom_message_button_1, Utils.dp2px(getContext(), 3), 0, "#e3e3e5",
                "#ffffff", true);
        ViewUtils.setEdgeWithView(getContext(), buttom_message_button_2, Utils.dp2px(getContext(), 3), 0, "#e3e3e5",
                "#ffffff", true);
        ViewUtils.setEdgeWithView(getContext(), buttom_message_button_3, Utils.dp2px(getContext(), 3), 0, "#e3e3e5",
                "#ffffff", true);
    }

    /**
     * Each callback is optional; a button whose callback was never set does nothing when tapped.
     */
    private ViewOneCallBack viewOneCallBack;
    private ViewTwoCallBack viewTwoCallBack;
    private ViewThreeCallBack viewThreeCallBack;

    public void setViewOneCallBack(ViewOneCallBack viewOneCallBack) {
        this.viewOneCallBack = viewOneCallBack;
    }

    public void setViewTwoCallBack(ViewTwoCallBack viewTwoCallBack) {
        this.viewTwoCallBack = viewTwoCallBack;
    }

    public void setViewthreeCallBack(ViewThreeCallBack viewthreeCallBack) {
        viewThreeCallBack = viewthreeCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);

    }

    public interface ViewOneCallBack {
        void onClick(View v);
    }

    public interface ViewTwoCallBack {
        void onClick(View v);
    }

    public interface ViewThreeCallBack {
        void onClick(View v);
    }



    /**
     * The getters hand out the live button views, so callers can change text, colour or visibility
     * directly.
     */
    public TextView getButtom_message_button_1() {
        return buttom_message_button_1;
    }

    public TextView getButtom_message_button_2() {
        return buttom_message_button_2;
    }

    @Override
    public boolean setUiBeforShow() {
        // Every clickable view shares clickListener; the message text gets it too, but its case
        // does nothing.
        message_content.setOnClickListener(clickListener);
        buttom_message_button_1.setOnClickListener(clickListener);
        buttom_message_button_2.setOnClickListener(clickListener);
        buttom_message_button_3.setOnClickListener(clickListener);
        return false;
    }

    public TextView getButtom_message_content() {
        return message_content;
    }

    public void setMessage(String message) {
        // A null or empty message is ignored and leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(message) && message_content != null)
            message_content.setText(message);
    }

    /**
     * 设置按钮文字
     */
    public void setButtonText(String... src) {
        // The argument count decides how many buttons show: one text hides buttons 2 and 3, two
        // texts hide button 3, and three fill all buttons. Null, empty or longer arrays change
        // nothing, and no branch here makes a hidden button visible again.
        if (src != null && src.length > 0) {
            if (src.length == 1) {
                buttom_message_button_1.setText(src[0]);
                buttom_message_button_2.setVisibility(View.GONE);
                buttom_message_button_3.setVisibility(View.GONE);
            } else if (src.length == 2) {
                buttom_message_button_1.setText(src[0]);
                buttom_message_button_2.setText(src[1]);
                buttom_message_button_3.setVisibility(View.GONE);
            }else if(src.length==3){
                buttom_message_button_1.setText(src[0]);
                buttom_message_button_2.setText(src[1]);
                buttom_message_button_3.setText(src[2]);
            }
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener never dismisses the dialog itself, so a callback that should close it
            // has to call dismiss.
            switch (v.getId()) {
                case R.id.buttom_message_content:
                    break;
                case R.id.buttom_message_button_1:
                    if (viewOneCallBack != null) {
                        viewOneCallBack.onClick(v);
                    }
                    break;
                case R.id.buttom_message_button_2:
                    if (viewTwoCallBack != null) {
                        viewTwoCallBack.onClick(v);
                    }
                    break;
                case R.id.buttom_message_button_3:
                    if (viewThreeCallBack != null) {
                        viewThreeCallBack.onClick(v);
                    }
                    break;
            }
        }
    };


}
