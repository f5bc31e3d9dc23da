/*
 * Week plan record whose natural ordering puts later begin days first.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekPlanEntity implements Serializable,Comparable<WeekPlanEntity>{
	public String shareurl;
	public String name;
	public String classname;
	public String zan;
	public String userroleid;
	public String isdelete;
	public String icon;
	public String type;
	public String image;
	public String date;
	public String title;
	public String end;
	public String cyde;
	public String messageid;
	public String iszan;
	public String category;
	public String begin;
	public String content;

	/**
	 * Yields 0 when either begin is empty, the other entity is null, or either text fails to
	 * parse; otherwise compares the other's date to this one, so sorting is descending and a later
	 * day comes before an earlier one.
	 */
	@Override
	public int compareTo(WeekPlanEntity another) {

		int res=0;
		if(!TextUtils.isEmpty(this.begin)&&another!=null&&!TextUtils.isEmpty(another.begin)){
			Date date1=getDate(this.begin);
			Date date2=getDate(another.begin);
			if(date1!=null&&date2!=null){
				res=date2.compareTo(date1);
			}
			
		
			
		}
		return res;
	}
	/**
	 * Parses yyyy-MM-dd with a fresh formatter; on ParseException returns null, which compareTo
	 * treats as equal.
	 */
	private Date getDate(String begin){
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date=format.parse(begin);
		} catch (ParseException e) {}
		return date;
	}
}
