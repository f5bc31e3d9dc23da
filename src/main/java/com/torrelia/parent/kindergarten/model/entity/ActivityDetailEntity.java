/*
 * Models an activity detail response: top-level status and describe, an info block, a list of
 * comments and a service member. The info block and the service member are static nested
 * Serializable classes, so they can be created and passed on alone. The comment types are inner
 * classes, so each instance needs an enclosing ActivityDetailEntity. Counts, prices and times are
 * all kept as strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDetailEntity {

    public String status;
    public String describe;

    public ActivityDetailInfo info;
    public ArrayList<ActivityDetailComment> comments;
    public ServiceMember service;

    public static class ActivityDetailInfo implements Serializable {
        public String timedescribe;
        public String sharedurl;
        public String conclusion;
        public String price;
        public String applybegintime;
        public String enrollsum;
        public String applyendtime;
        public String urlcontent;
        public String messageid;
        public String max;
        public String type;
        public String image;
        public String remainsum;
        public String pricedescribe;
        public String address;
        public String numdescribe;
        public String total;
        public String title;
        public String sign;
        public String begintime;
        public String sum;
        public String status;
        public String endtime;
        public ArrayList<String> contact;
        public ArrayList<String> images;
        /**
         * Option models offered for this activity, each an ActivityRegisterMealTypeEntity with its
         * own price, limit and selection flag.
         */
        public ArrayList<ActivityRegisterMealTypeEntity> activiemodels;
    }


    public class ActivityDetailComment {

        public ActivityDetailCommentReply commentreplys;
        public String messageid;
        public String content;
        public String icon;
        public String username;
        public String time;
        public ArrayList<String> images;

        public String userroleid;
        public String iszan;
        public String zan;


        /**
         * Inner class of an inner class, so constructing one needs an ActivityDetailComment
         * instance.
         */
        public class ActivityDetailCommentReply {
            public String text;
            public String receivename;
            public ArrayList<String> images;
        }
    }

    public static class ServiceMember implements Serializable {
        public String name;
        public String icon;
        public String hxid;
    }
}
