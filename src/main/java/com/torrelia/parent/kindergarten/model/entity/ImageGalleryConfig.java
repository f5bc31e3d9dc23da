/*
 * Configures a gallery: a list of GrowthImage items that starts empty, a title and an id.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageGalleryConfig implements Serializable {

    public ArrayList<GrowthImage> image = new ArrayList<>();

    public String title;
    //0-表示成长，1-表示快乐，不能为空
    public String id;
}
