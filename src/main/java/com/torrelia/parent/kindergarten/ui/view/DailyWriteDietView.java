/*
 * Edits a single meal entry. init inflates daily_write_layout once and adds it. setData fills the
 * text box and, for types "1" to "5", calls setRes to set the meal icon and image slot. An empty
 * image shows an add icon whose tap goes to the click listener; a file path shows a 200x200
 * thumbnail. setClickListener has to be called before setData, because the listener is only
 * attached while setRes runs.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;
import com.torrelia.parent.kindergarten.utils.ImageUtils;

import java.io.File;

public class DailyWriteDietView extends LinearLayout {

	private View rootView;
	private EditText week_plan_content;
	private ImageView week_plan_icon, daily_diet_image;
	private LinearLayout daily_diet_lin;
	private onClickListener clickListener;
	private Timetables data;

	public DailyWriteDietView(Context context) {
		super(context);
		init();
	}

	public DailyWriteDietView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setClickListener(onClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public EditText getWeek_plan_content() {
		return week_plan_content;
	}

	/**
	 * Returns the live text, which can differ from data.content because edits are not written back
	 * to the entry.
	 */
	public String getRecipeContent() {
		return week_plan_content.getText().toString();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		rootView = View
				.inflate(getContext(), R.layout.daily_write_layout, null);
		week_plan_content = (EditText) rootView
				.findViewById(R.id.week_plan_content);
		week_plan_icon = (ImageView) rootView.findViewById(R.id.week_plan_icon);
		daily_diet_image = (ImageView) rootView
				.findViewById(R.id.daily_diet_image);
		daily_diet_lin = (LinearLayout) rootView
				.findViewById(R.id.daily_diet_lin);
		addView(rootView);
	}

	public Timetables getData() {
		return data;
	}

	/**
	 * When data is not null its type must not be null, since equals is called on it. A type
	 * outside "1" to "5" sets the text but leaves both images unchanged.
	 */
	public void setData(Timetables data) {
		this.data = data;
		if (null != data) {
			week_plan_content.setText(data.content);
			if (data.type.equals("1")) {
				setRes(data);
			} else if (data.type.equals("2")) {
				setRes(data);
			} else if (data.type.equals("3")) {
				setRes(data);
			} else if (data.type.equals("4")) {
				setRes(data);
			} else if (data.type.equals("5")) {
				setRes(data);
			}
		}
	}

	public interface onClickListener {
		void onClick(Timetables data);
	}

	private void setRes(final Timetables data) {
		if (TextUtils.isEmpty(data.image)) {
			week_plan_icon.setImageResource(R.drawable.add_icons);
			// Binds only if a listener is already set; the handler captures this entry, so a tap
			// reports the entry given to setData.
			if (null != clickListener) {
				week_plan_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onClick(data);
					}
				});
			}
			// Types "2" and "4" share one drawable, matching DailyDietView.
			if (data.type.equals("1")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_breakfest_icon);
			} else if (data.type.equals("2")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_add_icon_);
			} else if (data.type.equals("3")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_wucan_icon);
			} else if (data.type.equals("4")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_add_icon_);
			} else if (data.type.equals("5")) {
				daily_diet_image
						.setImageResource(R.drawable.classroom_details_diet_wancan_icon);
			}
		} else {
			// The image is treated as a local file path. If the file does not exist the slot keeps
			// its previous image, and this branch leaves daily_diet_image unchanged.
			week_plan_icon.setBackgroundDrawable(null);
			File f = new File(data.image);
			if (f.exists()) {
				week_plan_icon.setImageBitmap(ImageUtils.getImageThumbnail(
						f.getPath(), 200, 200));
			}

		}

	}
}
