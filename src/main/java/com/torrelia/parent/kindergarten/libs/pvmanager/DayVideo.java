/*
 * Holds one day's videos; clone copies the date and a list of cloned Video objects.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import java.util.ArrayList;
import java.util.List;

public class DayVideo
{
  public String dateTime;
  public List<Video> mVideoList = new ArrayList();
  
  public DayVideo clone()
  {
    DayVideo d = new DayVideo();
    List<Video> mTempList = new ArrayList();
    
    d.dateTime = this.dateTime;
    
    mTempList.addAll(copyList(this.mVideoList));
    
    d.mVideoList = mTempList;
    return d;
  }
  
  public List<Video> copyList(List<Video> data)
  {
    List<Video> result = new ArrayList();
    try
    {
      for (Video p : data) {
        result.add((Video)p.clone());
      }
    }
    catch (Exception e) {}
    return result;
  }
}
