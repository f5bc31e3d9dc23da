package com.torrelia.parent.kindergarten.model.entity;

import android.graphics.Color;

import java.io.Serializable;

// 通讯录列表展示实体类
public class ContactListEntity implements Serializable {

    //最终展示的类型 GroupType 值班老师：DUTY_Teacher, 老师：Teacher，班级：Classes，家长：Parent
    public String type = "";
    //显示的名字
    public String name = "";
    //每一个人的ID 如果为Teacher那么就是老师的ID，如果为 Class 那么就是班级的ID
    public String id = "";
    //表示对应父母的关系 Mother--妈妈,Father----爸爸，只有类型为Parent的时候才会出现
    public String relation = "";
    public int index;
    public boolean isShowParentArrow = false;
    //-----以下属于 Parent 类型的数据设置
    //是否显示子项家长名
    public boolean isShowChild = false;
    //当前是否显示父类-家庭的名字
    public boolean isShowParent = false;
    //对应父类的名字
    public String parentName = "";
    //对应子项名称的颜色
    public int parentColor = Color.rgb(168, 224, 179);
    //对应父类的id
    public String parentId = "";

    //-------以下属于Classes 类型数据的设置
    //关联学生列表人数
    public int childNum = -1;


    /**
     * Like the fields above, these strings default to empty, not null, until assigned.
     */
    public String tel = "";
    public String userid = "";// 用户ID
    public String yzhxid = "";// 环信ID
    public String grouptype = "";// 1:主班老师,2:副班老师(值班老师),3:年级老师
    // 4:学生,5:自己(多租号登录时,列表需要显示自己)
    public String url = "";
}
