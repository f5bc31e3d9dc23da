/*
 * Response for the children's post list: posts, ad images, status and description. getTopAdList
 * reads the newer ad list.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.ArrayList;

public class FindChildrenEntity {
    public ArrayList<FindRecommendEntity.FindChildrenInfoPost> info;

    public String status;

    public String describe;

    public FindChildrenAdImgs adimages;
    public ArrayList<NewAdEntity> newadimages;

    public ArrayList<String> getTopAdList() {
        ArrayList<String> adList = new ArrayList<>();
        // Returns an empty list when newadimages is null or empty. Otherwise it returns one URL
        // per ad, in order, for example three ads give three entries.
        if (newadimages != null && newadimages.size() > 0) {
            for (int i = 0; i < newadimages.size(); i++) {
                adList.add(newadimages.get(i).imageurl);
            }
        }
        return adList;
    }

    public class FindChildrenAdImgs {
        public ArrayList<String> topimages;
        public ArrayList<String> topurl;
    }
}
