// Stand-in for FlycoDialog 1.x (com.flyco.dialog.widget.base.BaseDialog), written from the app's call sites.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Dialog whose content comes from {@link #onCreateView()}. On the first show that view is put
 * into {@link #ll_control_height}, which fills the window; on every show
 * {@link #setUiBeforShow()} runs, then the window is sized by {@link #widthScale(float)} /
 * {@link #heightScale(float)} of the screen (a scale of 0 means wrap content) and the show
 * animation plays on the content. A tap in ll_control_height outside the content cancels when
 * cancel-on-touch-outside is set. dismiss() plays the dismiss animation first, if one is set.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context context;
    protected DisplayMetrics dm;
    protected float widthScale = 1;
    protected float heightScale = 0;
    protected int gravity = Gravity.CENTER;
    /** Holds the content view and fills the window; its gravity places the content. */
    protected LinearLayout ll_control_height;
    private boolean cancelOutside = true;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private View contentView;
    private boolean dismissing;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.dm = context.getResources().getDisplayMetrics();
    }

    /** Builds the content of the dialog; called once, on the first show. */
    public abstract View onCreateView();

    /** Called on every show, after the content exists and before it appears. */
    public abstract boolean setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ll_control_height = new LinearLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean outside = contentView == null || event.getX() < contentView.getLeft()
                        || event.getX() > contentView.getRight() || event.getY() < contentView.getTop()
                        || event.getY() > contentView.getBottom();
                if (!outside || !cancelOutside) {
                    return super.onTouchEvent(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancel();
                }
                return true;
            }
        };
        ll_control_height.setOrientation(LinearLayout.VERTICAL);
        ll_control_height.setGravity(Gravity.CENTER);
        contentView = onCreateView();
        ll_control_height.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(ll_control_height, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        cancelOutside = cancel;
    }

    @Override
    protected void onStart() {
        super.onStart();
        dismissing = false;
        setUiBeforShow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = widthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (dm.widthPixels * widthScale);
        lp.height = heightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (dm.heightPixels * heightScale);
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
        if (showAnim != null && contentView != null) {
            showAnim.playOn(contentView, null);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || contentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(contentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }
        });
    }

    /** Closes the window at once, without the dismiss animation. */
    public void superDismiss() {
        super.dismiss();
        dismissing = false;
        if (contentView != null) {
            BaseAnimatorSet.reset(contentView);
        }
    }
}
