// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// client options.
package com.hyphenate.chat;

public class EMOptions {

    private boolean autoLogin = true;
    private String gcmNumber;

    public EMOptions() {
    }

    /** Whether the signed-in user stays signed in when the client starts again. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /** Google Cloud Messaging sender id for offline pushes (no push service here). */
    public void setGCMNumber(String gcmNumber) {
        this.gcmNumber = gcmNumber;
    }
}
