/*
 * Argument-free callbacks fired when a header or footer refresh is triggered.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

public abstract interface XRefreshListener
{
  public abstract void onFooterRefresh();
  
  public abstract void onHeaderRefresh();
}
