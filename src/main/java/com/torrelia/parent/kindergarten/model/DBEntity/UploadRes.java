/*
 * Describes one local file waiting for upload as two path strings, where video may be null.
 * deleteFile removes whichever of the two files exist, and the static helpers flatten a list of
 * items into a path list or a video list, keeping input order.
 */
package com.torrelia.parent.kindergarten.model.DBEntity;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 待上传的一个资源：图片只有 path；视频的 path 是缩略图（或视频本身），video 是视频文件
 PAGEName UploadRes
 PAGEPATH model/DBEntity
 */
@Table(name = "UploadRes")
public class UploadRes extends BaseDBEntity implements Serializable {

    /**
     * 图片路径 / 视频缩略图路径
     */
    @Column(name = "path")
    public String path;

    /**
     * 视频路径，图片为空
     */
    @Column(name = "video")
    public String video;

    /**
     * 删除本地文件（path 和 video）
     */
    public void deleteFile() {
        // Each of the two files is handled on its own: a null or missing path just skips that
        // file, and the method reports nothing either way.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        if (video != null) {
            File file = new File(video);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 取出每一项的 path，顺序不变
     */
    public static List<String> getPathList(List<UploadRes> list) {
        // Always returns a new list, empty when list is null; null items and items without a path
        // are skipped, so positions need not match the input: [A(path p1), B(path null), C(path
        // p3)] gives [p1, p3].
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (UploadRes res : list) {
                if (res != null && res.path != null) {
                    result.add(res.path);
                }
            }
        }
        return result;
    }

    /**
     * 取出每一项的 video，顺序不变
     */
    public static List<String> getVideoList(List<UploadRes> list) {
        // Same rules as getPathList; since image items carry a null video, a mixed list yields
        // only the video entries.
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (UploadRes res : list) {
                if (res != null && res.video != null) {
                    result.add(res.video);
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "UploadRes{" +
                "path='" + path + '\'' +
                ", video='" + video + '\'' +
                '}';
    }
}
