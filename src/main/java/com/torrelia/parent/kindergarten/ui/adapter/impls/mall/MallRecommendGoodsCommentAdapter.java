/*
 * Binds each goods comment into a list row, showing image grids for the comment and its reply, the
 * author, a formatted time, the text with an optional reply block, and a like count with a
 * checkbox. When the user toggles the checkbox, changeZanStatus updates the count on screen and in
 * the entity at once, and praise sends the request. If the response status is not "1", praise
 * reverts both the checkbox and the count. The shared isResponseChecked flag lets code-driven
 * setChecked calls pass without sending a request. Taps on comment images and on the whole row go
 * to the AdapterOnClickListener given to setListener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.mall;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.MallGoodsCommentEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.adapter.impls.CommentPicGridViewAdapter;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述：商品详情评论
 */
public class MallRecommendGoodsCommentAdapter extends CommonAdapter<MallGoodsCommentEntity> {

    /**
     * onClickImage receives the comment's full image list and the tapped index; onClick receives
     * the bound row's entity.
     */
    public interface AdapterOnClickListener {
        void onClickImage(View view, ArrayList<String> imgUrls, int position);

        void onClick(View view, MallGoodsCommentEntity entity);
    }

    private AdapterOnClickListener listener;
    /**
     * While true, a checkbox change counts as a user action and sends a request; it is set false
     * only around programmatic setChecked calls and restored right after.
     */
    private boolean isResponseChecked = true;

    public MallRecommendGoodsCommentAdapter(Context context, List<MallGoodsCommentEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setListener(AdapterOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reassigned on every convert call, so these hold only the grid adapters of the most recently
     * bound row.
     */
    CommentPicGridViewAdapter adapter;
    CommentPicGridViewAdapter replayedAdapter;

    @Override
    public void convert(ViewHolder viewHolder, final MallGoodsCommentEntity comment) {
        LinearLayout llReply = viewHolder.getView(R.id.ll_activity_detail_comment_item_replayed);
        NoScrollGridView commentGv = viewHolder.getView(R.id.gv_activity_detail_comment_item);
        NoScrollGridView replayedGv = viewHolder.getView(R.id.gv_activity_detail_comment_item_replayed);
        FrescoImageView rivHead = viewHolder.getView(R.id.riv_activity_detail_comment_item_head);
        final TextView tvZan = viewHolder.getView(R.id.tv_comment_zan_show);
        final CheckBox cbZan = viewHolder.getView(R.id.cb_comment_zan);
        RelativeLayout rlAll = viewHolder.getView(R.id.rl_activity_detail_comment_item);

        TextView tvTime = viewHolder.getView(R.id.tv_activity_detail_comment_item_time);
        EmojiTextView commentContent = viewHolder.getView(R.id.tv_activity_detail_comment_item_content);
        EmojiTextView replyContent = (EmojiTextView) viewHolder.getView(R.id.tv_activity_detail_comment_item_replayed_content);

        // The grid is shown only when the list has at least one image; a null list or null comment
        // hides it.
        if (comment != null && comment.images != null) {
            if (comment.images.size() <= 0) {
                commentGv.setVisibility(View.GONE);
            } else {
                commentGv.setVisibility(View.VISIBLE);
            }
            // A fresh grid adapter is built per bind so the grid shows this comment's images; taps
            // forward this comment's image list and the tapped position.
            adapter = new CommentPicGridViewAdapter(getContext(), comment.images, R.layout.schoolsurvey_picture_item);
            adapter.setListener(new CommentPicGridViewAdapter.AdapterOnClickListener() {
                @Override
                public void onClick(View view, int position) {
                    if (listener != null) {
                        listener.onClickImage(view, comment.images, position);
                    }
                }
            });
            commentGv.setAdapter(adapter);
        } else {
            commentGv.setVisibility(View.GONE);
        }
        if (comment != null && comment.commentreplys != null && comment.commentreplys.images != null) {
            if (comment.commentreplys.images.size() <= 0) {
                replayedGv.setVisibility(View.GONE);
            } else {
                replayedGv.setVisibility(View.VISIBLE);
            }
            // The reply grid gets no click listener, so tapping reply images forwards nothing.
            replayedAdapter = new CommentPicGridViewAdapter(getContext(), comment.commentreplys.images, R.layout.schoolsurvey_picture_item);
            replayedGv.setAdapter(replayedAdapter);
        } else {
            replayedGv.setVisibility(View.GONE);
        }
        diaplayCircle(comment.icon, rivHead);
        viewHolder.setText(R.id.tv_activity_detail_comment_item_name, comment.username);
        // A null or empty time gives blank text, so a reused row does not keep an earlier time.
        if (!TextUtils.isEmpty(comment.time)) {
            tvTime.setText(CalendarUtil.parseBlogTime(comment.time));
        } else {
            tvTime.setText("");
        }

        // The reply block appears only when a reply has a non-empty receivename; the reply line
        // then reads name and text, e.g. receivename "Ann" and text "Thanks" give "Ann: Thanks".
        // Otherwise the reply text is cleared and its layout hidden.
        if (comment.commentreplys != null && StringUtils.isNotEmpty(comment.commentreplys.receivename)) {
            android.text.Spanned text = buildReplay(comment.commentreplys.receivename, comment.content);
            commentContent.setText(text, TextView.BufferType.NORMAL);

            String replyText = "";
            if (!TextUtils.isEmpty(comment.commentreplys.text)) {
                replyText = comment.commentreplys.text;
            }
            String recieveName = "";
            if (!TextUtils.isEmpty(comment.commentreplys.receivename)) {
                recieveName = comment.commentreplys.receivename;
            }

            replyContent.setText(recieveName + ": " + replyText, TextView.BufferType.NORMAL);
            llReply.setVisibility(View.VISIBLE);
        } else {
            commentContent.setText(comment.content, TextView.BufferType.NORMAL);
            replyContent.setText("", TextView.BufferType.NORMAL);
            llReply.setVisibility(View.GONE);
        }


        // An empty count shows "0", so changeZanStatus later finds text to parse rather than
        // skipping the update.
        if (!TextUtils.isEmpty(comment.zan)) {
            tvZan.setText(comment.zan);
        } else {
            tvZan.setText("0");
        }

        // Suppress the listener while the checkbox state is restored from data
        if ("1".equals(comment.iszan)) {
            isResponseChecked = false;
            cbZan.setChecked(true);
            isResponseChecked = true;
        } else {
            isResponseChecked = false;
            cbZan.setChecked(false);
            isResponseChecked = true;
        }
        // This listener replaces any earlier one on the same checkbox. The flag toggling above
        // matters because an earlier listener may still be attached when setChecked runs.
        cbZan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On a user toggle the checkbox is disabled until praise's callbacks re-enable it,
                // which blocks repeat taps while a request is pending. The count is then changed
                // right away, e.g. "5" checked becomes "6" with iszan "1".
                if (isResponseChecked) {
                    cbZan.setEnabled(false);
                    praise(comment.messageid, cbZan, isChecked, tvZan, comment);
                    changeZanStatus(tvZan, isChecked, comment);
                }
            }
        });

        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, comment);
                }
            }
        });
    }

    /**
     * Null name or text become empty strings. The result is a Spanned with the colored prefix and
     * name, followed by the comment content.
     */
    private Spanned buildReplay(String receivename, String text) {
        String name = receivename == null ? "" : receivename;
        String content = text == null ? "" : text;
        StringBuffer buf = new StringBuffer();
        buf.append("<font color='#4bc0e6'> 回复 " + name + ": </font>");
        buf.append(content);
        return Html.fromHtml(buf.toString());
    }

    /**
     * Works from the count currently shown, not from comment.zan. Checked adds one; unchecked
     * subtracts one but stops at zero, so "0" stays "0". The new value is written to the view and
     * to the entity's zan and iszan. Empty text leaves view and entity unchanged.
     */
    private void changeZanStatus(TextView tvZan, boolean isChecked, MallGoodsCommentEntity comment) {
        String zanStr = tvZan.getText().toString().trim();
        if (isChecked) {
            if (!TextUtils.isEmpty(zanStr)) {
                int zan = Integer.parseInt(zanStr);
                zan = zan + 1;
                tvZan.setText(zan + "");
                comment.iszan = "1";
                comment.zan = zan + "";
            }
        } else {
            if (!TextUtils.isEmpty(zanStr)) {
                int zan = Integer.parseInt(zanStr);
                if (zan > 0) {
                    zan -= 1;
                }
                tvZan.setText(zan + "");
                comment.iszan = "0";
                comment.zan = zan + "";
            }
        }
    }

    /**
     * Sends "praiseApp.action" with the type and messageid, and no progress dialog. Every callback
     * path re-enables the checkbox, including success, onDb and failure.
     */
    private void praise(final String messageid, final CheckBox cbZan, final boolean isChecked, final TextView tvZan, final MallGoodsCommentEntity comment) {
        this.loadDateFromNet("praiseApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("type", "7");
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
                // Status "1" keeps the change and shows the server's describe text. Any other
                // status undoes it: the flag stops setChecked(!isChecked) from sending another
                // request, and changeZanStatus with !isChecked reverses the count, e.g. "6" back
                // to "5".
                if ("1".equals(status)) {
                    base.toast(describe);
                } else {
                    // Roll back the optimistic state change
                    isResponseChecked = false;
                    cbZan.setChecked(!isChecked);
                    isResponseChecked = true;
                    changeZanStatus(tvZan, !isChecked, comment);
                    base.toast("操作失败");
                }
                cbZan.setEnabled(true);
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
                cbZan.setEnabled(true);
            }

            @Override
            public void failure(String result) {
                // failure shows the returned text and re-enables the checkbox; the checkbox state
                // and count set on the toggle stay as they are.
                base.toast(result);
                cbZan.setEnabled(true);
            }
        });
    }

}
