/*
 * Bundles a view with its bounds, an angle, a duration and a length; rect starts as an empty Rect.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.graphics.Rect;
import android.view.View;

import java.io.Serializable;

public class ViewEntity implements Serializable {
	public Rect rect = new Rect();
	public double angle;
	public int duration;
	public int length;
	public View v;
}
