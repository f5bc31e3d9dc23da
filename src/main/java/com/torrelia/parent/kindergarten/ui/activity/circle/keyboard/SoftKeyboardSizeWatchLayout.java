/*
 * Watches each global layout of the window and takes the soft keyboard height to be how far the
 * visible frame's bottom has risen since the first layout. Registered OnResizeListener objects are
 * told when that height changes, and mIsSoftKeyboardPop keeps the last state for callers.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘弹出/收起的布局：根据窗口可见区域的底部变化判断软键盘高度
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    /**
     * -1 means there has been no layout yet, so the first layout only records a baseline.
     */
    private int mOldh = -1;
    private int mNowh = -1;
    /**
     * 第一次布局时窗口可见区域的底部，作为没有软键盘时的高度
     */
    protected int mScreenHeight = 0;
    protected boolean mIsSoftKeyboardPop = false;
    private List<OnResizeListener> mListenerList;

    public SoftKeyboardSizeWatchLayout(Context context) {
        this(context, null);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getRootView().getWindowVisibleDisplayFrame(r);
                // The first bottom is taken as the keyboard-free height, which assumes the
                // keyboard is closed at the first layout.
                if (mScreenHeight == 0) {
                    mScreenHeight = r.bottom;
                }
                // Example: a first bottom of 1920 and a later one of 1132 give 788, reported
                // through onSoftPop(788); going back to 1920 gives 0 and onSoftClose.
                mNowh = mScreenHeight - r.bottom;
                // Fires only when the value differs from the previous layout, so a new height
                // while the keyboard is open calls onSoftPop again, and unchanged layouts call
                // nothing.
                if (mOldh != -1 && mNowh != mOldh) {
                    if (mNowh > 0) {
                        mIsSoftKeyboardPop = true;
                        if (mListenerList != null) {
                            for (OnResizeListener l : mListenerList) {
                                l.onSoftPop(mNowh);
                            }
                        }
                    } else {
                        mIsSoftKeyboardPop = false;
                        if (mListenerList != null) {
                            for (OnResizeListener l : mListenerList) {
                                l.onSoftClose();
                            }
                        }
                    }
                }
                mOldh = mNowh;
            }
        });
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public void addResizeListener(OnResizeListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(l);
    }

    public interface OnResizeListener {
        /**
         * 软键盘弹起
         *
         * @param height 软键盘高度
         */
        void onSoftPop(int height);

        /**
         * 软键盘收起
         */
        void onSoftClose();
    }
}
