/*
 * Crop settings: by default a fixed 1:1 ratio, with path null until it is set.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 裁剪配置
 */
public class CropConfig implements Serializable {

    public float aspectRate = 1.0f; //裁剪长宽比例
    public boolean isFixdAspectRatio = true;//裁剪是否是按固定大小裁剪
    public String path;  //待裁剪的图片路径
}
