/*
 * Holds one activity entry; every field is a public string that stays null until it is assigned.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class Activity {
    public String url;
    public String time;
    public String title;
    public String content;
    public String icon;
    public String type;
    public String goodstype;


    public String index;
}
