/*
 * Fluent builder for a GradientDrawable. Its setters store shape, corner radii, stroke, fill, size
 * and state ids, converting every length from dp to pixels with the context's display density.
 * buildDrawable turns the stored values into a new drawable each time it is called. XSelector.add
 * reads the state ids and the optional text colour when it puts the shape into a state list.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

public class XShape {
	/**
	 * These shape values are passed directly to GradientDrawable.setShape, where 0 to 3 mean
	 * rectangle, oval, line and ring.
	 */
	public static final int RECTANGLE = 0; //矩形
	
	public static final int OVAL = 1;  //椭圆
	
	public static final int LINE = 2; //线
	
	public static final int RING = 3;  //圆圈
	
	/**
	 * Ids of this class's own, not framework attributes. XSelector.add maps each one to its
	 * Android state attribute.
	 */
	public static final int STATE_PRESSED = 1; //按下	
	
	public static final int STATE_FOCUESD = 2; //获得焦点
	
	public static final int STATE_ENABLED = 3;
	
	public static final int STATE_CHECKED = 4; //是否被选中
	
	public static final int STATE_SELECTED = 5;
	
	
	private Context context = null;

	/**
	 * The default 0 gives a rectangle.
	 */
	private int shape = 0;
	
	/**
	 * Stored in pixels. A value above 0 overrides all four per-corner radii in buildDrawable.
	 */
	private int corners_radius = 0; //圆角半径
	
	private int corners_topLeftRadius = 0;
	
	private int corners_topRightRadius = 0;
	
	private int corners_bottomLeftRadius = 0;
	
	private int corners_bottomRightRadius = 0;
	
	private int stroke_width = 0; //边框宽度
	
	private int stroke_color = 0; //边框颜色
	
	/**
	 * For the dash values and the size values, -1 means "not set", and the related call is
	 * skipped.
	 */
	private int stroke_dashWidth = -1; //虚线的宽度
	
	private int stroke_dashGap = -1; //虚线之间的间隔
	
	private int solid_color = 0; //填充色
	
	/**
	 * null means "no text colour", so every colour int, opaque white included, can be set.
	 */
	private Integer text_color = null;
	
	private int size_width = -1; //大小
	
	private int size_height = -1;
	
	/**
	 * State ids in the order addState received them. XSelector.add reads this list directly.
	 */
	private List<Integer> state = new ArrayList<Integer>();
	
	
	/**
	 * The context must be non-null, because every length setter reads its display metrics through
	 * dp2px.
	 */
	private XShape(Context context){
		this.context = context;
	}
	public static XShape getInstance(Context context){
		
		return new XShape(context);
	}
	
	/**
	 * 设置形状
	 * RECTANGLE 矩形  OVAL 椭圆   LINE 线   RING 圆环
	 * @param shape 形状
	 */
	public XShape shape(int shape){
		this.shape = shape;
		return this;
	}
	
	/**
	 * 设置圆角半径
	 * @param corners_radius
	 */
	public XShape corners_radius(int corners_radius){
		// With 8 dp at density 2.0, dp2px gives (int)(16 + 0.5) = 16 px.
		this.corners_radius = dp2px(context,corners_radius);
		return this;
	}
	
	public XShape corners_topLeftRadius(int corners_topLeftRadius){
		this.corners_topLeftRadius = dp2px(context,corners_topLeftRadius);
		return this;
	}
	
	public XShape corners_topRightRadius(int corners_topRightRadius){
		this.corners_topRightRadius = dp2px(context,corners_topRightRadius);
		return this;
	}
	
	public XShape corners_bottomLeftRadius(int corners_bottomLeftRadius){
		this.corners_bottomLeftRadius = dp2px(context,corners_bottomLeftRadius);
		return this;
	}
	
	public XShape corners_bottomRightRadius(int corners_bottomRightRadius){
		this.corners_bottomRightRadius = dp2px(context,corners_bottomRightRadius);
		return this;
	}
	
	public XShape stroke_width(int stroke_width){
		this.stroke_width = dp2px(context,stroke_width);
		return this;
	}
	
	public XShape stroke_color(int stroke_color){
		this.stroke_color = stroke_color;
		return this;
	}
	
	public XShape stroke_dashWidth(int stroke_dashWidth){
		this.stroke_dashWidth = dp2px(context,stroke_dashWidth);
		return this;
	}
	
	public XShape stroke_dashGap(int stroke_dashGap){
		this.stroke_dashGap = dp2px(context,stroke_dashGap);
		return this;
	}
	
	public XShape solid_color(int solid_color){
		this.solid_color = solid_color;
		return this;
	}
	
	public XShape text_color(int text_color){
		this.text_color = text_color;
		return this;
	}
	
	/**
	 * Returns null until text_color has been called, which XSelector treats as no text colour for
	 * this shape.
	 */
	public Integer getTextColor(){
		return this.text_color;
	}
	
	
	
	public XShape size_width(int size_width){
		this.size_width = dp2px(context,size_width);
		return this;
	}
	
	public XShape size_height(int size_height){
		this.size_height = dp2px(context,size_height);
		return this;
	}
	
	public List<Integer> getState(){
		return state;
	}
	
	public XShape addState(int state){
		this.state.add(state);
		return this;
	}
	
	public Drawable buildDrawable(){
		GradientDrawable gd = new GradientDrawable(); 
		gd.setColor(solid_color); //设置颜色
		
		// Holds an x and y radius for each corner in the order top-left, top-right, bottom-right,
		// bottom-left, which is the order setCornerRadii reads.
		float[] corners = {corners_topLeftRadius,corners_topLeftRadius,corners_topRightRadius,corners_topRightRadius,
				corners_bottomRightRadius,corners_bottomRightRadius,corners_bottomLeftRadius,corners_bottomLeftRadius};
		// A positive uniform radius takes precedence; otherwise the per-corner radii are used.
		if(corners_radius > 0){
			gd.setCornerRadius(corners_radius);  //四个角都是圆角
		}else{
			gd.setCornerRadii(corners);
		}
		
		// A solid stroke is always set first. The call inside the next check replaces it with a
		// dashed one only when both dash values have been set.
		gd.setStroke(stroke_width, stroke_color);  //边框宽度 和边框颜色
		if(stroke_dashWidth >= 0 && stroke_dashGap>= 0){
			gd.setStroke(stroke_width, stroke_color, stroke_dashWidth, stroke_dashGap);  //外边框宽度 和外边框颜色 虚线的宽度 虚线的间隔
		}
		

		// Intrinsic size is applied only when both dimensions have been set.
		if(size_width >= 0 && size_height >= 0){
			gd.setSize(size_width, size_height); //	设置大小
		}
		
		// Shape is set after every other property, taking the raw value stored by shape().
		gd.setShape(shape);  //形状	矩形 	椭圆 	线		圆环	
		
		return gd;
		
	}
	
	

	/**
	 * Multiplies by density and adds 0.5 before truncating, which rounds positive values to the
	 * nearest pixel: 3 dp at 1.5 gives (int)5.0 = 5.
	 */
	private static int dp2px(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	

}
