/*
 * Binds a contact list in which each row can show a header part (parent_lin) and an entry part
 * (child_rel), each switched on or off by flags on the ContactListEntity it displays. Tapping a
 * header either collapses or expands every row sharing its parentName by rewriting their flags,
 * or, for a type "3" header with no name yet, fetches the class members from the server through
 * loadClassData and splices them into the backing list right after the header. Tapping an entry
 * opens a chat for type "3" entries and a contact detail screen for the rest. All row state lives
 * in the entity list returned by getDatas(), so each change is followed by notifyDataSetChanged().
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.ContactListEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.LeaveWordContactDetailsActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.Utils;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactListAdapter extends CommonAdapter<ContactListEntity> {
    private RefreshListView listview;

    @Override
    public void initData(List<ContactListEntity> datas) {

        super.initData(datas);
    }

    public ContactListAdapter(Context context, List<ContactListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setListview(RefreshListView listview) {
        this.listview =listview;
    }

    /**
     * Runs for every row shown. Row views are reused, so each branch sets visibility and text
     * explicitly. The click listeners are attached again on each bind so that they capture this
     * row's entity t and holder, not those of an earlier row.
     */
    @Override
    public void convert(final ViewHolder holder, final ContactListEntity t) {
        TextView parent_name_tv = holder.getView(R.id.parent_name_tv);
        TextView parent_num_tv = holder.getView(R.id.parent_num_tv);
        RelativeLayout child_rel = holder.getView(R.id.child_rel);
        LinearLayout parent_lin = holder.getView(R.id.parent_lin);
        FrescoImageView child_icon_miv = holder.getView(R.id.child_icon_miv);
        TextView child_name_tv = holder.getView(R.id.child_name_tv);
        TextView child_position_tv = holder.getView(R.id.child_position_tv);
        if (t.isShowParent) {
            // A negative childNum leaves the count blank. After loadClassData, the header's
            // childNum holds the number of members fetched, so a reply with three members shows 3.
            if (t.childNum >= 0)
                parent_num_tv.setText(t.childNum + "");
            else
                parent_num_tv.setText("");
            parent_lin.setVisibility(View.VISIBLE);
            parent_name_tv.setText(t.parentName);
            // When isShowParentArrow is true, the r90 drawable is used. The click handler below
            // flips this flag together with the collapse or expand, so the icon follows the group
            // state on the next bind.
            if (t.isShowParentArrow)
                parent_name_tv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.chart_triangle_icon_r90), null, null, null);
            else
                parent_name_tv.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.chart_triangle_icon), null, null, null);
            parent_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty name means loadClassData has already written the first member
                    // into this header row, so the tap toggles the group. An empty name on a type
                    // "3" header means nothing has been fetched yet, so the tap starts the load
                    // instead. A header of any other type with an empty name ignores the tap.
                    if (!TextUtils.isEmpty(t.name)) {
                        if (t.isShowParentArrow) {
                            // Collapsing keeps this header visible but hides the entry part of
                            // every row with the same parentName, including the header row's own
                            // entry.
                            deleteChildWithType(t);
                            t.isShowParentArrow = false;
                        } else {
                            recoverChildWithType(t);
                            t.isShowParentArrow = true;
                        }
                    } else {
                        if (t.type.equals("3")) { //群组
                            // The position the holder reports is used as the index into
                            // getDatas(). loadClassData overwrites the element at that index and
                            // inserts the remaining members after it.
                            loadClassData(t.parentId,holder.getPosition(),t.parentName);
                        }
                    }
                }
            });
        } else {
            parent_lin.setVisibility(View.GONE);
            parent_name_tv.setText(t.parentName);
        }
        if (t.isShowChild) {
            child_rel.setVisibility(View.VISIBLE);
            child_icon_miv.setCircleImageUri(t.url);
            child_name_tv.setText(t.name);
            // The relation badge gets a rounded edge whose colour depends on type. Type "3" always
            // gets one colour, and type "2" picks a colour from the relation text. Any other type
            // hides the badge, although its text is still set below.
            if (!TextUtils.isEmpty(t.relation)) {
                child_position_tv.setVisibility(View.VISIBLE);
                if (t.type.equals("3")) {
                    ViewUtils.setEdgeWithView(getContext(),child_position_tv, Utils.dp2px(getContext(), 2), 0, "#add7fa", "#add7fa", true);
                }else if(t.type.equals("2")){
                    if(t.relation.equals("园长")){
                        ViewUtils.setEdgeWithView(getContext(),child_position_tv, Utils.dp2px(getContext(), 2), 0, "#ffc30e", "#ffc30e", true);
                    }else if(t.relation.equals("教师")){
                        ViewUtils.setEdgeWithView(getContext(),child_position_tv, Utils.dp2px(getContext(), 2), 0, "#c8bef3", "#c8bef3", true);
                    }
                }else{
                    child_position_tv.setVisibility(View.GONE);
                }
                child_position_tv.setText(t.relation);
            } else {
                child_position_tv.setVisibility(View.GONE);
            }
            child_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A type "3" entry needs a non-empty id to open a chat; with an empty id the
                    // tap only shows a toast. Every other type passes the whole entity to the
                    // detail screen as the "data" extra.
                    if (t.type.equals("3")) {
                        if (!TextUtils.isEmpty(t.id)) {
                            IntentUtils.startChattingActivity(getActivity(), t.grouptype, t.id, t.userid, t.name);
                        } else {
                            base.toast("缺少群id");
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LeaveWordContactDetailsActivity.class);
                        intent.putExtra("data", t);
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            child_rel.setVisibility(View.GONE);
        }
    }

    private List<ContactListEntity> copy(List<ContactListEntity> datas) {
        List<ContactListEntity> temp = new ArrayList<>();
        if (datas != null) {
            for (ContactListEntity entity : datas) {
                temp.add(entity);
            }

        }
        return temp;
    }

    /**
     * Walks the whole list and hides the entry part of every entity whose parentName equals c's.
     * Only the entity whose index equals c's index keeps its header shown. loadClassData gives the
     * header index 0 and later members 1, 2 and so on, so collapsing a loaded group leaves just
     * the bare header row. Entities with a different parentName are not touched.
     */
    private void deleteChildWithType(ContactListEntity c) {
        for (int i = 0; i < getDatas().size(); i++) {
            ContactListEntity entity = getDatas().get(i);
            if (entity.parentName.equals(c.parentName)) {
                if (entity.index == c.index) {
                    entity.isShowChild = false;
                    entity.isShowParent = true;
                } else {
                    entity.isShowChild = false;
                    entity.isShowParent = false;
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Reverses deleteChildWithType. Every entity sharing c's parentName shows its entry again, and
     * only the one with c's index keeps its header, which restores the layout that loadClassData
     * produced.
     */
    private void recoverChildWithType(ContactListEntity c) {
        for (int i = 0; i < getDatas().size(); i++) {
            ContactListEntity entity = getDatas().get(i);
            if (entity.parentName.equals(c.parentName)) {
                if (entity.index == c.index) {
                    entity.isShowChild = true;
                    entity.isShowParent = true;
                } else {
                    entity.isShowChild = true;
                    entity.isShowParent = false;
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Sends messageid=id to directorChatByClassListApp.action while a loading dialog is shown. On
     * success, element 0 of "info" is written into the existing entity at position, so the header
     * row becomes the first member. Each later element i becomes a new entity inserted at position
     * + i. For example, with position 5 and three members, index 5 is rewritten and the new rows
     * land at 6 and 7 in server order. position must be a valid index in getDatas(). parentName is
     * copied to every row so that the collapse and expand methods can find the group.
     */
    public void loadClassData(final String id, final int position, final String parentName) {
        loadDateFromNet("directorChatByClassListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("messageid", id);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isDialogType = true;
                intercalate.DialogMessage = "正在加载数据...";
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // If the info array is missing or empty, the list is left unchanged and only a
                // toast is shown.
                JsonArray info = GUtils.getAsJsonArray(result, "info");
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        JsonObject json = info.get(i).getAsJsonObject();
                        // A missing field falls back to an empty string, except grouptype, which
                        // defaults to "1". This grouptype is the value later passed to the chat
                        // launcher in convert.
                        String studentid = GUtils.getString(json, "studentid", "");
                        String umid = GUtils.getString(json, "umid", "");
                        String name = GUtils.getString(json, "name", "");
                        String url = GUtils.getString(json, "url", "");
                        String tel = GUtils.getString(json, "tel", "");
                        String yzhxid=GUtils.getString(json,"yzhxid","");
                        String grouptype=GUtils.getString(json,"grouptype","1");
                        // The reused header entity is marked expanded: arrow flag true, header and
                        // entry both shown. It also gets childNum, the member count that convert
                        // shows beside the group name.
                        if (i == 0) {
                            getDatas().get(position).userid = studentid;
                            getDatas().get(position).yzhxid =yzhxid;
                            getDatas().get(position).grouptype =grouptype;
                            getDatas().get(position).id = umid;
                            getDatas().get(position).name = name;
                            getDatas().get(position).url = url;
                            getDatas().get(position).tel = tel;
                            getDatas().get(position).type = "3";
                            getDatas().get(position).parentName = parentName;
                            getDatas().get(position).relation = "群组";
                            getDatas().get(position).isShowParent = true;
                            getDatas().get(position).isShowChild = true;
                            getDatas().get(position).index = i;
                            getDatas().get(position).isShowParentArrow = true;
                            getDatas().get(position).childNum = info.size();
                        } else {
                            ContactListEntity entity = new ContactListEntity();
                            entity.userid = studentid;
                            entity.yzhxid =yzhxid;
                            entity.grouptype =grouptype;
                            entity.id = umid;
                            entity.name = name;
                            entity.url = url;
                            entity.tel = tel;
                            entity.type = "3";
                            entity.relation = "群组";
                            entity.parentName = parentName;
                            // New members show only their entry part and no header, so the group
                            // reads as one header followed by its members. index i records each
                            // member's order for the matching in collapse and expand.
                            entity.isShowParent = false;
                            entity.isShowChild = true;
                            entity.isShowParentArrow = false;
                            entity.index = i;
                            getDatas().add(position + i, entity);
                        }
                    }

                    // A single refresh runs after all inserts; by now the list has grown by
                    // info.size() - 1 rows.
                    notifyDataSetChanged();
                } else {
                    base.toast("该班级暂无学生");
                }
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
