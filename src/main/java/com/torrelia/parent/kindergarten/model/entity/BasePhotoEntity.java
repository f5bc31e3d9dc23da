/*
 * Holds a thumbnail and a full image reference for one picture.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 通用的图片实体类
 */

public class BasePhotoEntity implements Serializable {
    public String thumbnail;
    public String image;
}
