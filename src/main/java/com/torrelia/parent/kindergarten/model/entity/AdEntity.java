/*
 * Serializable ad item whose string fields start as empty strings rather than null, so they can be
 * read without null checks; time starts at 6000.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class AdEntity implements Serializable {
	public long time = 6000;
	public String img = "";
    public String messageid = "";
    public String type = "";
    public String url = "";
    public String goodstype = "";
    public String adtitle = "";
    public String shareurl = "";
    public String sharetitle = "";
    public String sharedescript = "";
    public String shareimage = "";
}
