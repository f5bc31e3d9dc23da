/*
 * Serializable holder for one ordered activity option: applicant, order, chosen model and price,
 * and the activity's time, address, image and share link, all as strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class ActivityModelEntity implements Serializable {
    public String applyname;
    public String ordername;
    public String modelname;
    public String ordercode;
    public String activitytime;
    public String applysum;
    public String activityaddress;
    public String activityimage;
    public String activityshareurl;
    public String modelprice;
    public String modelid;
    public String applytel;
    public String activityid;
}
