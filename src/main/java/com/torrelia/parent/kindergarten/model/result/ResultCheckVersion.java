/*
 * Response holder carrying one VersionInfo in a public field, with a getter and setter over that
 * field and an accessor for the serial id.
 */
package com.torrelia.parent.kindergarten.model.result;

import com.torrelia.parent.kindergarten.model.entity.VersionInfo;

public class ResultCheckVersion extends Result{
  private static final long serialVersionUID = 4018490033941738442L;
  public VersionInfo info;
  public VersionInfo getInfo() {
    return info;
  }
  public void setInfo(VersionInfo info) {
    this.info = info;
  }
  public static long getSerialversionuid() {
    return serialVersionUID;
  }
  
}
