package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torrelia.parent.kindergarten.R;

import java.util.ArrayList;

/**
 * 图文混排编辑器: a scrolling column of text boxes and pictures. insertImage splits the last focused
 * text box at its cursor and puts the picture between the two halves. Each picture carries the
 * caller's index (flag) and a delete button; deleting it joins the text around it again.
 * getValues gives the text with "{img}" in place of each picture, and getUsedPic the flags of the
 * pictures still shown, in the same order.
 */
public class RichTextEditor extends ScrollView {
	public static final String IMG_MARK = "{img}";

	private LinearLayout allLayout;
	private EditText lastFocusEdit;
	private OnFocusChangeListener focusListener;

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		allLayout = new LinearLayout(context);
		allLayout.setOrientation(LinearLayout.VERTICAL);
		addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		focusListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lastFocusEdit = (EditText) v;
				}
			}
		};
		EditText first = createEditText("");
		allLayout.addView(first);
		lastFocusEdit = first;
	}

	private EditText createEditText(CharSequence text) {
		EditText editText = new EditText(getContext());
		editText.setBackgroundColor(0x00000000);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int padding = dip2px(8);
		editText.setPadding(padding, padding, padding, padding);
		editText.setOnFocusChangeListener(focusListener);
		editText.setText(text);
		return editText;
	}

	/**
	 * The text box that last had focus; the first one before any has.
	 */
	public EditText getLastFocusEdit() {
		return lastFocusEdit;
	}

	/**
	 * Puts bitmap at the cursor of the last focused text box, tagged with flag.
	 */
	public void insertImage(Bitmap bitmap, int flag) {
		EditText edit = lastFocusEdit;
		int index = allLayout.indexOfChild(edit);
		Editable text = edit.getText();
		int cursor = Math.max(0, Math.min(edit.getSelectionStart(), text.length()));
		CharSequence after = text.subSequence(cursor, text.length());
		edit.setText(text.subSequence(0, cursor));

		View imageView = createImageView(bitmap, flag);
		allLayout.addView(imageView, index + 1);
		EditText next = createEditText(after);
		allLayout.addView(next, index + 2);
		next.requestFocus();
		next.setSelection(0);
		lastFocusEdit = next;
	}

	private View createImageView(Bitmap bitmap, int flag) {
		final FrameLayout layout = new FrameLayout(getContext());
		layout.setTag(flag);
		ImageView image = new ImageView(getContext());
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(bitmap);
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = bitmap.getWidth() > 0 ? width * bitmap.getHeight() / bitmap.getWidth() : LayoutParams.WRAP_CONTENT;
		layout.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		ImageView delete = new ImageView(getContext());
		delete.setImageResource(R.drawable.base_chat_del_icon);
		int size = dip2px(24);
		layout.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImage(layout);
			}
		});
		return layout;
	}

	/**
	 * Removes the picture and appends the text box below it to the one above.
	 */
	private void removeImage(View imageLayout) {
		int index = allLayout.indexOfChild(imageLayout);
		if (index < 0) {
			return;
		}
		View before = allLayout.getChildAt(index - 1);
		View after = allLayout.getChildAt(index + 1);
		allLayout.removeView(imageLayout);
		if (before instanceof EditText && after instanceof EditText) {
			EditText prev = (EditText) before;
			int length = prev.length();
			prev.append(((EditText) after).getText());
			allLayout.removeView(after);
			prev.requestFocus();
			prev.setSelection(length);
			lastFocusEdit = prev;
		}
	}

	/**
	 * All text in order, with IMG_MARK where each picture stands.
	 */
	public String getValues() {
		StringBuilder sb = new StringBuilder();
		int count = allLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = allLayout.getChildAt(i);
			if (child instanceof EditText) {
				sb.append(((EditText) child).getText().toString());
			} else {
				sb.append(IMG_MARK);
			}
		}
		return sb.toString();
	}

	/**
	 * The flags given to insertImage for the pictures still shown, top to bottom.
	 */
	public ArrayList<Integer> getUsedPic() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		int count = allLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = allLayout.getChildAt(i);
			if (!(child instanceof EditText) && child.getTag() instanceof Integer) {
				result.add((Integer) child.getTag());
			}
		}
		return result;
	}

	private int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
