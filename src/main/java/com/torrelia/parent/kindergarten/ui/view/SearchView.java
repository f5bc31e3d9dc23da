/*
 * Lays out TextView children left to right in rows, moving to the next row when the running width
 * of the current row reaches the container's measured width, like a wrapping list of tags. On each
 * pass every child gets 10dp padding on all sides. Each child's measured width and height are
 * cached in view tags under keys -1 and -2 the first time, and later passes reuse them. After
 * placing the children, the view resets its own measured height from the last row index and the
 * first child's full height.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.Utils;

/**
 * @desc: 自定义 搜索框  
 */
@SuppressLint("DrawAllocation")
public class SearchView extends LinearLayout{


	public SearchView(Context context) {
		super(context);
		init();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	/**
	 * Width fills the parent and height wraps; the real height is set again at the end of
	 * onLayout.
	 */
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	//当前行的位置
	private int tempWidth=0;
	//第几行的位置
	private int rowPosition=0;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both counters are reset here because they are fields that would otherwise carry the
		// previous pass's row and offset.
		int count=getChildCount();
		tempWidth=0;
		rowPosition=0;
		for(int i=0;i<count;i++){
			// Every child must be a TextView, or this cast throws ClassCastException.
			TextView v=(TextView)getChildAt(i);
			//设置Tag ，为了测试Macth 和Wrap 熟悉的情况下 可以使用---------------------------------------
			v.setPadding(Utils.dp2px(getContext(),10),Utils.dp2px(getContext(),10),
					Utils.dp2px(getContext(),10),Utils.dp2px(getContext(),10));
			Object w_obj=v.getTag(-1);
			int mWidth=0;
			// The tag stores the content width without padding, so padding is added back each time
			// it is read.
			if(w_obj!=null&&((int)w_obj)>0){

				mWidth= v.getPaddingLeft()+v.getPaddingRight()+ ((int)w_obj);
			}else{
				//第一次 不一定知道 control测量宽高 可以为MATCH 和WRAP 混合
				mWidth= v.getPaddingLeft()+v.getPaddingRight()+ v.getMeasuredWidth();
				//放入Tag ,便于后面的宽判断 直接拿出即可使用
				v.setTag(-1,v.getMeasuredWidth() );
			}
			Object h_obj=v.getTag(-2);
			int mHeight=0;
			if(w_obj!=null&&((int)h_obj)>0){
				mHeight= v.getPaddingTop()+v.getPaddingBottom()+((int)h_obj);
			}else{
				//第一次 不一定知道 control测量宽高 可以为MATCH 和WRAP 混合
				mHeight= v.getPaddingTop()+v.getPaddingBottom()+v.getMeasuredHeight();
				//放入Tag ,便于后面的高判断 直接拿出即可使用
				v.setTag(-2, v.getMeasuredHeight());
			}

			// Layout params must be LinearLayout.LayoutParams, since their margins are read here.
			LayoutParams params=((LayoutParams)v.getLayoutParams());
			//当前行的宽度
			tempWidth+=((mWidth)+params.leftMargin+params.rightMargin);
			//判断当前宽度是否溢出
			if(tempWidth<getMeasuredWidth()){
				//------防止越界---必须的操作-----
				tempWidth-=((mWidth)+params.leftMargin+params.rightMargin);
				// The row's top is (height + topMargin) × row + topMargin, using the current
				// child's height, so rows line up only when children share a height.
				v.layout(tempWidth+params.leftMargin,(mHeight+ params.topMargin)*rowPosition+ params.topMargin,tempWidth+mWidth+params.leftMargin,(mHeight+params.topMargin)*(rowPosition+1));
				tempWidth+=((mWidth)+params.leftMargin+params.rightMargin);
			}else{
               //防止意外 插入值过大必须 强制添加 一条 如果注释下面三句 带来的问题->左对齐 有余地未布局
				tempWidth=0;
				// The row advances only if the child fits in an empty row. A child wider than the
				// container is placed at the left of the current row index.
				if((params.leftMargin+params.rightMargin+mWidth)<getMeasuredWidth()){
					rowPosition++;
				}
				//如果这句成立 则 带来的问题 是右对齐 有余地没有布局到
				v.layout(tempWidth+params.leftMargin,(mHeight+ params.topMargin)*rowPosition+ params.topMargin,tempWidth+mWidth+params.leftMargin,(mHeight+params.topMargin)*(rowPosition+1));
				tempWidth+=((mWidth)+params.leftMargin+params.rightMargin);

			}
		}
		if(getChildCount()>0){
			View child=getChildAt(0);
			LayoutParams params =(LayoutParams)child.getLayoutParams();
			// The height of every row is taken from the first child alone, including its margins
			// and padding plus this view's own padding.
			final int heightsize=child.getMeasuredHeight()+ params.topMargin+ params.bottomMargin+
					child.getPaddingTop()+child.getPaddingBottom()+getPaddingTop()+getPaddingBottom();
			
			L.i("--rowPosition->"+rowPosition+"--heightsize->"+heightsize);
			// Example: rowPosition 2 and heightsize 60 gives 120, which is packed into an EXACTLY
			// spec before being stored as the measured height.
			setMeasuredDimension(MeasureSpec.makeMeasureSpec(getMeasuredWidth(),MeasureSpec.EXACTLY ),
					MeasureSpec.makeMeasureSpec(rowPosition*heightsize,MeasureSpec.EXACTLY));
		}
	}

}
