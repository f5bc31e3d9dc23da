/*
 * Enum of area kinds, each pairing an int code with a display label.
 */
package com.torrelia.parent.kindergarten.model.type;

public enum CaramType {
  
  ClassRoom(1,"教室"),PlayGround(2,"操场"),DiningRoom(3,"食堂"),BedRoom(4,"寝室"),PublicArea(5,"公共区域");
  public int ecode;
  public String ename;

  CaramType(int ecode, String ename) {
    this.ecode = ecode;
    this.ename = ename;
  }
  
  /**
   * Maps codes 1 to 5 to their constants by explicit comparison rather than by reading ecode; any
   * other code, such as 0 or 6, gives null.
   */
  public static CaramType format(int code) {
    if (code == 1) {
      return CaramType.ClassRoom;
    } else if (code == 2) {
      return CaramType.PlayGround;
    } else if (code == 3) {
      return CaramType.DiningRoom;
    } else if (code == 4) {
      return CaramType.BedRoom;
    } else if (code == 5) {
      return CaramType.PublicArea;
    }
    return null;
  }
}
