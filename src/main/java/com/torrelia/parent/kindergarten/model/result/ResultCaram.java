/*
 * Response holder for a list of CaramData entries plus an error code. The getter and setter read
 * and write the public carams field directly, despite their different name.
 */
package com.torrelia.parent.kindergarten.model.result;

import com.torrelia.parent.kindergarten.model.entity.CaramData;

import java.util.Vector;

public class ResultCaram extends Result {
  private static final long serialVersionUID = -4846834545897662926L;

  public Vector<CaramData> carams;
  public String errorCode;

  public Vector<CaramData> getCaramDatas() {
    return carams;
  }

  public void setCaramDatas(Vector<CaramData> carams) {
    this.carams = carams;
  }

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

}
