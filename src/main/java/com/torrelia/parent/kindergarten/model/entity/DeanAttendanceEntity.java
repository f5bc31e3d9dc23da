/*
 * Attendance summary for a principal: teacher totals in one object, plus a list with one
 * attendance entry per class.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:  [校长考勤]
 */
public class DeanAttendanceEntity implements Serializable {
    /**
     * TeacherTotal is a non-static inner class, so creating one in code needs an enclosing
     * DeanAttendanceEntity.
     */
    public TeacherTotal teacher;
    public ArrayList<DeanAttendanceClassEntity> student;

    /**
     * DeanAttendance中
     * Description:  [老师出勤]
     */
    public class TeacherTotal implements Serializable {
        public String total; //老师总人数
        public String intotal; //老师入园数
        public String percent; //占老师的百分比
    }
}
