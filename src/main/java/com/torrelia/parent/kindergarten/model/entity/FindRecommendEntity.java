/*
 * Response for the recommendation page. A single info object groups the ad images, the discover
 * and reading blurbs, lists of children's posts and activities, and the frame items. getTopAdList
 * pulls the ad URLs, and frame items sort by their index string.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class FindRecommendEntity {
    public String status;
    public String describe;
    public FindRecommendInfo info;

    public ArrayList<String> getTopAdList() {
        ArrayList<String> adList = new ArrayList<>();
        // Checks info before info.newadimages, so a response without info yields an empty list
        // rather than failing.
        if (info != null && info.newadimages != null && info.newadimages.size() > 0) {
            for (int i = 0; i < info.newadimages.size(); i++) {
                adList.add(info.newadimages.get(i).imageurl);
            }
        }
        return adList;
    }

    public class FindRecommendInfo {
        public FindRecommendInfoAdImg adimages;
        public FindRecommendInfoFound found;
        public FindRecommendInfoFoundlist foundlist;
        public ArrayList<FindRecommendInfoFoundframe> foundframe;
        public ArrayList<NewAdEntity> newadimages;
    }

    /**
     * Top and middle banners each come as parallel lists, with images and their target URLs paired
     * by position.
     */
    public class FindRecommendInfoAdImg {
        public ArrayList<String> topimages;
        public ArrayList<String> topurl;
        public ArrayList<String> middleimages;
        public ArrayList<String> middleurl;
    }

    public class FindRecommendInfoFound {
        public String foundcontent; //发现内容
        public String foundimage;  //发现图片

        public String foundreadimage; //在读图片
        public String foundreadcontent; //在读内容
    }

    public class FindRecommendInfoFoundlist {
        /**
         * Both kids and childs hold FindChildrenInfoPost items. FindChildrenEntity reuses the same
         * type for its info list.
         */
        public ArrayList<FindChildrenInfoPost> kids;
        public ArrayList<FindChildrenInfoPost> childs;
        public ArrayList<FindRecommendInfoFoundlistActivitys> activitys;
    }

    public class FindRecommendInfoFoundlistActivitys {
        public String messageid;
        public String title;//活动标题
        public String content;
        public String image;
        public String remainsum; //名额
        public String registsum; //报名人数
        public String leavesum; //留言数
        public String type;
        public String status;
    }

    public class FindRecommendInfoFoundframe implements Comparable<FindRecommendInfoFoundframe> {
        /**
         * Defaults to "0", so an item without an index in the JSON still sorts instead of counting
         * as equal.
         */
        public String index = "0";
        public String messageid;
        public String nickname;
        public String icon;
        public String image;
        public String speech;
        public String time;
        public String type;
        public String userroleid;
        public String content;
        public String title;
        public String registsum;
        public String remainsum;
        public String leavesum;
        public String uid;
        public String status;
        public String applyendtime;
        public String endtime;
        public String schoolid;

        @Override
        public int compareTo(FindRecommendInfoFoundframe another) {
            // A null other item or an empty index on either side returns 0, which leaves those
            // items where they are.
            if (TextUtils.isEmpty(this.index) || another == null || TextUtils.isEmpty(another.index)) {
                return 0;
            }
            // This is a string comparison, so index "10" sorts before "9". Indexes with more than
            // one digit only order correctly when they are padded to the same length.
            return this.index.compareTo(another.index);
        }
    }

    public class FindChildrenInfoPost {
        public String iscollection;
        public String messageid;
        public String icon;
        public String nickname;
        public String image;
        public String time;
        public String content;
        public String leavesum;
        public String title;
    }
}
