/*
 * Growth timeline response. It groups images by time, with the child's age at that time, and each
 * image can be converted into the GWParentResEntity used to build the tab rows.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取全部图片
 * Description:  [baby list]
 */
public class GWParentMainDataTimeLineEntity extends GWParentMainEntity {

    /**
     * One group per time point. Each group holds the images of that time.
     */
    public List<InfoEntity> info;

    /**
     * Carries age and time for its whole group. The images do not copy these values.
     */
    public static class InfoEntity {
        public String age; //事件对应宝宝的年龄（如3岁4个月），按宝宝生日计算
        public String time;
        public List<ImagesEntity> images;

        public static class ImagesEntity {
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
             * Copies the image fields into a new GWParentResEntity. The isTime, date, age and
             * position fields stay at their defaults ("0", null, null, 0), so a caller that needs
             * the group's time or age must set them afterwards.
             */
            public GWParentResEntity getGWParentResEntity() {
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
                entity.shareurl = this.shareurl;
                entity.sharetitle = this.sharetitle;
                entity.sharedesc = this.sharedesc;
                entity.label = this.label;
                entity.groupid = this.groupid;
                entity.isdelete = this.isdelete;
                entity.username = this.username;
                entity.usericon = this.usericon;
                entity.uploadtime = this.uploadtime;
                entity.createtime = this.createtime;
                entity.userroleid = this.userroleid;
                entity.familyevaluate = this.familyevaluate;
                // The rewards list is shared, not copied, so changes through either object show in
                // both.
                entity.rewards = this.rewards;
                return entity;
            }
        }
    }
}
