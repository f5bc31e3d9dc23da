/*
 * One linked family account; ismain, isbound, isCurrent and isSelected hold "0" or "1" as text and
 * start at "0", the off state.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class MemberEntity {
    public String ismain = "0";//	是否是主账号(0不是,1是)
    public String isbound = "0";//	是否绑定(0未绑定,1已绑定)
    public String isCurrent = "0";//	是否是当前账号(0什么都不做,1则显示“当前账号”)
    public String isSelected = "0";//点击编辑时显示可选项
    public String name;
    public String nikename;
    public String tel;
    public String icon;
    public String relation;//	关系
    public String relationtype;//	关系(0保存中文,1保存数值)
}
