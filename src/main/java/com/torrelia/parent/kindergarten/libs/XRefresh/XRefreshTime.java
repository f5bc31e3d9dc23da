/*
 * Formats how long ago a refresh happened, as relative text, from timestamps stored in ACache. A
 * caller stores a millisecond time under a key with setRecentRefreshTime. getRecentRefreshTime
 * later reads it back and passes it, with the current time, to getTimeFormatString. Times older
 * than ten hours fall back to a month-day hour:minute string.
 */
package com.torrelia.parent.kindergarten.libs.XRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.ACache;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XRefreshTime
  implements XIRefreshTime
{
  private Context context;
  private ACache cache;
  
  /**
   * With a null context the cache stays null, so every lookup returns null and every store is
   * ignored.
   */
  public XRefreshTime(Context context)
  {
    this.context = context;
    if (this.context != null) {
      this.cache = ACache.get(this.context);
    }
  }
  
  public String getRecentRefreshTime(String cacheKey)
  {
    if ((this.cache == null) || (cacheKey == null)) {
      return null;
    }
    String value = this.cache.getAsString(cacheKey);
    if (!TextUtils.isEmpty(value))
    {
      // The value is stored as a decimal string by setRecentRefreshTime, so it is parsed back
      // here; a non-numeric value makes parseLong throw.
      long beforeTime = Long.parseLong(value);
      long currentTime = System.currentTimeMillis();
      return getTimeFormatString(beforeTime, currentTime);
    }
    return null;
  }
  
  public void setRecentRefreshTime(String cacheKey, long time)
  {
    // Only positive times are kept, so a zero or negative time leaves any earlier value in place.
    if ((this.cache != null) && (cacheKey != null) && (time > 0L)) {
      this.cache.put(cacheKey, time + "");
    }
  }
  
  /**
   * Buckets the elapsed milliseconds. For example, 5 minutes (300000 ms) gives "5" plus the
   * minutes-ago text, and under one minute gives the just-now text. 30 to 60 minutes gives the
   * half-hour text, and 3 hours gives "3" plus the hours-ago text. Ten hours (36000000 ms) or more
   * uses the date format, and an elapsed time of zero or less returns null.
   */
  public String getTimeFormatString(long before, long currentTime)
  {
    String result = null;
    long dTime = currentTime - before;
    if (dTime > 0L)
    {
      if (dTime < 1800000L)
      {
        long n = dTime / 60000L;
        if (n > 0L) {
          result = n + "分钟前";
        } else {
          result = "刚刚";
        }
      }
      else if (dTime < 3600000L)
      {
        result = "半小时前";
      }
      else if (dTime < 36000000L)
      {
        long n = dTime / 3600000L;
        if (n > 0L) {
          result = n + "小时前";
        } else {
          result = "刚刚";
        }
      }
      else
      {
        result = parseMMDDHHMMTime(before);
      }
    }
    return result;
  }
  
  @SuppressLint({"SimpleDateFormat"})
  public static String parseMMDDHHMMTime(long time)
  {
    // Non-positive times return an empty string instead of null; the date is formatted in the
    // default time zone.
    if (time > 0L)
    {
      String timestring = null;
      SimpleDateFormat resultformat = new SimpleDateFormat("MM-dd HH:mm");
      try
      {
        Date date = new Date(time);
        timestring = resultformat.format(date);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return timestring;
    }
    return "";
  }
}
