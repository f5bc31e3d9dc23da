/*
 * Models a member list response: status, describe and a list of members. ChatMemberInfo is an
 * inner class, so each instance needs an enclosing ChatMemberListEntity.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMemberListEntity implements Serializable {

    public String status;
    public String describe;

    public ArrayList<ChatMemberInfo> info;

    public class ChatMemberInfo implements Serializable {
        public String userid;
        public String name;
        public String url;
        public String tel;
        public String relation;
    }
}
