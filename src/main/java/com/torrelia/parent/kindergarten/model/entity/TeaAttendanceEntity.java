/*
 * Serializable attendance summary with count and percent strings, plus one DetailInfo that splits
 * students into three lists. Each student has sign and leave values and a list of parent contacts.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TeaAttendanceEntity implements Serializable {

	public String percent;
	public String total;
	public String describe;
	public String nottotal;
	public String status;
	public String intotal;
	public DetailInfo info;

	public class DetailInfo implements Serializable {
		/**
		 * Three separately named lists of the same StudentInfo type, one each for in school, out
		 * of school and not at school.
		 */
		public ArrayList<StudentInfo> inschool, outschool, notschool;

	}

	public class StudentInfo implements Serializable {
		public String studenticon;
		public String studentid;
		public String sign;
		public String studentname;
		public String leave;
		public ArrayList<ParentInfo> list;

	}

	public class ParentInfo implements Serializable {
		public String name;
		public String tel;
		public String grouptype;
		public String groupid;
	}

}
