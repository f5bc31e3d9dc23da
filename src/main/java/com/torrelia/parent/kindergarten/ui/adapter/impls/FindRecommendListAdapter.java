/*
 * Fills a recommended-post row from one post: title, author nickname, emoji-capable content, an
 * optional picture and the reply count. The picture and the two divider images swap visibility
 * with each other. The reply count goes to two separate views, with "0" as the fallback.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.FindRecommendEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.RoundImageView;

import java.util.List;

public class FindRecommendListAdapter extends CommonAdapter<FindRecommendEntity.FindChildrenInfoPost> {

    public FindRecommendListAdapter(Context context, List<FindRecommendEntity.FindChildrenInfoPost> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FindRecommendEntity.FindChildrenInfoPost findChildrenInfoPost) {
        TextView comment_num  =  holder.getView(R.id.comment_num);
        RoundImageView view = holder.getView(R.id.riv_item_find_recommend_head);
        FrescoImageView iv = holder.getView(R.id.iv_item_find_recommend_content);
        EmojiTextView emoji=holder.getView(R.id.tv_item_find_recommend_content);
        ImageView ivDivider  =  holder.getView(R.id.iv_divider);
        ImageView ivDivider2  =  holder.getView(R.id.iv_divider2);
        // Views are looked up first, but they are written only when the post is non-null.
        if(findChildrenInfoPost != null) {
            holder.setText(R.id.tv_item_find_recommend_title, findChildrenInfoPost.title);
            holder.setText(R.id.tv_item_find_recommend_name, findChildrenInfoPost.nickname);
            emoji.setText(findChildrenInfoPost.content, TextView.BufferType.NORMAL);
            // Without a picture, the image view is GONE and both dividers show. With a picture, it
            // is loaded through diaplay and both dividers are hidden, so each row gets exactly one
            // of the two layouts.
            if (TextUtils.isEmpty(findChildrenInfoPost.image)) {
                iv.setVisibility(View.GONE);
                ivDivider.setVisibility(View.VISIBLE);
                ivDivider2.setVisibility(View.VISIBLE);
            }
            else {
                diaplay(findChildrenInfoPost.image, iv);
                iv.setVisibility(View.VISIBLE);
                ivDivider.setVisibility(View.GONE);
                ivDivider2.setVisibility(View.GONE);
            }
            // The same count fills both tv_item_find_recommend_replaynum and comment_num. An empty
            // or null leavesum writes "0" to both, so a reused row cannot keep another post's
            // count.
            if(!TextUtils.isEmpty(findChildrenInfoPost.leavesum)){
                holder.setText(R.id.tv_item_find_recommend_replaynum, findChildrenInfoPost.leavesum);
                comment_num.setText(findChildrenInfoPost.leavesum);
            }else {
                holder.setText(R.id.tv_item_find_recommend_replaynum, "0");
                comment_num.setText("0");
            }
        }

    }
}
