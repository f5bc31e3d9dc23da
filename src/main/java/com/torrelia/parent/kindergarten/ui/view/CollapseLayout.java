/*
 * Slides its content up and back down by changing the top padding as the user drags vertically,
 * while still passing every touch to the children. onMeasure takes the first child's height as the
 * slide limit. dispatchTouchEvent turns drag steps into padding changes clamped to that limit, but
 * only after setCanMove(true). Downward slides also need setCanDownMove(true), and any upward step
 * clears that flag.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CollapseLayout extends LinearLayout {
    private boolean isCanMove;
    private int downY;
    /**
     * Net upward slide in pixels, kept between 0 and MAX_DISTANCE; it matches how far paddingTop
     * has been reduced.
     */
    private int totalScrollDistance;
    private boolean isUpMove;
    private boolean isCanDownMove=false;
    private int MAX_DISTANCE=100;

    public CollapseLayout(Context context) {
        this(context, null);
    }

    public CollapseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count > 0) {
            View view = getChildAt(0);
            if (view != null) {
                // Uses the first child's size from its last layout, not from this measurement
                // pass.
                this.MAX_DISTANCE = view.getHeight();
            }
        }
    }

    public void setCanMove(boolean isCanMove) {
        this.isCanMove = isCanMove;
    }

    public void setCanDownMove(boolean isCanDownMove) {
        this.isCanDownMove = isCanDownMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanMove) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Reference y for measuring the next drag step.
                    downY= (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y= (int) ev.getY();
                    int distance=downY-y;
                    // Moves of 15px or less are ignored and downY is kept, so small moves add up
                    // until one exceeds the threshold; distance is positive when the finger moves
                    // up.
                    if (Math.abs(distance)>15) {
                        downY=y;
                        Log.d("TAG6","isCanDownMove="+isCanDownMove);
                        if (distance >= 0) {
                            if (!isUpMove) {
                                isUpMove=true;
                            }
                            if (isUpMove) {
                                // Any upward step withdraws permission to slide down until
                                // setCanDownMove(true) is called again.
                                isCanDownMove = false;
                            }
                        }else {
                            isUpMove=true;
                            isUpMove=false;
                            // On a downward step isUpMove ends false, so the padding is left alone
                            // unless isCanDownMove is set.
                            if (!isUpMove&&!isCanDownMove){
                                return super.dispatchTouchEvent(ev);
                            }
                        }

                        totalScrollDistance += distance;
                        // Clamps the running total and trims this step to match. With MAX_DISTANCE
                        // 200, total 190 and a 30px step, the total becomes 220, so the step is
                        // cut to 10 and the total set to 200. From total 10, a -30 step becomes
                        // -10 and the total 0.
                        if (totalScrollDistance > MAX_DISTANCE) {
                            // 大于
                            distance -= (totalScrollDistance - MAX_DISTANCE);
                            totalScrollDistance = MAX_DISTANCE;
                        } else if (totalScrollDistance < 0) {
                            distance -= (totalScrollDistance + 0);
                            totalScrollDistance = 0;
                        }
                        Log.d("TAG6", "distance=" + distance);
                        if (distance != 0) {
                            int paddingTop = getPaddingTop();
                            // Lowering the top padding shifts all children up by the step; a
                            // negative step moves them back down.
                            paddingTop -= distance;
                            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
                        }
                    }
                    break;
            }
        }
        // The event always reaches the normal dispatch, so children still see the drag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
