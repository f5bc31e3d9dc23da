/*
 * Pairs a list of Points with a source Bitmap and a start offset in startX and startY.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.List;

public class PathModel {
	public List<Point> PathList;
	public Bitmap srcBitmap;
	public int startX;
	public int startY;

}
