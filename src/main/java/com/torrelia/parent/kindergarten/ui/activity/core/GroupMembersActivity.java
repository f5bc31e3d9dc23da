/*
 * Shows the members of a chat group in a grid, loaded from chatMembersApp.action for the id passed
 * as the OBJECT_ID extra. onCreate shows the loading dialog, and initViews then sends the request
 * and builds the adapter over the still-empty list. Both the success and the failure callback hide
 * the dialog. On success the parsed member list replaces the list field and is handed to the
 * adapter through initData. Tapping a cell opens GroupMemberDetailActivity with that member under
 * MEMBER_DETAIL.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ChatMemberListEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.GroupMemberAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GroupMembersActivity extends BaseTitleActivity {

    public static final String OBJECT_ID = "objectId";
    GridView gvMembers;
    GroupMemberAdapter adapter;
    /**
     * Starts empty, so the grid shows nothing until the response arrives; success later replaces
     * this reference with the parsed list.
     */
    ArrayList<ChatMemberListEntity.ChatMemberInfo> list = new ArrayList<>();
    String objectid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.group_members_layout);
        base.showLoadingDialog();
        initViews();

    }

    private void initViews() {

        objectid = getIntent().getStringExtra(OBJECT_ID);
        findViews();
        registerListener();
        loadData();
        setTitleShow(true, false);
        setTitleText("成员列表");
        //初始化
        adapter = new GroupMemberAdapter(this, list, R.layout.group_members_item);
        gvMembers.setAdapter(adapter);
    }

    private void loadData() {
        loadDateFromNet("chatMembersApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("objectid", objectid);
                params.put("type", "1");
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                // The screen already shows its own loading dialog from onCreate, so the request's
                // dialog is switched off.
                intercalate.isShowDialog = false;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // The JSON object is turned back into text and parsed by Gson into
                // ChatMemberListEntity, whose info field holds the member list.
                ChatMemberListEntity entity = GUtils.fromJson("" + result, ChatMemberListEntity.class);
                list = entity.info;
                adapter.initData(list);
                base.hideLoadingDialog();
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // On failure the error text is shown as a toast, and the dialog is hidden so the
                // screen does not stay blocked.
                base.toast(result);
                base.hideLoadingDialog();
            }
        });
    }

    private void registerListener() {
        gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(GroupMembersActivity.this, GroupMemberDetailActivity.class);
                // Takes the adapter's item at the tapped position; the detail screen reads it back
                // with getSerializableExtra.
                ChatMemberListEntity.ChatMemberInfo info = (ChatMemberListEntity.ChatMemberInfo) adapterView.getItemAtPosition(i);
                intent.putExtra(GroupMemberDetailActivity.MEMBER_DETAIL, info);
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        gvMembers = (GridView) findViewById(R.id.gv_group_members);

    }
}
