/*
 * An EditText that embeds local images inline: each image is the text {img} covered by an
 * ImageSpan holding a thumbnail bitmap, so the text keeps a marker where the picture is drawn.
 * setImage puts a newline before and after the marker, while setImageForRestore inserts the marker
 * with no newlines. Both rebuild the content through a SpannableStringBuilder and setText, then
 * move the cursor after the insertion. onTouchEvent clears focus on vertical drags.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torrelia.parent.kindergarten.model.entity.RechEntity;
import com.torrelia.parent.kindergarten.utils.ImageUtil;

public class RichEditText extends EditText{
	public static final float maxWidth = 2f;
	private OnImageSpanClickListener onImageSpanClickListener;
	public void setOnImageSpanClickListener(
			OnImageSpanClickListener onImageSpanClickListener) {
		this.onImageSpanClickListener = onImageSpanClickListener;
	}

	public RichEditText(Context context) {
		super(context);
	}
	public RichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 插入一张图片
	 * @param path 图片的本地路径
	 */
	public void setImage(String path) {
		// Insertion happens at the selection start. Without a cursor getSelectionStart returns -1,
		// and inserting at -1 throws.
		Editable adle = getText();
		int index_start = getSelectionStart();
		
		boolean islast = false;
		if(index_start==adle.length()){
			islast = true;
		}
		
		SpannableString newLine_start = new SpannableString("\n");
		adle.insert(index_start, newLine_start);
		
		ImageSpan span = getImageSpanFromPath(path);
		RechEntity entity = new RechEntity();
		entity.path = path;
		entity.single = "{img}";
		
		// The selection is read again because the newline just inserted pushes the cursor past
		// itself.
		int startindex = getSelectionStart();
		adle.insert(startindex, entity.single);

		// The span is set on a copy, and the copy replaces the whole content through setText.
		// Example: with text "ab" and the cursor at 2, the result is "ab\n{img}\n", the span
		// covers 3 to 8 and the cursor ends at 9. EXCLUSIVE_EXCLUSIVE keeps text typed at either
		// edge outside the span.
		SpannableStringBuilder buf = new SpannableStringBuilder(adle);
		buf.setSpan(span, startindex, (startindex + entity.single.length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString newLine_end = null;
		if(islast){
			newLine_end = new SpannableString("\n");
		}else{
			newLine_end = new SpannableString("\n");
		}
		
		buf.insert(startindex+entity.single.length(), newLine_end);
		setText(buf);
		setSelection(startindex+entity.single.length()+1);
	}

	public void setImageForRestore(String path) {
		Editable adle = getText();
		int index_start = getSelectionStart();
		if(index_start==adle.length()){
		}
		SpannableString newLine_start = new SpannableString("");
		adle.insert(index_start, newLine_start);

		ImageSpan span = getImageSpanFromPath(path);
		RechEntity entity = new RechEntity();
		entity.path = path;
		entity.single = "{img}";

		int startindex = getSelectionStart();
		adle.insert(startindex, entity.single);

		SpannableStringBuilder buf = new SpannableStringBuilder(adle);
		buf.setSpan(span, startindex, (startindex + entity.single.length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString newLine_end = new SpannableString("");

		buf.insert(startindex+entity.single.length(), newLine_end);
		setText(buf);
		// The cursor ends right after the marker, because no trailing newline is added here.
		setSelection(startindex+entity.single.length());
	}

	/**
	 * The thumbnail is loaded by ImageUtil with the screen width in pixels as its size argument.
	 */
	private ImageSpan getImageSpanFromPath(String path) {
		Bitmap bitmap = ImageUtil.loadImgThumbnail(path, getResources().getDisplayMetrics().widthPixels);
		return new ImageSpan(getContext(), bitmap);
	}

	private float oldY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldY = event.getY();
			requestFocus();
			break;
		case MotionEvent.ACTION_MOVE:
			float newY = event.getY();
			if (Math.abs(oldY - newY) > 20) {
				 clearFocus();
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	public interface OnImageSpanClickListener{
		void onClick(ImageSpan span,RechEntity entity);
	}
}
