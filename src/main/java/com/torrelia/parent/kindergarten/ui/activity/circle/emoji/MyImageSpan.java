/*
 * Draws an emoji drawable inline so its vertical middle sits on the middle of the text.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情图片Span，图片与文字垂直居中
 */
public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Example: y 100, ascent -28, descent 8 and a drawable 40 high give transY 100 - 10 - 20 =
        // 70, so the image spans 70 to 110 around 90; only bounds.bottom is read, so bounds are
        // taken to start at top 0.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字中线：基线y加上(ascent+descent)/2，图片的中线对齐到这里
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
