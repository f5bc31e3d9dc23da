/*
 * Binds one home-journal entry per list row: a flower rating, the teacher's summary date, a
 * collapsible body with comments, images and a nested list of daily items, and a reply area.
 * convert reads everything from the entity and writes it into the recycled row's views. Each
 * visibility choice below sets both outcomes, so nothing leaks from the entry the row showed
 * before. The expand state lives in the entity's isopen flag. The header click listener writes it
 * and the next convert reads it back, so a row scrolled away and back keeps its open or closed
 * state.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.HomeJournalParEntity;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.GridImageView;
import com.torrelia.parent.kindergarten.ui.view.MyRatingBar;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeJournalParAdapter extends CommonAdapter<HomeJournalParEntity> {
    private HashMap<String, View> cacheMap = new HashMap<>();

    public HomeJournalParAdapter(Context context, List<HomeJournalParEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final HomeJournalParEntity homeJournalParEntity) {
        TextView title = (TextView) holder.getView(R.id.title);
        NoScrollListView listView = (NoScrollListView) holder.getView(R.id.listview);
        MyRatingBar home_journal_ratingbar_parent_title = (MyRatingBar) holder.getView(R.id.home_journal_ratingbar_parent_title);
        TextView home_journal_date_parent_title = (TextView) holder.getView(R.id.home_journal_date_parent_title);
        final ImageView home_journal_child_arrow_image = (ImageView) holder.getView(R.id.home_journal_child_arrow_image);
        LinearLayout home_journal_child_lin_top = (LinearLayout) holder.getView(R.id.home_journal_child_lin_top);
        final LinearLayout home_journal_parent_content = (LinearLayout) holder.getView(R.id.home_journal_parent_content);
        final TextView home_journal_parent_comment = (TextView) holder.getView(R.id.home_journal_parent_comment);
        GridImageView home_journal_parent_gridimageview = (GridImageView) holder.getView(R.id.home_journal_parent_gridimageview);
        TextView home_journal_parent_reply = (TextView) holder.getView(R.id.home_journal_parent_reply);
        initRatingBar(home_journal_ratingbar_parent_title, homeJournalParEntity.rating);
        //回复老师布局
        LinearLayout llReply = (LinearLayout) holder.getView(R.id.ll_reply);
        FrescoImageView ivHeaderIcon = (FrescoImageView) holder.getView(R.id.iv_header_icon);
        TextView tvReplayName = (TextView) holder.getView(R.id.tv_replay_name);
        EmojiTextView tvReplayText = (EmojiTextView) holder.getView(R.id.tv_reply_text);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);

        // The reply button appears only when isreply is exactly "0" and the current role equals
        // the PATRIARCH code. Any other combination, including a non-parent viewing an unreplied
        // entry, falls to the else branch and shows the reply block with whatever reply fields the
        // entity holds.
        if ("0".equals(homeJournalParEntity.isreply) && pre.getRoleType().equals(RoleType.PATRIARCH.ecode)) {
            home_journal_parent_reply.setVisibility(View.VISIBLE);
            llReply.setVisibility(View.GONE);
            home_journal_parent_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When checkIsHaveNick returns false, nothing is started.
                    if (checkIsHaveNick()) {
                        Intent intent = new Intent(getContext(), BasePostCommentActivity.class);
                        // The reply is addressed by replyid, and the title text reads "reply to
                        // teacher".
                        PostIntent postIntent = PostIntent.getReplyIntent(homeJournalParEntity.replyid, "回复老师", 0x101);
                        intent.putExtra("POSTINTENT", postIntent);
                        postIntent.isShowCamera = false;
                        getActivity().startActivity(intent);
                    }

                }
            });
        } else {
            home_journal_parent_reply.setVisibility(View.GONE);
            llReply.setVisibility(View.VISIBLE);
            tvReplayName.setText(homeJournalParEntity.replyuser);
            tvDate.setText(homeJournalParEntity.replydate);
            ivHeaderIcon.setCircleImageUri(homeJournalParEntity.replyicon);
            tvReplayText.setText("回复:" + homeJournalParEntity.reply, TextView.BufferType.NORMAL);
        }
        //判断老师是否做了总结
        if (homeJournalParEntity.iscomment.equals("1")) {
            // iscomment must be non-null here. Only "1" shows the formatted summary date; any
            // other value shows the text saying no summary exists yet.
            home_journal_date_parent_title.setText(CalendarUtil.parseYYMMDDTime(homeJournalParEntity.date));
        } else {
            home_journal_date_parent_title.setText("暂无总结");
        }


        home_journal_parent_comment.setText(homeJournalParEntity.comments);
        title.setText(homeJournalParEntity.cyde);
        home_journal_parent_gridimageview.setNoScroll();
        // The grid is shown only when smallimages has at least one element. quEmpty filters the
        // small and big lists separately, so a thumbnail and its large image share an index only
        // when both lists have their blank entries in the same places.
        if (homeJournalParEntity.smallimages != null && homeJournalParEntity.smallimages.size() > 0) {
            home_journal_parent_gridimageview.setVisibility(View.VISIBLE);
            home_journal_parent_gridimageview.setDate(quEmpty(homeJournalParEntity.smallimages));
            home_journal_parent_gridimageview.setBigPicture(quEmpty(homeJournalParEntity.images));
        } else {
            home_journal_parent_gridimageview.setVisibility(View.GONE);
        }
        // A new child adapter is built on every bind, so the nested list always holds this
        // entity's daily items rather than those of the row's previous occupant.
        HomeJournalChildAdapter adapter = new HomeJournalChildAdapter(getContext(), homeJournalParEntity.daily, R.layout.home_journal_adapter_child_item);
        listView.setAdapter(adapter);
        // Opening needs both the stored isopen flag and a summary. An entity with isopen true but
        // iscomment not "1" still renders collapsed.
        if (homeJournalParEntity.isopen && homeJournalParEntity.iscomment.equals("1")) {
            home_journal_parent_content.setVisibility(View.VISIBLE);
            home_journal_child_arrow_image.setImageResource(R.drawable.arrow_icon_2);
        } else {
            home_journal_parent_content.setVisibility(View.GONE);
            home_journal_child_arrow_image.setImageResource(R.drawable.arrow_icon_1);
        }
        home_journal_child_lin_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //此老师未作总结时 点击不走
                if (homeJournalParEntity.iscomment.equals("1")) {
                    // The current visibility decides the direction of the toggle, not isopen.
                    // isopen is then updated so that the next convert of this entity restores the
                    // same state.
                    if (home_journal_parent_content.getVisibility() != View.VISIBLE) {
                        home_journal_parent_content.setVisibility(View.VISIBLE);
                        home_journal_child_arrow_image.setImageResource(R.drawable.arrow_icon_2);
                        homeJournalParEntity.isopen = true;
                    } else {
                        home_journal_parent_content.setVisibility(View.GONE);
                        home_journal_child_arrow_image.setImageResource(R.drawable.arrow_icon_1);
                        homeJournalParEntity.isopen = false;
                    }
                }
            }
        });
    }

    // to init the ratingbar attr
    private void initRatingBar(MyRatingBar bar, String fen) {
        // Uses filled and empty flower drawables, 1dp spacing and indicator mode. fen must be
        // empty or a decimal integer: "4" sets rating 4, and empty or null sets 0.
        bar.setYDrawable(R.drawable.home_journal_huaduo_icon);
        bar.setNDrawable(R.drawable.home_journal_huaduo_icon_2);
        bar.setPending(Utils.dp2px(getContext(), 1));
        bar.setIsIndicator(true);
        if (!TextUtils.isEmpty(fen)) {
            bar.setCrrentRating(Integer.parseInt(fen));
        } else {
            bar.setCrrentRating(0);
        }
    }

    /**
     * Returns a new list holding the non-empty strings of list in their original order, and an
     * empty list for null input. For example, ["a", "", null, "b"] gives ["a", "b"].
     */
    public List<String> quEmpty(List<String> list) {
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i))) {
                    result.add(list.get(i));
                }
            }
        }
        return result;
    }


}
