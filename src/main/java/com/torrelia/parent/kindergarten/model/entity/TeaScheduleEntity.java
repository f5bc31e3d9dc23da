/*
 * Per-class schedule whose entries reuse ScheduleEntity.Item, plus a checked flag.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TeaScheduleEntity implements Serializable{
	
	public String classname;
	public String classid;
	public String workrest;
	public ArrayList<ScheduleEntity.Item> list;
	public boolean isChecked;

}
