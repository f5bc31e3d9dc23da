/*
 * Hosts a single chat screen. onCreate reads a ChatEntity from the launching Intent under
 * CHATDATA. Only if that entity is present does it set the title, embed the fragment from
 * MessageManager into frame_chatting, and bind the right button to the group member list. Every
 * back press posts a REFRESHIM event on the default EventBus before normal back handling runs.
 */
package com.torrelia.parent.kindergarten.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.eventbus.EvbRefreshUiMessage;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.GroupMembersActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;

import de.greenrobot.event.EventBus;

/**
 * 聊天窗口
 */

public class ChattingActivity extends BaseTitleActivity {
    public static final String CHATDATA = "CHATDATA";
    public static final String REFRESHIM = "REFRESHIM";
    private EaseChatFragment fragment = null;
    private FragmentManager manager;
    private ChatEntity chat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            chat = (ChatEntity) getIntent().getSerializableExtra(CHATDATA);
        }
        initConetntView(R.layout.chatting_layout);
        // Without the extra, chat stays null: the layout is shown but gets no title, no fragment
        // and no click listener.
        if (chat != null) {
            initView();
        }
    }

    @Override
    public boolean onBack() {
        // Posted on every back press, before the base class decides whether to close, so
        // subscribers are notified even if the back is consumed.
        EventBus.getDefault().post(new EvbRefreshUiMessage(REFRESHIM));
        return super.onBack();
    }

    private void initView() {

        // The second flag is true only when studentid is non-empty.
        if(!TextUtils.isEmpty(chat.studentid)){
            setTitleShow(true,true);
        }else{
            setTitleShow(true,false);
        }
        setRightBackgroundResource(R.drawable.conversation_member);
        showChatTitle();
        manager = getSupportFragmentManager();
        // A null result adds nothing to frame_chatting, but registerListener still runs
        // afterwards.
        fragment = MessageManager.getInstance().getChattingFragment(chat.studentid, chat.chatuserid, chat.chatType);
        if (fragment != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.frame_chatting, fragment);
            ft.commit();

            // Called right after commit on the fragment object; the activity shows chat.title in
            // its own title bar instead.
            fragment.hideTitleBar();
        }
        registerListener();

    }

    private void showChatTitle() {
        setTitleText(chat.title);
    }

    private void registerListener() {
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChattingActivity.this, GroupMembersActivity.class);
                // studentid is passed as objectId even when it is empty, because the listener is
                // bound whatever the title flags are.
                intent.putExtra("objectId", chat.studentid);
                startActivity(intent);
            }
        });
    }
}
