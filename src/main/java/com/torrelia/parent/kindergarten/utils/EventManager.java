/*
 * Reads the touch events of one view and turns them into drag, pinch-scale and click callbacks on
 * a selected rectangle. A press inside the rectangle starts MOVE, and a second finger placed more
 * than TISEN apart switches to ZOOM. Each later move reports changes since the previous event, not
 * since the press. The x of every hit-tested point is shifted by mDepthZ, right or left by view
 * side. Mode and the stored positions persist across calls, so events must arrive in order.
 */
package com.torrelia.parent.kindergarten.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class EventManager {
    /**
     * Gesture modes held in Mode; TEXTCLICK is not assigned anywhere in this class.
     */
    public static final int MOVE = 1;
    public static final int ZOOM = 2;
    public static final int NO = 3;
    public static final int TEXTCLICK = 4;
    /**
     * Position at the previous event, overwritten on every MOVE so drag deltas are incremental.
     */
    private float x_down;
    private float y_down;
    /**
     * Position at the initial press, kept unchanged so release can measure total drift for click
     * detection.
     */
    private float x_down_moving;
    private float y_down_moving;
    /**
     * Pixel threshold used both as the minimum finger gap that starts ZOOM and as the maximum
     * drift still counted as a click.
     */
    public static float TISEN = 8f;
    private int Mode = NO;
    /**
     * Counts second-finger presses since the first press; any value above zero blocks the click on
     * release.
     */
    private int touchnum = 0;
    private float currentScale;
    private float currentRotation;
    private boolean isRightView = false;// 当前视图是否是右视图
    /**
     * Horizontal offset applied to touch x before hit tests: with mDepthZ 10, a touch at x 100 is
     * tested at 110 on the right view and at 90 otherwise.
     */
    private float mDepthZ = 0f;// 深度

    public EventManager() {
        super();
    }

    public void setIsRightView(boolean isRightView) {
        this.isRightView = isRightView;
    }

    public void setmDepthZ(float mDepthZ) {
        this.mDepthZ = mDepthZ;
    }

    private CallBack mCallBack;

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private void doDepthZ(int index) {
        float d = mDepthZ;
        if (isRightView) {
            d = index + d;
        } else {
            d = index - d;
        }
    }

    public boolean handleMovingEvent(MotionEvent event, RectF selectRectf) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (isRightView) {
                x += mDepthZ;
            } else {
                x -= mDepthZ;
            }
            if (selectRectf != null && selectRectf.contains(x, y)) {
                Mode = MOVE;
                x_down = x;
                y_down = y;
                x_down_moving = x;
                y_down_moving = y;
                touchnum = 0;
                // The only path that returns true, signalling that the press landed inside the
                // rectangle and the gesture is consumed.
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // Baseline finger gap and angle that the first ZOOM move is compared against.
            currentScale = distance(event);
            currentRotation = rotation(event);
            touchnum++;
            // Fingers closer than 8 px leave the mode unchanged, so a single drag is not turned
            // into a zoom.
            if (distance(event) > TISEN) {
                Mode = ZOOM;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            switch (Mode) {
                case MOVE:
                    float x_move = event.getX();
                    float y_move = event.getY();
                    if (isRightView) {
                        x_move += mDepthZ;
                    } else {
                        x_move -= mDepthZ;
                    }

                    // Incremental delta: a press at x 100, then moves to 104 and 107, report 4 and
                    // then 3.
                    float xv = x_move - x_down;
                    float yv = y_move - y_down;
                    if (mCallBack != null && (xv != 0 || yv != 0)) {
                        mCallBack.onMovingListener(xv, yv);
                    }
                    x_down = x_move;
                    y_down = y_move;
                    break;
                case ZOOM:
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    if (isRightView) {
                        x1 += mDepthZ;
                    } else {
                        x1 -= mDepthZ;
                    }

                    float newDistance = distance(event);
                    float newRotation = rotation(event);
                    // Ratio against the previous gap, so a gap going from 100 to 120 reports 1.2,
                    // and a following 120 to 132 reports 1.1.
                    float deltaScale = newDistance / currentScale;
                    float deltaRotation = newRotation - currentRotation;
                    if (mCallBack != null && (deltaScale != 0 && deltaRotation != 0)) {
                        // Scales around the two-finger midpoint when the shifted second finger
                        // lies in the rectangle, otherwise around the raw first-finger position;
                        // y1 is not shifted.
                        if ((selectRectf.contains(x1, y1))) {
                            mCallBack.onScaleListener(deltaScale, mid(event).x, mid(event).y);
                        } else {
                            mCallBack.onScaleListener(deltaScale, event.getX(), event.getY());
                        }
                    }
                    currentScale = newDistance;
                    currentRotation = newRotation;
                    break;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x_up = event.getX();
            float y_up = event.getY();
            if (isRightView) {
                x_up += mDepthZ;
            } else {
                x_up -= mDepthZ;
            }

            // Drift is measured from the initial press, not from the last move, so a drag that
            // returns to its start still counts as a click.
            float x_d_m = Math.abs(x_up - x_down_moving);
            float y_d_m = Math.abs(y_up - y_down_moving);

            if ((x_d_m < TISEN) && (y_d_m < TISEN) && (touchnum == 0) && Mode == MOVE && mCallBack != null) {
                mCallBack.onClick(selectRectf);
                touchnum++;
            }
            // Every release ends the gesture, and a later move does nothing until a new press
            // inside the rectangle.
            Mode = NO;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            Mode = NO;
        }
        return false;
    }

    /**
     * 接收移动后的偏移变化量
     * 
     * float distanceX:x轴移动的距离 distanceY:y轴移动的距离
     *
     */
    public interface CallBack {
        void onMovingListener(float distanceX, float distanceY);

        void onRotationListener(float deltaRotation, float toX, float toY);

        void onScaleListener(float scale, float x, float y);

        void onClick(RectF selectRectf);
    }

    /** 计算两指间距离 */
    private float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 计算旋转角度
     *
     * @param event
     * @return
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // Angle of the line from finger 1 to finger 0 in degrees, in the range -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // 计算中点位置
    private PointF mid(MotionEvent event) {
        // Midpoint from unshifted coordinates, unlike the hit tests above.
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }

}
