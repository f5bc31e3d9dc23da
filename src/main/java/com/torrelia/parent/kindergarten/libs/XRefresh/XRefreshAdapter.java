/*
 * Contract for a pull-to-refresh adapter. It supplies the configs for the header, content and
 * footer, and keeps a refresh-time store. It is called as the view moves, when a header or footer
 * refresh starts, and when refreshing completes.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.view.View;

public abstract interface XRefreshAdapter
{
  public abstract XConfig getContentConfig();
  
  public abstract XConfig getFooterConfig();
  
  public abstract XConfig getHeaderConfig();
  
  public abstract XRefreshTime getXRefreshTime();
  
  /**
   * Receives the drag direction, the current and starting distances, whether a touch is still
   * active, and the text describing the most recent refresh.
   */
  public abstract void moveListener(XDirection direction, float currentDistance, float startDistance, View view, boolean isOnTouch, String recentRefresh);
  
  public abstract void onComplete();
  
  public abstract void onFooterRefresh(View footerView);
  
  public abstract void onHeaderRefresh(View headerView);
  
  public abstract void setXRefreshTime(XRefreshTime xRefreshTime);
  
  public abstract void showCompleteMessage(String message);
}
