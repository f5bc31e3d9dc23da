/*
 * Response listing the ingredient names and image URLs for each meal period. The sample holds one
 * entry per period, in order from 5 down to 1.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DietEditProEntity implements Serializable {

    /**
     * status : 0
     * info : [{"names":[],"images":[],"period":"5"},{"names":[],"images":[],"period":"4"},{"names":[],"images":[],"period":"3"},{"names":[],"images":[],"period":"2"},{"names":[],"images":[],"period":"1"}]
     * describe : 成功
     */

    public String status;
    public String describe;
    public ArrayList<InfoBean> info;

    public static class InfoBean implements Serializable {


        public ArrayList<String> names;
        public ArrayList<String> images;
        public String period;
    }
}
