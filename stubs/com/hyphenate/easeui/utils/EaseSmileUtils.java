// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by Maven Central as this app uses it):
// turns emoji codes in a text into images. This stand-in has no emoji images, so the text is returned
// unchanged, as a Spannable.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
