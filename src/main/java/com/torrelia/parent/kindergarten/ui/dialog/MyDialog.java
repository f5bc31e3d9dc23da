/*
 * Shows a two-button prompt as a support DialogFragment whose texts travel in the fragment
 * arguments. newInstance(title, message, left, right) packs the four strings into a Bundle.
 * onCreateView inflates R.layout.dialog_prompt, copies those strings into the TextViews and
 * attaches one shared click listener. onActivityCreated then sizes the window to 80% of the screen
 * width. Either button dismisses the dialog before telling the optional DialogOnClickListener. All
 * the text, size, colour and icon setters act directly on view fields that exist only after
 * onCreateView, so calling them earlier dereferences null.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.torrelia.parent.kindergarten.R;

public class MyDialog extends DialogFragment {

    /**
     * The listener lives in a plain field rather than in the arguments, so a fragment the system
     * recreates comes back without it and it must be set again.
     */
    public void setOnClickListener(DialogOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private DialogOnClickListener onClickListener;

    /**
     * The getters return null until onCreateView has filled the view fields.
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

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivTitle;
    private ImageView ivMessage;

    /**
     * Both newInstance and initView use these keys, so they must stay in step.
     */
    private final static String TITLE_KEY = "dialog_title";
    private final static String MESSAGE_KEY = "dialog_message";
    private final static String LEFT_BUTTON_KEY = "dialog_left";
    private final static String RIGHT_BUTTON_KEY = "dialog_right";
    private FlipVerticalSwingEnter bas_in = new FlipVerticalSwingEnter();
    private FadeExit bas_out = new FadeExit();

    /**
     * No arguments are attached, so initView leaves every text as the layout defines it; callers
     * fill the texts through the setters once the views exist.
     */
    public static MyDialog newInstance() {
        return new MyDialog();
    }

    /**
     * Bundle.getString with a default returns that default when the value is null, so
     * newInstance("Tip", "Saved", null, null) shows 取消 and 确定 on the two buttons.
     */
    public static MyDialog newInstance(String title, String message, String leftButton, String rightButton) {
        MyDialog dialog = new MyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(LEFT_BUTTON_KEY, leftButton);
        bundle.putString(RIGHT_BUTTON_KEY, rightButton);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lets back cancel the dialog; outside touches are turned off separately in
        // onCreateView.
        setCancelable(true);
        // A theme of 0 lets DialogFragment choose its default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the dialog only exists from here on, not yet in onCreate
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fully transparent window background means only the drawing in the layout is visible,
        // not the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The view is inflated with a null parent, so the root's XML layout params are not
        // applied; the width is instead set on the window in onActivityCreated.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prompt, null);
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is not shown as a dialog, and then sizing is
        // skipped. For example, on a 1080-pixel-wide screen the width becomes (int)(1080 × 0.8) =
        // 864 pixels, and the height wraps the content.
        if (getDialog() != null) {
            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = (int) (width * 0.8f);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = dialogWidth;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(wmlp);
        }
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        // The right button has the id tv_not_bad, and the click switch below matches on that same
        // id.
        tvRight = (TextView) view.findViewById(R.id.tv_not_bad);
        ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        // With no arguments, as from newInstance(), none of the four texts are touched.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            tvTitle.setText(bundle.getString(TITLE_KEY, ""));
            tvMessage.setText(bundle.getString(MESSAGE_KEY, ""));
            tvLeft.setText(bundle.getString(LEFT_BUTTON_KEY, "取消"));
            tvRight.setText(bundle.getString(RIGHT_BUTTON_KEY, "确定"));
        }
    }

    private void initEvent() {
        tvLeft.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
    }

    /**
     * One listener serves both buttons and dispatches on view id; any other id falls through and
     * does nothing. dismiss is called before the callback, so the callback runs while the dialog
     * is already closing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_left:
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.leftClick(v);
                    }
                    break;
                case R.id.tv_not_bad:
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.rightClick(v);
                    }
                    break;
            }

        }
    };

    /**
     * Each icon setter also forces its ImageView to VISIBLE, and nothing in this class hides it
     * again.
     */
    public void setTitleIcon(int resId) {
        ivTitle.setImageResource(resId);
        ivTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleIcon(Bitmap bm) {
        ivTitle.setImageBitmap(bm);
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

    public void setMessageIcon(int resId) {
        ivMessage.setImageResource(resId);
        ivMessage.setVisibility(View.VISIBLE);
    }

    public void setMessageIcon(Bitmap bm) {
        ivMessage.setImageBitmap(bm);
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

    public void setTitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setTitleText(int resId) {
        tvTitle.setText(resId);
    }

    public void setMessageText(CharSequence text) {
        tvMessage.setText(text);
    }

    public void setMessageText(int resId) {
        tvMessage.setText(resId);
    }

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
     * The single-argument form uses scaled pixels (sp), as TextView.setTextSize(float) does; the
     * two-argument form takes a TypedValue unit such as COMPLEX_UNIT_DIP.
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
     * The int form takes a packed ARGB colour, for example 0xFF000000 for opaque black; the
     * ColorStateList form allows a different colour per view state.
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
     * Each method receives the tapped TextView, and is called after dismiss has already been
     * requested.
     */
    public interface DialogOnClickListener {
        void leftClick(View v);

        void rightClick(View v);
    }

}
