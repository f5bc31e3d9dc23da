/*
 * Shows one child's daily journal entry per row: a colored circle chosen by row position, seven
 * heart ratings, two dates, bowel and diaper lines, and a comment, under a header that toggles the
 * detail panel. The panel can open only when iscomment is "1". Its open state is kept in the
 * entity's isopen flag so that each bind restores what the user last chose.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.Constants;
import com.torrelia.parent.kindergarten.model.entity.HomeJournalParChildEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.CircleColorView;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class HomeJournalChildAdapter extends CommonAdapter<HomeJournalParChildEntity>{

	public HomeJournalChildAdapter(Context context,
			List<HomeJournalParChildEntity> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder,
			final HomeJournalParChildEntity homeJournalParChildEntity) {
		LinearLayout home_journal_child_lin_top=holder
				.getView(R.id.home_journal_child_lin_top);
		final LinearLayout home_journal_child_arrow_lin_content=holder
				.getView(R.id.home_journal_child_arrow_lin_content);
		final ImageView home_journal_child_arrow_image=holder
				.getView(R.id.home_journal_child_arrow_image);
		
		MyRatingBar home_journal_ratingbar_title=holder
				.getView(R.id.home_journal_ratingbar_title);
		TextView home_journal_date_title=holder
				.getView(R.id.home_journal_date_title);
		MyRatingBar home_journal_ratingbar_content=holder
				.getView(R.id.home_journal_ratingbar_content);
		TextView home_journal_date_content=holder
				.getView(R.id.home_journal_date_content);
		MyRatingBar home_journal_ratingbar_qingxu=holder
				.getView(R.id.home_journal_ratingbar_qingxu);
		MyRatingBar home_journal_ratingbar_zaocan=holder
				.getView(R.id.home_journal_ratingbar_zaocan);
		MyRatingBar home_journal_ratingbar_wancan=holder
				.getView(R.id.home_journal_ratingbar_wancan);
		MyRatingBar home_journal_ratingbar_wushui=holder
				.getView(R.id.home_journal_ratingbar_wushui);
		MyRatingBar home_journal_ratingbar_zhongcan=holder
				.getView(R.id.home_journal_ratingbar_zhongcan);
		TextView home_journal_bianbian=holder
				.getView(R.id.home_journal_bianbian);
		TextView home_journal_niaoku=holder
				.getView(R.id.home_journal_niaoku);
		TextView home_journal_comment=holder
				.getView(R.id.home_journal_comment);
		CircleColorView home_journal_circlecolor=holder
				.getView(R.id.home_journal_circlecolor);
		
		// Colors cycle through Constants.COLOR by row position modulo the array length; with a
		// five-entry array, row 7 gets index 2.
		home_journal_circlecolor.setCircleColor(Constants.COLOR[holder.getPosition()
		                                                        %Constants.COLOR.length]);
		
		// The title bar and the content bar both show the overall rating, and each remaining bar
		// takes one other entity field.
		initRatingBar(home_journal_ratingbar_title, homeJournalParChildEntity.rating);
		initRatingBar(home_journal_ratingbar_content, homeJournalParChildEntity.rating);
		initRatingBar(home_journal_ratingbar_qingxu, homeJournalParChildEntity.mood);
		initRatingBar(home_journal_ratingbar_zaocan, homeJournalParChildEntity.breakfast);
		initRatingBar(home_journal_ratingbar_wancan, homeJournalParChildEntity.dinner);
		initRatingBar(home_journal_ratingbar_wushui, homeJournalParChildEntity.sleep);
		initRatingBar(home_journal_ratingbar_zhongcan, homeJournalParChildEntity.food);
		
		home_journal_date_content.setText(CalendarUtil
				.parseDetailsTime(homeJournalParChildEntity.date));
		// iscomment must be non-null. Only "1" puts the short date in the title; any other value
		// shows a no-comment text there.
		if (homeJournalParChildEntity.iscomment.equals("1")) {
			home_journal_date_title.setText(CalendarUtil
					.parseYYMMDDTime(homeJournalParChildEntity.date));
		}else {
			home_journal_date_title.setText("暂无评语");
		}
		
		// A null or empty bowel or diaper value leaves the matching view's text as it was.
		if (!TextUtils.isEmpty(homeJournalParChildEntity.bowel)) {
			if (homeJournalParChildEntity.bowel.equals("0")) {
				home_journal_bianbian.setText(
						homeJournalParChildEntity.bowel +"次");
			}else {
				home_journal_bianbian.setText(
						homeJournalParChildEntity.bowel +"次");
			}
		}
		
		if (!TextUtils.isEmpty(homeJournalParChildEntity.diaper)) {
			// A diaper value of "0" shows a "no" label, and any other non-empty value shows a
			// "yes" label.
			if (homeJournalParChildEntity.diaper.equals("0")) {
				home_journal_niaoku.setText("否");
			}else {
				home_journal_niaoku.setText("是");
			}
		}
		home_journal_comment.setText(homeJournalParChildEntity.comments);

		// The panel starts open only if both isopen is set and iscomment is "1", so an entry with
		// isopen set but no comment still binds closed. Each branch also sets the matching arrow
		// icon.
		if (homeJournalParChildEntity.isopen&&homeJournalParChildEntity
				.iscomment
		.equals("1")) {
			home_journal_child_arrow_lin_content.setVisibility(View.VISIBLE);
			home_journal_child_arrow_image
			.setImageResource(R.drawable.arrow_icon_2);
		}else {
			home_journal_child_arrow_lin_content.setVisibility(View.GONE);
			home_journal_child_arrow_image
			.setImageResource(R.drawable.arrow_icon_1);
		}
		
		home_journal_child_lin_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle reads the panel's current visibility rather than isopen, then writes
				// isopen to match, so the next bind of this entry restores the user's choice. Taps
				// on entries without a comment do nothing.
				if (homeJournalParChildEntity
						.iscomment
				.equals("1")) {
					if (home_journal_child_arrow_lin_content
							.getVisibility()!=View.VISIBLE) {
						home_journal_child_arrow_lin_content.setVisibility(View.VISIBLE);
						home_journal_child_arrow_image
						.setImageResource(R.drawable.arrow_icon_2);
						homeJournalParChildEntity.isopen=true;
					}else {
						home_journal_child_arrow_lin_content.setVisibility(View.GONE);
						home_journal_child_arrow_image
						.setImageResource(R.drawable.arrow_icon_1);
						homeJournalParChildEntity.isopen=false;
					}
				}
			}
		});
		
	}
	
	/**
	 * fen goes through Integer.parseInt, so it must hold a plain integer such as "3", and a
	 * non-numeric value throws NumberFormatException. A null or empty fen skips setCrrentRating,
	 * leaving the bar's earlier rating in place. The spacing passed to setPending is 1dp converted
	 * to pixels for the current screen.
	 */
	private void initRatingBar(final MyRatingBar myRatingBar,final String fen){
		myRatingBar.setYDrawable(R.drawable.home_journal_taoxin_icon_1);
		myRatingBar.setNDrawable(R.drawable.home_journal_taoxin_icon_2);
		myRatingBar.setPending(Utils.dp2px(getContext(), 1));
		myRatingBar.setIsIndicator(true);
		if (!TextUtils.isEmpty(fen)) {
			myRatingBar.setCrrentRating(Integer.parseInt(fen));
		}
	}
}
