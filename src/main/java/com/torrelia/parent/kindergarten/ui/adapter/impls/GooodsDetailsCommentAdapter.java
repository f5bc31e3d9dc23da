/*
 * Fills a goods-detail row that can hold a comment and a reply, each with an icon, name, date and
 * text. The two blocks are handled independently: each is shown and filled when its object is
 * present and hidden otherwise, so a row can show either, both or neither.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GoodsEntityComment;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class GooodsDetailsCommentAdapter extends CommonAdapter<GoodsEntityComment.Item> {

	public GooodsDetailsCommentAdapter(Context context, List<GoodsEntityComment.Item> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GoodsEntityComment.Item gooodsDetailsCommentEntity) {
		LinearLayout comment_lin = (LinearLayout) holder.getView(R.id.comment_lin);
		FrescoImageView comment_icon = (FrescoImageView) holder.getView(R.id.comment_icon);
		TextView comment_name = (TextView) holder.getView(R.id.comment_name);
		TextView comment_time = (TextView) holder.getView(R.id.comment_time);
		TextView comment_content = (TextView) holder.getView(R.id.comment_content);
		LinearLayout reply_lin = (LinearLayout) holder.getView(R.id.reply_lin);
		FrescoImageView reply_icon = (FrescoImageView) holder.getView(R.id.reply_icon);
		TextView reply_name = (TextView) holder.getView(R.id.reply_name);
		TextView reply_time = (TextView) holder.getView(R.id.reply_time);
		TextView reply_content = (TextView) holder.getView(R.id.reply_content);
		// Visibility is set in both branches, so a reused row hides a block whose data is missing
		// instead of showing the previous item's comment.
		if(gooodsDetailsCommentEntity.comment!=null){
			comment_lin.setVisibility(View.VISIBLE);
			diaplay(gooodsDetailsCommentEntity.comment.icon, comment_icon);
			comment_name.setText(gooodsDetailsCommentEntity.comment.name);
			comment_time.setText(gooodsDetailsCommentEntity.comment.date);
			comment_content.setText(gooodsDetailsCommentEntity.comment.text);
		}else{
			comment_lin.setVisibility(View.GONE);
		}

		// The reply data comes from the relay field and fills the reply_* views. As with the
		// comment block, its icon is loaded through diaplay.
		if(gooodsDetailsCommentEntity.relay!=null){
			reply_lin.setVisibility(View.VISIBLE);
			diaplay(gooodsDetailsCommentEntity.relay.icon, reply_icon);
			reply_name.setText(gooodsDetailsCommentEntity.relay.name);
			reply_time.setText(gooodsDetailsCommentEntity.relay.date);
			reply_content.setText(gooodsDetailsCommentEntity.relay.text);
		}else{
			reply_lin.setVisibility(View.GONE);
		}
	}

}
