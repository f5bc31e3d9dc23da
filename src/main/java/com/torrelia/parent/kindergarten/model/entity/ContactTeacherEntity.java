/*
 * Holds one teacher contact. The constructor sets only name and tel; icon, position, group type,
 * student id and group id stay null until assigned.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * 老师实体类
 */
public class ContactTeacherEntity {
    public String name;
    public String tel;
    public String id;
    public String icon;// 头像
    public String teacherposition;// 职位 (年级老师,副班,主班,值班老师)
    public String grouptype;// 1:主班老师,2:副班老师(值班老师),3:年级老师
    // 4:学生,5:自己(多租号登录时,列表需要显示自己)
    public String studentid;// 学生ID
    public String groupid;// 当前班级ID

    public ContactTeacherEntity(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }
}
