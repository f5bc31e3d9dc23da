/*
 * Binds free-template rows: each row shows the entity's image, a title built from its name and
 * page count, and a button. Button clicks go to the CheckClickListener together with the holder's
 * position. A null entity leaves the row's views as they were.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWParentPrintPhotoEntityNew;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class GWParentPrintPhotoSelectAdapter extends CommonAdapter<GWParentPrintPhotoEntityNew.FreeTemple> {
	/**
	 * May be null, in which case button clicks are ignored.
	 */
	private CheckClickListener checkClickListener;

	public void setCheckClickListener(CheckClickListener checkClickListener) {
		this.checkClickListener = checkClickListener;
	}

	public GWParentPrintPhotoSelectAdapter(Context context, List<GWParentPrintPhotoEntityNew.FreeTemple> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder, GWParentPrintPhotoEntityNew.FreeTemple entity) {
		FrescoImageView iv_image = (FrescoImageView) holder.getView(R.id.iv_image);
		TextView tv_title = (TextView) holder.getView(R.id.tv_title);
		Button btn_check = (Button) holder.getView(R.id.btn_check);

		if (entity!=null){
			iv_image.setImageUri(entity.image);

			// A null or empty pagenum falls back to "0", so a name "A" without pages shows
			// "A(0页)", and pagenum "12" gives "A(12页)".
			String pagenum="0";
			if (!TextUtils.isEmpty(entity.pagenum)){
				pagenum=entity.pagenum;
			}
			tv_title.setText(entity.name + "("+pagenum+"页"+")");
			// Each bind replaces the previous row's listener, and the position is read when the
			// click happens.
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkClickListener != null) {
						checkClickListener.onClick(view, holder.getPosition());
					}
				}
			});
		}
	}

	public interface CheckClickListener {
		void onClick(View view, int position);
	}
}
