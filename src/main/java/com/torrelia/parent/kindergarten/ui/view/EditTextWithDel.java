package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torrelia.parent.kindergarten.R;

/**
 * EditText with a delete icon at its right end. The icon shows while the field has focus and
 * text; tapping it clears the text.
 */
public class EditTextWithDel extends EditText {
	private Drawable delIcon;

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		delIcon = getResources().getDrawable(R.drawable.base_chat_del_icon);
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		delIcon.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDelIcon();
			}
		});
		updateDelIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDelIcon();
	}

	private void updateDelIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		setCompoundDrawables(drawables[0], drawables[1], show ? delIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int x = (int) event.getX();
			if (x > getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
