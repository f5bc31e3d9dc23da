/*
 * Renders comments on a circle post: avatar, nickname, formatted time, comment text with an
 * optional reply prefix, a reply line, two image grids, and a like count with its icon. Taps on
 * the row or on a grid image go to the AdapterOnClickListener set through setListener. A tap on
 * the like area calls praise, which sends a request; on success it calls changeZanStatus to update
 * both the views and the comment bean. The shared isResponseZan flag blocks further like taps on
 * every row until that request answers.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CircleDetailCommentEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CircleDetailCommentAdapter extends CommonAdapter<CircleDetailCommentEntity.CommentsBean> {

    /**
     * Optional; each callback checks it for null, so with no listener set, taps are ignored.
     */
    private AdapterOnClickListener listener;
    /**
     * Shared by all rows. It is cleared when a like request starts and set again on success or
     * failure, so only one like request is in flight per adapter.
     */
    private boolean isResponseZan = true;
    /**
     * Holds the grid adapter from the most recent bind only; each grid view keeps its own instance
     * through setAdapter.
     */
    private CommentPicGridViewAdapter commentAdapter;
    private CommentPicGridViewAdapter replyAdapter;

    public CircleDetailCommentAdapter(Context context, List<CircleDetailCommentEntity.CommentsBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setListener(AdapterOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final CircleDetailCommentEntity.CommentsBean commentsBean) {
        LinearLayout llAll = (LinearLayout) holder.getView(R.id.ll_all);
        FrescoImageView ivHeaderIcon = (FrescoImageView) holder.getView(R.id.iv_header_icon);
        TextView tvNickName = (TextView) holder.getView(R.id.tv_nick_name);
        TextView tvCommentTime = (TextView) holder.getView(R.id.tv_comment_time);
        LinearLayout llZan = (LinearLayout) holder.getView(R.id.ll_zan);
        final ImageView ivZanIcon = (ImageView) holder.getView(R.id.iv_zan_icon);
        final TextView tvZanCount = (TextView) holder.getView(R.id.tv_zan_count);
        EmojiTextView tvComment = (EmojiTextView) holder.getView(R.id.tv_comment);
        EmojiTextView tvReply = (EmojiTextView) holder.getView(R.id.tv_reply);
        NoScrollGridView gvComment = (NoScrollGridView) holder.getView(R.id.gv_comment);
        NoScrollGridView gvReply = (NoScrollGridView) holder.getView(R.id.gv_reply);

        if (commentsBean != null) {
            ivHeaderIcon.setCircleImageUri(commentsBean.icon);
            tvNickName.setText(commentsBean.username);
            // An empty or null time shows blank text instead of being passed to
            // CalendarUtil.parseBlogTime.
            if (!TextUtils.isEmpty(commentsBean.time)) {
                tvCommentTime.setText(CalendarUtil.parseBlogTime(commentsBean.time));
            } else {
                tvCommentTime.setText("");
            }

            // A reply with a receiver name turns the comment into a coloured reply prefix plus the
            // content. It also shows a second line reading receiver: reply text, with any missing
            // part as an empty string.
            if (commentsBean.commentreplys != null && StringUtils.isNotEmpty(commentsBean.commentreplys.receivename)) {
                Spanned text = buildReplay(commentsBean.commentreplys.receivename, commentsBean.content);
                tvComment.setText(text, TextView.BufferType.NORMAL);
                String replyText = "";
                if (!TextUtils.isEmpty(commentsBean.commentreplys.text)) {
                    replyText = commentsBean.commentreplys.text;
                }
                String recieveName = "";
                if (!TextUtils.isEmpty(commentsBean.commentreplys.receivename)) {
                    recieveName = commentsBean.commentreplys.receivename;
                }
                tvReply.setText(recieveName + ": " + replyText, TextView.BufferType.NORMAL);
                tvReply.setVisibility(View.VISIBLE);
                gvReply.setVisibility(View.VISIBLE);
            } else {
                tvComment.setText(commentsBean.content, TextView.BufferType.NORMAL);
                tvReply.setText("", TextView.BufferType.NORMAL);
                tvReply.setVisibility(View.GONE);
                gvReply.setVisibility(View.GONE);
            }

            // A missing like count shows "0", which leaves the text in a form changeZanStatus can
            // parse.
            if (!TextUtils.isEmpty(commentsBean.zan)) {
                tvZanCount.setText(commentsBean.zan);
            } else {
                tvZanCount.setText("0");
            }

            // A non-null list always gets a grid adapter, even when empty; the grid is simply
            // hidden when it has no images.
            if (commentsBean.images != null) {
                if (commentsBean.images.size() <= 0) {
                    gvComment.setVisibility(View.GONE);
                } else {
                    gvComment.setVisibility(View.VISIBLE);
                }
                commentAdapter = new CommentPicGridViewAdapter(getContext(), commentsBean.images, R.layout.schoolsurvey_picture_item);
                commentAdapter.setListener(new CommentPicGridViewAdapter.AdapterOnClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        if (listener != null) {
                            // The cast requires the images list to be an ArrayList at runtime;
                            // otherwise it throws ClassCastException.
                            listener.onClickImage(v, (ArrayList<String>) commentsBean.images, position);
                        }
                    }
                });
                gvComment.setAdapter(commentAdapter);
            } else {
                gvComment.setVisibility(View.GONE);
            }

            // Reply grid visibility is decided again here and overrides the VISIBLE set above: the
            // grid shows only when the reply has a non-empty image list.
            if (commentsBean.commentreplys != null && commentsBean.commentreplys.images != null) {
                if (commentsBean.commentreplys.images.size() <= 0) {
                    gvReply.setVisibility(View.GONE);
                } else {
                    gvReply.setVisibility(View.VISIBLE);
                }
                replyAdapter = new CommentPicGridViewAdapter(getContext(), commentsBean.commentreplys.images, R.layout.schoolsurvey_picture_item);
                replyAdapter.setListener(new CommentPicGridViewAdapter.AdapterOnClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        if (listener != null) {
                            listener.onClickImage(v, (ArrayList<String>) commentsBean.commentreplys.images, position);
                        }
                    }
                });
                gvReply.setAdapter(replyAdapter);
            } else {
                gvReply.setVisibility(View.GONE);
            }

            // "1" marks a comment the current user has liked; any other value shows the unliked
            // icon.
            if ("1".equals(commentsBean.iszan)) {
                ivZanIcon.setImageResource(R.drawable.circle_comment_zan_icon);
            } else {
                ivZanIcon.setImageResource(R.drawable.circle_comment_not_zan_icon);
            }

            // Listeners are set on each bind so that they capture the bean now shown in a recycled
            // row.
            llZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isResponseZan) {
                        // The liked state is read from the bean at tap time, so it reflects any
                        // earlier changeZanStatus update.
                        boolean isZan = "1".equals(commentsBean.iszan);
                        praise(commentsBean.messageid, ivZanIcon, isZan, tvZanCount, commentsBean);
                    }
                }
            });
            llAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view, commentsBean);
                    }
                }
            });

        }
    }

    /**
     * Sends the like request for one comment and updates its row when the answer arrives;
     * isChecked is the liked state at the moment of the tap. No dialog is shown while the request
     * runs.
     */
    private void praise(final String messageid, final ImageView ivZanIcon, final boolean isChecked, final TextView tvZanCount, final CircleDetailCommentEntity.CommentsBean comment) {
        isResponseZan = false;
        loadDateFromNet("praiseApp.action",
                new ParamsListener() {
                    @Override
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                        params.put("type", "5");
                        params.put("messageid", messageid);
                    }

                    @Override
                    public void onAddIntercalateListener(WebServiceParams intercalate) {
                        intercalate.isShowDialog = false;
                    }
                }, new WebService.CallBack() {
                    @Override
                    public void success(JsonObject result) {
                        String status = GUtils.getString(result, "status");
                        String describe = GUtils.getString(result, "describe");
                        // Status "1" flips the liked state; for example, liked with count 4
                        // becomes unliked with 3. Any other status passes the tap-time state back
                        // to changeZanStatus. The server's describe text is toasted in both cases.
                        if ("1".equals(status)) {
                            changeZanStatus(ivZanIcon, tvZanCount, !isChecked, comment);
                            base.toast(describe);
                        } else {
                            changeZanStatus(ivZanIcon, tvZanCount, isChecked, comment);
                            base.toast(describe);
                        }
                        isResponseZan = true;
                    }

                    @Override
                    public void failure(String result) {
                        // On failure the views and the bean are left as they were; only the
                        // message is shown, and taps are enabled again.
                        base.toast(result);
                        isResponseZan = true;
                    }

                    @Override
                    public void onDb(JsonObject result, WebService webService) {
                    }
                });
    }

    /**
     * Applies a liked state to the icon, the count text and the bean. The count comes from the
     * text view, not the bean, and must be a decimal integer or Integer.parseInt throws. An empty
     * text changes only the icon.
     */
    private void changeZanStatus(ImageView ivZanIcon, TextView tvZan, boolean isChecked, CircleDetailCommentEntity.CommentsBean comment) {
        String zanStr = tvZan.getText().toString().trim();
        if (isChecked) {
            if (!TextUtils.isEmpty(zanStr)) {
                int zan = Integer.parseInt(zanStr);
                // Liking adds one: "3" becomes "4", and the bean gets iszan "1" and zan "4".
                tvZan.setText("" + (++zan));
                comment.iszan = "1";
                comment.zan = "" + zan;
            }
            ivZanIcon.setImageResource(R.drawable.circle_comment_zan_icon);
        } else {
            if (!TextUtils.isEmpty(zanStr)) {
                int zan = Integer.parseInt(zanStr);
                // Unliking stops at zero, so "0" stays "0" rather than going negative.
                if (zan > 0) {
                    zan--;
                }
                tvZan.setText("" + zan);
                comment.iszan = "0";
                comment.zan = "" + zan;
            }
            ivZanIcon.setImageResource(R.drawable.circle_comment_not_zan_icon);
        }
    }

    private Spanned buildReplay(String receivename, String text) {
        // user text is escaped so it is shown as-is instead of parsed as markup
        String name = receivename == null ? "" : TextUtils.htmlEncode(receivename);
        String content = text == null ? "" : TextUtils.htmlEncode(text);
        // The receiver name sits inside a coloured font tag after the reply word, followed by the
        // escaped content in normal colour. For receivename A&B the tag holds A&amp;B, which
        // Html.fromHtml shows as A&B.
        StringBuffer buf = new StringBuffer();
        buf.append("<font color='#4bc0e6'>" +
                " 回复 " + name + ": " +
                "</font>");
        buf.append(content);
        return Html.fromHtml(buf.toString());
    }

    /**
     * onClick receives the comment of a tapped row. onClickImage receives the full image list of
     * the tapped grid, comment or reply, along with the index of the tapped image.
     */
    public interface AdapterOnClickListener {
        void onClick(View view, CircleDetailCommentEntity.CommentsBean commentsBean);

        void onClickImage(View view, ArrayList<String> imgs, int position);
    }
}
