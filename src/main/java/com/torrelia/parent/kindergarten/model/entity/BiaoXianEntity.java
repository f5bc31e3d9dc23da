/*
 * Holds one item with an id, name, image and a float star rating.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class BiaoXianEntity {
    public String messageid;
    public String name;
    public String image;
    public float starts;
}
