package com.torrelia.parent.kindergarten.model.result;

import java.io.Serializable;

/**
 * Common head of every server reply: the success flag, the status code ("1" success, "-1" same
 * account signed in elsewhere) and the text the server gives on failure. Subclasses add the
 * payload; all are public fields, so JSON mapping and the services can fill them directly.
 */
public class Result implements Serializable {

  private static final long serialVersionUID = 6263523722463371562L;

  public boolean isSuccess = false;
  public String status;
  public String describe;

  public boolean isSuccess() {
    return isSuccess;
  }

  public void setSuccess(boolean isSuccess) {
    this.isSuccess = isSuccess;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getDescribe() {
    return describe;
  }

  public void setDescribe(String describe) {
    this.describe = describe;
  }
}
