/*
 * Binds post entries to rows with a title, content, an optional image and two footer texts whose
 * meaning depends on the type set through setType. Type 1 shows time and comment count with the
 * comment icon visible. Type 2 shows name and time and hides the icon. Any other type leaves the
 * footer views as the previous binding left them.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SomeEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * =====================================
 * <p/>
 * 通用适配器
 * <p/>
 * =====================================
 */
public class BaseSomeAdapter extends CommonAdapter<SomeEntity.MyPostInfo> {

    public BaseSomeAdapter(Context context, List<SomeEntity.MyPostInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SomeEntity.MyPostInfo postInfo) {
        TextView tvTiltle = holder.getView(R.id.tv_title);
        EmojiTextView tvContent = holder.getView(R.id.tv_content);
        FrescoImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvLeft = holder.getView(R.id.tv_left);
        TextView tvRight = holder.getView(R.id.tv_not_bad);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        // A null entry leaves every view of the recycled row unchanged.
        if (postInfo != null) {
            tvTiltle.setText(postInfo.title);
            tvContent.setText(postInfo.content, TextView.BufferType.NORMAL);
            // The image view is hidden when the image string is null or empty, and shown
            // otherwise.
            if (!TextUtils.isEmpty(postInfo.image)) {
                ivImage.setVisibility(View.VISIBLE);
                ivImage.setImageUri(postInfo.image);
            } else {
                ivImage.setVisibility(View.GONE);
                ivImage.setImageUri(postInfo.image);
            }

            // type is read at bind time, so calling setType affects rows only when they are next
            // bound.
            if (type == 1) {
                tvLeft.setText(postInfo.time);
                if (!TextUtils.isEmpty(postInfo.comment)) {
                    tvRight.setText(postInfo.comment);
                } else {
                    // A null or empty comment value is shown as "0".
                    tvRight.setText("0");
                }
                ivComment.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                tvLeft.setText(postInfo.name);
                tvRight.setText(postInfo.time);
                ivComment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * It defaults to 0, which matches neither branch in convert.
     */
    private int type;//动态或帖子：动态-帖子1 or 动态-帖子2

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
