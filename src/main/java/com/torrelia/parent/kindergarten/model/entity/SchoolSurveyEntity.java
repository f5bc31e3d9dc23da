/*
 * Serializable school profile response. It wraps one info object that holds a cover, contact
 * details and lists of news, pictures and team members. Each nested class is a non-static inner
 * class, so every instance keeps a reference to its enclosing object. Serializing a nested
 * instance also serializes that enclosing object.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolSurveyEntity implements Serializable{
   public String status;
	public  String describe;
	public SchoolSurveyEntityInfo info;
	public class SchoolSurveyEntityInfo implements Serializable{
				       public String cover;
	                   public ArrayList<SchoolSurveyEntityInfoNews> news;
						public String picnum;
						public ArrayList<SchoolSurveyEntityInfoPicture> picture;
		                public ArrayList<SchoolSurveyEntityInfoTeam> team;
		                public String address;
		                public String shareurl;
		                public String name;
		                public String details;
		                public String tel;
		                public String id;


		public class SchoolSurveyEntityInfoPicture implements Serializable{
			public String id;
			public String url;
			/**
			 * A selection flag that is not part of toString, which prints only id and url.
			 */
			public boolean isSelected;
			public String homepage;

			@Override
			public String toString() {
				return "SchoolSurveyEntityInfoPicture [id=" + id + ", url="
						+ url + "]";
			}
		}
		public class SchoolSurveyEntityInfoTeam implements Serializable{
			public String name;
			public String icon;
			public String id;
			public String position;
			public String introduce;
			public String index;
			/**
			 * Prints introduce but leaves out index.
			 */
			@Override
			public String toString() {
				return "SchoolSurveyEntityInfoTeam [name=" + name + ", icon="
						+ icon + ", id=" + id + ", position=" + position
						+ ", introduce=" + introduce + "]";
			}
		}
		public class SchoolSurveyEntityInfoNews implements Serializable{
			public String mesageid;
			public  String time;
			public String title;
			public String url;
			public String icon;

			@Override
			public String toString() {
				return "SchoolSurveyEntityInfoNews{" +
						"mesageid='" + mesageid + '\'' +
						", time='" + time + '\'' +
						", title='" + title + '\'' +
						", url='" + url + '\'' +
						", icon='" + icon + '\'' +
						'}';
			}
		}


		/**
		 * Prints the nested lists through their elements' own toString methods and leaves out
		 * shareurl.
		 */
		@Override
		public String toString() {
			return "SchoolSurveyEntityInfo [cover=" + cover + ", news=" + news
					+ ", name=" + name + ", picnum=" + picnum + ", details="
					+ details + ", address=" + address + ", tel=" + tel
					+ ", id=" + id + ", team=" + team + ", picture=" + picture
					+ "]";
		}
		
		
	}
		
	
}
