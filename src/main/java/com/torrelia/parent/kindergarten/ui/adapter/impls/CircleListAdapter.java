/*
 * Binds each circle post summary to a list row: title with an optional highlight tag, poster
 * identity, category label, nickname, cover image, avatar and three counters. Optional texts and
 * the image hide when empty. Each counter string is parsed and capped to a short display form by
 * the same rule.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CircleEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class CircleListAdapter extends CommonAdapter<CircleEntity.InfoBean> {

    public CircleListAdapter(Context context, List<CircleEntity.InfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CircleEntity.InfoBean infoBean) {
        TextView tvSpecial = (TextView) holder.getView(R.id.tv_special);
        EmojiTextView tvContent = (EmojiTextView) holder.getView(R.id.tv_content);
        TextView tvCategory = (TextView) holder.getView(R.id.tv_category);
        TextView tvHonor = (TextView) holder.getView(R.id.tv_honor);
        TextView tvNickName = (TextView) holder.getView(R.id.tv_nick_name);
        FrescoImageView ivImage = (FrescoImageView) holder.getView(R.id.iv_image);
        FrescoImageView ivHeaderIcon = (FrescoImageView) holder.getView(R.id.iv_header_icon);
        TextView tvReadCount = (TextView) holder.getView(R.id.tv_read_count);
        TextView tvReplyCount = (TextView) holder.getView(R.id.tv_reply_count);
        TextView tvZanCount = (TextView) holder.getView(R.id.tv_zan_count);

        if (infoBean != null) {
            // A highlighted post, isgood "1", shows the tag and starts its title with two
            // full-width spaces. Other posts show the plain title, with the tag removed from the
            // layout.
            if ("1".equals(infoBean.isgood)) {
                tvSpecial.setVisibility(View.VISIBLE);
                tvContent.setText("　　" + infoBean.title, TextView.BufferType.NORMAL);
            } else {
                tvSpecial.setVisibility(View.GONE);
                tvContent.setText(infoBean.title, TextView.BufferType.NORMAL);
            }

            // An empty identity keeps its space as INVISIBLE, while an empty label below is GONE
            // and frees its space.
            tvHonor.setText(infoBean.identity);
            if (!TextUtils.isEmpty(infoBean.identity)) {
                tvHonor.setVisibility(View.VISIBLE);
            } else {
                tvHonor.setVisibility(View.INVISIBLE);
            }

            tvCategory.setText(infoBean.label);
            if (!TextUtils.isEmpty(infoBean.label)) {
                tvCategory.setVisibility(View.VISIBLE);
            } else {
                tvCategory.setVisibility(View.GONE);
            }

            tvNickName.setText(infoBean.nickname);

            // The image URI is set before the visibility check, so an empty value is still passed
            // to setImageUri and the view is then hidden.
            ivImage.setImageUri(infoBean.image);
            if (TextUtils.isEmpty(infoBean.image)) {
                ivImage.setVisibility(View.GONE);
            } else {
                ivImage.setVisibility(View.VISIBLE);
            }

            ivHeaderIcon.setCircleImageUri(infoBean.icon);

            // Counter rule: negative values show "0", values of 10000 and above show "9999+", and
            // others show as they are. Text that does not parse as an int, including values beyond
            // int range, keeps the default "0". For example, "12345" gives "9999+", "-3" gives "0"
            // and "abc" gives "0".
            String readCount = "0";
            if (!TextUtils.isEmpty(infoBean.browsesum)) {
                try {
                    int count = Integer.parseInt(infoBean.browsesum);
                    if (count < 0) {
                        count = 0;
                    }
                    if (count >= 10000) {
                        readCount = "9999+";
                    } else {
                        readCount = "" + count;
                    }
                } catch (Exception e) {

                }
            }
            tvReadCount.setText(readCount);

            String replyCount = "0";
            // The reply count uses the same rule as the read count.
            if (!TextUtils.isEmpty(infoBean.leavesum)) {
                try {
                    int count = Integer.parseInt(infoBean.leavesum);
                    if (count < 0) {
                        count = 0;
                    }
                    if (count >= 10000) {
                        replyCount = "9999+";
                    } else {
                        replyCount = "" + count;
                    }
                } catch (Exception e) {

                }
            }
            tvReplyCount.setText(replyCount);

            String zanCount = "0";
            // The like count uses the same rule: "9999" shows as "9999" and "10000" as "9999+".
            if (!TextUtils.isEmpty(infoBean.zansum)) {
                try {
                    int count = Integer.parseInt(infoBean.zansum);
                    if (count < 0) {
                        count = 0;
                    }
                    if (count >= 10000) {
                        zanCount = "9999+";
                    } else {
                        zanCount = "" + count;
                    }
                } catch (Exception e) {

                }
            }
            tvZanCount.setText(zanCount);

        }
    }
}
