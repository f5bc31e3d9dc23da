/*
 * Holds an identity-code record: business id, code, relation, student icon and name, a list of
 * relation options and a jsonResult string.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class IndentifyCodeEntity implements Serializable
{
	//身份标识id
	public String businessid;
	//身份标识码
	public String identifycode;
	//身份关系
	public String relation;
	//学生icon
	public String studenticon;
	//学生姓名
	public String studentname;

	public ArrayList<String> relationlist;


	public String jsonResult;

}
