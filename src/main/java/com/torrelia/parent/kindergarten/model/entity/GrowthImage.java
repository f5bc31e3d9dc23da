/*
 * A serializable holder for one growth item's image, id, content and video strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class GrowthImage implements Serializable {

    //成长图片或视频
    public String image;
    public String id;
    //说说
    public String content;
    public String video;
}
