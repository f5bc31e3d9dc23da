/*
 * Groups a post's comment, like and reward data for display. Both counts start at 0 and all three
 * lists start empty, so they need no null checks unless reassigned; the other fields stay null
 * until set.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的实体类
 */

public class Comments {
    public int reward;//打赏人数
    public String type;//0 橘儿动态  1 打赏列表
    public Integer commentsnumber = 0;// 评论个数
    public Integer praisenumber = 0;// 点赞个数
    //对应点赞列表Adapter中的数据 打赏列表adapter中的数据  评论数据
    public List<ClassrommDetailsEntity> data_comments = new ArrayList<>();
    public List<ClassrommDetailsEntity> data_zans = new ArrayList<>();
    //年级橘儿圈-班级橘儿圈评论数据
    public String praisenames;
    public String commenttotal;
    public String messageid;

    public List<RewordGoodsEntity> rewordGoodsList = new ArrayList<>();
    public String rewardList;
    //分享出去的几张图片keg:000,111,222
    public String image;
    public String rewardbackgroundimage;//奖品列表底部背景的地址
}
