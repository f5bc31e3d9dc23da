/*
 * Wraps a home-screen info bean in a status and description envelope. The info bean carries cake
 * and student strings and a list of wish rows, which CakeHomeWishAdapter binds one per list item.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import java.io.Serializable;
import java.util.List;

public class CakeHomeEntity implements Serializable {

    public CakeHomeInfoBean info;
    public String status;
    public String describe;

    public static class CakeHomeInfoBean implements Serializable{

        public String cakename;
        public String cakenum;
        public String cakeprice;
        public String caketotal;
        public String cakestatus;
        public String ownsum;
        public String studentname;
        public String remaintime;
        public String shareurl;
        public String introductionurl;
        public String tips;
        public String ispin;
        public String studenticon;
        /**
         * The field is declared as List, so whether it serializes depends on the concrete list
         * class assigned at runtime.
         */
        public List<WishlistBean> wishlist;
    }

    public static class WishlistBean  implements Serializable{
        /**
         * Defaults to "0", which CakeHomeWishAdapter treats as a filled wish; any other value,
         * null included, shows the empty placeholder.
         */
        public String isempty ="0";
        public String payprice;
        public String remark;
        public String wishtime;
        public String username;
        public String usericon;
    }
}
