/*
 * Holds points data: the total, an exchange rate, a league name, a URL and a list of Leaguelist
 * entries, each with a name and score.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegralEntity implements Serializable
{
	public String integral;//总积分
	
	public String integralrate;//积分兑换比例
	
	public String league;//联盟名称

	public String url;//跳转的地址
	
	public ArrayList<Leaguelist> leaguelist;
	
	public class Leaguelist implements Serializable
	{
		public String name;
		
		public String score;
	}
}
