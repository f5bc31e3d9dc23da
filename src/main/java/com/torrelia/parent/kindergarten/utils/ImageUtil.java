package com.torrelia.parent.kindergarten.utils;

/**
 * The name RichEditText and ParGrowthActivity use for the image helpers; everything lives in
 * ImageUtils (loadImgThumbnail, scanPhoto and the rest).
 */
public class ImageUtil extends ImageUtils {
}
