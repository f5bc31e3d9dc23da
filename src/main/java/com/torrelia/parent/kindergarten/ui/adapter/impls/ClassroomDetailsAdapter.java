/*
 * Binds a two-layout list for classroom details. Entries with adapterType 0 become comment rows
 * with avatar, sender name, date, a zan counter and optional reply text. Every other entry becomes
 * a compact zan row with avatar, username and date. The anonymous MultiItemTypeSupport picks the
 * layout per entry, and convert fills views according to the layout the holder was inflated from.
 * Zan counter taps go to the AdapterOnClickListener and whole comment row taps go to the CallBack,
 * both fields being read at click time.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ClassrommDetailsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemCommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemTypeSupport;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class ClassroomDetailsAdapter extends MultiItemCommonAdapter<ClassrommDetailsEntity> {
    private AdapterOnClickListener listener;
    private CallBack callBack;

    public void setListener(AdapterOnClickListener listener) {
        this.listener = listener;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public ClassroomDetailsAdapter(Context context, List<ClassrommDetailsEntity> datas) {
        // Layout and view type both depend on adapterType being exactly 0. Any other value, for
        // example 3, gives the zan layout and view type 1, which stays inside the 0..1 range that
        // a view type count of 2 allows.
        super(context, datas, new MultiItemTypeSupport<ClassrommDetailsEntity>() {
            @Override
            public int getLayoutId(int position, ClassrommDetailsEntity t) {
                return t.adapterType == 0 ? R.layout.classroom_details_comment_item : R.layout.classroom_details_zan_item;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int postion, ClassrommDetailsEntity t) {
                return t.adapterType == 0 ? 0 : 1;
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, final ClassrommDetailsEntity t) {
        // Branching on the holder's layout rather than on adapterType keeps binding consistent
        // with what getLayoutId chose for this position.
        if (holder.getLayoutId() == R.layout.classroom_details_comment_item) {
            FrescoImageView happy_time_usericon = (FrescoImageView) holder.getView(R.id.happy_time_usericon);
            TextView happy_time_username = (TextView) holder.getView(R.id.happy_time_username);
            TextView happy_time_time = (TextView) holder.getView(R.id.happy_time_time);
            TextView tv_comment_zan = (TextView) holder.getView(R.id.tv_comment_zan);
            EmojiTextView happy_time_content = (EmojiTextView) holder.getView(R.id.happy_time_content);
            EmojiTextView happy_time_replay = (EmojiTextView) holder.getView(R.id.happy_time_replay);
            happy_time_usericon.setCircleImageUri(t.icon);
            happy_time_username.setText(t.sendname);
            happy_time_time.setText(t.date);
            // setCompoundDrawables draws nothing unless bounds are set, so each icon gets bounds
            // from its intrinsic width and minimum height; both icons are loaded again on every
            // bind.
            Drawable drawableZan = getContext().getResources().getDrawable(R.drawable.classroom_zan_icon_2);
            drawableZan.setBounds(0, 0, drawableZan.getIntrinsicWidth(), drawableZan.getMinimumHeight());
            Drawable drawableNotZan = getContext().getResources().getDrawable(R.drawable.classroom_zan_icon_1);
            drawableNotZan.setBounds(0, 0, drawableNotZan.getIntrinsicWidth(), drawableNotZan.getMinimumHeight());

            // Only iszan equal to "1" selects classroom_zan_icon_2; null, "0" or any other value
            // falls to classroom_zan_icon_1.
            if ("1".equals(t.iszan)) {
                tv_comment_zan.setCompoundDrawables(drawableZan, null, null, null);
            } else {
                tv_comment_zan.setCompoundDrawables(drawableNotZan, null, null, null);
            }

            tv_comment_zan.setText(t.praisenumber);
            // A new listener is attached on each bind so a recycled row reports the entity it
            // currently shows, not the one it was first bound with.
            tv_comment_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, t);
                    }
                }
            });

            // A nonzero type renders the text with the reply prefix for receivename. Type 0 shows
            // plain text and hides the quoted line, which must be hidden explicitly because a
            // recycled view may still have it visible.
            if (t.type != 0) {
                happy_time_content.setText(buildReplay(t.receivename, t.text), TextView.BufferType.NORMAL);
                if (!TextUtils.isEmpty(t.orctext)) {
                    happy_time_replay.setVisibility(View.VISIBLE);
                    // A null receivename is replaced with "" on the entity itself, so the change
                    // stays in the adapter's data for later binds.
                    if (t.receivename == null) {
                        t.receivename = "";
                    }
                    if (t.orctext == null) {
                        t.orctext = "";
                    }
                    // The quoted line is receivename, a colon, then orctext, for example "Ann:see
                    // you" for receivename "Ann" and orctext "see you".
                    happy_time_replay.setText(t.receivename + ":" + t.orctext, TextView.BufferType.NORMAL);
                } else {
                    happy_time_replay.setVisibility(View.GONE);
                }
            } else {
                happy_time_content.setText(t.text, TextView.BufferType.NORMAL);
                happy_time_replay.setVisibility(View.GONE);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onReplay(v, t);
                    }
                }
            });
        } else if (holder.getLayoutId() == R.layout.classroom_details_zan_item) {
            FrescoImageView happy_time_usericon = (FrescoImageView) holder.getView(R.id.happy_time_usericon);
            TextView happy_time_username = (TextView) holder.getView(R.id.happy_time_username);
            TextView happy_time_time = (TextView) holder.getView(R.id.happy_time_time);
            happy_time_usericon.setCircleImageUri(t.icon);
            happy_time_username.setText(t.username);
            happy_time_time.setText(t.date);
        }
    }

    public interface AdapterOnClickListener {
        void onClick(View v, ClassrommDetailsEntity t);
    }

    public interface CallBack {
        void onReplay(View v, ClassrommDetailsEntity t);
    }

    /**
     * Null arguments become "". The name goes inside a colored font span with the fixed reply
     * label, and the text follows without tags. Html.fromHtml then turns the markup into a styled
     * Spanned.
     */
    private Spanned buildReplay(String receivename, String text) {
        String name = receivename;
        String content = text;
        if (name == null) {
            name = "";
        }

        if (content == null) {
            content = "";
        }
        StringBuffer buf = new StringBuffer();
        buf.append("<font color='#4bc0e6'> 回复 " + name + " :</font>");
        buf.append(content);
        return Html.fromHtml(buf.toString());
    }
}
