/*
 * Draws an X/Y axis frame on a plain View. init copies styled attributes from the XYChart
 * styleable into a shared XYEntity. onDraw clamps the axis lengths to the view size, then drawXY
 * paints both axes, their ticks, optional dashed grid lines, labels and icons, reusing one Paint
 * throughout. While drawing, tick positions are stored on each XYPoint and collected into xList
 * and yList. These lists and the origin are then passed to drawChart, an empty hook that a
 * subclass overrides to plot on top of the axes.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.XYEntity;
import com.torrelia.parent.kindergarten.model.entity.XYPoint;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChartXYView extends View {
	public Context context;
	public XYEntity entity = new XYEntity();
	/**
	 * Screen positions of the drawn x ticks, filled during drawXY; adding stops once the list is
	 * as long as entity.xPointList, so repeated draws do not keep appending.
	 */
	public List<PointF> xList = new ArrayList<>();
	/**
	 * Same as xList, for the y ticks, capped at the length of entity.yPointList.
	 */
	public List<PointF> yList = new ArrayList<>();
	public ChartXYView(Context context) {
		super(context);
		this.context=context;
		init();
	}
	public AttributeSet attrs;
	public ChartXYView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// attrs must be set before init runs, because init reads it; the one-argument constructor
		// leaves it null, so entity keeps its own defaults.
		this.attrs=attrs;
		init();
	}

	public XYEntity getEntity() {
		return entity;
	}

	/**
	 * Replaces the whole configuration, including values init copied from XML; it does not request
	 * a redraw or clear xList and yList.
	 */
	public void setEntity(XYEntity entity) {
		this.entity = entity;
	}

	/**
	 * When true, every drawn y tick also gets a dashed horizontal grid line across the x length.
	 */
	public boolean dash=true;
	public void init(){
		if (attrs!=null){
			// Attributes are read by index within R.styleable.XYChart, each with a pixel or color
			// default used when the XML omits it.
			TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.XYChart);
            dash=array.getBoolean(0,true);
			int exirtDistence_x = array.getDimensionPixelOffset(7, 50);
			int exirtDistence_y = array.getDimensionPixelOffset(8, 50);
			int centerSize = array.getDimensionPixelOffset(11, 35);
			int centerPending = array.getDimensionPixelOffset(12, 30);
			int centerColor = array.getColor(13, Color.BLACK);
			int xLineColor = array.getColor(16, Color.BLACK);
			int yLineColor = array.getColor(17, Color.BLACK);
			String xLineName = array.getString(18);
			String yLineName = array.getString(19);
            int xPending = array.getDimensionPixelOffset(9, 100);
            int yPending = array.getDimensionPixelOffset(10, 100);
            int xLength = array.getDimensionPixelOffset(1, 300);
            int yLength = array.getDimensionPixelOffset(2, 300);
            int xWidth = array.getDimensionPixelOffset(5, 3);
            int yWidth = array.getDimensionPixelOffset(6, 3);
            int xPointWidth = array.getDimensionPixelOffset(3, 5);
            int yPointWidth = array.getDimensionPixelOffset(4, 5);
			int xLineNSpace=array.getDimensionPixelOffset(14,20);
			int yLineNSpace=array.getDimensionPixelOffset(15,20);
			entity.exirtDistence_x = exirtDistence_x;
			entity.exirtDistence_y = exirtDistence_y;
			entity.centerSize = centerSize;
			entity.centerPending = centerPending;
			entity.centerColor = centerColor;
			entity.xLineColor = xLineColor;
			entity.yLineColor = yLineColor;
			// Axis names are only overwritten when the XML gives a non-empty string, so XYEntity's
			// existing names stay otherwise.
			if (!TextUtils.isEmpty(xLineName)){
				entity.xLineName=xLineName;
			}
			if (!TextUtils.isEmpty(yLineName)){
				entity.yLineName=yLineName;
			}
			entity.xPending = xPending;
			entity.yPending = yPending;
			entity.xLength = xLength;
			entity.yLength = yLength;
			entity.xWidth = xWidth;
			entity.yWidth = yWidth;
			entity.xPointWidth = xPointWidth;
			entity.yPointWidth = yPointWidth;
			entity.xLineNSpace=xLineNSpace;
			entity.yLineNSpace=yLineNSpace;
			// The TypedArray is recycled after its last read and not touched again.
			array.recycle();
		}
		// Created whether or not attrs exist, because every drawing step reconfigures this one
		// Paint.
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shrinks the axis lengths so that each axis, its extension and its padding fit the
		// measured size. For example, width 1080, exirtDistence_y 50, yPending 100 and a 30dp
		// margin of 90px leave 840, so a 300px xLength stays 300. The result is written back into
		// entity, so the lengths can only shrink across draws.
		entity.xLength = Math.min(entity.xLength, getMeasuredWidth() - entity.exirtDistence_y - entity.yPending - Utils.dp2px(context,30));
		entity.yLength = Math.min(entity.yLength, getMeasuredHeight() - entity.exirtDistence_x - entity.xPending - Utils.dp2px(context,30));
		drawXY(canvas);
	}

	public Paint mPaint;
	/**
	 * 设置画笔所有资料
	 * @param color 颜色
	 * @param width  宽度
	 * @param style  风格
	 */
	public void setPaint(int color, float width, int style) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(width);
		// Style 1 selects FILL and 2 selects STROKE; any other value keeps whatever style the
		// shared Paint last had.
		if (style == 1) {
			mPaint.setStyle(Paint.Style.FILL);
		} else if (style == 2) {
			mPaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * Prepares the shared Paint for text; unlike setPaint it always forces FILL and leaves the
	 * stroke width as it was.
	 */
	public void setTextPaint(int color, float size) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setAntiAlias(true);
		mPaint.setColor(color);
		mPaint.setTextSize(size);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Returns only the font descent, the distance below the baseline, which the draw code uses as
	 * its text offset.
	 */
	public float getTextHeight() {
		return mPaint.getFontMetrics().descent;
	}
  /**
   * Axis origin in view coordinates, refreshed at the end of each drawXY and handed to drawChart.
   */
  public PointF centerPoint;
	private void drawXY(Canvas canvas) {
		/**
		 * 绘制x轴
		 */
		Path path_x = new Path();
		setPaint(entity.xLineColor, entity.xWidth, 2);
		// The origin is yPending from the left and xPending above the bottom; every y coordinate
		// is measured downward from getMeasureH.
		path_x.moveTo(entity.yPending, getMeasureH() - entity.xPending);
        // With xLineDash set, path_x keeps only its starting point, and the axis is shown as
        // dashes instead of a solid line.
        if (entity.xLineDash){
            Path xLineDashPath=new Path();
			xLineDashPath.moveTo(entity.yPending, getMeasureH() - entity.xPending);
            setPaint(entity.dashColor, entity.yWidth, 2);
            // i steps by two, so with dashNum 100 there are 50 dashes of xLength/100 each,
            // separated by equal gaps. For xLength 300 the first dash covers 3..6 px and the last
            // 297..300 px past yPending + yPointWidth. Integer division drops remainders.
            for(int i=0;i<dashNum;i++,i++){
                xLineDashPath.moveTo(entity.yPending+entity.yPointWidth+entity.xLength*(i+1)/dashNum,getMeasureH()-entity.xPending);
                xLineDashPath.lineTo(entity.yPending+entity.yPointWidth+entity.xLength*(i+2)/dashNum,getMeasureH()-entity.xPending);
            }
            canvas.drawPath(xLineDashPath,mPaint);
			List<XYPoint> yPointList=entity.yPointList;
			// With rightPoint set and at least one y point, an icon and a red "0" are drawn at the
			// right edge, level with the x axis, positioned from the first y point's yPending and
			// name width.
			if (entity.rightPoint&&yPointList!=null&&yPointList.size()>0){
				XYPoint point = yPointList.get(0);
				Bitmap xin_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xin_png_2);
				canvas.drawBitmap(xin_bitmap,getMeasuredWidth() - point.yPending - mPaint.measureText(point.name)/2-xin_bitmap.getWidth()/2,
						getMeasureH() - entity.xPending + getTextHeight()/2-xin_bitmap.getHeight()/2- Utils.dp2px(context,4), mPaint);
				setTextPaint(Color.RED, point.nameSize);
				canvas.drawText("0", getMeasuredWidth() - point.yPending - mPaint.measureText(point.name),
						getMeasureH() - entity.xPending + getTextHeight()/2, mPaint);
			}
        }else {
            // The solid axis runs exirtDistence_x beyond xLength.
            path_x.lineTo(entity.yPending + entity.xLength + entity.exirtDistence_x, getMeasureH() - entity.xPending);
        }
		setTextPaint(Color.BLACK, 40);
		// The axis name sits at the axis end, xLineNSpace plus the descent below it, in fixed
		// black 40px text.
		canvas.drawText(entity.xLineName, entity.yPending + entity.xLength + entity.exirtDistence_x, getMeasureH() - entity.xPending +entity.xLineNSpace+getTextHeight(), mPaint);

		//绘制x轴的点
		setPaint(entity.xLineColor, entity.xWidth, 2);
		Path path_x_point = new Path();
		// Tick i sits at (i + 1) * getXDistence from the origin; the pen starts at the first
		// tick's base.
		path_x_point.moveTo(entity.yPending + entity.getXDistence(), getMeasureH() - entity.xPending);
		for (int i = 0; i < entity.xPointList.size(); i++) {
			XYPoint point = entity.xPointList.get(i);
			if (point.isDraw) {
				setPaint(point.color, entity.xWidth, 2);
				// Each drawn tick rises xPointWidth from the axis, then the pen jumps to the next
				// tick's base; the stored PointF is this tick's base on the axis.
				path_x_point.lineTo(entity.yPending + ((i + 1) * entity.getXDistence()), getMeasureH() - entity.xPending - entity.xPointWidth);
				path_x_point.moveTo(entity.yPending + ((i + 2) * entity.getXDistence()), getMeasureH() - entity.xPending);
				PointF p = new PointF(entity.yPending + ((i + 1) * entity.getXDistence()), getMeasureH() - entity.xPending);
				point.p=p;
				if (xList.size()<entity.xPointList.size()) {
					xList.add(p);
				}
			}
			// The path is cumulative and redrawn after every point, in the color last set.
			canvas.drawPath(path_x_point, mPaint);
			setPaint(entity.xLineColor, entity.xWidth, 2);
		}
		setPaint(entity.xLineColor, entity.xWidth, 2);
		canvas.drawPath(path_x, mPaint);

		/**
		 * 绘制y轴
		 */
		Path path_y = new Path();
		setPaint(entity.yLineColor, entity.yWidth, 2);
		path_y.moveTo(entity.yPending, getMeasureH() - entity.xPending);
		// The y axis extends exirtDistence_y beyond yLength.
		path_y.lineTo(entity.yPending, getMeasureH() - entity.xPending - entity.yLength - entity.exirtDistence_y);
		setTextPaint(Color.BLACK, 40);
		// The y name is centered yLineNSpace left of the axis and placed 20px plus the descent
		// above its top.
		canvas.drawText(entity.yLineName, entity.yPending-entity.yLineNSpace-mPaint.measureText(entity.yLineName)/2, getMeasureH() - entity.xPending - entity.yLength- entity.exirtDistence_y -getTextHeight()-20, mPaint);


		//绘制y轴的点
		setPaint(entity.yLineColor, entity.yWidth, 2);
		Path path_y_point = new Path();
		path_y_point.moveTo(entity.yPending, getMeasureH() - entity.xPending - entity.getYDistence());
		for (int i = 0; i < entity.yPointList.size(); i++) {
			XYPoint point = entity.yPointList.get(i);
			if (point.isDraw) {
				// A y tick is a horizontal stub yPointWidth long, pointing right from the axis at
				// height (i + 1) * getYDistence.
				path_y_point.lineTo(entity.yPending + entity.yPointWidth, getMeasureH() - entity.xPending - ((i + 1) * entity.getYDistence()));
				if (dash) {
					setPaint(point.color, entity.yWidth, 2);
					Path path_dash = new Path();
                    setPaint(entity.dashColor, entity.yWidth, 2);
                    // Same dash pattern as the x axis, repeated at this tick's height to form a
                    // grid line in dashColor.
                    for(int j=0;j<dashNum;j++,j++){
                        path_dash.moveTo(entity.yPending+entity.yPointWidth+entity.xLength*(j+1)/dashNum,getMeasureH()-entity.xPending-((i+1)*entity.getYDistence()));
                        path_dash.lineTo(entity.yPending+entity.yPointWidth+entity.xLength*(j+2)/dashNum,getMeasureH()-entity.xPending-((i+1)*entity.getYDistence()));
                    }
					canvas.drawPath(path_dash, mPaint);
					setPaint(point.color, entity.yWidth, 2);
				}
				path_y_point.moveTo(entity.yPending, getMeasureH() - entity.xPending - ((i + 2) * entity.getYDistence()));
				PointF p=new PointF(entity.yPending,getMeasureH() - entity.xPending - ((i + 1) * entity.getYDistence()));
				point.p=p;
				if (yList.size()<entity.yPointList.size()){
					yList.add(p);
				}
			}
			canvas.drawPath(path_y_point, mPaint);
			setPaint(entity.yLineColor, entity.yWidth, 2);
		}
        setPaint(entity.yLineColor, entity.yWidth, 2);
        canvas.drawPath(path_y, mPaint);

		//绘制中心的0点
		int center = canvas.save();
		setTextPaint(entity.centerColor, entity.centerSize);
		// The origin label is placed centerPending left of and below the origin.
		canvas.drawText("0", entity.yPending - entity.centerPending, getMeasureH() - entity.xPending + entity.centerPending, mPaint);
		canvas.restoreToCount(center);

		//绘制x的点上面的文字
		for (int i = 0; i < entity.xPointList.size(); i++) {
			XYPoint point = entity.xPointList.get(i);
			setTextPaint(point.nameColor,point.nameSize);
			Bitmap b=null;
			// image is a drawable resource id; any positive id draws that icon under the tick,
			// shifted left by half the name width so that it starts where the centered name
			// starts.
			if (point.image>0){
				b = BitmapFactory.decodeResource(getResources(), point.image);
				canvas.drawBitmap(b,entity.yPending + ((i + 1) * entity.getXDistence()) - (TextUtils.isEmpty(point.name) ? 0 : mPaint.measureText(point.name)/2),
						getMeasureH() - entity.xPending +point.xPending+ getTextHeight(),mPaint);
			}
			if (!TextUtils.isEmpty(point.name)) {
				// With an icon, the name moves below it by the bitmap height plus 40px; without
				// one, the name is centered under the tick, point.xPending below the axis.
				if (b!=null) {
					canvas.drawText(point.name, entity.yPending + ((i + 1) * entity.getXDistence()) - mPaint.measureText(point.name) / 2+5,
							getMeasureH() - entity.xPending + point.xPending + getTextHeight()+b.getHeight()+40, mPaint);
				}else {
					canvas.drawText(point.name, entity.yPending + ((i + 1) * entity.getXDistence()) - mPaint.measureText(point.name) / 2,
							getMeasureH() - entity.xPending + point.xPending + getTextHeight(), mPaint);
				}
			}
		}

		//绘制y的点的左边文字
		for (int i=0;i<entity.yPointList.size();i++){
			XYPoint point=entity.yPointList.get(i);
			setTextPaint(point.nameColor,point.nameSize);
			// Each name ends point.yPending left of the y axis and sits half the descent below the
			// tick's height.
			canvas.drawText(point.name,entity.yPending-point.yPending-mPaint.measureText(point.name),getMeasureH() - entity.xPending - ((i + 1) * entity.getYDistence())
					+getTextHeight()/2,mPaint);
			// rightPoint mirrors each y label at the right edge in red, with the same icon
			// centered on the name.
			if (entity.rightPoint){
				Bitmap w_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xin_png_2);
				canvas.drawBitmap(w_bitmap,getMeasuredWidth()-point.yPending-mPaint.measureText(point.name)/2-w_bitmap.getWidth()/2,
						getMeasureH() - entity.xPending - ((i + 1) * entity.getYDistence())
								+getTextHeight()/2-w_bitmap.getHeight()/2-Utils.dp2px(context,4),mPaint);
				setTextPaint(Color.RED, point.nameSize);
				canvas.drawText(point.name, getMeasuredWidth() - point.yPending - mPaint.measureText(point.name),
						getMeasureH() - entity.xPending - ((i + 1) * entity.getYDistence())
								+getTextHeight()/2, mPaint);
			}
		}
		centerPoint=new PointF(entity.yPending,getMeasureH() - entity.xPending);
		// Runs last, so anything a subclass draws sits above the axes, grid and labels.
		drawChart(canvas,centerPoint,xList,yList);
	}
	/**
	 * Empty hook that receives the origin and the tick lists collected during drawing.
	 */
	public void drawChart(Canvas canvas,PointF centerPoint,List<PointF> xPointList,List<PointF> yPointList){
	}

    /**
     * Number of equal slots across xLength for dashed lines; only every other slot is drawn.
     */
    public int dashNum=100;
	/**
	 * Returns the measured height as a float, the base for every y coordinate in drawXY.
	 */
	public float getMeasureH(){
		return getMeasuredHeight();
	}
}
