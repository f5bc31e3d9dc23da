/*
 * Clips the normal ImageView drawing to a circle centred in the view, with a radius of half the
 * shorter side. The optional ring is drawn after the clip is restored, so it is drawn over the
 * image's edge.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: an ImageView drawn inside the largest circle that fits the view. With setEdge(true) a
 * white ring is drawn around the circle.
 */
public class RoundImageView extends ImageView {
	/**
	 * One path is reused and reset on every draw instead of being created in onDraw.
	 */
	private Path clipPath = new Path();
	private Paint edgePaint;
	private boolean isEdge = false;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		edgePaint.setStyle(Paint.Style.STROKE);
		edgePaint.setColor(Color.WHITE);
		// A 2 dp stroke.
		edgePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed on; this builds the same view as the two-argument constructor.
		this(context, attrs);
	}

	public void setEdge(boolean isEdge) {
		this.isEdge = isEdge;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// An unmeasured view (width or height 0) draws nothing.
		if (radius <= 0) {
			return;
		}
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (isEdge) {
			// The radius is reduced by half the stroke width so the whole ring stays inside the
			// circle: for a 100 px view at density 2, the 4 px stroke is centred at 48 and covers
			// 46 to 50.
			canvas.drawCircle(cx, cy, radius - edgePaint.getStrokeWidth() / 2, edgePaint);
		}
	}
}
