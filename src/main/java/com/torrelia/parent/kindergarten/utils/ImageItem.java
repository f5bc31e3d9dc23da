/*
 * Serializable record of one image, holding its full path, thumbnail path, id and a selection
 * flag. The fields are public and are also reached through getters and setters with shorter names,
 * which read and write the same fields.
 */
package com.torrelia.parent.kindergarten.utils;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /**
     * A fixed serialization id, so that serialized items stay readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -632857439356214522L;
    public String imagePath;
    public String thumbnailPath;
    public String imageId;
    /**
     * Selection state starts false for each new item.
     */
    public boolean isSelected = false;

    public String getImgId() {
        return imageId;
    }

    public void setImgId(String imgId) {
        this.imageId = imgId;
    }


    public String getThumbPath() {
        return thumbnailPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbnailPath = thumbPath;
    }

    public String getImgPath() {
        return imagePath;
    }

    public void setImgPath(String imgPath) {
        this.imagePath = imgPath;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
