/*
 * Shows one of two inflated panels, select_true or select_false, to represent an on/off state kept
 * in isSelect. Touch handling decides the new state. A down event records the start point and
 * claims the gesture only when isTouchable is true. On the up event, a horizontal move of more
 * than 30 pixels to the right turns the state on and a move to the left turns it off. Anything
 * shorter toggles it. The Select callback fires only when a gesture actually changes the state,
 * whereas setIsSelect changes it silently.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrelia.parent.kindergarten.R;

/**
 * 选择或者不选择的View
 */
public class SelectView extends LinearLayout {
	public View layout;//布局
	/**
	 * 判断是否是选择
	 */
	public boolean isSelect=false;
	public Select mSelect;
	public boolean isTouchable=true;
	public SelectView(Context context) {
		super(context);
		initView(context);
	}
	public SelectView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	/**
	 * 获得回调
	 */
	public Select getmSelect() {
		return mSelect;
	}
	/**
	 * 设置回调
	 * 
	 * @param mSelect
	 */
	public void setmSelect(Select mSelect) {
		this.mSelect = mSelect;
	}
	/**
	 * 设置一开始View是否为选中状态
	 * @param isSlected true 为选中 ，false 为未选中. 外部view
	 */
	public void setIsSelect(boolean isSlected){
		// The panels are updated before the flag, and neither okClick nor cancelClick is called.
		selected(isSlected);
		isSelect = isSlected;
	}
	/**
	 * 是否设置可以滑动 true可以 外部传入
	 * @return
	 */
	public boolean isTouchable() {
		return isTouchable;
	}
	/**
	 * 设置是否可以滑动
	 * @param isTouchable true 可以，false 不可以 外部设置
	 */
	public void setTouchable(boolean isTouchable) {
		this.isTouchable = isTouchable;
	}
	/**
	 * 初始化布局文件
	 * 
	 * @param context this
	 */
	public void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// The inflated layout must contain the select_true and select_false RelativeLayouts that
		// selected looks up.
		layout = LayoutInflater.from(context).inflate(
				R.layout.select_layout, null);
		addView(layout);
		
	}
	/**
	 * 设置选中和不选中点击颜色变化
	 * 
	 * @param isSelected
	 */
	public void selected(boolean isSelected) {
		// The panels are looked up on every call rather than cached.
		RelativeLayout rela_true=(RelativeLayout)layout.findViewById(R.id.select_true);
		RelativeLayout rela_false=(RelativeLayout)layout.findViewById(R.id.select_false);
		if(isSelected==true){
			rela_true.setVisibility(View.VISIBLE);
			rela_false.setVisibility(View.INVISIBLE);
		}else{
			rela_false.setVisibility(View.VISIBLE);
			rela_true.setVisibility(View.INVISIBLE);
		}
	}
	public float first_x;
	public float first_y;
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on the down event means this view receives no later events from that
		// gesture, so no up event will change the state.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			first_x=event.getX();
			first_y=event.getY();
			if(isTouchable==true){
				return true;
			}else{
				return false;
			}
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			float tempx_x=event.getX();
			float tempx_y=event.getY();
			// The threshold is 30 raw pixels, not dp, so the required swipe gets physically
			// shorter on denser screens.
			if(Math.abs(tempx_x-first_x)>30){
				if(tempx_x>first_x){
					// A right swipe when already selected does nothing and fires no callback. The
					// same holds for a left swipe when not selected.
					if(isSelect==false){
						selected(true);
						isSelect = true;
						if(mSelect != null){
							mSelect.okClick();
						}
					}
				}else if(tempx_x<first_x){
					if(isSelect==true){
						selected(false);
						isSelect = false;
						if(mSelect != null){
							mSelect.cancelClick();
						}
					}
				}
			}else{
				// A tap or a short move flips the state whatever its direction.
				if(isSelect){
					selected(false);
					isSelect = false;
					if(mSelect != null){
						mSelect.cancelClick();
					}
				}else{
					selected(true);
					isSelect = true;
					if(mSelect != null){
						mSelect.okClick();
					}
				}
			}
		}
		// The superclass still receives every event after the custom handling.
		return super.onTouchEvent(event);
	}
	/**
	 * 点击回调接口
	 */
	public interface Select{
		//选择回调
		public void okClick();
		//取消回调
		public void cancelClick();
	}
}
