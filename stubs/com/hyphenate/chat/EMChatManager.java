// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// the chat service of one EMClient. There is no outside server: the conversations of every user are
// kept in memory in this process, shared by all clients, so a message one signed-in user sends shows up
// (unread) in the receiver's conversation, and the receiver's listeners are told at once.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** user -> (conversation id -> conversation), in order of first message */
    private static final Map<String, Map<String, EMConversation>> MAILBOXES =
            new LinkedHashMap<String, Map<String, EMConversation>>();
    /** every chat manager made, to reach the listeners of the receiver's clients */
    private static final List<EMChatManager> MANAGERS = new ArrayList<EMChatManager>();

    /** the application the conversations belong to; a new application (process) starts with none */
    private static Object owner;

    private final EMClient client;
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
        synchronized (MAILBOXES) {
            MANAGERS.add(this);
        }
    }

    /** Called by EMClient.init: returns true when this application is new and the store was emptied. */
    static boolean attach(Object application) {
        synchronized (MAILBOXES) {
            if (owner == application) {
                return false;
            }
            owner = application;
            MAILBOXES.clear();
            return true;
        }
    }

    /** The signed-in user's conversation with this id, or null when there is none. */
    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null || id == null) {
            return null;
        }
        synchronized (MAILBOXES) {
            Map<String, EMConversation> box = MAILBOXES.get(user);
            return box == null ? null : box.get(id);
        }
    }

    /** The signed-in user's conversations by id (empty when nobody is signed in). */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        synchronized (MAILBOXES) {
            Map<String, EMConversation> box = user == null ? null : MAILBOXES.get(user);
            return box == null ? new LinkedHashMap<String, EMConversation>()
                    : new LinkedHashMap<String, EMConversation>(box);
        }
    }

    /** Unread messages over all the signed-in user's conversations. */
    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Sends a message from the signed-in user: it goes into the sender's conversation (read) and, as
     * an unread copy, into the receiver's: the other user for a one-to-one chat, or every other user
     * who has a conversation with the group / chat room. Does nothing when nobody is signed in.
     */
    public void sendMessage(EMMessage message) {
        String from = client.getCurrentUser();
        if (from == null || message == null || message.getTo() == null) {
            return;
        }
        message.setFrom(from);
        if (message.getMsgTime() == 0) {
            message.setMsgTime(System.currentTimeMillis());
        }
        List<String> receivers = new ArrayList<String>();
        synchronized (MAILBOXES) {
            conversation(from, message.getTo()).add(message);
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (!from.equals(message.getTo())) {
                    receivers.add(message.getTo());
                }
            } else {
                for (Map.Entry<String, Map<String, EMConversation>> e : MAILBOXES.entrySet()) {
                    if (!e.getKey().equals(from) && e.getValue().containsKey(message.getTo())) {
                        receivers.add(e.getKey());
                    }
                }
            }
        }
        for (String receiver : receivers) {
            EMMessage copy = message.receivedCopy();
            synchronized (MAILBOXES) {
                conversation(receiver, copy.conversationId()).add(copy);
            }
            for (EMChatManager manager : managersOf(receiver)) {
                manager.notifyReceived(copy);
            }
        }
    }

    private static EMConversation conversation(String user, String id) {
        Map<String, EMConversation> box = MAILBOXES.get(user);
        if (box == null) {
            box = new LinkedHashMap<String, EMConversation>();
            MAILBOXES.put(user, box);
        }
        EMConversation conversation = box.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            box.put(id, conversation);
        }
        return conversation;
    }

    private static List<EMChatManager> managersOf(String user) {
        List<EMChatManager> found = new ArrayList<EMChatManager>();
        synchronized (MAILBOXES) {
            for (EMChatManager manager : MANAGERS) {
                if (user.equals(manager.client.getCurrentUser())) {
                    found.add(manager);
                }
            }
        }
        return found;
    }

    private void notifyReceived(EMMessage message) {
        List<EMMessageListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<EMMessageListener>(listeners);
        }
        for (EMMessageListener listener : copy) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
