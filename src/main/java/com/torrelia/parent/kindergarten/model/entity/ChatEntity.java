/*
 * Chat summary with a name, a url, counts as strings and a list that the constructor starts empty,
 * so info is non-null right after construction.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatEntity implements Serializable {
    public String name;
    public String url;
    public ArrayList<YxtChart> info;
    public String commentsum;
    public String remindsum;
    public String exceptionalsum;
    public ChatEntity(){
        info = new ArrayList<>();
    }
}
