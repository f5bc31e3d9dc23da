/*
 * Models a post detail response: status fields, one info block about the post and its author, and
 * a list of comments. The nested bean classes are static, so they can be created without an outer
 * instance. Each comment may carry one reply, which has its own image list.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.List;

public class CircleDetailCommentEntity implements Serializable {

    public String status;
    public String describe;
    public InfoBean info;
    public boolean isSuccess;

    public List<CommentsBean> comments;

    public static class InfoBean {
        public String USER_ISAMDIN;
        public String isgood;
        public String zansum;
        public String identity;
        public String label;
        public String iszan;
        public String sharedurl;
        public String sum;
        public String icon;
        public String messageid;
        public String iscollection;
        public String name;
        public String time;
        public String title;
        public String USER_ROLE;
        public String browsesum;
        public String detail;
        public String urlcontent;
        public String userroleid;
        public List<String> zanicons;
    }

    public static class CommentsBean {
        public String zan;
        public String username;
        public String content;
        public String userroleid;
        public String icon;
        public String iszan;
        public String messageid;
        public String time;
        /**
         * Each comment holds at most one reply object, directly rather than in a list.
         */
        public CommentreplysBean commentreplys;
        public List<String> images;
    }

    public static class CommentreplysBean {
        public String receivename;
        public String text;
        public List<String> images;
    }
}
