/*
 * Response wrapper with status, describe and a list of MyPostInfo entries, each holding message
 * id, time, title, content, image, comment and name.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class SomeEntity {
    public String status;
    public String describe;

    public ArrayList<MyPostInfo> info;

    public class MyPostInfo {

        public String messageid;
        public String time;
        public String title;
        public String content;
        public String image;
        public String comment;
        public String name;
    }
}
