/*
 * Holds a video monitor response made of a describe text, a status string and a list of camera
 * entries. Each entry keeps its connection fields as plain strings: addresses, ports, channel,
 * type, play flag, name, login fields and a list of times. Both types only hold public fields and
 * build debug strings; nothing here parses or checks the values.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class VideoMonitorEntity {
	public String describe;

	public ArrayList<VideoMonitorEntityInfo> info;
	public String status;
	/**
	 * Non-static inner class, so an entry can only be created through an existing
	 * VideoMonitorEntity instance.
	 */
	public class VideoMonitorEntityInfo {
		public String ydtermid;
		// 注册标识ID
		public String ip;
		// ip 地址
		public String channel;
		// P2P 通道
		public String messageid;
		// 消息ID
		public String ydserverport;
		// 易道服务器映射端口
		public String type;
		// P2P 接入类型（cxID：ID 接入；kpID：快速接入模式）
		public String ydserverip;
		// 易道服务器映射地址
		public String password;
		// 摄像头访问密码
		public String port;
		// 网络端口
		public String name;
		// 摄像头别名
		public String isPlay;
		// 是否可以播放（true：可以播放；false：不可播放）
		public String username;

		// 摄像头访问用户名
		public ArrayList<String> time;
		@Override
		public String toString() {
			return "VideoMonitorEntityInfo{ydtermid='" + ydtermid + "', ip='"
					+ ip + "', channel='" + channel + "', messageid='" + messageid
					+ "', ydserverport='" + ydserverport + "', type='" + type
					+ "', ydserverip='" + ydserverip + "', password='" + password
					+ "', port='" + port + "', name='" + name + "', isPlay='"
					+ isPlay + "', username='" + username + "', time=" + time
					+ "}";
		}
	}


	@Override
	public String toString() {
		// Leaves out the info list, so printing the outer object shows no camera entries.
		return "VideoMonitorEntity{describe='" + describe + "', status='"
				+ status + "'}";
	}
}
