// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by Maven Central as this app uses it):
// the kit's entry point; keeps the app context and the new-message notifier.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {

    private static EaseUI instance;

    private Context appContext;
    private EaseNotifier notifier;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notifier = new EaseNotifier(appContext);
        return true;
    }

    /** The notifier for new messages (it shows nothing before init). */
    public EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier(appContext);
        }
        return notifier;
    }
}
