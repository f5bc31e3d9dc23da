/*
 * Holds one day's menu for display and sharing: the timetables list carries one entry per meal,
 * and getShareDailyText turns it into plain text for sharing. The other fields describe the
 * surrounding post, such as its author, counts and share link.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DailyDiet中
 * Description:  [每日食谱临时对象]
 */
public class DailyDietEntity implements Serializable {
    public String date; //时间
    /**
     * Starts as an empty list, so getShareDailyText returns "" rather than failing when no meals
     * were set.
     */
    public List<Timetables> timetables = new ArrayList<>(); //食谱
    public String messageid; //id
    public String commentnumber; //评论数
    public String icon; //头像
    public String name; //用户名
    public String type; //判断是否加载视图
    public String title; //主题
    public String content; //内容
    public String zan; //赞
    public String userroleid; //用户角色id
    public String category; //推荐更新
    public String isdelete; //是否删除
    public String iszan; //是否赞过
    public String shareurl; //分享链接
    public boolean isCanWrite = false;

    /**
     * 获取分享的每日食谱文字
     */
    public String getShareDailyText() {
        // Lines follow list order, not meal order. For example, entries of type "3" then "1" give
        // the lunch line before the breakfast line.
        StringBuffer buf = new StringBuffer();
        for (Timetables table : timetables) {
            // Each type must be non-null. Types other than "1" to "5" add no line, so an unknown
            // meal is dropped from the text.
            if (table.type.equals("1")) {
                buf.append("早餐： ");
                buf.append(table.content);
                buf.append("\n");
            } else if (table.type.equals("2")) {
                buf.append("加餐（上午）： ");
                buf.append(table.content);
                buf.append("\n");
            } else if (table.type.equals("3")) {
                buf.append("午餐： ");
                buf.append(table.content);
                buf.append("\n");
            } else if (table.type.equals("4")) {
                buf.append("加餐（下午）： ");
                buf.append(table.content);
                buf.append("\n");
            } else if (table.type.equals("5")) {
                buf.append("晚餐： ");
                buf.append(table.content);
                buf.append("\n");
            }
        }
        // Each kept meal ends with "\n", so the text ends with a newline when any meal matched.
        return buf.toString();
    }
}
