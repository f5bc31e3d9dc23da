/*
 * Plain data holder for one named group of images, with its count, list and a selected flag.
 */
package com.torrelia.parent.kindergarten.libs.photoselector;

import java.util.List;

public class ImageBucket
{
  public int count = 0;
  public String bucketName;
  public boolean selected = false;
  public List<ImageItem> imageList;
}
