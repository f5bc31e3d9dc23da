/*
 * Models a recipe response: top-level status and banner fields, plus a list of dated entries that
 * each hold timetables of text and images. Entries sort newest first by their yyyy-MM-dd date.
 * Timetables flatten their images into URL lists that line up by index. getShareContent joins the
 * text of the first entry's first timetable.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecipeReadEntity  {
	

	public String describe;
	public List<InfoEntity> info;
	public String status;
	public String bannerimage;
	public String isupdate;
	public String introduceurl;

	public String isopen;
	
	public static class InfoEntity implements Comparable<InfoEntity>{

		public String shareurl;
		public String date;
		public String messageid;
		public String type;
		public String isedit;
		public String isexpert;
		public String isdelete;
		public List<TimetablesEntity> timetables;
		/**
		 * Sorts by date, newest first, because the other date is compared to this one, so an entry
		 * dated later comes before an earlier one. Returns 0 when either date is empty or cannot
		 * be parsed, or when the other entry is null, so such entries count as equal to every
		 * other entry.
		 */
		@Override
		public int compareTo(InfoEntity another) {
			int i=0;
			if(TextUtils.isEmpty(date)||another==null||TextUtils.isEmpty(another.date))
				return i;
			Date thisdate=getDate(date);
			Date anotherdate=getDate(another.date);
			if(thisdate==null||anotherdate==null)
				return i;
			return anotherdate.compareTo(thisdate);
		}
		/**
		 * Builds a new formatter on each call. A ParseException is caught and gives null, which
		 * compareTo treats as equal.
		 */
		private Date getDate(String date){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date thisdate=null;
			try {
				thisdate=formatter.parse(date);
			} catch (ParseException e) {
			}
			return thisdate;
		}
		public static class TimetablesEntity {

			public String type;
			public List<String> procontent;
			public List<ImagesEntity> images;
			public List<String> content;
			/**
			 * Returns a new list with each image's minimage in image order, or an empty list when
			 * images is null; index i matches index i of getImageurlList.
			 */
			public List<String> getMinimageList(){
				List<String> resultlist=new ArrayList<>();
				if(images!=null){
					for(int i=0;i<images.size();i++){
						resultlist.add(images.get(i).minimage);
					}
				}
				return resultlist;
			}
			public List<String> getImageurlList(){
				List<String> resultlist=new ArrayList<>();
				if(images!=null){
					for(int i=0;i<images.size();i++){
						resultlist.add(images.get(i).imageurl);
					}
				}
				return resultlist;
			}

			public static class ImagesEntity {

				public String width;
				public String height;
				public String imagetype;
				public String ip;
				public String userid;
				public String md5;
				public String imageurl;
				public String minimage;
			}
		}
	}
	
	/**
	 * Returns an empty string when info or the first entry's timetables is null or empty;
	 * otherwise only the first timetable's content is used, joined with commas through
	 * StringUtils.
	 */
	public String getShareContent(){
		String resultstr="";
		if(info!=null&&info.size()>0){
			InfoEntity infoEntity=info.get(0);
			if(infoEntity.timetables!=null&&infoEntity.timetables.size()>0){
				List<String> resultlist=new ArrayList<>();
				resultstr=StringUtils.insertSymbolToStringList(infoEntity.timetables.get(0).content,",");
			}
			
		}
		
		return resultstr;
	}
}
