/*
 * Binds rows of CommentedInfo items, each with avatar, thumbnail, name, content and time, and
 * turns taps into navigation plus a read receipt sent to the server. The isShang flag switches
 * between two modes. When it is set, the reply button is hidden and a row tap opens classroom
 * details by rid. Otherwise the reply button opens the post-comment screen and a row tap routes by
 * c.type. Taps that pass their checks post the message id and a mode code through haveReadMessage.
 * isShang is read at click time, so setIsShang also affects rows already bound.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CommentedEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PostIntent;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.circle.CircleDetailActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePostCommentActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomDetailsActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 评论我的和 赞我的列表
 */
public class CommentedListAdapter extends CommonAdapter<CommentedEntity.CommentedInfo> {
    /**
     * Defaults to false, the mode with a visible reply button and type-based row navigation.
     */
    private boolean isShang = false;

    public CommentedListAdapter(Context context, List<CommentedEntity.CommentedInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setIsShang(boolean isShang) {
        this.isShang = isShang;
    }

    @Override
    public void convert(ViewHolder holder, final CommentedEntity.CommentedInfo c) {
        FrescoImageView mivHead = (FrescoImageView) holder.getView(R.id.miv_commented_item_head);
        EmojiTextView content = (EmojiTextView) holder.getView(R.id.tv_commented_item_content);
        mivHead.setCircleImageUri(c.icon);

        ImageView ivMini = (ImageView) holder.getView(R.id.iv_commented_item_thumbnail);
        imageLoader.displayImage(c.miniature, ivMini);//缩略图
        holder.setText(R.id.tv_commented_item_name, c.name);
        content.setText(c.content, TextView.BufferType.NORMAL);
        holder.setText(R.id.tv_commented_item_time, c.time);

        final TextView tvReply = (TextView) holder.getView(R.id.tv_commented_item_reply);
        // Visibility is set in both branches because views are recycled and a row may arrive
        // carrying the state left by another item.
        if (isShang) {
            tvReply.setVisibility(View.GONE);
        } else {
            tvReply.setVisibility(View.VISIBLE);
            tvReply.setText("回复");
        }

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached even when the button is hidden, so the flag is checked
                // again here. A false result from checkIsHaveNick also cancels the reply before
                // anything is sent.
                if (isShang) return;
                if (!checkIsHaveNick()) return;
                Intent intent = new Intent(getContext(), BasePostCommentActivity.class);
                PostIntent params = new PostIntent();
                // c.type must not be null here. For "1"/"2" the reply has no camera and uses
                // sendType BLOG. For "3"/"4" it shows the camera and uses sendType FIND_REPLY with type 1.
                // console is "1" for types 1 and 3 and "2" for types 2 and 4. Any other type
                // leaves these fields unset.
                if (c.type.equals("1") || c.type.equals("2")) {
                    params.isShowCamera = false;
                    params.sendType = PostIntent.BLOG;
                    if ("1".equals(c.type)) {

                        params.console = "1";

                    } else if ("2".equals(c.type)) {

                        params.console = "2";

                    }

                } else if (c.type.equals("3") || c.type.equals("4")) {
                    params.isShowCamera = true;
                    params.sendType = PostIntent.FIND_REPLY;
                    params.type = 1;

                    if ("3".equals(c.type)) {
                        params.console = "1";

                    } else if ("4".equals(c.type)) {

                        params.console = "2";

                    }
                }
                // messageid, commentid and recipientid are copied from rid, replyid and
                // suserroleid whatever the type is.
                params.messageid = c.rid;

                params.commentid = c.replyid;
                params.recipientid = c.suserroleid;

                intent.putExtra("POSTINTENT", params);

                getContext().startActivity(intent);

                // The read receipt uses mode "1" and is sent after the activity is started. Its
                // outcome does not affect navigation.
                haveReadMessage("1", c.messageid);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In isShang mode an empty or null rid returns before any navigation or read
                // receipt. Otherwise details open for rid and the receipt goes out with mode "3".
                if (isShang) {
                    if (TextUtils.isEmpty(c.rid))
                        return;

                    Intent intent = new Intent(getActivity(), ClassRoomDetailsActivity.class);
                    intent.putExtra("messageid", c.rid);
                    getActivity().startActivity(intent);

                    haveReadMessage("3", c.messageid);
                    return;
                }

                // Types "1" and "2" open classroom details, and "3" and "4" open the circle detail
                // page with iscollection "1". Any other type navigates nowhere but still sends the
                // mode "1" receipt below.
                if (c.type.equals("1") || c.type.equals("2")) {

                    Intent intent = new Intent(getActivity(), ClassRoomDetailsActivity.class);
                    intent.putExtra("messageid", c.rid);
                    getActivity().startActivity(intent);

                } else if (c.type.equals("3") || c.type.equals("4")) {
                    Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("circleid", c.rid);
                    intent.putExtra("iscollection", "1");
                    getActivity().startActivity(intent);
                }

                haveReadMessage("1", c.messageid);

            }
        });
    }

    /**
     * Posts type and messageid to readMessageApp.action with isShowDialog turned off. On success
     * it calls refresh with "readMessageApp", while failures and the onDb result are ignored.
     */
    private void haveReadMessage(final String type, final String messageid) {

        loadDateFromNet("readMessageApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", type);
                params.put("messageid", messageid);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                refresh("readMessageApp");
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
            }
        });
    }
}
