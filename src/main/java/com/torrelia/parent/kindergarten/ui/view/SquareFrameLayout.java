/*
 * Sizes a FrameLayout from one side of the incoming measure spec scaled by ratio fields. Values
 * come from styleable attributes at indexes 0 and 1 or from the setters, and -1 means unset. If
 * only heightscale is positive, the height is derived from the width. If only widthscale is
 * positive, the width is derived from the height. If both are positive, both are derived from the
 * width. With neither positive, normal measuring applies.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torrelia.parent.kindergarten.R;

/**
 * 
 * 根据高宽比缩放FrameLayout
 */
public class SquareFrameLayout extends FrameLayout {
	public float heightscale=-1;
	public float widthscale=-1;
	public SquareFrameLayout(Context context) {
		// This constructor reads no attributes, so both scales stay -1 until a setter is called.
		super(context);
	}
	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr= context.obtainStyledAttributes(attrs,R.styleable.SquareFrameLayout);
        // The fields are still at their initial -1 here, so the attribute values are always read.
        // A missing attribute yields -1.
        if(heightscale==-1){
			heightscale=arr.getFloat(0,-1);
			widthscale=arr.getFloat(1,-1);
		}
		arr.recycle();
	}
	public SquareFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	/**
	 * 设置高度比例
	 * 
	 * @param heightscale 高宽比
	 */
	public void setHeightscale(float heightscale){
		this.heightscale=heightscale;
		// invalidate requests a redraw, not a new measure pass.
		invalidate();
	}
	/**
	 * 设置宽度比例
	 * 
	 * @param widthscale 宽度比例
	 */
	public void setWidthscale(float widthscale){
		this.widthscale=widthscale;
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(heightscale>0){
			if(widthscale>0){
				int xPad=(getPaddingLeft()+getPaddingRight());
				int yPad=(getPaddingTop()+getPaddingBottom());
				// Example: width spec size 400, horizontal padding 20, widthscale 1 and
				// heightscale 0.5 give an exact width of 380 and an exact height of 190.
				super.onMeasure(
						MeasureSpec.makeMeasureSpec((int)((MeasureSpec.getSize(widthMeasureSpec)-xPad)*widthscale),MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int)(((MeasureSpec.getSize(widthMeasureSpec)-xPad)*heightscale)),MeasureSpec.EXACTLY));
			}else{
				int xPad=(getPaddingLeft()+getPaddingRight());
				int yPad=(getPaddingTop()+getPaddingBottom());
				super.onMeasure(widthMeasureSpec,
			             MeasureSpec.makeMeasureSpec((int)(((MeasureSpec.getSize(widthMeasureSpec)-xPad)*heightscale)),MeasureSpec.EXACTLY));	
				}
			 }else{
				if(widthscale>0){
					int xPad=(getPaddingLeft()+getPaddingRight());
					int yPad=(getPaddingTop()+getPaddingBottom());
					// Here the height is the spec height minus vertical padding, and the width is
					// that value times widthscale.
					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int)((MeasureSpec.getSize(heightMeasureSpec)-yPad)*widthscale),MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(heightMeasureSpec)-yPad),MeasureSpec.EXACTLY));
				}
				else{
			          super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
				}
	     }
	}
}
