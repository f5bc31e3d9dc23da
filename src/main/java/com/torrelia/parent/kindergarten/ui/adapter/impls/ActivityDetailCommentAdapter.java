/*
 * Binds each activity comment to a row: its image grid, an optional reply block with its own grid,
 * avatar, name, formatted time, content and a like count with a like checkbox. Toggling the
 * checkbox disables it, updates the count and the entity at once through changeZanStatus, and
 * sends "praiseApp.action" through loadDateFromNet. A status other than "1" or a failed request
 * reverts both the box and the count. The isResponseChecked flag is shared by all rows and is
 * false only while the code sets the box itself, so the listener ignores those changes. Row taps
 * and comment image taps go to the optional listener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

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
import com.torrelia.parent.kindergarten.model.entity.ActivityDetailEntity;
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

public class ActivityDetailCommentAdapter extends CommonAdapter<ActivityDetailEntity.ActivityDetailComment> {

    /**
     * Sent as the "type" parameter. When it is 0, praise adds neither type nor messageid to the
     * request.
     */
    int type = 0;
    int commentType;
    String messageid;
    public ActivityDetailCommentAdapter(Context context, List<ActivityDetailEntity.ActivityDetailComment> datas, int layoutId, int type, int commentType, String messageid) {
        super(context, datas, layoutId);
        this.context=context;
        this.type=type;

        this.commentType = commentType;
        this.messageid=messageid;
    }
    Context context;

    /**
     * onClick receives this adapter's commentType, and onClickImage receives the comment's image
     * list and the tapped index.
     */
    public interface AdapterOnClickListener{
        void onClick(View v, ActivityDetailEntity.ActivityDetailComment comment,int commentType);
        void onClickImage(View v, ArrayList<String> imgList, int position);
    }

    private AdapterOnClickListener listener;

    public void setListener(AdapterOnClickListener listener){
        this.listener = listener;
    }

    /**
     * Both fields are replaced on every bind. Each grid keeps the adapter that was set on it.
     */
    CommentPicGridViewAdapter adapter;
    CommentPicGridViewAdapter replayedAdapter;

    @Override
    public void convert(ViewHolder holder, final ActivityDetailEntity.ActivityDetailComment comment) {

        LinearLayout llReply = holder.getView(R.id.ll_activity_detail_comment_item_replayed);

        final NoScrollGridView commentGv = holder.getView(R.id.gv_activity_detail_comment_item);
        final NoScrollGridView replayedGv = holder.getView(R.id.gv_activity_detail_comment_item_replayed);

        FrescoImageView rivHead = holder.getView(R.id.riv_activity_detail_comment_item_head);

        final TextView tvZan = holder.getView(R.id.tv_comment_zan_show);
        final CheckBox cbZan = holder.getView(R.id.cb_comment_zan);

        RelativeLayout rlAll = holder.getView(R.id.rl_activity_detail_comment_item);

        TextView tvTime = holder.getView(R.id.tv_activity_detail_comment_item_time);
        EmojiTextView commentContent = holder.getView(R.id.tv_activity_detail_comment_item_content);

        EmojiTextView replyContent = holder.getView(R.id.tv_activity_detail_comment_item_replayed_content);

        // The grid is hidden when images is null or empty. An adapter is still built and attached
        // for an empty list.
        if(comment!=null&&comment.images!=null){

            if(comment.images.size()<=0){
                commentGv.setVisibility(View.GONE);
            }else{
                commentGv.setVisibility(View.VISIBLE);
            }

            adapter = new CommentPicGridViewAdapter(getContext(), comment.images,R.layout.schoolsurvey_picture_item);
            adapter.setListener(new CommentPicGridViewAdapter.AdapterOnClickListener() {
                @Override
                public void onClick(View v, int position) {
                    if(listener!=null){
                        // Passes the comment's own images. The reply grid below gets no click
                        // listener.
                        listener.onClickImage(v,comment.images,position);
                    }
                }
            });
            commentGv.setAdapter(adapter);

        }else{
            commentGv.setVisibility(View.GONE);
        }

        // The reply grid needs a reply and its image list. Otherwise it is hidden.
        if(comment!=null&&comment.commentreplys!=null&&comment.commentreplys.images!=null){

            if(comment.commentreplys.images.size()<=0){
                replayedGv.setVisibility(View.GONE);
            }else{
                replayedGv.setVisibility(View.VISIBLE);
            }

            replayedAdapter = new CommentPicGridViewAdapter(getContext(), comment.commentreplys.images,R.layout.schoolsurvey_picture_item);
            replayedGv.setAdapter(replayedAdapter);

        }else{
            replayedGv.setVisibility(View.GONE);
        }
        diaplayCircle(comment.icon,rivHead);
        holder.setText(R.id.tv_activity_detail_comment_item_name,comment.username);
        // An empty time clears the text so the row never keeps a value from an earlier bind.
        if(!TextUtils.isEmpty(comment.time)) {
            tvTime.setText(CalendarUtil.parseBlogTime(comment.time));
        }else{
            tvTime.setText("");
        }

        // The reply block appears only when a reply has a non-empty receivename. The content then
        // gets the coloured "回复 name:" prefix from buildReplay.
        if(comment.commentreplys!=null&&StringUtils.isNotEmpty(comment.commentreplys.receivename)){

            Spanned text = buildReplay(comment.commentreplys.receivename,comment.content);

            commentContent.setText(text,TextView.BufferType.NORMAL);

            String replayText = "";
            if(!TextUtils.isEmpty(comment.commentreplys.text)){
                replayText = comment.commentreplys.text;
            }

            String recieveName = "";
            if(!TextUtils.isEmpty(comment.commentreplys.receivename)){
                recieveName = comment.commentreplys.receivename;
            }

            // Shows "name: text", with null parts replaced by empty strings.
            replyContent.setText(recieveName+": "+replayText+"",TextView.BufferType.NORMAL);
            llReply.setVisibility(View.VISIBLE);
        }else{
            commentContent.setText(comment.content,TextView.BufferType.NORMAL);
            replyContent.setText("",TextView.BufferType.NORMAL);
            llReply.setVisibility(View.GONE);
        }

        // A missing count shows "0", which changeZanStatus later parses.
        if(!TextUtils.isEmpty(comment.zan)) {
            tvZan.setText(comment.zan);
        }else{
            tvZan.setText("0");
        }

        // The flag is lowered around setChecked so that a listener attached to this checkbox in an
        // earlier bind does not treat the change as a user tap.
        if("1".equals(comment.iszan)){
            isResponseChecked = false;
            cbZan.setChecked(true);
            isResponseChecked = true;
        }else{
            isResponseChecked = false;
            cbZan.setChecked(false);
            isResponseChecked = true;
        }

        cbZan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isResponseChecked){
                    // The box stays disabled until success, onDb or failure re-enables it, which
                    // blocks repeat taps while a request is pending.
                    cbZan.setEnabled(false);
                    praise(comment.messageid,cbZan,isChecked,tvZan,comment);
                    // The count changes before the server answers. Example: "5" checked becomes
                    // "6" with iszan "1", and a rejected request calls changeZanStatus with the
                    // opposite value, which brings it back to "5".
                    changeZanStatus(tvZan,isChecked,comment);
                }

            }
        });

        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(v,comment,ActivityDetailCommentAdapter.this.commentType);
                }
            }
        });

    }

    /**
     * Null parts become empty strings. The name is wrapped in a coloured font tag and the text is
     * appended as it is, then the whole string is parsed as HTML, so markup inside the content is
     * interpreted.
     */
    private Spanned buildReplay(String receivename,String text){

        if(receivename==null){
            receivename = "";
        }

        if(text==null){
            text = "";
        }

        StringBuffer buf = new StringBuffer();
        buf.append("<font color='#4bc0e6'> 回复 "+receivename+": </font>");
        buf.append(text);

        Spanned spanned = Html.fromHtml(buf.toString());

        return spanned;
    }

    /**
     * Shared by every row. It is false only during setChecked calls made by the code itself.
     */
    private boolean isResponseChecked = true;

    /**
     * Reads the count from the shown text, not the entity, and writes the result to both.
     * Unchecking stops at 0, so "0" stays "0". Empty text changes nothing, and non-numeric text
     * throws.
     */
    private void changeZanStatus(TextView tvZan, boolean isChecked,ActivityDetailEntity.ActivityDetailComment comment) {
        String zanStr = tvZan.getText().toString().trim();

        if (isChecked) {
            if (!TextUtils.isEmpty(zanStr)) {
                int zan = Integer.parseInt(zanStr);
                zan++;
                tvZan.setText("" + zan);
                comment.iszan="1";
                comment.zan = ""+zan;
            }
        } else {
            if (!TextUtils.isEmpty(zanStr)) {
                int zan = Integer.parseInt(zanStr);
                if(zan>0){
                    zan --;
                }
                tvZan.setText("" + zan);
                comment.iszan="0";
                comment.zan = ""+zan;
            }
        }
    }

    private void praise(final String messageid, final CheckBox cbZan, final boolean isChecked, final TextView tvZan,final ActivityDetailEntity.ActivityDetailComment comment) {

        // Copies the field into a final local for the anonymous listener.
        final int type = this.type;
        loadDateFromNet("praiseApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (type != 0) {
                    params.put("type", "" + type);
                    params.put("messageid", messageid);
                }
            }
            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // This request shows no progress dialog.
                intercalate.isShowDialog=false;
            }

        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // Status "1" means success and shows the server's describe text. Any other status
                // reverts the box and the count.
                if ("1".equals(status)) {
                    base.toast(describe);
                } else {
                    isResponseChecked = false;
                    cbZan.setChecked(!isChecked);
                    isResponseChecked = true;

                    changeZanStatus(tvZan,!isChecked,comment);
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
                // The flag is lowered so the reverting setChecked does not send another request.
                isResponseChecked = false;
                cbZan.setChecked(!isChecked);
                isResponseChecked = true;

                changeZanStatus(tvZan,!isChecked,comment);
                base.toast(result);
                cbZan.setEnabled(true);
            }
        });

    }
}
