package com.torrelia.parent.kindergarten.libs.photoselector;

import java.io.Serializable;

public class ImageItem
  implements Serializable
{
  private static final long serialVersionUID = -7188270558443739436L;
  public String imageId;
  public String thumbnailPath;
  public String sourcePath;
  /**
   * Selection state lives on the item itself and is flipped directly by the grid click handler.
   */
  public boolean isSelected = false;
}
