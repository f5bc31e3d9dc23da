/*
 * Response for the activity list: activity items, the older ad image structure and a newer ad
 * list. getTopAdList pulls the ad image URLs out of it.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class FindActivityEntity {
    public String describe;
    public ArrayList<FindActivityInfo> info;
    public String status;
    public FindChildrenEntity.FindChildrenAdImgs adimages;
    public ArrayList<NewAdEntity> newadimages;

    public ArrayList<String> getTopAdList() {
        ArrayList<String> adList = new ArrayList<>();
        // Unlike the other entities' getTopAdList, this one also requires info to be non-null. A
        // response with ads but without info therefore yields an empty list.
        if (info != null && newadimages != null && newadimages.size() > 0) {
            for (int i = 0; i < newadimages.size(); i++) {
                // URLs are copied in list order. A null imageurl is added as a null element.
                adList.add(newadimages.get(i).imageurl);
            }
        }
        return adList;
    }

    public class FindActivityInfo {
        public String messageid;
        public String title;
        public String content;
        public String image;
        public String remainsum;
        public String total;
        public String time;
        public String sign;
        public String type;
        public String max;
        public String price;
        public String status;
        public String address;
    }
}
