/*
 * Measures and clears the app's cache folders: the internal cache, the external cache while
 * storage is mounted, and any extra folders passed as paths. getTotalCacheSize walks each tree
 * with getFolderSize and formats the total with getFormatSize. cleanApplicationData hands each
 * root to FileUtils.deleteChildDir, which empties it but keeps the root, so the folders counted
 * and the folders cleared are the same set.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计与清理：应用的内部缓存、外部缓存，以及调用方给出的缓存目录（如图片加载器的缓存）。
 */
public class DataCleanManager {

    /**
     * 缓存总大小的文字，如 "1.25MB"；为空时 "0K"。
     */
    public static String getTotalCacheSize(Context context, String... filepath) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can be null even while storage is mounted; getFolderSize counts
            // null as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        // A null varargs array and null entries are skipped rather than counted.
        if (filepath != null) {
            for (String path : filepath) {
                if (path != null) {
                    size += getFolderSize(new File(path));
                }
            }
        }
        return getFormatSize(size);
    }

    /**
     * 清除内部缓存、外部缓存和给出的目录里的内容（目录本身保留）。
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        FileUtils.deleteChildDir(context.getCacheDir().getAbsolutePath());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            FileUtils.deleteChildDir(context.getExternalCacheDir().getAbsolutePath());
        }
        if (filepath != null) {
            for (String path : filepath) {
                // No null check is needed here, because deleteChildDir returns at once on a null
                // path.
                FileUtils.deleteChildDir(path);
            }
        }
    }

    /** Bytes under file, counting every file in every sub folder; 0 for null or missing. */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // listFiles gives null for a folder that cannot be read, and that folder then adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 1024 进制：不足 1K 为 "0K"，否则 "KB"/"MB"/"GB"/"TB"，两位小数，如 1310720 字节得 "1.25MB"。
     */
    private static String getFormatSize(double size) {
        // Example: 1310720 bytes is 1280 KB, which is 1.25 MB, so the text is "1.25MB"; anything
        // under 1024 bytes shows as "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal text, so HALF_UP
            // rounds the digits as written.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
