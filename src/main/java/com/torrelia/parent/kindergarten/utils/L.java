/*
 * Writes to android.util.Log only while the private deb flag is true, which it is not by default.
 * Each level has two forms, one with the default tag TLOG and one that takes its own tag. show
 * splits long messages into pieces of at most 4000 characters so each stays within logcat's
 * per-entry limit.
 */
package com.torrelia.parent.kindergarten.utils;

import android.util.Log;

public class L {

    private static boolean deb = false;
    private static String tag = "TLOG";

    public static void v(String message) {
        if (deb) {
            show(tag, message, Log.VERBOSE);
        }
    }

    public static void d(String message) {
        if (deb) {
            show(tag, message, Log.DEBUG);
        }
    }

    public static void i(String message) {
        if (deb) {
            show(tag, message, Log.INFO);
        }
    }

    public static void w(String message) {
        if (deb) {
            show(tag, message, Log.DEBUG);
        }
    }

    public static void e(String message) {
        if (deb) {
            show(tag, message, Log.ERROR);
        }
    }

    public static void v(String tags, String message) {
        if (deb) {
            show(tags, message, Log.VERBOSE);
        }
    }

    public static void d(String tags, String message) {
        if (deb) {
            show(tags, message, Log.DEBUG);
        }
    }

    public static void i(String tags, String message) {
        if (deb) {
            show(tags, message, Log.INFO);
        }
    }

    public static void w(String tags, String message) {
        if (deb) {
            show(tags, message, Log.DEBUG);
        }
    }

    public static void e(String tags, String message) {
        if (deb) {
            show(tags, message, Log.ERROR);
        }
    }

    /**
     * Trims the message, then logs it in consecutive chunks: a 9000-character message gives 4000,
     * 4000 and 1000. Each chunk is trimmed again, so whitespace at chunk edges is dropped. An
     * unmatched type logs nothing, and message must be non-null.
     */
    public static void show(String tags, String message, int type) {
        message = message.trim();
        int index = 0;
        int maxLength = 4000;
        String sub;
        while (index < message.length()) {
            // java的字符不允许指定超过总的长度end
            if (message.length() <= index + maxLength) {
                sub = message.substring(index);
            } else {
                sub = message.substring(index, maxLength + index);
            }
            index += sub.length();

            switch (type) {
                case Log.DEBUG:
                    Log.d(tags, sub.trim());
                    break;
                case Log.INFO:
                    Log.i(tags, sub.trim());
                    break;
                case Log.VERBOSE:
                    Log.v(tags, sub.trim());
                    break;
                case Log.WARN:
                    Log.w(tags, sub.trim());
                    break;
                case Log.ERROR:
                    Log.e(tags, sub.trim());
                    break;

            }

        }
    }

}
