package com.torrelia.parent.kindergarten.utils;

import android.content.Context;

/**
 * SharedPreferencesUtils 的简化用法：先 init 选定一个 SharedPreferences 文件，之后的读写都作用于它，
 * 例如 init(this, "DraftBox"); saveObject("draft_box", list)。The selected file stays in effect until
 * the next init.
 */
public class SharedPreferencesUtil extends SharedPreferencesUtils {

    private static Context context;
    private static String preferencesName;

    /**
     * 选定 SharedPreferences 文件
     */
    public static void init(Context ctx, String name) {
        context = ctx.getApplicationContext();
        preferencesName = name;
    }

    public static void putString(String key, String value) {
        putString(context, preferencesName, key, value);
    }

    /**
     * 没有这个 key 时为 null
     */
    public static String getString(String key) {
        return getString(context, preferencesName, key);
    }

    /**
     * 保存可序列化的对象（null 也会存下，读出为 null）
     */
    public static void saveObject(String key, Object object) {
        saveObject(context, preferencesName, key, object);
    }

    /**
     * 读出 saveObject 存的对象；没有时为 null
     */
    public static Object readObject(String key) {
        return readObject(context, preferencesName, key);
    }

    /**
     * 清空当前选定的文件
     */
    public static void clearPre() {
        clearPre(context, preferencesName);
    }
}
