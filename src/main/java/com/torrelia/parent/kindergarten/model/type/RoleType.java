/*
 * Enum of login roles, each keyed by a string code from "1" to "3" with a display label.
 */
package com.torrelia.parent.kindergarten.model.type;

/**
 * 
 * android角色类别
 *
 */
public enum RoleType {
  PATRIARCH("1","家长登录"), TEACHER("2","班主任登录"), DEAN("3","园长登录");
  public String ename;
  public String ecode;

  RoleType(String ecode, String ename) {
    this.ecode = ecode;
    this.ename = ename;
  }

  /**
   * Calls equals on each constant's ecode, so a null code or an unknown one such as "4" returns
   * null rather than throwing.
   */
  public static RoleType format(String code) {
    if (PATRIARCH.ecode.equals(code)) {
      return RoleType.PATRIARCH;
    } else if (TEACHER.ecode.equals(code)) {
      return RoleType.TEACHER;
    } else if (DEAN.ecode.equals(code)) {
      return RoleType.DEAN;
    }
    return null;
  }
}
