/*
 * Supplies the rows of a popup spinner. Each string becomes a text row, and a tap on it passes the
 * string, its position and the popup to SpinnerCallBack.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MyBaseAdapter;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

public class SpinnerAdapter extends MyBaseAdapter<String> {

	private ViewUtils.SpinnerCallBack callBack;
	private Context context;
	private PopupWindow pop;

	public SpinnerAdapter(Context context, ViewUtils.SpinnerCallBack callBack, PopupWindow pop) {
		this.context = context;
		this.callBack = callBack;
		this.pop = pop;
	}

	@Override
	public View ininView(final int position, View convertView, ViewGroup parent) {
		final String src = getDataItem(position);

		// A new row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
		TextView text = (TextView) view.findViewById(R.id.spinner_text);
		text.setText(src);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onclick(src, position, pop);
				}
			}
		});

		return view;
	}

	/**
	 * Joins the text and the position; for example, "Apple" at 2 gives "Apple2", so equal strings
	 * at different positions get different keys.
	 */
	@Override
	public String getPrimaryKey(int position) {
		String src = getDataItem(position);
		return src + position;
	}
}
