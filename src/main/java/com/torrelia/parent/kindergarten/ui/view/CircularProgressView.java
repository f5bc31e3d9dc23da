package com.torrelia.parent.kindergarten.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Material-style circular progress. Until setProgress is called it spins as a loading indicator;
 * setProgress switches it to showing a percentage (0–100) as an arc over a light track, moving
 * there with an animation unless animate is false.
 */
public class CircularProgressView extends View {
	private static final float MAX_PROGRESS = 100f;

	private Paint paint;
	private Paint trackPaint;
	private RectF bounds = new RectF();
	private boolean indeterminate = true;
	private float progress = 0;
	private float startAngle = -90;
	private ValueAnimator spinAnimator;
	private ValueAnimator progressAnimator;

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3 * density);
		paint.setColor(Color.parseColor("#52C168"));
		trackPaint = new Paint(paint);
		trackPaint.setColor(Color.parseColor("#EEEEEE"));
	}

	/**
	 * Shows progress out of 100; values outside 0–100 are clamped.
	 */
	public void setProgress(float progress, boolean animate) {
		float target = Math.max(0, Math.min(MAX_PROGRESS, progress));
		if (indeterminate) {
			indeterminate = false;
			stopSpin();
			startAngle = -90;
		}
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
		if (animate) {
			progressAnimator = ValueAnimator.ofFloat(this.progress, target);
			progressAnimator.setDuration(500);
			progressAnimator.setInterpolator(new DecelerateInterpolator());
			progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					CircularProgressView.this.progress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			progressAnimator.start();
		} else {
			this.progress = target;
			invalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (indeterminate && getVisibility() == VISIBLE) {
			startSpin();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopSpin();
		if (progressAnimator != null) {
			progressAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (!indeterminate) {
			return;
		}
		if (visibility == VISIBLE && isAttachedToWindow()) {
			startSpin();
		} else {
			stopSpin();
		}
	}

	private void startSpin() {
		if (spinAnimator != null && spinAnimator.isRunning()) {
			return;
		}
		spinAnimator = ValueAnimator.ofFloat(0, 360);
		spinAnimator.setDuration(1000);
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		spinAnimator.setInterpolator(new LinearInterpolator());
		spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				startAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		spinAnimator.start();
	}

	private void stopSpin() {
		if (spinAnimator != null) {
			spinAnimator.cancel();
			spinAnimator = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (40 * getResources().getDisplayMetrics().density);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = paint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		if (indeterminate) {
			canvas.drawArc(bounds, startAngle, 270, false, paint);
		} else {
			canvas.drawArc(bounds, 0, 360, false, trackPaint);
			canvas.drawArc(bounds, startAngle, 360 * progress / MAX_PROGRESS, false, paint);
		}
	}
}
