/*
 * Plain holder grouping an EMClient, an EaseUI instance and a user id.
 */
package com.torrelia.parent.kindergarten.ui.activity.message;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;

public class MessageAccount {
    public EMClient client;
    public EaseUI easeUI;
    public String userid;

}
