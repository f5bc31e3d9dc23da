/*
 * Holds a recommendation post response: status, describe, a list of MallGoodsCommentEntity
 * comments, and an info block with author, counts, like and collection flags, liker icons and
 * recommended goods.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;
import java.util.List;

public class MallRecommendEntity {
    public String status;
    public String describe;

    public List<MallGoodsCommentEntity> comments;
    public InfoEntity info;

    public static class InfoEntity {

        public String image;
        public String identity;
        public String name;
        /**
         * sum, browsesum and zansum are strings, so parse them before comparing numbers, because
         * "9" sorts after "10" as text.
         */
        public String sum;
        public String messageid;
        public String time;
        public String label;
        public String title;
        public String isgood;
        public String sharedurl;
        public String urlcontent;
        public String icon;
        public String browsesum;
        public String zansum;
        public String iscollection;
        public String iszan;
        public ArrayList<String> zanicons;
        public ArrayList<MallRecommendGoodsEntity> recommend;


    }
}
