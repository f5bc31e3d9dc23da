// Stand-in for the Hyphenate (Easemob) IM SDK (the served io.hyphenate:hyphenate-chat 3.9.2 lacks
// EMOptions.setGCMNumber and needs native libraries):
// the SDK's folders for chat files (voice recordings), under the app's files folder.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    private File voicePath;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** Sets up the folders; EMClient.init calls it. */
    public void initDirs(Context context) {
        voicePath = new File(new File(context.getFilesDir(), "hyphenate"), "voice");
        voicePath.mkdirs();
    }

    /** Folder for voice recordings (the system temp folder until EMClient.init has run). */
    public File getVoicePath() {
        if (voicePath == null) {
            File dir = new File(System.getProperty("java.io.tmpdir"), "hyphenate/voice");
            dir.mkdirs();
            return dir;
        }
        return voicePath;
    }
}
