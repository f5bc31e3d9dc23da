/*
 * Bundles update details with the Android widgets that show progress and with an AlertDialog, so
 * one object carries both the data and the views.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateEntity {

	public ProgressBar progressbar_updown;
	public TextView progressbar_num;
	public Button okButton;
	public String title;
	public String content;
	public String url;
	public String isupgraded;
	public String version;
	public AlertDialog builder;
	/**
	 * Sets only the three widgets; the text fields and builder stay null until they are assigned.
	 */
	public UpdateEntity(ProgressBar progressbar_updown, TextView progressbar_num,Button okButton) {
		this.progressbar_updown = progressbar_updown;
		this.progressbar_num = progressbar_num;
		this.okButton=okButton;
	}
	
}
