/*
 * Holds one camera's connection and viewing details as public fields, a few of them also exposed
 * through getters. The getters return fields under other names: getYDIp gives ydserverip,
 * getYDPort gives ydserverport and getDevId gives ydtermid.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 摄像头信息 (getVideoListApp.action 的 info 列表项)
 */
public class CaramData implements Serializable {

	private static final long serialVersionUID = 5014396525416385216L;

	public int type;// 摄像头位置 CaramType
	public String name;
	public String remark;
	public String ydserverip;// 视频服务器
	public int ydserverport;
	public String username;
	public String password;
	public int channel;// 通道
	public String ydtermid;// 设备ID
	public String messageid;
	/**
	 * isplay is a string starting at "0", separate from the boolean isCanPlay, which starts false;
	 * nothing here keeps the two in step.
	 */
	public String isplay = "0";// 当前是否可看 "1" 可看
	public String isnewdevice = "0";
	public String describe;
	public ArrayList<String> timelist = new ArrayList<String>();// 开放时间段
	public boolean isCanPlay = false;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getYDIp() {
		return ydserverip;
	}

	public int getYDPort() {
		return ydserverport;
	}

	public String getDevId() {
		return ydtermid;
	}

	public int getChannel() {
		return channel;
	}

	@Override
	public String toString() {
		// Leaves out remark, username, password, describe and isCanPlay.
		return "CaramData [type=" + type + ", name=" + name + ", ydserverip=" + ydserverip + ", ydserverport=" + ydserverport
				+ ", channel=" + channel + ", ydtermid=" + ydtermid + ", messageid=" + messageid + ", isplay=" + isplay
				+ ", isnewdevice=" + isnewdevice + ", timelist=" + timelist + "]";
	}
}
