/*
 * Response holder for LoginQuery entries; info starts as an empty Vector, so it stays non-null
 * unless setInfo is given null.
 */
package com.torrelia.parent.kindergarten.model.result;

import com.torrelia.parent.kindergarten.model.entity.LoginQuery;

import java.util.Vector;

public class ResultLoginQuery extends Result {
  private static final long serialVersionUID = -1104679244648885909L;
  public Vector<LoginQuery> info = new Vector<LoginQuery>();

  public Vector<LoginQuery> getInfo() {
    return info;
  }

  public void setInfo(Vector<LoginQuery> info) {
    this.info = info;
  }
}
