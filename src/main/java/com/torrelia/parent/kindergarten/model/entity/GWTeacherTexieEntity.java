/*
 * Holds a response that lists students by upload state: totals, a description URL, and three
 * OpenStatusBean lists named open, notopen and students.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GWTeacherTexieEntity implements Serializable {

	public String status;
	public String describe;
	public InfoBean info;
	
	public static class InfoBean implements Serializable{
		public String opentotal;
		public String notopentotal;
		public String describeurl;
		public String totalupload;
		/**
		 * All three lists share OpenStatusBean, which carries id, icon, name, hadupload and isnew
		 * as strings.
		 */
		public ArrayList<OpenStatusBean> open;
		public ArrayList<OpenStatusBean> notopen;
		public ArrayList<OpenStatusBean> students;
	}

	public static class OpenStatusBean implements Serializable{
		public String studentid;
		public String studenticon;
		public String studentname;
		public String hadupload;
		public String isnew;
	}
}
