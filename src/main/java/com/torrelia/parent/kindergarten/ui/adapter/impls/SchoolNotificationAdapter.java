/*
 * Renders school news and notices as list rows and opens each item's web page when its row is
 * tapped. For each bound row, convert sets the type badge from ntype: "1" means news, and anything
 * else, null included, counts as a notice. It then shows the first non-null image if there is one,
 * sets the unread dot through switRoleType, fills the title, content, sender and formatted date,
 * and installs a click listener. That listener captures the item, so the page, title and flags it
 * sends belong to the item last bound to that row view.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.NotificationEntity;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseWebActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.EmojiTextView;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;
import com.torrelia.parent.kindergarten.utils.XSelector;

import java.util.List;

public class SchoolNotificationAdapter extends CommonAdapter<NotificationEntity.NotificationEntityInfo>{
    /**
     * @param context  上下文
     * @param datas    数据集
     * @param layoutId 每项的布局文件
     */
    public SchoolNotificationAdapter(Context context, List<NotificationEntity.NotificationEntityInfo> datas, int
            layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, final NotificationEntity.NotificationEntityInfo t) {

        TextView tvType = holder.getView(R.id.tv_type);
        // Badge text, stroke and text colour change together. The stroke call gets a different
        // ARGB colour for each kind.
        if("1".equals(t.ntype))
        {
            tvType.setText("新闻");
            XSelector.effectStrokeView(tvType,4,1,0xff19bfb2);
            tvType.setTextColor(getContext().getResources().getColor(R.color.activing_text_color));
        }
        else
        {
            tvType.setText("通知");
            XSelector.effectStrokeView(tvType,4,1,0xffdb0606);
            tvType.setTextColor(getContext().getResources().getColor(R.color.home_text_color));
        }

        final FrescoImageView ivIcon = holder.getView(R.id.iv_item_schoolnotice_icon);
        // The icon is hidden first so that a recycled row loses its old picture when this item has
        // none. The loop skips null slots and shows only the first non-null image.
        ivIcon.setVisibility(View.GONE);
        if (t.images != null && t.images.length > 0) {
            for (int i = 0; i < t.images.length; i++) {
                if (t.images[i] != null) {
                    ivIcon.setVisibility(View.VISIBLE);
                    diaplay(t.images[i], ivIcon);
                    break;
                }
            }
        }

        final ImageView ivUnread = holder.getView(R.id.iv_item_schoolnotice_unread);
        // All three role callbacks apply the same rule. The dot starts visible, readstatus "0"
        // keeps it, and "1" hides it as INVISIBLE so the row keeps its space. Any other value,
        // null included, leaves it visible.
        switRoleType(new RoleTypeCallBack() {
            @Override
            public void onPatriarch(RoleType roleType) {
                ivUnread.setVisibility(View.VISIBLE);
                if (StringUtils.equals(t.readstatus,"0")) {
                    ivUnread.setVisibility(View.VISIBLE);
                } else if(StringUtils.equals(t.readstatus,"1")){
                    ivUnread.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTeacher(RoleType roleType) {
                ivUnread.setVisibility(View.VISIBLE);
                if (StringUtils.equals(t.readstatus,"0")) {
                    ivUnread.setVisibility(View.VISIBLE);
                } else if(StringUtils.equals(t.readstatus,"1")){
                    ivUnread.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDean(RoleType roleType) {
                ivUnread.setVisibility(View.VISIBLE);
                if (StringUtils.equals(t.readstatus,"0")) {
                    ivUnread.setVisibility(View.VISIBLE);
                } else if(StringUtils.equals(t.readstatus,"1")){
                    ivUnread.setVisibility(View.INVISIBLE);
                }
            }
        });

        holder.setText(R.id.tv_item_schoolnotice_title, t.title);

        EmojiTextView content = holder.getView(R.id.tv_item_schoolnotice_content);
        // Set through the emoji view with BufferType.NORMAL instead of holder.setText.
        content.setText(t.content, TextView.BufferType.NORMAL);

        holder.setText(R.id.tv_item_schoolnotice_from,"来自:"+t.username);
        holder.setText(R.id.tv_item_schoolnotice_time, CalendarUtil.parseBlogTime(t.date));

        // The listener is replaced on every bind, so a tap always opens the item currently shown
        // in that row.
        holder.getConvertView().setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a content URL, the web activity receives the url, sharing on, a title
                // chosen by ntype in the same way as the badge, the raw ntype, the fixed initParam
                // "notice" and the notice id. The isdelete extra is added, as true, only when the
                // item's isdelete is exactly "1"; otherwise the extra is absent.
                if (!TextUtils.isEmpty(t.contenturl)){
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("url", t.contenturl);
                    intent.putExtra("share", true);
                    if("1".equals(t.ntype))
                    {
                        intent.putExtra("title","校园新闻");
                    }
                    else
                    {
                        intent.putExtra("title","学校通知");
                    }
                    intent.putExtra("ntype",t.ntype);
                    intent.putExtra("initParam","notice");
                    intent.putExtra("noticeid",t.id);
                    if(t.isdelete != null && t.isdelete.equals("1")) {
                        intent.putExtra("isdelete", true);
                    }
                    getActivity().startActivity(intent);
                } else if (base != null) {
                    if("1".equals(t.ntype))
                    {
                        base.toast("新闻详情不存在");
                    }
                    else
                    {
                        base.toast("通知详情不存在");
                    }
                }
            }
        });

    }



}
