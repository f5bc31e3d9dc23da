// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// told when messages arrive in the signed-in user's conversations.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
