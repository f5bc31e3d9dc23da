/*
 * Binds one student per row of a class performance list: avatar, name, and either a rating bar or
 * a not-rated text. The comment field carries the score as a string. The adapter tag set by the
 * owner picks which icon set the bar uses, or hides ratings altogether. The two init helpers
 * differ only in their drawables; each sets 5dp size, 1dp spacing and indicator mode before
 * applying the score.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.StudentPerformance;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class HomeJournalStudentListAdapter extends CommonAdapter<StudentPerformance> {

    public HomeJournalStudentListAdapter(Context context, List<StudentPerformance> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StudentPerformance studentPerformance) {
        FrescoImageView icon = (FrescoImageView) holder.getView(R.id.icon);

        holder.setText(R.id.name, studentPerformance.studentname);
        MyRatingBar ratingBar = (MyRatingBar) holder.getView(R.id.rating);
        TextView comment = (TextView) holder.getView(R.id.comment);

        diaplayCircle(studentPerformance.studenticon, icon);
        //comment==-1时 未评价
        //tag==0陶心评价 tag==1花朵评价 tag==2不显示评价
        if (!TextUtils.isEmpty(studentPerformance.comment)) {
            // "-1" and an empty comment lead to the same views: the bar is hidden, and the
            // not-rated text shows unless the tag is "2".
            if (studentPerformance.comment.equals("-1")) {
                if (!"2".equals(getTag())) {
                    comment.setVisibility(View.VISIBLE);
                } else {
                    comment.setVisibility(View.INVISIBLE);
                }
                ratingBar.setVisibility(View.INVISIBLE);
            } else {
                // A real score hides the text and shows the bar. For example, comment "3" with tag
                // "1" draws the flower bar at rating 3, and with an empty or null tag the
                // peach-heart bar is used.
                comment.setVisibility(View.INVISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                // A tag other than "0", "1" or "2" leaves the bar visible but not reconfigured in
                // this call, so it keeps the drawables and rating it already had.
                if (!TextUtils.isEmpty(getTag())) {
                    if (getTag().equals("0")) {
                        initTaoXinRatingBar(ratingBar, studentPerformance.comment);
                    } else if (getTag().equals("1")) {
                        initHuaDouRatingBar(ratingBar, studentPerformance.comment);
                    } else if (getTag().equals("2")) {
                        comment.setVisibility(View.INVISIBLE);
                        ratingBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    initTaoXinRatingBar(ratingBar, studentPerformance.comment);
                }
            }
        } else {
            if (!"2".equals(getTag())) {
                comment.setVisibility(View.VISIBLE);
            } else {
                comment.setVisibility(View.INVISIBLE);
            }
            ratingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flower variant. Callers pass a comment that is non-empty and not "-1", and it must parse as
     * an integer.
     */
    private void initHuaDouRatingBar(MyRatingBar bar, String fen) {
        bar.setYDrawable(R.drawable.home_journal_huaduo_icon);
        bar.setNDrawable(R.drawable.home_journal_huaduo_icon_2);
        bar.setWidth(Utils.dp2px(getContext(), 5));
        bar.setHeight(Utils.dp2px(getContext(), 5));
        bar.setPending(Utils.dp2px(getContext(), 1));
        bar.setIsIndicator(true);
        if (!TextUtils.isEmpty(fen)) {
            bar.setCrrentRating(Integer.parseInt(fen));
        }
    }

    // to init the ratingbar attr
    private void initTaoXinRatingBar(MyRatingBar bar, String fen) {
        // Peach-heart variant, with the same setup and the same input rule as initHuaDouRatingBar.
        bar.setYDrawable(R.drawable.home_journal_taoxin_icon_1);
        bar.setNDrawable(R.drawable.home_journal_taoxin_icon_2);
        bar.setWidth(Utils.dp2px(getContext(), 5));
        bar.setHeight(Utils.dp2px(getContext(), 5));
        bar.setPending(Utils.dp2px(getContext(), 1));
        bar.setIsIndicator(true);
        if (!TextUtils.isEmpty(fen)) {
            bar.setCrrentRating(Integer.parseInt(fen));
        }
    }
}
