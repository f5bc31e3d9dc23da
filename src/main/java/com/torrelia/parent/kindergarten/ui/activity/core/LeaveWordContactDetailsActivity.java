/*
 * Shows a contact passed as a serialized ContactListEntity under the "data" extra: its name in two
 * labels, its phone number and a round avatar. The dial row opens the dialer only when the contact
 * has a phone number. The send-message row is set inside the role callbacks given to switRoleType.
 * The parent callback hides it. The teacher and dean callbacks show it only when the contact has a
 * non-empty id, and a tap then opens a chat with that id and name. Without the extra, the views
 * keep their layout defaults and no listener is set.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ContactListEntity;
import com.torrelia.parent.kindergarten.model.entity.RoleTypeCallBack;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

public class LeaveWordContactDetailsActivity extends BaseTitleActivity {
    private RelativeLayout send_message;
    private RelativeLayout dial;
    private TextView name;
    private TextView name_2;
    private TextView tel;
    private FrescoImageView icon;
    private ContactListEntity data;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView runs, because initView fills the views from data.
        data = (ContactListEntity) getIntent().getSerializableExtra("data");
        initConetntView(R.layout.contact_details_activity);
        setTitleText("详细资料");
        setTitleShow(true, false);
        initView();
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        name_2 = (TextView) findViewById(R.id.name_2);
        tel = (TextView) findViewById(R.id.tel);
        icon = (FrescoImageView) findViewById(R.id.icon);
        send_message = (RelativeLayout) findViewById(R.id.send_message);
        dial = (RelativeLayout) findViewById(R.id.dial);

        if (data != null) {
            name.setText(data.name);
            name_2.setText(data.name);
            tel.setText(data.tel);
            icon.setCircleImageUri(data.url);
            // With an empty phone number the dial row gets no listener, so tapping it does
            // nothing.
            if (!TextUtils.isEmpty(data.tel)) {
                dial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.tel));
                        startActivity(dialIntent);
                    }
                });
            }
            // Each callback below decides the send-message row for one role: the parent one hides
            // it, and the teacher and dean ones show it only for a contact with an id.
            switRoleType(new RoleTypeCallBack() {
                @Override
                public void onPatriarch(RoleType type) {
                    send_message.setVisibility(View.GONE);

                }

                @Override
                public void onTeacher(RoleType type) {
                    // A chat needs the contact's id, so without one the row is hidden.
                    if (!TextUtils.isEmpty(data.id)) {
                        send_message.setVisibility(View.VISIBLE);
                        send_message.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.startChattingActivity(getLocalContext(), false, data.id, null, data.name);

                            }
                        });
                    } else {
                        send_message.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDean(RoleType type) {
                    // Same handling as the teacher branch.
                    if (!TextUtils.isEmpty(data.id)) {
                        send_message.setVisibility(View.VISIBLE);
                        send_message.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.startChattingActivity(getLocalContext(), false, data.id, null, data.name);

                            }
                        });
                    } else {
                        send_message.setVisibility(View.GONE);
                    }
                }
            });
        }

    }
}
