/*
 * Defines fixed directories under external storage for temporary, dcim, thumbnail, camera-photo,
 * recorded-video and apk files. The getters make sure a directory exists before handing it out,
 * and the clear methods empty it through FileUtils. The path constants are computed once, when the
 * class loads, from the storage root at that time. The getters return the same string whether or
 * not the directory could be made.
 */
package com.torrelia.parent.kindergarten.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NativeFileManager {

    /**
     * Read once at class load; every other path constant here is built from it.
     */
    public static final String ExternalPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * sd卡 图片临时文件夹
     */
    public static final String TempImagePath = ExternalPath
            + "/com.torrelia.parent.kindergarten/files/image/temp/";
    /**
     * dcim图片文件夹
     */
    public static final String DcimImagePath = ExternalPath
            + "/com.torrelia.parent.kindergarten/files/image/dcim/";
    /**
     * 图片缩略图文件夹
     */
    public static final String ThumbnailImagePath = ExternalPath
            + "/com.torrelia.parent.kindergarten/files/image/thumbnail/";
    /**
     * 拍照图片文件夹
     */
    public static final String MakePhotoImagePath = ExternalPath
            + "/com.torrelia.parent.kindergarten/files/image/makephoto/";
    // 录像视频文件夹
    public static final String RecordVideoPath = ExternalPath
            + "/com.torrelia.parent.kindergarten/files/video/record/";
    // sd卡 Apk文件夹
    public static final String ApkPath = ExternalPath
            + "/com.torrelia.parent.kindergarten/files/apk/";

    /**
     * 返回图片临时文件夹
     */
    public static String getTempImagePath() {
        return getFilePath(TempImagePath);
    }

    /**
     * 返回dcim图片文件夹
     */
    public static String getDcimImagePath() {
        return getFilePath(DcimImagePath);
    }

    /**
     * 返回图片缩略图文件夹
     */
    public static String getThumbnailImagePath() {
        return getFilePath(ThumbnailImagePath);
    }

    /**
     * 返回拍照图片文件夹
     */
    public static String getMakePhotoImagePath() {
        return getFilePath(MakePhotoImagePath);
    }

    /**
     * 返回录像文件夹
     */
    public static String getRecordVideoPath() {
        return getFilePath(RecordVideoPath);
    }

    /**
     * 返回对应文件夹，不存在时创建
     */
    public static String getFilePath(String filePath) {
        // Works for any path string, not only the constants above.
        File filedir = new File(filePath);
        if (!filedir.exists()) {
            // The result of mkdirs() is ignored, so the returned path may name a directory that
            // does not exist.
            filedir.mkdirs();
        }
        return filePath;
    }

    /**
     * 清理图片临时文件夹下的文件,保留existFileList中的文件
     */
    public static void clearTempImagePath(List<File> existFileList) {
        // Only the temporary image folder accepts a keep-list; the other clear methods empty their
        // folder without exceptions.
        FileUtils.deleteChildDir(TempImagePath, existFileList);
    }

    /**
     * 清理图片临时文件夹下的文件
     */
    public static void clearTempImagePath() {
        FileUtils.deleteChildDir(TempImagePath);
    }

    /**
     * 清理略缩图文件路径下的文件
     */
    public static void clearThumbnailImagePath() {
        FileUtils.deleteChildDir(ThumbnailImagePath);
    }

    /**
     * 清理录像路径下的文件
     */
    public static void clearRecordVideoPath() {
        FileUtils.deleteChildDir(RecordVideoPath);
    }

    /**
     * 清理Apk路径下的文件
     */
    public static void clearApkPath() {
        FileUtils.deleteChildDir(ApkPath);
    }

    /**
     * 清理dcim路径下的文件
     */
    public static void clearDcimPath() {
        FileUtils.deleteChildDir(DcimImagePath);
    }

    /**
     * 清理拍照路径下的文件
     */
    public static void clearMakePhotoPath() {
        FileUtils.deleteChildDir(MakePhotoImagePath);
    }

    /**
     * 获取拍照的文件名
     */
    @SuppressLint("SimpleDateFormat")
    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // 'IMG' is quoted as literal text, and the nanoTime digits appended to the pattern are not
        // pattern letters, so they are copied as literal text. The name is IMG_, the date, an
        // underscore, the time, then those digits, so two names made in the same second still
        // differ.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss" + System.nanoTime());
        return dateFormat.format(date) + ".jpg";
    }
}
