package com.torrelia.parent.kindergarten.libs.photoselector;

public class IntentConstants
{
  public static final String SELECTOR_RESOURCE = "SELECTOR_RESOURCE";
  public static final String SELECTOR_RESOURCE_EXTRAS = "SELECTOR_RESOURCE_EXTRAS";
  /**
   * ImageChooseActivity reads these two extras by literal strings, so the keys must stay
   * identical.
   */
  public static final String EXTRA_BUCKET_NAME = "buck_name";
  public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
  public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
  public static final String EXTRA_IMAGE_LIST = "image_list";
}
