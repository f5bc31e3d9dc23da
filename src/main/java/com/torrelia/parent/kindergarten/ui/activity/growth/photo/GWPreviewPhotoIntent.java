/*
 * Carries the template, price, product and chosen pictures a preview screen needs as one
 * Serializable object that can travel in an Intent.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import java.io.Serializable;
import java.util.List;

/**
 * 预览界面所使用的属性
 */

public class GWPreviewPhotoIntent implements Serializable {
  public String templateid;
  public String payprice;
  public String photoname;
  public String photoimage;
  public String productid;
  public String type;//年龄类型，班级类型，学年  学期

  public String materialtype;//成品类型，点击进去之后不能显示照片的id,

  public List<MakePictureEntity> imagelist;
}
