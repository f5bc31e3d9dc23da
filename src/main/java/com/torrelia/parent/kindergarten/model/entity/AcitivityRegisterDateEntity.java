/*
 * Holds one selectable time slot, with its counts kept as strings and a selection flag for the
 * view.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class AcitivityRegisterDateEntity implements Serializable {

    public String timeid;
    public String time;
    public String appliednum;
    public String num_limit;
    public boolean isSelected;
}
