/*
 * Lays out two children: the first, the keyboard bar, is pinned to the bottom, and the second sits
 * above it. It also follows the soft keyboard height reported by SoftKeyboardSizeWatchLayout. The
 * height starts from the saved default, is saved again whenever the keyboard opens at a new
 * height, and reaches subclasses through onSoftKeyboardHeightChanged.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 键盘基类：第一个子View（键盘栏）贴在底部，第二个子View（页面内容）在它上面；
 * 记住软键盘高度，功能区域（表情）用同样的高度
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    private int mIdChild = View.NO_ID;

    protected Context mContext;
    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context) {
        this(context, null);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Seeded from the saved height so the function area can be sized before the keyboard has
        // ever been measured.
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(mContext);
        addResizeListener(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int childSum = getChildCount();
        // The count is checked before adding, so when two children are already present a third
        // throws; at most two are hosted.
        if (childSum > 1) {
            throw new IllegalStateException("can host only one direct child");
        }
        super.addView(child, index, params);
        RelativeLayout.LayoutParams paramsChild = (RelativeLayout.LayoutParams) child.getLayoutParams();
        // The first child needs an id so the second can be ruled ABOVE it; generateViewId supplies
        // one when the layout gave none.
        if (childSum == 0) {
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            mIdChild = child.getId();
            paramsChild.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            paramsChild.addRule(RelativeLayout.ABOVE, mIdChild);
        }
        child.setLayoutParams(paramsChild);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-sends the current height on every size change, including the first layout, so
        // subclasses size their function area even if the keyboard never opens.
        onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
    }

    @Override
    public void onSoftPop(int height) {
        // Repeat reports of the same height are ignored, e.g. 788 followed by 788 writes nothing
        // and notifies nobody.
        if (mSoftKeyboardHeight != height) {
            mSoftKeyboardHeight = height;
            EmoticonsKeyboardUtils.setDefKeyboardHeight(mContext, mSoftKeyboardHeight);
            onSoftKeyboardHeightChanged(mSoftKeyboardHeight);
        }
    }

    @Override
    public void onSoftClose() {
    }

    /**
     * 软键盘高度改变（或第一次量出大小）时，功能区域跟着改变高度
     *
     * @param height
     */
    public abstract void onSoftKeyboardHeightChanged(int height);
}
