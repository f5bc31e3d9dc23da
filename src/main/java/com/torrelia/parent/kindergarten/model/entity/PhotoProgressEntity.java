/*
 * Pairs one CircularProgressView with one TextView, held as view references for a single photo
 * entry.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.widget.TextView;

import com.torrelia.parent.kindergarten.ui.view.CircularProgressView;

public class PhotoProgressEntity {
	public CircularProgressView progress;
	public TextView text;
}
