/*
 * Holds one grid cell with a name, icon, id and a selection flag that starts false.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class BiaoXianGridEntity {
    public String name;
    public String icon;
    public boolean isSelected = false;
    public String messageid;
}
