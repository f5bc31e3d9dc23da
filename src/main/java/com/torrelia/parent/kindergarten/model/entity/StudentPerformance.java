/*
 * Serializable, string-based record of one student's daily or weekly performance; most scores
 * default to "0". copy makes a snapshot that has its own pathlist list. weekEqual compares such a
 * snapshot with the current state on comment, comments and pathlist alone. clear resets the score
 * and image fields to empty strings.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentPerformance implements Serializable{
	public String messageid="";
	public String comment="0";
	public String studentname;
	public String studenticon;
	public String studentid=" ";
	public String mood="0";
	public String sleep="0";
	public String breakfast="0";
	public String food="0";
	public String dinner="0";
	public String bowel="0";
	public String diaper="0";
	public String comments="";
	public String date="";
	public String calendarlogId="";
	public String md5s="";
	public String imagetypes="";
	public String imagesum="0";
	public String ip="";
	public ArrayList<String> pathlist;

	public StudentPerformance(){

	}

	/**
	 * True when comment is null or empty, or holds any value except "-1"; isWeekComplete applies
	 * the same test.
	 */
	public boolean isComplete(){
		return TextUtils.isEmpty(comment)||(!comment.equals("-1"));
	}
	public boolean isWeekComplete() {
		return TextUtils.isEmpty(comment)||(!comment.equals("-1"));
	}
	/**
	 * Empties the scores, comments, date, calendarlogId, studentid, md5s, imagetypes and imagesum.
	 * messageid, comment, studentname, studenticon, ip and pathlist keep their values.
	 */
	public void clear() {
		mood="";
		sleep="";
		breakfast="";
		food="";
		dinner="";
		bowel="";
		diaper="";
		comments="";
		date="";
		calendarlogId="";
		studentid="";
		md5s="";
		imagetypes="";
		imagesum="";
	}
	/**
	 * md5s, imagetypes, imagesum and ip are not copied and keep their constructor defaults in the
	 * copy. pathlist goes through sameStndent, so the copy gets a new list holding the same
	 * strings.
	 */
	public StudentPerformance  copy() {
		StudentPerformance temp_student=new StudentPerformance();
		temp_student.studentid=studentid;
		temp_student.studenticon=studenticon;
		temp_student.studentname=studentname;
		temp_student.mood=mood;
		temp_student.sleep=sleep;
		temp_student.breakfast=breakfast;
		temp_student.food=food;
		temp_student.dinner=dinner;
		temp_student.bowel=bowel;
		temp_student.diaper=diaper;
		temp_student.messageid=messageid;
		temp_student.comment=comment;
		temp_student.comments=comments;
		temp_student.calendarlogId=calendarlogId;
		temp_student.date=date;
		temp_student.pathlist=sameStndent(pathlist);
		return temp_student;
	}
	/**
	 * Returns a new list with the same elements in the same order, or null when the input is null.
	 */
	public  ArrayList<String> sameStndent(ArrayList<String> students){
		ArrayList<String> newStudents=null;
		if(students!=null){
			newStudents=new ArrayList<String>();
			for(int i=0;i<students.size();i++){
				newStudents.add(students.get(i));
			}
		}
		return newStudents;
	}
	/**
	 * True when both lists are null, or when they have the same size and equals holds at every
	 * index, so two empty lists match; one null list with one non-null list gives false.
	 */
	public boolean isSameStringList(List<String> oneList,List<String> twoList) {
		boolean temp=false;
		if(oneList==null&&twoList==null){
			temp=true;
		}else if(oneList!=null&&twoList!=null&&oneList.size()==twoList.size()){
			int count_yes=0;
			for(int i=0;i<oneList.size();i++){
				if(oneList.get(i).equals(twoList.get(i))){
					count_yes++;
				}
			}
			if(count_yes==oneList.size()){
				temp=true;
			}
		}
		return temp;
	}

	@Override
	public String toString() {
		return "StudentPerformance{" +
				"messageid='" + messageid + '\'' +
				", comment='" + comment + '\'' +
				", studentname='" + studentname + '\'' +
				", studenticon='" + studenticon + '\'' +
				", studentid='" + studentid + '\'' +
				", mood='" + mood + '\'' +
				", sleep='" + sleep + '\'' +
				", breakfast='" + breakfast + '\'' +
				", food='" + food + '\'' +
				", dinner='" + dinner + '\'' +
				", bowel='" + bowel + '\'' +
				", diaper='" + diaper + '\'' +
				", comments='" + comments + '\'' +
				", date='" + date + '\'' +
				", calendarlogId='" + calendarlogId + '\'' +
				", week='" + comment + '\'' +
				", md5s='" + md5s + '\'' +
				", imagetypes='" + imagetypes + '\'' +
				", imagesum='" + imagesum + '\'' +
				", ip='" + ip + '\'' +
				", pathlist=" + pathlist +
				'}';
	}
	/**
	 * Compares only comment, comments and pathlist. It calls equals on the argument's comment and
	 * comments, so those must not be null.
	 */
	public boolean weekEqual(StudentPerformance temp_student) {
		boolean temp=false;
		if(temp_student.comment.equals(comment)&&temp_student.comments.equals(comments)&&isSameStringList(temp_student.pathlist,pathlist)){
			temp=true;
		}
		return temp;
	}
}
