/*
 * One selectable notice recipient; id starts empty and isCheck starts false.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class NoticeSelectEntity {
	public String id = "";
	public String name;// 名字
	public String describe;// 描述
	public int num;// 班级人数、个人
	public boolean isCheck = false;// 选取与否
}
