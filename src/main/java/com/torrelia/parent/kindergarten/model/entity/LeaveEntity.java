/*
 * Wraps a leave-note list response: status, describe, and LeaveEntityInfo records with student,
 * parent and teacher names and icons, a time range, text, a reply and a phone number.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请假条Entity
 */

public class LeaveEntity implements Serializable {

	public String status;
	public String describe;
	public ArrayList<LeaveEntityInfo> info;
	
	/**
	 * An inner class, so each instance needs an enclosing LeaveEntity.
	 */
	public class LeaveEntityInfo implements Serializable{
		public String messageid;
		public String date;
		public String isread;
		public String studenticon;
		public String studentname;
		public String parenticon;
		public String parentname;
		public String begintime;
		public String endtime;
		public String text;
		public String replay;
		public String tel;
		public String teachericon;
		public String teachername;

		@Override
		public String toString() {
			// Prints every field as name=value inside brackets without quoting, so a null value
			// appears as null.
			return "LeaveEntityInfo [messageid=" + messageid + ", date=" + date
					+ ", isread=" + isread + ", studenticon=" + studenticon
					+ ", studentname=" + studentname + ", parenticon="
					+ parenticon + ", parentname=" + parentname + ", begintime="
					+ begintime + ", endtime=" + endtime + ", text=" + text
					+ ", replay=" + replay + ", tel=" + tel + ", teachericon="
					+ teachericon + ", teachername=" + teachername + "]";
		}
	}
}
