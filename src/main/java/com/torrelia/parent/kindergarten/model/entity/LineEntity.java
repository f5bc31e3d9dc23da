/*
 * Configures one animated polyline: its points, color, width, dash flag and a ValueAnimator sized
 * to the number of points.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线的配置
 */
@SuppressLint("NewApi")
public class LineEntity
{
	@SuppressLint("NewApi")
	@TargetApi(11)
	public LineEntity(List<PointF> pointList,int duration)
	{
		this.pointList = pointList;
		// Field initializers run before this body, so the default 1-to-200 animator is replaced.
		// With 5 points the animator runs from 0 to 5 over duration milliseconds. pointList must
		// not be null.
		animatorValue = pointList.size();
		animator = ValueAnimator.ofFloat(0,animatorValue);
		animator.setDuration(duration);
	}
	public List<PointF> pointList = new ArrayList<>();// 坐标点的集合
	public int color = 0xFF000000;// 设置线条颜色,Color.BLACK
	public int width = 3;// 设置线条宽度
	public ValueAnimator animator = ValueAnimator.ofFloat(1.0f,200.0f);// 动画
	public float animatorValue;// 作为animator的输入值
	public boolean isDash = false;// 设置是否是虚线
}
