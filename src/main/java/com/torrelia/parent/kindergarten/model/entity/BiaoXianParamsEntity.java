/*
 * Carries one student's daily values as strings with preset defaults, and can take all its values
 * from another instance. Most values start at "0", diaper at "5" and type at "1".
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class BiaoXianParamsEntity implements Serializable {
    public String studentid;
    public String icon;
    public String name;
    public String mood = "0";
    public String sleep = "0";
    public String breakfest = "0";
    public String food = "0";
    public String dinner = "0";
    public String bowel = "0";
    public String diaper = "5";
    public String messageid;
    public String type = "1";//1表示新生儿 0 表示上幼儿园

    /**
     * 拷贝赋值方法
     *
     * @param entity
     */
    public void copy(BiaoXianParamsEntity entity) {
        // Copies every field one by one, so this object afterwards matches entity; a null entity
        // throws NullPointerException before any field changes.
        this.studentid = entity.studentid;
        this.icon = entity.icon;
        this.name = entity.name;
        this.mood = entity.mood;
        this.sleep = entity.sleep;
        this.breakfest = entity.breakfest;
        this.food = entity.food;
        this.dinner = entity.dinner;
        this.bowel = entity.bowel;
        this.diaper = entity.diaper;
        this.messageid = entity.messageid;
        this.type = entity.type;
    }
}
