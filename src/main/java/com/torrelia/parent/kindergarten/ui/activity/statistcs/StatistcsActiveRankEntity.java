/*
 * Models the ranking response: info holds a count, a rules url and the ranked users. Each ListBean
 * is Serializable so a row can travel to the detail screen as the listbean intent extra.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import java.io.Serializable;
import java.util.List;

public class StatistcsActiveRankEntity implements Serializable {
    /**
     * describe :
     * info : {"num":"0","list":[],"url":""}
     * status : 1
     */

    public String describe;
    public InfoBean info;
    public String status;

    public static class InfoBean implements Serializable{
        /**
         * num : 0
         * list : []
         * url :
         */

        public String num;
        public String url;
        public List<ListBean> list;
    }

    public static class ListBean implements Serializable{
        public String tel;
        public String usericon;
        public String integral;
        public String username;
        /**
         * Sent as uid when the detail screen loads this user's history.
         */
        public String userid;
        public String messageid;
    }
}
