/*
 * Same badge view as RedPointNumImageView, but the image is a RoundImageView and counts above 99
 * are shown as "99+". The view is inflated from view_with_rednum and added as this layout's child.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;

/**
 * 右上角带红点的控件
 */
public class RedPointNumRoundImageView extends LinearLayout {
	private RoundImageView img;
	private boolean isShowPoint = false;
	private View v;
	private TextView numView;

	public RedPointNumRoundImageView(Context context) {
		this(context, null);
	}

	public RedPointNumRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v = LayoutInflater.from(context).inflate(R.layout.view_with_rednum, null);
		img = (RoundImageView) v.findViewById(R.id.view_with_img);
		numView = (TextView) v.findViewById(R.id.view_with_redpoint);
		addView(v);
	}

	public boolean isShowPoint() {
		return isShowPoint;
	}

	/**
	 * num must parse as an int, or NumberFormatException is thrown. Example: "0" hides the badge,
	 * "42" shows "42", and "120" shows "99+". A negative value such as "-5" passes both checks and
	 * is shown as given.
	 */
	public void setShowPointNum(String num) {
		if(Integer.parseInt(num)==0){
			numView.setVisibility(View.INVISIBLE);
		}else{
			String numTemp = Integer.parseInt(num)>99?"99+":num;
			numView.setVisibility(View.VISIBLE);
			numView.setText(numTemp);
		}
	}

	/**
	 * The RoundImageView is returned typed as ImageView, so callers need a cast to reach
	 * RoundImageView methods.
	 */
	public ImageView getImg() {
		return img;
	}

	public void setImg(RoundImageView img) {
		this.img = img;
	}
}
