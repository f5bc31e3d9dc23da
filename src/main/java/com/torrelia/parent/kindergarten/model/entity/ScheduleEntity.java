/*
 * Serializable schedule response with per-class week plans, each holding timed items whose text
 * fields start as empty strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleEntity implements Serializable {

	/**
	 * A non-static inner class, so creating an Item directly needs an enclosing ScheduleEntity
	 * instance.
	 */
	public class Item implements Serializable {
		public String id;
		public String begintime = "";

		public String endtime = "";

		public String content = "";
		public String contentid;

		public String isCurrent = "0";


	}
	
	public String isInSchool="1";

	public String time;
	public ArrayList<WeekPlan> info;

	public  class WeekPlan implements Serializable{
		public String classname;
		public String classid;
		public ArrayList<Item> list;
		public String workrset = "1";
	}
}
