/*
 * Holds one day's photos; clone copies the date and clones each Photo. It marks a copy as limited
 * when its path is in the given set, and the grid shows that flag as an overlay.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DayPhoto
{
  public String dateTime;
  public List<Photo> mPhotoList = new ArrayList();
  
  public DayPhoto clone(HashSet<String> limitMd5Set)
  {
    DayPhoto d = new DayPhoto();
    d.dateTime = this.dateTime;
    d.mPhotoList = copyList(this.mPhotoList, limitMd5Set);
    return d;
  }
  
  public List<Photo> copyList(List<Photo> data, HashSet<String> limitMd5Set)
  {
    List<Photo> result = new ArrayList();
    try
    {
      for (Photo p : data)
      {
        Photo pp = (Photo)p.clone();
        // A null or empty set clears isLimit on every copy, whatever the source photo held.
        if ((limitMd5Set != null) && (limitMd5Set.size() > 0) && (limitMd5Set.contains(pp.path)))
        {
          pp.isLimit = true;
        }
        else
        {
          pp.isLimit = false;
        }
        
        result.add(pp);
      }
    }
    catch (Exception e) {}
    return result;
  }
}
