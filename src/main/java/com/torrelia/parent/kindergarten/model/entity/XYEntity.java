/*
 * Drawing settings for a chart with x and y axes: margins, colors, line and point widths, axis
 * names and spacing, dash flags, and the points along each axis. getXDistence and getYDistence
 * split each axis length evenly among that axis's points, giving the step between points.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.graphics.Color;

import java.util.ArrayList;

public class XYEntity {
	public int exirtDistence_x = 50;
//	横轴超出Y轴的距离
	
	public int exirtDistence_y = 50;
	public int centerColor = Color.BLACK;
	public int centerSize = 35;//xy的名字字号
	public int centerPending = 25;//控制网页中字体与网线的距离。
	public float xPending = 20;
	public float yPending = 20;
	public float xLength;
	public float yLength;
	
	public float xRelaLength = 0;// 相对名称的长度

	public float yRelaLength = 0;// 相对名称的长度

	public float xWidth = 3;

	public float yWidth = 3;
	public float xPointWidth = 3;

	public float yPointWidth = 3;
	public int xLineColor = Color.BLACK;
	public int yLineColor = Color.BLACK;

	public String xLineName = "";
	public int xLineNSpace = 30;

	public String yLineName = "";
	public int yLineNSpace = 30;
	public int dashColor = 0xFFCCCDCD;

	public boolean rightPoint = false;

	public boolean xLineDash = false;
	public boolean yLineDash = false;
	public ArrayList<XYPoint> xPointList = new ArrayList<XYPoint>();
	public ArrayList<XYPoint> yPointList = new ArrayList<XYPoint>();
	/**
	 * Returns 0 when the length is not positive or the list is empty, which also avoids dividing
	 * by zero; e.g. xLength 300 with 4 points gives 75.
	 */
	public float getXDistence(){
		if(xLength>0&&xPointList.size()>0){
			return xLength/xPointList.size();
		}
		
		return 0;
	}
	/**
	 * Same rule for the y axis: yLength 200 with 5 points gives 40.
	 */
	public float getYDistence(){
		if(yLength>0&&yPointList.size()>0){
			return yLength/yPointList.size();
		}
		return 0;
	}
	

}
