/*
 * Deletes folder contents with an optional list of files to keep, strips file extensions, and
 * builds the Uri handed to other apps for a local file. deleteChildDir walks the tree through
 * deleteRecursive and asks isKept about each file. Folders are emptied depth-first and then
 * deleted, so a folder survives only while a kept or undeletable file remains inside it.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 删除 path 下的所有文件和子目录，path 本身保留；path 是文件时删除该文件。
     */
    public static void deleteChildDir(String path) {
        deleteChildDir(path, null);
    }

    /**
     * 同上，但 existFileList 中的文件不删（含这些文件的目录也因此保留）。
     */
    public static void deleteChildDir(String path, List<File> existFileList) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            // When path itself names a file, that single file is deleted unless it is kept.
            if (!isKept(file, existFileList)) {
                file.delete();
            }
            return;
        }
        // Only the children are passed on, so the root folder at path is never deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child, existFileList);
            }
        }
    }

    private static void deleteRecursive(File file, List<File> existFileList) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child, existFileList);
                }
            }
            // Fails, and so keeps the folder, while a kept file is still inside.
            file.delete();
        } else if (!isKept(file, existFileList)) {
            file.delete();
        }
    }

    private static boolean isKept(File file, List<File> existFileList) {
        if (existFileList != null) {
            for (File keep : existFileList) {
                // Entries are compared by absolute path, which is not normalized, so "a/../b.jpg"
                // does not match "b.jpg".
                if (keep != null && keep.getAbsolutePath().equals(file.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 去掉文件名的扩展名，如 "IMG_001.jpg" 得 "IMG_001"；没有扩展名时原样返回。
     */
    public static String RemoveFilename(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // Requiring dot > 0 leaves a name with only a leading dot unchanged (".nomedia");
            // "a.b.jpg" becomes "a.b".
            if (dot > 0) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * 交给其它应用（安装器、播放器、图库）打开的文件地址：Android 7.0 起为本应用 FileProvider 的
     * content:// 地址（接收方需 FLAG_GRANT_READ_URI_PERMISSION），之前为 file:// 地址。
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for the app; the file must also lie under one of its configured paths, or
            // FileProvider throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
