/*
 * Holds the external-storage directory used for ad pictures, fixed when the class loads.
 */
package com.torrelia.parent.kindergarten.utils;

import android.os.Environment;

public class Path {
    public static final String AdPic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/picture/adpic/";
}
