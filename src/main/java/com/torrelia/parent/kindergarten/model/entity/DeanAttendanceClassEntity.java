package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * DeanAttendance中
 * Description:  [校长考勤班级]
 */
public class DeanAttendanceClassEntity implements Serializable {
    public String classname;
    /**
     * Held as strings; parse before summing or comparing across classes.
     */
    public String percent; //占幼儿的百分比
    public String classid; //班级编号
    public String total; //总人数
    public String intotal; //入园人数
}
