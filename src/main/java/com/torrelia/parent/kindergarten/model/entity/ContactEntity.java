/*
 * Holds a contact book response with head teachers, teachers and classes, and derives filtered
 * lists and name lists from it. Function and ClassEntity are inner classes, so instanceFunction
 * gives a way to create a Function bound to this object. When the source list is null or nothing
 * matches, each lookup returns a new empty list rather than null.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录实体类
 */

public class ContactEntity implements Serializable {
    //班主任数据

    public ArrayList<Function> director = null;
    //老师数据同时代表其他老师列表
    public ArrayList<Function> teacher = null;
    //所有的班级列表
    public ArrayList<ClassEntity> classlist = null;

    public Function instanceFunction() {
        return new Function();
    }

    /**
     * 根据班级Id获取老师列表
     *
     * @param classId 班级ID
     * @return 老师列表，已经保证了非空，当列表没有数据，也会有空的集合
     */
    public ArrayList<Function> getTeacherList(String classId) {
        ArrayList<Function> teacherList = new ArrayList<>();
        if (teacher != null) {
            for (Function function : teacher) {
                // Skips null entries and entries without a classid; a null classId matches
                // nothing, because equals with null on a non-empty string is false.
                if (function != null && !TextUtils.isEmpty(function.classid)) {
                    if (function.classid.equals(classId)) {
                        teacherList.add(function);
                    }
                }
            }
        }
        return teacherList;
    }

    /**
     * 获取班级列表班级名称集
     *
     * @return 班级列表名称集合，保证了集合总体非空，当没有数据时是 空的集合
     */
    public List<String> getClassNameList() {
        List<String> classNameList = new ArrayList<>();
        if (classlist != null) {
            // Each entry must be non-null or NullPointerException is thrown; a null classname adds
            // a null element.
            for (ClassEntity classEntity : classlist) {
                classNameList.add(classEntity.classname);
            }
        }
        return classNameList;
    }

    /**
     * 获取老师名称集合
     *
     * @return 老师名称集合，保证了集合总体非空，当没有数据时是 空的集合
     */
    public List<String> getTeacherNameList() {
        List<String> teacherNameList = new ArrayList<>();
        if(teacher != null){
            // A null entry in teacher throws NullPointerException here.
            for (Function function : teacher){
                teacherNameList.add(function.name);
            }
        }
        return teacherNameList;
    }

    /**
     * 获取学生列表通过指定的班级ID和班级集合
     *
     * @param entityList 班级集合
     * @param classId    班级ID
     * @return 获取学生列表
     */
    public ArrayList<Function> getStudentList(ArrayList<ClassEntity> entityList, String classId) {
        // Searches the list it is given, not this object's classlist, and returns the first class
        // whose businessid equals classId; every entry and its businessid must be non-null. The
        // stored parent list itself is returned, so changes to it show in the class, and it may be
        // null.
        if (entityList != null) {
            for (ClassEntity classEntity : entityList) {
                if (classEntity.businessid.equals(classId)) {
                    return classEntity.parent;

                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * 班级列表
     */
    public class ClassEntity implements Serializable {
        /**
         * 选取的情况
         */
        public boolean isChecked;
        //业务ID：班级（student表ID）,老师&学生（parent表ID）
        public String businessid;
        //班级名称
        public String classname;
        public ArrayList<Function> parent = null;// 孩子家长
    }

    /**
     * 用户串信息：包括学生和老师都在这里
     */
    public class Function implements Serializable {
        public boolean isCheck = false;// 爸爸,妈妈长按建立群组用到的
        //业务ID：班级（student表ID）,老师&学生（parent表ID）
        public String businessid;
        //班级ID:老师和学生通过这个ID标明属于哪个班级
        public String classid;
        //姓名
        public String name;
        //头像
        public String icon;
        public String position;// 职位
        //老师属性
        public String userRoleId;// 角色ID  55:老师,57：爸爸,58：妈妈
    }
}
