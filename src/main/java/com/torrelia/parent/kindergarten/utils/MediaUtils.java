/*
 * Builds fixed file paths on external storage for video, voice and raw H.264 capture, and makes
 * scaled video thumbnails. Each path method first checks that external storage is mounted, then
 * makes the directory if it is missing, then creates an empty file with a fixed name, and returns
 * the full path. It returns null if storage is not mounted, the directory cannot be made, or file
 * creation throws. The path methods share no state, and because every call uses the same file
 * name, repeated calls return the same path.
 */
package com.torrelia.parent.kindergarten.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class MediaUtils {

    public static String getVideoDefaultPath() {
        String path = null;
        final String path_pre = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/files/video/";
        final String Name = "videoyxt.mp4";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(path_pre);
            // exists() is tried first, so mkdirs() only runs when the directory is missing; if
            // mkdirs() fails, path stays null and is returned as null.
            if (dir.exists() || dir.mkdirs()) {
                path = path_pre + Name;
                File video = new File(path);
                try {
                    // createNewFile() returns false without throwing when the file already exists,
                    // so an existing file is kept and its path is still returned.
                    video.createNewFile();
                } catch (IOException e) {
                    // A failed create turns the result back into null, so callers only need a null
                    // check.
                    path = null;
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    public static String getVoiceDefaultPath() {
        String path = null;
        final String path_pre = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/files/voice/";
        final String Name = "voiceyxt.MP3";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(path_pre);
            if (dir.exists() || dir.mkdirs()) {
                path = path_pre + Name;
                File file = new File(path);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    path = null;
                    e.printStackTrace();
                }
            }
        }
        return path;
    }


    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap;
        // createVideoThumbnail 是以一帧图片作为缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MICRO_KIND);
        // Crops and scales the micro-kind frame to width by height; OPTIONS_RECYCLE_INPUT recycles
        // the intermediate frame bitmap, so only the returned bitmap should be used.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Same steps as the video and voice paths, but under real/ with the RealData.h264 name.
     */
    public static String getRealVideoDefaultPath() {
        String path = null;
        final String path_pre = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/files/real/";
        final String Name = "RealData.h264";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(path_pre);
            if (dir.exists() || dir.mkdirs()) {
                path = path_pre + Name;
                File video = new File(path);
                try {
                    video.createNewFile();
                } catch (IOException e) {
                    path = null;
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}
