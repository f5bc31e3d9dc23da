/*
 * Holds one option model of an activity, with price, limit and time as strings and a selection
 * flag for the view.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class ActivityRegisterMealTypeEntity implements Serializable {
    public String modelid;
    public String price;
    public String num_limit;
    public String time;
    public boolean isSelected;
    public String name;


}
