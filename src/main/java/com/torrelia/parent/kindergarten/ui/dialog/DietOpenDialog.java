/*
 * Shows a fade-in dialog with a fixed background image, a check button and a close icon, and
 * reports which of the two the user tapped through a CallBack. onCreateView sets the width scale
 * to 0.95 and the fade animation, inflates the layout, looks up the views and then wires the
 * clicks. The back key may cancel it, but a touch outside does not.
 */
package com.torrelia.parent.kindergarten.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flyco.animation.FadeEnter.FadeEnter;
import com.flyco.dialog.widget.base.BaseDialog;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

/**
 * 营养餐
 */
public class DietOpenDialog extends BaseDialog {


    private View v;
    private CallBack callBack;
    private FrescoImageView imageView;
    private ImageButton checkImageButton;
    private ImageView close;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public DietOpenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public View onCreateView() {
        widthScale(0.95f);
        showAnim(new FadeEnter());
        v = View.inflate(getContext(), R.layout.dialog_diet_open, null);
        // 初始化View
        initData();
        initView(v);
        // 初始化事件
        initEvent();
        return v;
    }


    private void initData() {

    }

    /**
     * 初始化View
     */
    private void initView(View v) {
        imageView = (FrescoImageView) v.findViewById(R.id.image);
        checkImageButton = (ImageButton) v.findViewById(R.id.check_image_button);
        close = (ImageView) v.findViewById(R.id.close);
        // The image is always the bundled background drawable, loaded through the project's
        // FrescoImageView.
        imageView.setImageUri(R.drawable.diet_open_bg);
    }

    /**
     * 初化事件
     */
    private void initEvent() {
        checkImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers dismiss only when a callback is set; without one, a tap leaves the
                // dialog open. When a callback is set, dismissal happens before the callback runs.
                if (callBack != null) {
                    dismiss();
                   callBack.check();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    dismiss();
                    callBack.close();
                }
            }
        });
    }

    @Override
    public boolean setUiBeforShow() {
        return false;
    }


    /**
     * check() is called for the check button and close() for the close icon.
     */
    public interface CallBack {
        public void check();

        public void close();
    }
}
