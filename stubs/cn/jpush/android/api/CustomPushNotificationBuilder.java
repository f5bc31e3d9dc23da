// Stand-in for JPush's CustomPushNotificationBuilder (the JPush Android SDK is not served by Maven
// Central): holds the layout and view ids of a custom push notification; no push ever arrives here.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    /** Small icon shown in the status bar. */
    public int statusBarDrawable;
    /** Icon shown in the notification's layout. */
    public int layoutIconDrawable;

    private final Context mContext;
    private final int mLayoutId;
    private final int mIconViewId;
    private final int mTitleViewId;
    private final int mTextViewId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId,
                                         int textViewId) {
        mContext = context;
        mLayoutId = layoutId;
        mIconViewId = iconViewId;
        mTitleViewId = titleViewId;
        mTextViewId = textViewId;
    }
}
