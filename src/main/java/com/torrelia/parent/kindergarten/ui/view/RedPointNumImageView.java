/*
 * Shows an ImageView with a number badge, both inflated from view_with_rednum and added as this
 * layout's child. setShowPointNum parses the count string and hides the badge for zero; any other
 * value is shown exactly as given.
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
public class RedPointNumImageView extends LinearLayout {
	private ImageView img;
	private boolean isShowPoint = false;
	private View v;
	private TextView numView;

	public RedPointNumImageView(Context context) {
		this(context, null);
	}

	public RedPointNumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v = LayoutInflater.from(context).inflate(R.layout.view_with_rednum, null);
		img = (ImageView) v.findViewById(R.id.view_with_img);
		numView = (TextView) v.findViewById(R.id.view_with_redpoint);
		addView(v);
	}

	public boolean isShowPoint() {
		return isShowPoint;
	}

	/**
	 * num must be a decimal integer string; null or non-numeric text makes Integer.parseInt throw
	 * NumberFormatException. Example: "0" hides the badge, while "7" and "150" are both shown as
	 * written, with no cap. The badge is hidden with INVISIBLE, so its space stays.
	 */
	public void setShowPointNum(String num) {
		if(Integer.parseInt(num)==0){
			numView.setVisibility(View.INVISIBLE);
		}else{
			numView.setVisibility(View.VISIBLE);
			numView.setText(num);
		}
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}
}
