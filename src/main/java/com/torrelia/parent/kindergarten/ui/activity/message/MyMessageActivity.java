/*
 * Hosts the message tab for teachers and principals. It inflates its layout through the base title
 * activity, shows the title "消息" with a right-hand text button, and places one MessageFragment in
 * the frame. The right button opens MessageBookActivity.
 */
package com.torrelia.parent.kindergarten.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MessageBookActivity;

/**
 * 老师、园长首页的“消息”页签：提醒、评论、打赏和聊天会话（MessageFragment），右上角进入通讯录
 */
public class MyMessageActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.my_message_layout);
        setTitleShow(false, true);
        setTitleText("消息");
        setRightText("通讯录");
        // After recreation the fragment manager restores the MessageFragment by itself, so it is
        // added only on a first start; adding it again would stack a second copy in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_my_message, new MessageFragment())
                    .commit();
        }
    }

    @Override
    protected void rightButtonOnClickListener(TextView v) {
        startActivity(new Intent(this, MessageBookActivity.class));
    }
}
