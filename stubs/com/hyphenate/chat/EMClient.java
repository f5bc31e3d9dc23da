// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// the client: keeps the signed-in user and its chat manager. Sign-in is local (no account server):
// any non-empty user name is accepted. Callbacks are called at once, on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

public class EMClient {

    private static EMClient instance;

    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        if (EMChatManager.attach(this.context)) {
            // a new application: nobody from an earlier one is signed in
            currentUser = null;
        }
        PathUtil.getInstance().initDirs(this.context);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().length() == 0) {
            if (callback != null) {
                callback.onError(101, "username is empty");
            }
            return;
        }
        currentUser = username;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Signs out; unbindToken is about push tokens, which there are none of here. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** True while a user is signed in. */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
