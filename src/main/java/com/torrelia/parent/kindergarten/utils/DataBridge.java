/*
 * Passes an image list between screens through static state. setImageList stores the caller's list
 * reference. getImageList returns a new list of field-by-field ImageItem copies, so changing
 * selection on the result leaves the stored items untouched. If nothing was stored, it returns an
 * empty list.
 */
package com.torrelia.parent.kindergarten.utils;

import com.torrelia.parent.kindergarten.libs.photoselector.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class DataBridge {

    public static List<ImageItem> imageList;

    public static List<ImageItem> getImageList() {
        List<ImageItem> resultList = new ArrayList<>();
        if (imageList != null) {
            for (ImageItem imageItem : imageList) {
                ImageItem it = new ImageItem();
                it.imageId = imageItem.imageId;
                it.isSelected = imageItem.isSelected;
                it.sourcePath = imageItem.sourcePath;
                it.thumbnailPath = imageItem.thumbnailPath;

                // add a copy to the result list
                resultList.add(it);
            }
        }

        return resultList;
    }

    public static void setImageList(List<ImageItem> imageList) {
        DataBridge.imageList = imageList;
    }
}
