/*
 * Serializable options object for a photo/video picker, configured by chaining setters that each
 * return this. The constructor sets the defaults: images, 8 items, no crop, crop scale 1.0, crop
 * size 100, "video/mp4", compression on, maxSize 900 and a submit button label.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import java.io.Serializable;
import java.util.HashSet;

public class Builder
  implements Serializable
{
  public Type type;
  public int num;
  public String limitkey;
  public HashSet<String> limitSet;
  public boolean isCrop;
  public float cropScale;
  public String videoMIME;
  public int cropSize;
  public String extras;
  public boolean isCompress;
  public int maxSize;
  public String rightText;
  
  public Builder()
  {
    this.type = Type.IMAGE;
    this.num = 8;
    this.isCrop = false;
    this.cropScale = 1.0F;
    this.videoMIME = "video/mp4";
    this.cropSize = 100;
    this.extras = "extras";
    this.isCompress = true;
    
    this.maxSize = 900;
    this.rightText = "提交";
  }
  
  public Builder isCompress(boolean isCompress)
  {
    this.isCompress = isCompress;
    return this;
  }
  
  public Builder maxSize(int maxSize)
  {
    this.maxSize = maxSize;
    return this;
  }
  
  /**
   * Stores the caller's set itself, so later changes to that set are seen here.
   */
  public Builder limitSet(HashSet<String> limitSet)
  {
    this.limitSet = limitSet;
    return this;
  }
  
  public Builder limitkey(String limitkey)
  {
    this.limitkey = limitkey;
    return this;
  }
  
  /**
   * Choosing VIDEO forces num to 1, so order matters: type(VIDEO).num(3) leaves 3, while
   * num(3).type(VIDEO) leaves 1.
   */
  public Builder type(Type type)
  {
    this.type = type;
    if (this.type == Type.VIDEO) {
      this.num = 1;
    }
    return this;
  }
  
  public Builder num(int num)
  {
    this.num = num;
    return this;
  }
  
  public Builder isCrop(boolean isCrop)
  {
    this.isCrop = isCrop;
    return this;
  }
  
  public Builder cropScale(float scale)
  {
    this.cropScale = scale;
    return this;
  }
  
  public Builder rightText(String rightText)
  {
    this.rightText = rightText;
    return this;
  }
  
  public Builder videoMIME(String videoMIME)
  {
    this.videoMIME = videoMIME;
    return this;
  }
  
  public Builder cropSize(int cropSize)
  {
    this.cropSize = cropSize;
    return this;
  }
  
  public Builder extras(String extras)
  {
    this.extras = extras;
    return this;
  }
}
