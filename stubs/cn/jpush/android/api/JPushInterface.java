// Stand-in for JPush's JPushInterface (the JPush Android SDK is not served by Maven Central): there is
// no push server here, so nothing is ever pushed. The stopped/resumed state, alias and tags are kept
// in the app's SharedPreferences so that stopPush/resumePush/isPushStopped agree with each other.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** No push service to log for. */
    public static void setDebugMode(boolean debug) {
    }

    /** No push service to connect to. */
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Keeps the alias and tags this device would be registered under. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        prefs(context).edit()
                .putString(KEY_ALIAS, alias)
                .putStringSet(KEY_TAGS, tags == null ? null : new HashSet<String>(tags))
                .apply();
    }

    /** Statistics hook of the real SDK; nothing to count here. */
    public static void onResume(Context context) {
    }

    /** Statistics hook of the real SDK; nothing to count here. */
    public static void onPause(Context context) {
    }

    /** No push notification is ever shown, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }
}
