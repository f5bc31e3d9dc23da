/*
 * Describes one live broadcast as strings: id, image, URL, channel and visibility flags, title,
 * time, price, room name and icon, plus three yd-prefixed values.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 新的直播的Entity
 */

public class LiveEntity implements Serializable {
	//直播id
	public String messageid;
    //图片
    public String image;
    //链接
    public String url;
    //类型:1代表:百家云，2代表云睿
    public String channel;
    //是否放入直播首页（1代表:是,2代表:否）
    public String ispublic;
    //是否是免费的（1代表:是,2代表:否）
    public String free;

	//直播标题
	public String title;
	//直播时间
	public String time;
	//价格
	public String price;
    //直播间名字
    public String nickname;
    public String icon;


    public String ydtermid;
    public String ydserverip;
    public String ydserverport;



}
