/*
 * Enum of video quality levels, each with an int code from 0 to 3 and a display label; format maps
 * codes to constants and resolve maps labels back to constants.
 */
package com.torrelia.parent.kindergarten.model.type;

public enum VideoQualityType {
  
  HD(0,"高清"),SD(1,"标清"),FD(2,"流畅"),ND(3,"普通");
  public int ecode;
  public String ename;

  VideoQualityType(int ecode, String ename) {
    this.ecode = ecode;
    this.ename = ename;
  }
  
  /**
   * Codes outside 0 to 3 return null.
   */
  public static VideoQualityType format(int code) {
    if (code == 0) {
      return VideoQualityType.HD;
    } else if (code == 1) {
      return VideoQualityType.SD;
    } else if (code == 2) {
      return VideoQualityType.FD;
    } else if (code == 3) {
      return VideoQualityType.ND;
    }
    return null;
  }
  
  /**
   * Compares the text with each constant's label; unknown text returns null, and a null name
   * throws NullPointerException because equalsIgnoreCase is called on it.
   */
  public static VideoQualityType resolve(String name) {
    if (name.equalsIgnoreCase("高清")) {
      return VideoQualityType.HD;
    } else if (name.equalsIgnoreCase("标清")) {
      return VideoQualityType.SD;
    } else if (name.equalsIgnoreCase("流畅")) {
      return VideoQualityType.FD;
    } else if (name.equalsIgnoreCase("普通")) {
      return VideoQualityType.ND;
    } 
    return null;
  }
  
}
