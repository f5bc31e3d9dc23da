/*
 * Serializable leave request record: a time range, a date, a read flag, a reply and text, plus
 * names and icons for the parent, student and teacher and a tel value.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class TeaLeaveRequestEntity implements Serializable{
	
	public String begintime;
	public String date;
	public String endtime;
	public String isread;
	public String  messageid;
	public String parenticon;
	public String parentname;
	public String replay;
	public String studenticon;
	public String  teachericon;
	public String teachername;
	public String studentname;
	public String tel;

	public String text;
	
}
