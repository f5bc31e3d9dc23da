/*
 * Holds one row in a post's detail lists of likes, rewards or comments, with the list kind chosen
 * at construction. The constructor sets only adapterType; type stays 1 and all strings stay null.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class ClassrommDetailsEntity {
    public String icon;//返回的头像地址
    public String username;//显示用户的名字,名字以空格结束表示老师
    public String userroleid;//用户角色ID
    public String messageid;//动态详情的ID
    public String commentid;//评论的ID
    public String isdelete;//是否删除
    public String text;//评论的内容|
    public String orctext;//原始评论的内容|
    public int adapterType = 0;//适配器item种类 ：0.评论和赞，1表示赏赞列表，2表示评论列表
    public int type = 1;//表示归属组0：点赞列表，1：在组中，2：在评论列表中
    public String date;
    public String receivename;
    public String sendname;
    public String iszan;
    public String id;
    public String praisenumber;
    public ClassrommDetailsEntity(int adapterType) {
        this.adapterType = adapterType;
    }

}
