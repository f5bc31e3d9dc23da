/*
 * Holds the default cap of nine images used when the chooser gets no limit extra.
 */
package com.torrelia.parent.kindergarten.libs.photoselector;

public class CustomConstants
{
  public static final int MAX_IMAGE_SIZE = 9;
}
