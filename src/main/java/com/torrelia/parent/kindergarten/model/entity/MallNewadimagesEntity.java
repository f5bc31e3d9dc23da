/*
 * One ad image entry with a type, image URL, goodstype and target url. The ad and share strings
 * default to empty rather than null.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class MallNewadimagesEntity {

    public String type;
    public String imageurl;
    public String goodstype;
    public String url;
    public String adtitle = "";
    public String shareurl = "";
    public String sharetitle = "";
    public String sharedescript = "";
    public String shareimage = "";
}
