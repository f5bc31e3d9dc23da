/*
 * Shows a centered confirmation dialog with an optional title, a message or custom content view,
 * and up to two buttons whose visibility is driven by bit flags. onCreateView sizes the window,
 * inflates the layout and wires both button handlers. Every setter touches views that initView
 * assigns, so build and the setters only work after onCreateView has run. setLeftButton and
 * setRightButton OR their bit into WHICH_BUTTON and re-run setButtonVisibility, which shows one
 * button, the other, or both with a divider between them. Each button dismisses the dialog while
 * its host activity is alive, then calls the matching listener.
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
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.utils.StatusBarUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;

public class ConfirmTixianDialog extends BaseDialog {
    private LeftOnClickListener leftOnClickListener;
    private RightOnClickListener rightOnClickListener;
    private BeforeUIShowListener beforeUIShowListener;

    /**
     * Button bit mask: 0 none, LEFT_BUTTON 1, RIGHT_BUTTON 2, both 3; bits are only ever added
     * with OR, never cleared.
     */
    private int WHICH_BUTTON = 0;
    private int LEFT_BUTTON = 1;
    private int RIGHT_BUTTON = 2;

    /**
     * Title flag: 0 until any setTitleText call raises it to 1; like the button mask, it is never
     * reset.
     */
    private int IS_SHOW_TITLE = 0;
    private int SHOW_TITLE_TEXT = 1;

    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivTitle;
    private ImageView ivMessage;
    private ImageView ivTitleDivider;
    private ImageView ivhorDivider;
    private ImageView ivVerticalDivider;
    private FrameLayout contentLayout;

    public ConfirmTixianDialog(Context context) {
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

    /**
     * These getters return null until onCreateView has run initView.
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

    @Override
    public View onCreateView() {
        this.widthScale(0.8f);
        this.heightScale(dm.heightPixels / ((dm.heightPixels - StatusBarUtils.getHeight(getContext())) * 2));
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_tixian, null);
        initView(inflate);
        initEvent();
        return inflate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // A color of 0 is fully transparent, so the window adds no background of its own behind
        // the inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initEvent() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the context is an Activity that is not finishing, which
                // avoids dismissing against a window being torn down; with any other Context the
                // dialog stays open. The listener runs afterwards either way.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dismiss();
                }
                if (leftOnClickListener != null) {
                    leftOnClickListener.leftClick(v);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the left button, followed by the right listener.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    dismiss();
                }
                if (rightOnClickListener != null) {
                    rightOnClickListener.rightClick(v);
                }
            }
        });
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_not_bad);
        ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        ivTitleDivider = (ImageView) view.findViewById(R.id.iv_title_divider);
        ivhorDivider = (ImageView) view.findViewById(R.id.iv_hor_divider);
        ivVerticalDivider = (ImageView) view.findViewById(R.id.iv_ver_divider);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
    }

    @Override
    public boolean setUiBeforShow() {
        // Gives the caller a hook to adjust views each time the base class runs this step; it
        // returns false whether or not a hook is set.
        if (beforeUIShowListener != null) {
            beforeUIShowListener.beforeUIShow();
        }
        return false;
    }

    /**
     * Sets both texts and listeners but leaves WHICH_BUTTON unchanged, so the visibility pass
     * shows only buttons whose bits earlier setLeftButton or setRightButton calls set. On a fresh
     * dialog the mask is 0, and both buttons and both dividers are hidden.
     */
    public ConfirmTixianDialog build(CharSequence leftStr, CharSequence rightStr, LeftOnClickListener leftOnClickListener, RightOnClickListener rightOnClickListener) {
        tvLeft.setText(leftStr);
        tvRight.setText(rightStr);
        this.leftOnClickListener = leftOnClickListener;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Same as the CharSequence form, but takes string resource ids.
     */
    public ConfirmTixianDialog build(int leftStrId, int rightStrId, LeftOnClickListener leftOnClickListener, RightOnClickListener rightOnClickListener) {
        tvLeft.setText(leftStrId);
        tvRight.setText(rightStrId);
        this.leftOnClickListener = leftOnClickListener;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * ORs in bit 1. Example: setLeftButton followed by setRightButton moves the mask from 0 to 1
     * to 3, which shows both buttons and both dividers.
     */
    public ConfirmTixianDialog setLeftButton(CharSequence leftStr, LeftOnClickListener leftOnClickListener) {
        tvLeft.setText(leftStr);
        WHICH_BUTTON |= LEFT_BUTTON;
        this.leftOnClickListener = leftOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * ORs in bit 2; called alone on a fresh dialog it makes the mask 2, showing only the right
     * button and the horizontal divider.
     */
    public ConfirmTixianDialog setRightButton(CharSequence rightStr, RightOnClickListener rightOnClickListener) {
        tvRight.setText(rightStr);
        WHICH_BUTTON |= RIGHT_BUTTON;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Resource-id form of setLeftButton with the same bit and visibility effect.
     */
    public ConfirmTixianDialog setLeftButton(int leftStrId, LeftOnClickListener leftOnClickListener) {
        tvLeft.setText(leftStrId);
        WHICH_BUTTON |= LEFT_BUTTON;
        this.leftOnClickListener = leftOnClickListener;
        setButtonVisibility();
        return this;
    }

    /**
     * Resource-id form of setRightButton with the same bit and visibility effect.
     */
    public ConfirmTixianDialog setRightButton(int rightStrId, RightOnClickListener rightOnClickListener) {
        tvRight.setText(rightStrId);
        WHICH_BUTTON |= RIGHT_BUTTON;
        this.rightOnClickListener = rightOnClickListener;
        setButtonVisibility();
        return this;
    }


    /**
     * The title divider stays hidden in both states; only the title text view toggles.
     */
    private void setTitleVisibility() {
        if (IS_SHOW_TITLE == 0) {
            tvTitle.setVisibility(View.GONE);
            ivTitleDivider.setVisibility(View.GONE);
        } else if (IS_SHOW_TITLE == 1) {
            tvTitle.setVisibility(View.VISIBLE);
            ivTitleDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the mask to views: 1 or 2 shows that one button plus the horizontal divider, 3 adds the
     * vertical divider between the buttons, and 0 hides all four.
     */
    private void setButtonVisibility() {
        if (WHICH_BUTTON == 0) {
            tvLeft.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            ivhorDivider.setVisibility(View.GONE);
            ivVerticalDivider.setVisibility(View.GONE);
        } else if (WHICH_BUTTON == 1) {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
            ivhorDivider.setVisibility(View.VISIBLE);
            ivVerticalDivider.setVisibility(View.GONE);
        } else if (WHICH_BUTTON == 2) {
            tvRight.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.GONE);
            ivhorDivider.setVisibility(View.VISIBLE);
            ivVerticalDivider.setVisibility(View.GONE);
        } else if (WHICH_BUTTON == 3) {
            tvRight.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.VISIBLE);
            ivhorDivider.setVisibility(View.VISIBLE);
            ivVerticalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the message area for a custom view: the message text and icon are hidden and earlier
     * children are removed first, so repeated calls keep only the last view.
     */
    public void setView(View view) {
        ivMessage.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();
            contentLayout.addView(view);
        }
    }

    /**
     * Each setTitleIcon overload shows the title icon whatever the IS_SHOW_TITLE flag is.
     */
    public void setTitleIcon(int drawableResId) {
        ivTitle.setImageResource(drawableResId);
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
     * The setMessageIcon overloads make the icon visible again even after setView has hidden it,
     * so it then appears alongside the custom content.
     */
    public void setMessageIcon(int drawableResId) {
        ivMessage.setImageResource(drawableResId);
        ivMessage.setVisibility(View.VISIBLE);
    }

    public void setMessageIcon(Bitmap bitmap) {
        ivMessage.setImageBitmap(bitmap);
        ivMessage.setVisibility(View.VISIBLE);
    }

    public void setMessageIcon(Uri uri) {
        ivMessage.setImageURI(uri);
        ivMessage.setVisibility(View.VISIBLE);
    }

    public void setMessaeIcon(Drawable drawable) {
        ivMessage.setImageDrawable(drawable);
        ivMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Raises the title flag to 1 and shows the title view before setting its text.
     */
    public void setTitleText(CharSequence title) {
        IS_SHOW_TITLE |= SHOW_TITLE_TEXT;
        setTitleVisibility();
        tvTitle.setText(title);
    }

    /**
     * Resource-id form; same flag and visibility effect.
     */
    public void setTitleText(int titleStrId) {
        IS_SHOW_TITLE |= SHOW_TITLE_TEXT;
        setTitleVisibility();
        tvTitle.setText(titleStrId);
    }

    /**
     * Only shows the message text; it does not hide a custom view placed by setView.
     */
    public void setMessageText(CharSequence message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setMessageText(int messageStrId) {
        tvMessage.setText(messageStrId);
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Text-only setters: unlike setLeftButton and setRightButton they leave the mask and
     * visibility alone.
     */
    public void setLeftButtonText(CharSequence leftStr) {
        tvLeft.setText(leftStr);
    }

    public void setLeftButtonText(int leftStrId) {
        tvLeft.setText(leftStrId);
    }

    public void setRightButtonText(CharSequence rightStr) {
        tvRight.setText(rightStr);
    }

    public void setRightButtonText(int rightStrId) {
        tvRight.setText(rightStrId);
    }

    /**
     * The one-argument size setters use TextView's default unit of scaled pixels; the two-argument
     * forms take an explicit TypedValue unit.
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
     * Color setters take either a plain ARGB int or a ColorStateList for state-dependent colors.
     */
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitleTextColor(ColorStateList colors) {
        tvTitle.setTextColor(colors);
    }

    public void setMessageTextColor(int color) {
        tvMessage.setTextColor(color);
    }

    public void setMessageTextColor(ColorStateList colors) {
        tvMessage.setTextColor(colors);
    }

    public void setLeftButtonTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    public void setLeftButtonTextColor(ColorStateList colors) {
        tvLeft.setTextColor(colors);
    }

    public void setRightButtonTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setRightButtonTextColor(ColorStateList colors) {
        tvRight.setTextColor(colors);
    }

    /**
     * Called after the left button's dismiss step.
     */
    public interface LeftOnClickListener {
        void leftClick(View v);
    }

    /**
     * Called after the right button's dismiss step.
     */
    public interface RightOnClickListener {
        boolean rightClick(View v);
    }

    /**
     * Invoked from setUiBeforShow.
     */
    public interface BeforeUIShowListener {
        void beforeUIShow();
    }
}
