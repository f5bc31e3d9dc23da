/*
 * Holds the pictures picked while taking or choosing photos in one static list shared by every
 * screen; clearData empties it before the next pick.
 */
package com.torrelia.parent.kindergarten.utils;

import java.util.ArrayList;

/**
 * 当前选中的图片（拍照/选图过程中暂存）
 */
public class Bimp {

    /** 已选中的图片 */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /**
     * 清空已选中的图片
     */
    public static void clearData() {
        tempSelectBitmap.clear();
    }
}
