// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by Maven Central as this app uses it):
// argument keys and chat types of the chat screen.
package com.hyphenate.easeui;

public class EaseConstant {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
}
