/*
 * Holds one page of points history, parsed by GUtils.fromJson in the detail screen, so field names
 * act as the response keys. status and describe report the outcome, and info carries the rows.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

import java.io.Serializable;
import java.util.List;

public class StatistcsActiveRankDetailEntity implements Serializable{

    /**
     * describe :
     * info : [{"type":"选择了测评类型","score":"10","messageid":"2751","time":"07-18"},{"type":"选择了测评类型","score":"10","messageid":"2748","time":"07-17"},{"type":"选择了测评类型","score":"10","messageid":"2743","time":"07-06"},{"type":"选择了测评类型","score":"10","messageid":"2740","time":"07-05"},{"type":"选择了测评类型","score":"10","messageid":"2733","time":"07-03"},{"type":"选择了测评类型","score":"10","messageid":"2728","time":"07-01"},{"type":"选择了测评类型","score":"10","messageid":"2723","time":"06-30"},{"type":"选择了测评类型","score":"10","messageid":"2713","time":"06-23"},{"type":"点击了首页录视频","score":"1","messageid":"2586","time":"06-08"},{"type":"打开了首次录视频指引页","score":"5","messageid":"2585","time":"06-08"},{"type":"点击了首页评语","score":"2","messageid":"2584","time":"06-08"}]
     * status : 1
     */

    public String describe;
    public String status;
    /**
     * Null when the response has no info; the detail screen treats that as an empty page.
     */
    public List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable{
        /**
         * type : 选择了测评类型
         * score : 10
         * messageid : 2751
         * time : 07-18
         */

        public String type;
        /**
         * Kept as text and shown as is; no arithmetic is done on it.
         */
        public String score;
        /**
         * The detail screen reads this value from the last row and uses it as the cursor for the
         * next page.
         */
        public String messageid;
        public String time;
    }
}
