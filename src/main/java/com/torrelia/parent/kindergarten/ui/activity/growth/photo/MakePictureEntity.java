/*
 * Serializable record of one saved photo: its local file path, label, server id, comment, age and
 * school flag, built by getChangePhotDatas for the preview.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import java.io.Serializable;

/**
 * 描述：表示DIY页面相册内容和模板内容传输的实体
 */
public class MakePictureEntity implements Serializable {
    //传输时图片的本地路径
    public String path;
    //传输时图片的标签
    public String label;
    //传输时图片的网络ID号
    public String messageid;
    public String age;//日志的年龄
    public String atschool;//是否在校标志位
    //传输时图片评论的内容
    public String comment;
}
