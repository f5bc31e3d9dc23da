/*
 * Builds state-dependent backgrounds and text colours for a View. Each add turns one XShape's
 * state ids into Android state attributes, adds the shape's drawable to a StateListDrawable and
 * records text-colour rows. create then puts the drawable on the view and, for a TextView, turns
 * the recorded rows into a ColorStateList. getInstance stores a new builder in a static field that
 * view and add return, so a chain must run from getInstance to create with no other getInstance
 * call in between. The static effect helpers wrap common pressed and normal pairs of shapes.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XSelector{
	/**
	 * Target set by view(). create does nothing while it is null.
	 */
	private View v = null;
	private StateListDrawable selector = null;
	/**
	 * Shared reference that view() and add() return instead of this.
	 */
	private static XSelector xShapeEffect = null;
	/**
	 * Text colours in the order add recorded them. create pairs entry i with row i of the next
	 * list.
	 */
	private List<Integer> textcolorlist = new ArrayList<>();
	/**
	 * State rows for the text colours. add appends one row per state of a shape that has states,
	 * and an empty row for a stateless shape with a text colour.
	 */
	private List<List<Integer>> textcolorstatelist = new ArrayList<>();
	private ColorStateList textcolorselector = null;
	private XSelector(){
		selector = new StateListDrawable();
	}
	/**
	 * Every call replaces the static reference with a fresh builder, dropping any shapes a
	 * previous chain added.
	 */
	public static XSelector getInstance(){
		xShapeEffect = new XSelector();
		return xShapeEffect;
	}
	
	
	public  XSelector view(View v){	
		this.v = v;
		return xShapeEffect;
	}
	
	/**
	 * With the six-argument effectSolidView, the colours become [pressed colour, normal colour]
	 * and the rows [[state_pressed], []]. So the text shows the pressed colour while pressed and
	 * the normal colour otherwise.
	 */
	public void create(){
		if(this.v != null){
			if(selector != null)
			    v.setBackgroundDrawable(selector);
			if(v instanceof  TextView){
				
				// Text colour is set only for TextViews, and only if at least one colour and one
				// row were recorded.
				if(textcolorlist.size() > 0 && textcolorstatelist.size() > 0){
					TextView textview = (TextView)v;
					
					// ColorStateList takes the first row that matches, and an empty row matches
					// every state. This is why the rows keep the order in which the shapes were
					// added.
					int[][] tempstate = new int[textcolorlist.size()][];
					int[] tempcolor = new int[textcolorlist.size()];
					for(int i = 0;i < textcolorlist.size();i++){
						tempcolor[i] = textcolorlist.get(i);
						if(i < textcolorstatelist.size()){
							List<Integer> rowStates = textcolorstatelist.get(i);
							if(rowStates != null){
								if(rowStates.size() > 0){
									int[] row = new int[rowStates.size()];
									for(int j = 0;j < rowStates.size();j++){
										row[j] = rowStates.get(j);
									}
									tempstate[i] = row;
								}else{
									int[] row = new int[0];
								    tempstate[i] = row;
								}
								
							}
							
						}
					}
					textcolorselector = new ColorStateList(tempstate, tempcolor);
					textview.setTextColor(textcolorselector);
				}	
			}
		}
		
	}
	
	
	
	/**
	 * StateListDrawable picks the first state set that matches, so shapes with specific states
	 * must be added before a shape with no state. A null text colour means the shape sets no text
	 * colour.
	 */
	public  XSelector add(XShape shape){
		if(selector != null){
			
			// A shape with several states needs all of them together to match its drawable entry.
			// Its text colour rows hold one state each, so the text colour matches any one of
			// them.
			if(shape.getState().size() > 0){
				int[] statelist = new int[shape.getState().size()];
				for(int i = 0;i < shape.getState().size();i++){
				    Integer state = shape.getState().get(i);
					List<Integer> textcolorstate = new ArrayList<>();
				    // Converts this class's own state ids into the framework attributes that
				    // StateListDrawable and ColorStateList expect.
				    switch(state){
				    case XShape.STATE_CHECKED:
				    	statelist[i] = android.R.attr.state_checked;				  
				    	if(shape.getTextColor() != null){
				    		textcolorstate.add(android.R.attr.state_checked);
				    		textcolorlist.add(shape.getTextColor());
				    	}
				    	
				    	break;
				    case XShape.STATE_ENABLED:
				    	statelist[i] = android.R.attr.state_enabled;
				    	if(shape.getTextColor() != null){
				    		textcolorstate.add(android.R.attr.state_enabled );
				    		textcolorlist.add(shape.getTextColor());
				    	}
				    	break;
				    case XShape.STATE_FOCUESD:
				    	statelist[i] = android.R.attr.state_focused;				    
				    	if(shape.getTextColor() != null){
				    		textcolorstate.add(android.R.attr.state_focused);
				    		textcolorlist.add(shape.getTextColor());
				    	}
				    	break;
				    case XShape.STATE_PRESSED:
				    	statelist[i] = android.R.attr.state_pressed;				
				    	if(shape.getTextColor() != null){
				    		textcolorstate.add(android.R.attr.state_pressed);
				    		textcolorlist.add(shape.getTextColor());
				    	}
				    	break;
				    case XShape.STATE_SELECTED:
				    	statelist[i] = android.R.attr.state_selected;
				    	if(shape.getTextColor() != null){
				    		textcolorstate.add(android.R.attr.state_selected);
				    		textcolorlist.add(shape.getTextColor());
				    	}
				    	break;
				    // An unknown id puts 0 into the drawable's state set. Any text colour is
				    // recorded with an empty row, which matches every state.
				    default:
				    	statelist[i] = 0;
				    	if(shape.getTextColor() != null){
				    		textcolorlist.add(shape.getTextColor());
				    	}
				    	break;
				    		
				    }
				    // A row is appended for every state, even when this shape has no text colour
				    // and the row is empty.
				    textcolorstatelist.add(textcolorstate);
				}				
				selector.addState(statelist, shape.buildDrawable());
			}else{
				// An empty state set matches every state, so this entry serves as the fallback for
				// states not matched earlier.
				selector.addState(new int[0], shape.buildDrawable());
				if(shape.getTextColor() != null){
					List<Integer> textcolorstate = new ArrayList<>();
					textcolorstatelist.add(textcolorstate);
		    		textcolorlist.add(shape.getTextColor());
		    	}
			}
		}	
		return xShapeEffect;
	}
	
	/**
	 * 给view 加上可以设置背景色的形状
	 * @param view 待加背景色的view
	 * @param corners_radius 圆角半径
	 * @param color_no_pressed 未被按下的颜色
	 * @param color_pressed 被按下的颜色
	 */
	public static void effectSolidView(View view,int corners_radius,int color_no_pressed,int color_pressed){
		// The pressed shape is added first so it takes priority over the stateless shape, which
		// covers every other state.
		if(view != null){
			getInstance().view(view)
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.solid_color(color_pressed)
			.addState(XShape.STATE_PRESSED))
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.solid_color(color_no_pressed))
			.create();
		}
		
	}
	
	/**
	 * 给view 加上可以设置背景色的形状
	 * @param view 待加背景色的view 和设置文字颜色的形状
	 * @param corners_radius 圆角半径
	 * @param color_no_pressed 未被按下的颜色
	 * @param color_pressed 被按下的颜色
	 */
	public static void effectSolidView(View view,int corners_radius,int color_no_pressed,int color_pressed,int textcolor_no_pressed,int textcolor_pressed){
		// Same as the background pair above, and also records pressed and normal text colours,
		// which create applies when the view is a TextView.
		if(view != null){
			getInstance().view(view)
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.solid_color(color_pressed)
			.text_color(textcolor_pressed)
			.addState(XShape.STATE_PRESSED))
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.solid_color(color_no_pressed)
			.text_color(textcolor_no_pressed))
			.create();
		}
		
	}
	
	
	/**
	 * 给view 加上可以设置背景色的形状
	 * @param view 待加背景色的view
	 * @param corners_radius 圆角半径
	 * @param color 背景颜色
	 */
	public static void effectSolidView(View view,int corners_radius,int color){
		// A single stateless shape gives the same background in every state. Since no text colour
		// is set, create leaves the text colour alone.
		if(view != null){
			getInstance().view(view).add(XShape.getInstance(view.getContext())
					.corners_radius(corners_radius).solid_color(color)).create();
		}
		
	}
	/**
	 * 给view 加上可以设置边框颜色的形状
	 * @param view 待加边框颜色的view
	 * @param corners_radius 圆角半径
	 * @param stroke_width 边框的宽度
	 * @param color 边框颜色
	 */
	public static void effectStrokeView(View view,int corners_radius,int stroke_width,int color){
		// Both entries take the same width and colour, and only the first carries the pressed
		// state.
		if(view != null){
			getInstance().view(view)
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.stroke_width(stroke_width)
			.stroke_color(color)
			.addState(XShape.STATE_PRESSED))
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.stroke_width(stroke_width)
			.stroke_color(color))
			.create();
		}
	}
	
	/**
	 * 给view 加上可以设置边框颜色的形状，同时设置文字颜色
	 * @param view 待加边框颜色的view
	 * @param corners_radius 圆角半径
	 * @param stroke_width 边框的宽度
	 * @param color_no_pressed 未被按下的颜色
	 * @param color_pressed 被按下的颜色
	 */
	public static void effectStrokeView(View view,int corners_radius,int stroke_width,int color_no_pressed,int color_pressed,int textcolor_no_pressed,int textcolor_pressed){
		// Stroke counterpart of the six-argument effectSolidView: pressed and normal stroke
		// colours, plus text colours for a TextView.
		if(view != null){
			getInstance().view(view)
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.stroke_width(stroke_width)
			.stroke_color(color_pressed)
			.text_color(textcolor_pressed)
			.addState(XShape.STATE_PRESSED))
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.stroke_width(stroke_width)
			.stroke_color(color_no_pressed)
			.text_color(textcolor_no_pressed))
			.create();
		}
	}
	
	
	/**
	 * 给view 加上可以设置边框颜色的形状
	 * @param view 待加边框颜色的view
	 * @param corners_radius 圆角半径
	 * @param stroke_width 边框的宽度
	 * @param color_no_pressed 未被按下的颜色
	 * @param color_pressed 被按下的颜色
	 */
	public static void effectStrokeView(View view,int corners_radius,int stroke_width,int color_no_pressed,int color_pressed){
		// Pressed and normal strokes differ only in colour. No text colour is recorded, so a
		// TextView keeps its current text colour.
		if(view != null){
			getInstance().view(view)
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.stroke_width(stroke_width)
			.stroke_color(color_pressed)
			.addState(XShape.STATE_PRESSED))
			.add(XShape.getInstance(view.getContext())
			.corners_radius(corners_radius)
			.stroke_width(stroke_width)
			.stroke_color(color_no_pressed))
			.create();
		}
	}
	
	
	
	
	
}
