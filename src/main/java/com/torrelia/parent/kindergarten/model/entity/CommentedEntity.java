/*
 * Models a response that lists comments, with status and describe. CommentedInfo is an inner
 * class, so each instance needs an enclosing CommentedEntity.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class CommentedEntity {
    public String status;
    public String describe;
    public ArrayList<CommentedInfo> info;

    public class CommentedInfo {
        public String name;
        public String replyid;
        public String suserroleid;
        public String rid;
        public String content;
        public String type;
        public String time;
        public String messageid;
        public String icon;
        public String miniature;
    }
}
