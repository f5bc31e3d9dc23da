/*
 * Holds int-keyed function panels, such as emoticons, as children of a vertical layout and shows
 * at most one at a time. toggleFuncView chooses between the soft keyboard and a panel, and
 * showFuncView picks the visible child. setVisibility(boolean) expands the layout to the height
 * given through updateHeight, or collapses it to 0, and tells every OnFuncKeyBoardListener.
 * mCurrentFuncKey equals DEF_KEY whenever no panel is selected.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能区域（表情等）：按key保存功能View，同一时间只显示一个，高度与软键盘一致
 */
public class FuncLayout extends LinearLayout {

    /**
     * Sentinel for no selected panel; isOnlyShowSoftKeyboard compares against it.
     */
    public final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();

    private int mCurrentFuncKey = DEF_KEY;

    /**
     * Pixel height used when the layout is shown; it stays 0 until updateHeight is called, so
     * showing earlier gives a zero-height area.
     */
    protected int mHeight = 0;

    private List<OnFuncKeyBoardListener> mListenerList;

    private OnFuncChangeListener onFuncChangeListener;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        // A key that is already registered keeps its first view; the new view is neither stored
        // nor added.
        if (mFuncViewArrayMap.get(key) != null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setVisibility(GONE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        mCurrentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    /**
     * 切换功能区域：点的是正在显示的功能就在它和软键盘之间切换，否则收起软键盘显示该功能
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        // Same panel with the keyboard up closes the keyboard and leaves the panel as it is. Same
        // panel with the keyboard down opens the keyboard. Another panel closes the keyboard if it
        // is up and then shows that panel.
        if (getCurrentFuncKey() == key) {
            if (isSoftKeyboardPop) {
                closeSoftKeyboard(editText);
            } else {
                EmoticonsKeyboardUtils.openSoftKeyboard(editText);
            }
        } else {
            if (isSoftKeyboardPop) {
                closeSoftKeyboard(editText);
            }
            showFuncView(key);
        }
    }

    private void closeSoftKeyboard(EditText editText) {
        // getContext is cast to Activity, so this layout needs an Activity context. In full screen
        // the edit text's window token is used; otherwise the Activity's focused view is cleared
        // and its keyboard hidden.
        if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
        } else {
            EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        }
    }

    public void showFuncView(int key) {
        // An unknown key changes nothing, neither the current key nor the visibility.
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(mFuncViewArrayMap.keyAt(i) == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(mCurrentFuncKey);
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    public void updateHeight(int height) {
        this.mHeight = height;
    }

    /**
     * 显示（高度为软键盘高度）或隐藏功能区域，并通知监听者
     */
    public void setVisibility(boolean visible) {
        // Layout params must already exist, so the layout has to be attached to a parent before
        // this is called.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (visible) {
            setVisibility(VISIBLE);
            params.height = mHeight;
            if (mListenerList != null) {
                // Listeners are told on every call, even when the state did not change.
                for (OnFuncKeyBoardListener l : mListenerList) {
                    l.OnFuncPop(mHeight);
                }
            }
        } else {
            setVisibility(GONE);
            params.height = 0;
            if (mListenerList != null) {
                for (OnFuncKeyBoardListener l : mListenerList) {
                    l.OnFuncClose();
                }
            }
        }
        setLayoutParams(params);
    }

    /**
     * 没有显示任何功能View，即只有软键盘
     */
    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(l);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public interface OnFuncKeyBoardListener {
        /**
         * 功能区域弹起
         */
        void OnFuncPop(int height);

        /**
         * 功能区域收起
         */
        void OnFuncClose();
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }
}
