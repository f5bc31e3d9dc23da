// Stand-in for bm PhotoView (com.bm.library.PhotoView), written from the app's call sites.
package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once {@link #enable()}d, can be zoomed by pinching or double tapping (1x to
 * 3x) and dragged while zoomed. A single tap still performs the click. {@link #disenable()}
 * turns zooming off and returns to the unzoomed picture.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean zoomEnabled;
    private float scale = 1f;
    private float transX;
    private float transY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                transX -= distanceX;
                transY -= distanceY;
                clamp();
                invalidate();
                return true;
            }
        });
    }

    /** Turns pinch, double-tap zoom and dragging on. */
    public void enable() {
        zoomEnabled = true;
    }

    /** Turns zooming off and shows the picture unzoomed. */
    public void disenable() {
        zoomEnabled = false;
        scale = 1f;
        transX = 0;
        transY = 0;
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        factor = newScale / scale;
        transX = factor * transX + (1 - factor) * focusX;
        transY = factor * transY + (1 - factor) * focusY;
        scale = newScale;
        clamp();
        invalidate();
    }

    /** Keeps the zoomed picture covering the whole view. */
    private void clamp() {
        transX = Math.max(getWidth() - scale * getWidth(), Math.min(transX, 0));
        transY = Math.max(getHeight() - scale * getHeight(), Math.min(transY, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, keep a surrounding pager from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale == 1f && transX == 0 && transY == 0) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
