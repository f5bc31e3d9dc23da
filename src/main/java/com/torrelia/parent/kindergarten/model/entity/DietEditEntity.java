/*
 * Payload for editing a diet. It holds one DataBean per meal period, and each DataBean carries the
 * dish name, ingredient names and attached images. The sample JSON shows the expected shape.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DietEditEntity implements Serializable {

    /**
     * data : [{"name":"","period":"1","pronamelist":["","",""],"image":[{"width":"","userid":"","isnetwork":"0","simageurl":"","ip":"","imagetype":"","md5":"","height":"","imageurl":"","path":""}],"proname":""}]
     * professor : null
     */

    public String professor;
    /**
     * One entry per meal. In the sample, period is "1" and there are three blank ingredient names.
     */
    public ArrayList<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * name :
         * period : 1
         * pronamelist : ["","",""]
         * image : [{"width":"","userid":"","isnetwork":"0","simageurl":"","ip":"","imagetype":"","md5":"","height":"","imageurl":"","path":""}]
         * proname :
         */

        public String name; //食谱名称
        /**
         * Kept as a string. It is compared to "1" to "5" the same way as Timetables.type in
         * DailyDietEntity.
         */
        public String period; //餐点 1（早餐）；2（加餐（上午））；3（午餐）；4（加餐（下午））；5（晚餐）
        public String proname; //食材名称
        /**
         * A list of separate ingredient names, kept next to the single proname string.
         */
        public ArrayList<String> pronamelist;
        public ArrayList<ImageBean> image;
        public ArrayList<String> diynamelist;
    }

    public static class ImageBean implements Serializable {
        /**
         * width :
         * userid :
         * isnetwork : 0
         * simageurl :
         * ip :
         * imagetype :
         * md5 :
         * height :
         * imageurl :
         * path :
         */

        public String width;
        public String userid;
        /**
         * Defaults to "0" when the JSON omits it, which matches the sample value.
         */
        public String isnetwork = "0";    //是否是网络资源
        public String simageurl;
        public String ip;
        public String imagetype;   //图片类型
        public String md5;
        public String height;
        public String imageurl; //图片
        public String path;
    }
}
