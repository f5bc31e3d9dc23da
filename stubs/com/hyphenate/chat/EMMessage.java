// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// one chat message. Each user's conversation holds its own copy, so read/unread is per user.
package com.hyphenate.chat;

import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        /** one-to-one chat */
        Chat,
        GroupChat,
        ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final String to;
    private String from;
    private long msgTime;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    boolean unread;

    private EMMessage(String msgId, Type type, EMMessageBody body, String to, Direct direct) {
        this.msgId = msgId;
        this.type = type;
        this.body = body;
        this.to = to;
        this.direct = direct;
    }

    /** A text message to send to a user (or group / chat room, see setChatType). */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(UUID.randomUUID().toString(), Type.TXT, new EMTextMessageBody(content), username,
                Direct.SEND);
    }

    /** The receiver's copy of a sent message: unread, with RECEIVE direction. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(msgId, type, body, to, Direct.RECEIVE);
        copy.from = from;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.unread = true;
        return copy;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public boolean isUnread() {
        return unread;
    }

    /** The conversation this message belongs to: the other user, or the group / chat room. */
    public String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
