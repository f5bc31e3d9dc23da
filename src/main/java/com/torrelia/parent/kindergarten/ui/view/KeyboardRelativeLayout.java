package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root RelativeLayout of screens with an input bar. The window resizes it when the soft keyboard
 * opens or closes; it turns that size change into a keyboard state for the listener:
 * KEYBOARD_STATE_SHOW (-3) when it shrinks and KEYBOARD_STATE_HIDE (-2) when it grows back.
 */
public class KeyboardRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;

	private onKybdsChangeListener mListener;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public KeyboardRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh 0 is the first layout, not a keyboard change. A change under 100 dp (a title bar
		// toggling, for example) is not the keyboard either.
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		if (oldh - h > threshold) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > threshold) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}
}
