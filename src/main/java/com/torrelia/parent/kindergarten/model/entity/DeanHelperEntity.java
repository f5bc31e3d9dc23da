/*
 * Response for a list of helper options: a status, a description, a service phone number and
 * option items. Items can be sorted by their type string.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DeanHelperEntity implements Serializable {
    public String status;
    public ArrayList<InfoBean> info;
    public String describe;
    public String tel; //客服电话

    public static class InfoBean implements Serializable, Comparable<InfoBean> {
        public String id; //唯一编号
        public String type; //选项类型
        public String title; //选项标题
        public String image;  //选项Logo
        public String subtitle; //选项子标题
        public String headertext; //选项头文字
        public String contenturl; //选项点击后打开H5地址
        public int layouttype; //选项Layout类型
        public String shareurl; //文章分享URL

        @Override
        public int compareTo(DeanHelperEntity.InfoBean another) {
            // When either type is null or empty the two items count as equal, so a sort leaves
            // their relative order unchanged.
            if (this == null || another == null || TextUtils.isEmpty(this.type) || TextUtils.isEmpty(another.type)) {
                return 0;
            }
            // This is a string comparison, not a numeric one, so type "10" sorts before "2".
            return this.type.compareTo(another.type);
        }
    }
}
