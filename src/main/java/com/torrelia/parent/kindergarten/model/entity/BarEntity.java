/*
 * Describes one chart bar: its value, color, name, size and an animator that runs from 1 to a
 * target value.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;

public class BarEntity{
    public int value;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setAnimationValue(float value,int time){
        animatorValue = value;
        // Replaces the default 1-to-200 animator with one that runs from 1 to value over time
        // milliseconds; it is not started here.
        animator = ValueAnimator.ofFloat(1, animatorValue);
        animator.setDuration(time);
    }

    public int color = Color.BLACK;
    public String name;
    public int width = 60;
    public int bottomMargin = 5;
    @SuppressLint("NewApi")
	public ValueAnimator animator = ValueAnimator.ofFloat(1, 200);
    public float animatorValue ;

}
