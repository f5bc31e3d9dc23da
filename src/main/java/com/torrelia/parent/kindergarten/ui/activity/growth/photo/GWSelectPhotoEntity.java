/*
 * Holds one photo's URLs, selection and save state plus metadata, and orders photos by taktime,
 * then by imageid, both compared as strings.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.text.TextUtils;

import java.io.Serializable;

public class GWSelectPhotoEntity implements Serializable, Comparable<GWSelectPhotoEntity> {
  public long id;

  //本地图片地址
  public String imageurl;
  public String simageurl;
  public String label;
  public boolean isSaveSuccess;
  public boolean isSelected;
  public String savepath;

  public boolean isSelectSave;
  public String content;
  public String atschool;//是否在园
  public String taktime;//拍照时间判断是哪个年龄的
  public String type = "0";//文字类型的，1   标签类型  2   对应宝宝姓名
  public String imageid;
  public String age;

  public GWSelectPhotoEntity(String simageurl, String imageurl) {
    this.simageurl = simageurl;
    this.imageurl = imageurl;
  }

  @Override
  public int compareTo(GWSelectPhotoEntity another) {
    // this is never null, so only a null another yields 0.
    if (this == null || another == null) {
      return 0;
    }
    // Text order, not numeric order: taktime "10" sorts before "9". If either taktime is empty,
    // only imageid decides, and when the needed ids are also empty the two photos count as equal.
    if (!TextUtils.isEmpty(taktime) && !TextUtils.isEmpty(another.taktime)) {
      if (taktime.compareTo(another.taktime) == 0) {
        if (!TextUtils.isEmpty(imageid) && !TextUtils.isEmpty(another.imageid)) {
          return imageid.compareTo(another.imageid);
        }
        return 0;
      } else {
        return taktime.compareTo(another.taktime);
      }
    } else {
      if (!TextUtils.isEmpty(imageid) && !TextUtils.isEmpty(another.imageid)) {
        return imageid.compareTo(another.imageid);
      }
      return 0;
    }
  }
}
