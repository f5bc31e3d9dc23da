/*
 * Holds one camera record filled from the list response. isplay decides whether it may be played
 * now, and time lists the allowed periods shown otherwise.
 */
package com.torrelia.parent.kindergarten.ui.activity.monitorvideo;

import java.util.List;

/**
 * 
  * 类描述：摄像头数据结构
 */
public class MonitorVideoEntity {
	public String name;
	public String messageid;
	public String ydtermid;// 设备ID
	public String channel;
	public String rtsp;
	public String type;
	public List<String> time; //播放时间段
	/**isplay:1,可以播放;其他值或null,不可以播放*/
	public String isplay;//在此时间段内是否可以播放视频。
	
}
