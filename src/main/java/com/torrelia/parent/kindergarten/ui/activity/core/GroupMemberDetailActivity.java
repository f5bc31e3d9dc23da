/*
 * Shows one chat-group member's avatar, name, relation and phone number, read from a serialized
 * ChatMemberInfo under MEMBER_DETAIL, and opens the dialer with that number. initView finds the
 * views before it reads the extra, because getIntentData writes straight into them and also stores
 * the tel field that the dial button reads.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ChatMemberListEntity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.StringUtils;

public class GroupMemberDetailActivity extends BaseTitleActivity {

    /**
     * Extra key; GroupMembersActivity puts the tapped member under it.
     */
    public static final String MEMBER_DETAIL = "memberDetail";
    ChatMemberListEntity.ChatMemberInfo info;
    FrescoImageView mivHead;
    TextView tvRole;
    TextView tvTel;
    TextView tvName;
    ImageView ivDial;

    String tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.group_members_detail_layout);
        initView();
    }

    private void initView() {

        setTitleText("详细资料");
        setTitleShow(true,false);
        findViews();
        getIntentData();
        registerListener();

    }

    private void getIntentData() {
    // The extra must be present, because info is dereferenced right after it is read.
    info = (ChatMemberListEntity.ChatMemberInfo)getIntent().getSerializableExtra(MEMBER_DETAIL);
        tvTel.setText(info.tel);
        tvRole.setText(info.relation);
        tvName.setText(info.name);
        mivHead.setCircleImageUri(info.url);
        tel = info.tel;
    }

    private void registerListener() {
        ivDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty number makes the dial tap do nothing.
                if(StringUtils.isNotEmpty(tel)){
                    dialNum(tel);
                }
            }
        });
    }

    private void dialNum(String tel) {
      Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        intent.setData(Uri.parse("tel:" + this.tel));
        startActivity(intent);
    }

    private void findViews() {
        mivHead = (FrescoImageView) findViewById(R.id.miv_member_detail_head);
        ivDial = (ImageView) findViewById(R.id.iv_member_detail_dial);
        tvName = (TextView) findViewById(R.id.tv_member_detail_name);
        tvRole = (TextView) findViewById(R.id.tv_member_detail_role);
        tvTel = (TextView) findViewById(R.id.tv_member_detail_tel);
    }
}
