/*
 * LinkedHashMap that reports its new size to a callback after each put and remove. It also carries
 * a max count and a scrolling flag that callers read and set; GridImageAdapter compares size
 * against getMax before adding.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import java.util.LinkedHashMap;

public class CallMap<K, V>
  extends LinkedHashMap
{
  private int max;
  private boolean isScrolling = false;
  
  public int getMax()
  {
    return this.max;
  }
  
  public void setMax(int max)
  {
    this.max = max;
  }
  
  public boolean isScrolling()
  {
    return this.isScrolling;
  }
  
  public void setIsScrolling(boolean isScrolling)
  {
    this.isScrolling = isScrolling;
  }
  
  CallBack callBack;
  
  public static abstract interface CallBack
  {
    public abstract void onAction(int size);
  }
  
  public void setCallBack(CallBack callBack)
  {
    this.callBack = callBack;
  }
  
  // Notifies the callback with the new size after each put
  public Object put(Object k, Object v)
  {
    Object previous = super.put(k, v);
    if (this.callBack != null) {
      // Fires even when the key already existed and the size did not change.
      this.callBack.onAction(size());
    }
    return previous;
  }
  
  public Object remove(Object o)
  {
    // Fires the callback even if the key was absent, reporting the unchanged size.
    Object removed = super.remove(o);
    if (this.callBack != null) {
      this.callBack.onAction(size());
    }
    return removed;
  }
}
