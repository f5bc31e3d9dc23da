/*
 * Holds a status and a description plus a list of per-student rows whose fields are all strings;
 * both levels implement Serializable.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeGatherEntity implements Serializable {

    public String status;
    public String describe;
    public ArrayList<GatherInfoBean> info;

    /**
     * This class must itself be Serializable, or serializing the outer entity's ArrayList of rows
     * fails.
     */
    public static class GatherInfoBean implements Serializable{

        public String cakepercent;
        public String cakestatus;
        public String remark;
        public String statusdescripts;
        public String studentid;
        public String username;
    }
}
