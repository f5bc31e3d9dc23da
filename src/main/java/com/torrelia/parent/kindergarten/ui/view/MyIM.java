/*
 * Both getSize and draw size the emoji as a square 1.3 times the paint's text size, so the width
 * reported to the layout matches the width drawn.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片span: an emoji drawable shown in place of its text, scaled to the line's text size and
 * centred on the line.
 */
public class MyIM extends ImageSpan {

	public MyIM(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		int size = (int) (paint.getTextSize() * 1.3f);
		d.setBounds(0, 0, size, size);
		// The line takes the font's own metrics rather than the image's height, so a line holding
		// an emoji is as tall as a line of plain text.
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			fm.ascent = pfm.ascent;
			fm.descent = pfm.descent;
			fm.top = pfm.top;
			fm.bottom = pfm.bottom;
		}
		return size;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		int size = (int) (paint.getTextSize() * 1.3f);
		d.setBounds(0, 0, size, size);
		canvas.save();
		// Centres the image between the line's top and bottom: with top 0, bottom 40 and text size
		// 20, the size is 26 and the image is shifted down (40 - 26) / 2 = 7.
		int transY = top + (bottom - top - d.getBounds().height()) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
