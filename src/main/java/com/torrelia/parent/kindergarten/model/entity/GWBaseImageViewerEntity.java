package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * BaseImageViewer中
 * Description:  [图片浏览基础数据对象，用于底部用户表情互动数据传递]
 */
public class GWBaseImageViewerEntity implements Serializable {
    public String image; //原始图片(标签图片url)
    public String imagelabel;//标签
    public String imageid; //图片id
    public String miniature; //缩略图
    public String type; //内容类型 1：图片
    public String width; //原始图片宽度
    public String height; //原始图片高度
    public String content; //内容描述
    public String groupid; //分享配置ID
    public String familyevaluate;//家长评语
    public String shareurl; //分享链接
    public String sharetitle; //分享标题
    public String sharedesc;  //分享描述
    public String isdelete; //是否删除
    public String isself; // 是否是自己创建的相册
    public String username; //用户姓名
    public String usericon; //用户头像
    public String createtime; //创建时间（yyyy-MM-dd HH:mm:ss）
    public List<String> rewards; //是 打赏发现内容互动项图标数组
    public String reuserroleid; //打赏用户身份
    public List<GWParentMainEntity.ReWardGoods> rewardgoodslist; //是福利用户奖励的物品列表
    public String imagelabelid;  //标签id不为空为标签  如为空默认为原先逻辑
    /**
     * Primitive boolean, so comments are off until this is set true.
     */
    public boolean iscomment; //是否允许留言 true 允许

    public GWBaseImageViewerEntity() {
    }

    /**
     * Sets only image; every other field stays null, and iscomment stays false.
     */
    public GWBaseImageViewerEntity(String imageloca) {
        this.image = imageloca;
    }

}
