/*
 * One cell of the growth tab. It carries image data plus row-building fields such as isTime, date,
 * age and position. clone copies a cell, and getBaseImageViewerEntity maps the image data onto the
 * object used by the image viewer.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

/**
 * 资源类
 * Description:  [宝贝成长数据构建实体]
 */
public class GWParentResEntity {
    public String imageid; //图片id
    public String miniature; //缩略图
    public String type; //内容类型 1：图片
    public String image; //原始图片
    public String content; //内容描述
    public String height; //原始图片高度
    public String width; //原始图片宽度
    public String groupid; //分享配置ID
    public String size; //图片大小 M
    public String from; //来源 0：相册 1：宝宝圈
    public String shareurl; //分享链接
    public String sharetitle; //分享标题
    public String sharedesc;  //分享描述
    public String label; //教师评语词
    public String isdelete; //是否删除
    public String username; //用户姓名
    public String usericon; //用户头像
    public String uploadtime; //上传时间 （yyyy-MM-dd）
    public String createtime; // 创建时间
    public String userroleid; //用户id 回复身份
    public String familyevaluate; //家长评语
    public ArrayList<String> rewards; //是 打赏发现内容互动项图标数组

    /**
     * Defaults to "0". It is set only here or by the caller, because the conversion methods in the
     * timeline entities leave it untouched.
     */
    public String isTime = "0";
    public String date;//时间
    public String age; //年龄

    /**
     * A plain int, so it reads 0 until the caller assigns a place.
     */
    public int position;

    @Override
    public GWParentResEntity clone() {
        // Copies every field, including isTime, date, age and position, into a new object.
        GWParentResEntity entity = new GWParentResEntity();
        entity.imageid = this.imageid;
        entity.miniature = this.miniature;
        entity.type = this.type;
        entity.image = this.image;
        entity.content = this.content;
        entity.height = this.height;
        entity.width = this.width;
        entity.size = this.size;
        entity.from = this.from;
        entity.isTime = this.isTime;
        entity.date = this.date;
        entity.age = this.age;
        entity.sharedesc = this.sharedesc;
        entity.sharetitle = this.sharetitle;
        entity.shareurl = this.shareurl;
        entity.label = this.label;
        entity.groupid = this.groupid;
        entity.isdelete = this.isdelete;
        entity.username = this.username;
        entity.usericon = this.usericon;
        entity.uploadtime = this.uploadtime;
        entity.createtime = this.createtime;
        entity.userroleid = this.userroleid;
        entity.familyevaluate = this.familyevaluate;
        // The rewards list is still shared after cloning. Adding to the list of the clone also
        // changes the original.
        entity.rewards = this.rewards;

        entity.position = this.position;

        return entity;
    }

    public GWBaseImageViewerEntity getBaseImageViewerEntity() {
        // The constructor already stores image. The next line writes the same value again.
        GWBaseImageViewerEntity mBase = new GWBaseImageViewerEntity(image);
        mBase.image = image;  //小图
        mBase.imageid = imageid;  //已取小图ID。临时使用
        mBase.miniature = miniature; //缩略图
        mBase.type = type; //内容类型 1：图片
        mBase.width = width; //原始图片宽度
        mBase.height = height; //原始图片高度
        mBase.content = content; //内容描述
        mBase.groupid = groupid; //分享配置ID
        mBase.familyevaluate = familyevaluate; //家长评语
        // Some fields are renamed on the way: label becomes imagelabel, from becomes isself and
        // userroleid becomes reuserroleid.
        mBase.imagelabel = label; //标签
        mBase.usericon = usericon; //用户头像
        mBase.username = username; //用户姓名
        mBase.createtime = createtime; //创建时间（yyyy-MM-dd HH:mm:ss）
        mBase.shareurl = shareurl;  //分享链接
        mBase.sharetitle = sharetitle; //分享标题
        mBase.sharedesc = sharedesc;  //分享描述
        mBase.isdelete = isdelete; //是否删除
        // isself takes the raw source code from from, where "0" means album and "1" means baby
        // circle.
        mBase.isself = from; // 是否是自己创建的相册  0：相册
        mBase.rewards = rewards; //是 打赏发现内容互动项图标数组
        // size, uploadtime, isTime, date, age and position are not carried over. The viewer's
        // rewardgoodslist, imagelabelid and iscomment stay at their defaults (null, null, false).
        mBase.reuserroleid = userroleid;  //用户身份
        return mBase;
    }

}
