/*
 * Models a feed response: status fields, a list of posts, hot words, labels and two kinds of ad
 * data. getTopAdList reads only newadimages and pulls out each image URL in order, for callers
 * that need plain image strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.ui.activity.circle.CategoryItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleEntity implements Serializable {

    public AdimagesBean adimages;
    public String status;
    public String describe;
    public boolean isSuccess;

    public List<InfoBean> info;

    public ArrayList<HotWordBean> hotwordlist;


    public ArrayList<CategoryItemEntity> labellist;

    public List<NewadimagesBean> newadimages;

    public static class HotWordBean implements Serializable {
        public String hotword;
        public String id;
        public String searchnum;
    }

    public static class InfoBean {
        public String content;
        public String browsesum;
        public String leavesum;
        public String zansum;
        public String image;
        public String title;
        public String messageid;
        public String isgood;
        public String nickname;
        public String iscollection;
        public String label;
        public String time;
        public String icon;
        public String USER_ROLE;
        /**
         * Typed as Object, so callers must check the runtime type before using it.
         */
        public Object RELATION_NAME;
        public Object STUDENT_NAME;
        public String SCHOOL_NAME;
        public String identity;
    }

    public static class AdimagesBean {
        public List<String> middleimages;
        public List<String> middleurl;
        public List<String> topimages;
        public List<String> topurl;
    }

    public static class NewadimagesBean {
        public String imageurl;
        public String url;
        public String type;
        public String goodstype;
        /**
         * The title and share fields start as empty strings, while imageurl, url, type and
         * goodstype start null.
         */
        public String adtitle = "";
        public String shareurl = "";
        public String sharetitle = "";
        public String sharedescript = "";
        public String shareimage = "";
    }


    /**
     * 获取顶部广告
     *
     * @return 包含顶部广告图片链接的集合
     */
    public ArrayList<String> getTopAdList() {
        ArrayList<String> imageList = new ArrayList<>();
        // A null or empty newadimages gives an empty list, never null. An entry with a null
        // imageurl adds a null element; for example, two ads with one missing URL give a list of
        // size two that holds one null.
        if (newadimages != null && newadimages.size() > 0) {
            for (int i = 0; i < newadimages.size(); i++) {
                imageList.add(newadimages.get(i).imageurl);
            }
        }
        return imageList;
    }
}
