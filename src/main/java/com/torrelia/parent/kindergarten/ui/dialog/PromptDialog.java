/*
 * Builds a centred prompt dialog from the dialog_prompt layout with an optional title, a message
 * area and up to two buttons. The message area shows either text and an icon or one view supplied
 * by the caller. onCreateView inflates the layout, binds the widgets in initView and wires the
 * clicks in initEvent, so the widget setters need that to have run first or they reach null
 * fields. Two int fields act as bit flags: button setters OR a bit into WHICH_BUTTON and title
 * setters OR one into IS_SHOW_TITLE, and setButtonVisibility and setTitleVisibility turn the
 * current flags into view visibility. A button click first dismisses the dialog when its Activity
 * context is not finishing, then calls the matching listener.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.utils.StatusBarUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class PromptDialog extends BaseDialog {
    /**
     * Replaced by the plain setters, by build and by setLeftButton or setRightButton. Null is
     * allowed, and then a click does nothing beyond the dismiss step.
     */
    private LeftOnClickListener leftOnClickListener;
    private RightOnClickListener rightOnClickListener;
    /**
     * Called from setUiBeforShow each time that hook runs; null skips the call.
     */
    private BeforeUIShowListener beforeUIShowListener;

    private TextView tvTitle;// 标题
    private TextView tvMessage;// 消息
    private FrameLayout contentLayout;
    private TextView tvLeft;// 左键
    private TextView tvRight;// 右键
    private ImageView ivTitle;
    private ImageView ivMessage;
    private ImageView ivTitleDivider, ivhorDivider, ivVerticalDivider;
    /**
     * Bit set of buttons to show. LEFT_BUTTON is 0x01 and RIGHT_BUTTON 0x02, ORed in by
     * setLeftButton and setRightButton and never cleared in this class, so the values 0 to 3 map
     * to the four cases in setButtonVisibility.
     */
    private int WHICH_BUTTON = 0;
    private int LEFT_BUTTON = 0x01;
    private int RIGHT_BUTTON = 0x02;
    /**
     * Title flag. At 0 the title is hidden; setTitleText ORs in SHOW_TITLE_TEXT, which makes it 1,
     * and the title then stays visible.
     */
    private int IS_SHOW_TITLE = 0x00;
    private int SHOW_TITLE_TEXT = 0x01;

    public PromptDialog(Context context) {
        super(context);
    }

    public void setBeforeUIShowListener(BeforeUIShowListener beforeUIShowListener) {
        this.beforeUIShowListener = beforeUIShowListener;
    }

    public void setLeftOnClickListener(LeftOnClickListener leftOnClickListener) {
        this.leftOnClickListener = leftOnClickListener;
    }

    public void setRightOnClickListener(RightOnClickListener rightOnClickListener) {
        this.rightOnClickListener = rightOnClickListener;
    }

    public static interface LeftOnClickListener {
        void leftClick(View view);
    }

    public static interface RightOnClickListener {
        boolean rightClick(View view);
    }

    public static interface BeforeUIShowListener {
        void beforeUIShow();

    }

    /**
     * Accessors return the bound TextViews so callers can style them beyond the setters below;
     * they return null until onCreateView has run.
     */
    public TextView getTitleText() {
        return tvTitle;
    }

    public TextView getMessageText() {
        return tvMessage;
    }

    public TextView getLeftText() {
        return tvLeft;
    }

    public TextView getRightText() {
        return tvRight;
    }

    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();

    @Override
    public View onCreateView() {
        widthScale(0.8f);
        heightScale(dm.heightPixels / (((dm.heightPixels - com.flyco.dialog.utils.StatusBarUtils.getHeight(getContext())) * 2)));
        // Inflated with a null parent. initView must run before initEvent, because initEvent sets
        // listeners on the TextViews that initView finds.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prompt, null);
        initView(v);
        initEvent();
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not close the dialog. A fully transparent window background (colour
        // 0) means only the inflated layout's own drawing shows.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initEvent() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                // Dismiss happens only when the context is an Activity that is not finishing; with
                // any other context this step is skipped. The listener is called afterwards in
                // every case.
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        dismiss();
                    }
                }
                if (leftOnClickListener != null) {
                    leftOnClickListener.leftClick(v);
                }
            }
        });
        // Same dismiss-then-notify order as the left button.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        dismiss();
                    }
                }
                if (rightOnClickListener != null) {
                    rightOnClickListener.rightClick(v);
                }
            }
        });
    }

    /**
     * Binds each widget by id from the inflated view; the right button is the view with id
     * tv_not_bad.
     */
    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_not_bad);
        ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        ivTitleDivider = (ImageView) view.findViewById(R.id.iv_title_divider);
        ivhorDivider = (ImageView) view.findViewById(R.id.iv_hor_divider);
        ivVerticalDivider = (ImageView) view.findViewById(R.id.iv_ver_divider);
    }

    @Override
    public boolean setUiBeforShow() {
        // Runs the caller's hook, if set, just before the UI is shown; the method always returns
        // false.
        if (beforeUIShowListener != null) {
            beforeUIShowListener.beforeUIShow();
        }
        return false;
    }

    /**
     * Sets both labels and listeners in one call, reapplies visibility from the current
     * WHICH_BUTTON bits and returns this for chaining.
     */
    public PromptDialog build(CharSequence leftText, CharSequence rightText, LeftOnClickListener leftOnClickListener, RightOnClickListener rightOnClickListener) {
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        this.leftOnClickListener = leftOnClickListener;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Same as the CharSequence build, but the labels are string resource ids.
     */
    public PromptDialog build(int leftText, int rightText, LeftOnClickListener leftOnClickListener, RightOnClickListener rightOnClickListener) {
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        this.leftOnClickListener = leftOnClickListener;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Sets the left label and listener, adds LEFT_BUTTON to the bit set and refreshes visibility.
     * For example, after setRightButton the bits go from 0x02 to 0x03, and both buttons and the
     * vertical divider show.
     */
    public PromptDialog setLeftButton(CharSequence leftText, LeftOnClickListener leftOnClickListener) {
        tvLeft.setText(leftText);
        WHICH_BUTTON = WHICH_BUTTON | LEFT_BUTTON;
        this.leftOnClickListener = leftOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Mirror of setLeftButton. If this is the only button call, the bits are 0x02, so the right
     * button and the horizontal divider show but the left button does not.
     */
    public PromptDialog setRightButton(CharSequence rightText, RightOnClickListener rightOnClickListener) {
        tvRight.setText(rightText);
        WHICH_BUTTON = WHICH_BUTTON | RIGHT_BUTTON;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Resource-id form of the CharSequence setLeftButton.
     */
    public PromptDialog setLeftButton(int leftText, LeftOnClickListener leftOnClickListener) {
        tvLeft.setText(leftText);
        WHICH_BUTTON = WHICH_BUTTON | LEFT_BUTTON;
        this.leftOnClickListener = leftOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Resource-id form of the CharSequence setRightButton.
     */
    public PromptDialog setRightButton(int rightText, RightOnClickListener rightOnClickListener) {
        tvRight.setText(rightText);
        WHICH_BUTTON = WHICH_BUTTON | RIGHT_BUTTON;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    public void setMessageGravity(int gravity) {
        // The cast needs the message TextView's parent in dialog_prompt to be a LinearLayout. The
        // same params object is then set on the message icon as well.
        LinearLayout.LayoutParams tvMessageLayout = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        tvMessageLayout.gravity = gravity;
        tvMessage.setLayoutParams(tvMessageLayout);
        ivMessage.setLayoutParams(tvMessageLayout);
    }

    /**
     * @param view 要显示的view
     */
    public void setView(View view) {
        // A custom view replaces the message. Text and icon are hidden, any earlier children of
        // content_layout are removed, and the given view becomes its only child.
        ivMessage.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);

        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
    }

    private void setTitleVisibility() {
        // Only the values 0 and 1 are handled; since setTitleText only ORs in 0x01, IS_SHOW_TITLE
        // can take no other value.
        if (IS_SHOW_TITLE == 0x00) {
            tvTitle.setVisibility(View.GONE);
            ivTitleDivider.setVisibility(View.GONE);
        } else if (IS_SHOW_TITLE == 0x01) {
            tvTitle.setVisibility(View.VISIBLE);
            ivTitleDivider.setVisibility(View.GONE);
        }
    }

    private void setButtonVisibility() {
        // Maps the bit set to visibility. 0 hides both buttons and both dividers; 1 or 2 shows
        // that one button with the horizontal divider; 3 shows both buttons and also the vertical
        // divider.
        if (WHICH_BUTTON == 0x00) {
            tvLeft.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            ivhorDivider.setVisibility(View.GONE);
            ivVerticalDivider.setVisibility(View.GONE);
        } else if (WHICH_BUTTON == 0x1) {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivhorDivider.setVisibility(View.VISIBLE);
            ivVerticalDivider.setVisibility(View.GONE);
        } else if (WHICH_BUTTON == 0x2) {
            tvRight.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.GONE);
            ivhorDivider.setVisibility(View.VISIBLE);
            ivVerticalDivider.setVisibility(View.GONE);
        } else if (WHICH_BUTTON == 0x3) {
            tvRight.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.VISIBLE);
            ivhorDivider.setVisibility(View.VISIBLE);
            ivVerticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each title-icon overload sets the image and makes the icon visible; nothing in this class
     * hides it again.
     */
    public void setTitleIcon(int resid) {
        ivTitle.setImageResource(resid);
        ivTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleIcon(Bitmap bitmap) {
        ivTitle.setImageBitmap(bitmap);
        ivTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleIcon(Uri uri) {
        ivTitle.setImageURI(uri);
        ivTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleIcon(Drawable drawable) {
        ivTitle.setImageDrawable(drawable);
        ivTitle.setVisibility(View.VISIBLE);
    }

    /**
     * A message icon hides the custom content area set by setView but leaves the message text as
     * it was, so icon and text can show together.
     */
    public void setMessageIcon(int resid) {
        ivMessage.setImageResource(resid);
        ivMessage.setVisibility(View.VISIBLE);

        contentLayout.setVisibility(View.GONE);
    }

    public void setMessageIcon(Bitmap bitmap) {
        ivMessage.setImageBitmap(bitmap);
        ivMessage.setVisibility(View.VISIBLE);

        contentLayout.setVisibility(View.GONE);
    }

    public void setMessageIcon(Uri uri) {
        ivMessage.setImageURI(uri);
        ivMessage.setVisibility(View.VISIBLE);

        contentLayout.setVisibility(View.GONE);
    }

    public void setMessaeIcon(Drawable drawable) {
        ivMessage.setImageDrawable(drawable);
        ivMessage.setVisibility(View.VISIBLE);

        contentLayout.setVisibility(View.GONE);
    }


    public void setTitleText(CharSequence text) {
        // The title is flagged as shown before the text is set. With IS_SHOW_TITLE at 0, the OR
        // makes it 1, and setTitleVisibility then shows the title.
        IS_SHOW_TITLE = IS_SHOW_TITLE | SHOW_TITLE_TEXT;
        setTitleVisibility();
        tvTitle.setText(text);
    }

    public void setTitleText(int resId) {
        IS_SHOW_TITLE = IS_SHOW_TITLE | SHOW_TITLE_TEXT;
        setTitleVisibility();
        tvTitle.setText(resId);
    }

    /**
     * Message text also hides the custom content area, so whichever of setView or a message setter
     * runs last decides what the message area shows.
     */
    public void setMessageText(CharSequence text) {
        tvMessage.setText(text);
        tvMessage.setVisibility(View.VISIBLE);

        contentLayout.setVisibility(View.GONE);
    }

    public void setMessageText(int resId) {
        tvMessage.setText(resId);
        tvMessage.setVisibility(View.VISIBLE);

        contentLayout.setVisibility(View.GONE);
    }

    /**
     * The button text setters change only the label, not the WHICH_BUTTON bits or any visibility.
     */
    public void setLeftButtonText(CharSequence text) {
        tvLeft.setText(text);
    }

    public void setLeftButtonText(int resId) {
        tvLeft.setText(resId);
    }

    public void setRightButtonText(CharSequence text) {
        tvRight.setText(text);
    }

    public void setRightButtonText(int resId) {
        tvRight.setText(resId);
    }

    /**
     * The single-argument size setters use TextView's default unit, scaled pixels; the
     * two-argument forms take an explicit TypedValue unit.
     */
    public void setTitleTextSize(float size) {
        tvTitle.setTextSize(size);
    }

    public void setTitleTextSize(int unit, float size) {
        tvTitle.setTextSize(unit, size);
    }

    public void setMessageTextSize(float size) {
        tvMessage.setTextSize(size);
    }

    public void setMessageTextSize(int unit, float size) {
        tvMessage.setTextSize(unit, size);
    }

    public void setLeftButtonTextSize(float size) {
        tvLeft.setTextSize(size);
    }

    public void setLeftButtonTextSize(int unit, float size) {
        tvLeft.setTextSize(unit, size);
    }

    public void setRightButtonTextSize(float size) {
        tvRight.setTextSize(size);
    }

    public void setRightButtonTextSize(int unit, float size) {
        tvRight.setTextSize(unit, size);
    }

    /**
     * Each colour setter accepts either a packed ARGB int or a ColorStateList for colours that
     * change with view state.
     */
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitleTextColor(ColorStateList color) {
        tvTitle.setTextColor(color);
    }

    public void setMessageTextColor(int color) {
        tvMessage.setTextColor(color);
    }

    public void setMessageTextColor(ColorStateList color) {
        tvMessage.setTextColor(color);
    }

    public void setLeftButtonTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    public void setLeftButtonTextColor(ColorStateList color) {
        tvLeft.setTextColor(color);
    }

    public void setRightButtonTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightButtonTextColor(ColorStateList color) {
        tvRight.setTextColor(color);
    }
}
