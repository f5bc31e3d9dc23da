/*
 * Plain holder: a bucket name, an image list and a count.
 */
package com.torrelia.parent.kindergarten.utils;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
