/*
 * Settings for one chart point: color, whether it is drawn, label text with its size and color,
 * position, padding, and an image that defaults to -1.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.graphics.Color;
import android.graphics.PointF;

public class XYPoint {
	public int color = Color.BLACK;
	public boolean isDraw = true;
	public String name = "";
	public int nameSize = 35;
	public int nameColor = Color.BLACK;
	public PointF p;
	public float xPending= 40;
	public float yPending= 30;
	public int image=-1;
	

}
