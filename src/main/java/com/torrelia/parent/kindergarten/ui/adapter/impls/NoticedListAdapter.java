/*
 * Renders notification rows (parsed time, title, content, optional thumbnail). Tapping the "more"
 * area maps the notice's type code to a destination screen and its extras. After a screen is
 * started from a built Intent, the message is reported as read through readMessageApp.action, and
 * a successful reply triggers refresh with a tag. getActivity, loadDateFromNet and refresh come
 * from CommonAdapter. Data flows from the notice entity into the Intent extras and the read
 * request.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactEntity;
import com.torrelia.parent.kindergarten.model.entity.NoticedEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.cake.CakeHomeActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.ClassRoomSelectActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.FamilyMemberMainActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.photo.GWParentPrintPhotoActivity;
import com.torrelia.parent.kindergarten.ui.activity.teacher.TeaLeaveRequestActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class NoticedListAdapter extends CommonAdapter<NoticedEntity.NoticedInfo> {

    public NoticedListAdapter(Context context, List<NoticedEntity.NoticedInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final NoticedEntity.NoticedInfo n) {
        // The raw time field is formatted by CalendarUtil.parseDate before it is shown.
        String time = CalendarUtil.parseDate(n.time);
        holder.setText(R.id.tv_noticed_item_time, time);
        holder.setText(R.id.tv_noticed_item_name, n.title);
        holder.setText(R.id.tv_noticed_item_content, n.content);
        FrescoImageView mivIcon = holder.getView(R.id.miv_noticed_item_icon);
        // The thumbnail is set to VISIBLE or GONE in both branches so a recycled row never keeps
        // the previous item's image slot; GONE also collapses its space.
        if (StringUtils.isNotEmpty(n.miniature)) {
            mivIcon.setVisibility(View.VISIBLE);
            mivIcon.setImageUri(n.miniature);
        } else {
            mivIcon.setVisibility(View.GONE);
        }

        RelativeLayout rlMore = holder.getView(R.id.rl_noticed_item_more);
        rlMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // intent stays null for type "2" and for any unrecognized code, so nothing is
                // started or marked read below for those.
                Intent intent = null;

                // The first five branches call equals on n.type, so type must be non-null when it
                // reaches them; the later branches put the literal first, which yields false on
                // null.
                if (n.type.equals("1")) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("type", 1);
                } else if (n.type.equals("2")) {
                    // Type "2" starts its own screen through IntentUtils, using rid and goodstype,
                    // and leaves intent null, so no read report is sent for it.
                    IntentUtils.startActivityDetailsActivity(getActivity(), n.rid, n.goodstype);
                } else if (n.type.equals("3")) {
                    intent = new Intent(getActivity(), FamilyMemberMainActivity.class);
                } else if (n.type.equals("4")) {
                    intent = new Intent(getActivity(), TeaLeaveRequestActivity.class);
                } else if (n.type.equals("5")) {
                    intent = new Intent(getActivity(), ClassRoomSelectActivity.class);
                    // A contact Function is built from the notice itself: rid becomes userRoleId,
                    // studentname the name and the thumbnail URL the icon. It is passed as the
                    // "data" extra together with a boolean flag.
                    ContactEntity con = new ContactEntity();
                    ContactEntity.Function student = con.instanceFunction();
                    student.userRoleId = n.rid;
                    student.name = n.studentname;
                    student.icon = n.miniature;
                    intent.putExtra("data", student);
                    intent.putExtra("TEXIE", true);
                } else if ("6".equals(n.type)) {//我的打印照片
                    intent = new Intent(getActivity(), GWParentPrintPhotoActivity.class);//我的打印照片
                } else if ("7".equals(n.type)) {//相册订单
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("operatetype", "1");
                    intent.putExtra("title", "相册订单");
                } else if ("8".equals(n.type)) {//蛋糕
                    intent = new Intent(getActivity(), CakeHomeActivity.class);
                    intent.putExtra("studentid", n.rid);
                }

                // The read report is sent only after a screen was started from an Intent built
                // here.
                if (intent != null) {
                    getActivity().startActivity(intent);

                    haveReadMessage("2", n.messageid);
                }
            }
        });
    }

    /**
     * Posts type and messageid to readMessageApp.action without a progress dialog. Only success
     * has an effect, calling refresh with the "readMessageApp" tag; failure and the onDb callback
     * are ignored, so a failed report leaves the list unchanged with no message.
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
                // The loading dialog is turned off so marking as read does not interrupt the
                // screen that was just opened.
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
