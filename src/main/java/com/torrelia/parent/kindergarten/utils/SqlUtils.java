/*
 * Reports whether a named table exists in an SQLite database by counting its entries in
 * sqlite_master.
 */
package com.torrelia.parent.kindergarten.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * 数据库工具
 */
public class SqlUtils {

    /**
     * 表是否已存在（查 sqlite_master）。A null database or empty name gives false.
     */
    public static boolean tableIsExist(SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The trimmed name is passed as a bind argument, so " users " matches the table users
            // and quotes in a name need no escaping.
            cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
                    new String[]{tableName.trim()});
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any query error reads as table absent, and the finally block closes the cursor on
            // every path.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
