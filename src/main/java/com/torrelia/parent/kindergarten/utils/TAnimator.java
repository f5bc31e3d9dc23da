/*
 * Moves a view along a curve: a subclass supplies equation, which maps an x coordinate to y, and
 * the constructor builds a ValueAnimator whose evaluator moves x linearly between the two points
 * and asks equation for y. Each update places the view at that point, and with, before and after
 * arrange other animators around this one inside a shared AnimatorSet, which start plays.
 */
package com.torrelia.parent.kindergarten.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public abstract class TAnimator {
	
	/**
	 * Called on every frame with the interpolated x and the original endpoints, and returns the y
	 * at which the view is placed.
	 */
	public abstract float equation(float x, PointF pointFstar,PointF pointFend);

	private PointF point_start;
	private PointF point_end;
	private AnimatorSet set;
	private long time;
	private View v;
	private ValueAnimator ani;
	private AnimatorSet.Builder builder;
	
	@SuppressLint("NewApi")
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public TAnimator(final View v,PointF point_start,PointF point_end,long time){
		this.point_start = point_start;
		this.point_end = point_end;
		this.v = v;
		this.time = time;
		set = new AnimatorSet();
		// pointType is a field initialiser, which Java runs before this constructor body, so it is
		// already set here.
		ani = ValueAnimator.ofObject(pointType, point_start, point_end);
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if(v != null){
					PointF p = (PointF) animation.getAnimatedValue();
					v.setX(p.x);
					v.setY(p.y);
				}
			}
			
		});
		ani.setDuration(time);
		// The builder ties every later with, before or after call to ani.
		this.builder = set.play(ani);
	}
	
	public AnimatorSet with(Animator animator){
		builder.with(animator);
		return set;
	}
	
	public AnimatorSet before(Animator animator){
		builder.before(animator);
		return set;
	}
	
	public AnimatorSet after(Animator animator){
		builder.after(animator);
		return set;
	}
	
	public AnimatorSet getSet(){
		return set;
	}
	
	public void start(){
		set.start();
	}
	
	TypeEvaluator pointType = new TypeEvaluator<PointF>(){
		@Override
		public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
			PointF point = new PointF();
			point.x = startValue.x + (endValue.x - startValue.x) * fraction;
			point.y = equation(point.x, point_start, point_end);
			
			return point;
		}
	};
}
