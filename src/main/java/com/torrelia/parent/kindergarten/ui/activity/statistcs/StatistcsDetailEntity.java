/*
 * Holds the parsed detail statistics response: status and describe, then info with separate parent
 * and teacher blocks. Each block carries total, already and nothing counts as strings, plus the
 * matching lists of people. Only the outer class implements Serializable.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import java.io.Serializable;
import java.util.ArrayList;

public class StatistcsDetailEntity implements Serializable {

    public String describe;
    public String status;
    public InfoBean info;

    public static class InfoBean {

        public StatusBean parent;
        public StatusBean teacher;
    }

    /**
     * alreadylist rows feed StatistcsDetailAlreadyAdapter, while nothinglist rows carry a name and
     * class name instead of an icon and time.
     */
    public static class StatusBean {
        public String total;
        public String already;
        public String nothing;
        public ArrayList<DetailInfoBean> alreadylist;
        public ArrayList<DetailNothingInfoBean> nothinglist;
    }

    public static class DetailInfoBean {

        public String icon;
        public String name;
        public String time;
    }

    public static class DetailNothingInfoBean {

        public String name;
        public String classname;
    }
}
