/*
 * Serializable main-screen response that combines ads, service contacts, school and delivery
 * address fields, tips and an order list. Each order entry groups its goods with arrival media and
 * two date strings. A separate list holds saved addresses, each with a default flag. Every nested
 * type is a non-static inner class, so each instance keeps a link to an enclosing VGTMainEntity.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VGTMainEntity implements Serializable {
	public ArrayList<AdviseEntity> advertise;
	public String sharetitle;
	public String sharecontent;
	public String yuserid;
	public ArrayList<UmService> services;
	public String yschoolid;
	public String posttips;
	public String tips;
	public String posttime;
	public String isfresh;
	public String isbuy;
	public String describeurl;
	public String tel;
	public String schooladress;
	public String schoolname;
	public String reciver;
	public String address;
	public String index;
	public String messageid;
	public String days;

	public class Goods  implements Serializable{
		public String id;

		public String from;

		public String name;

		public String image;
	}

	public class Arrive implements Serializable {
		public String minature;

		public String bigimage;

		public String isvideo;
	}

	public class AdviseEntity  implements Serializable{
		public String type;
		public String image;
		public String url;
	}
	public class UmService implements Serializable{
		public String umid;
		public String nickname;
		public String messageid;
	}
	public ArrayList<SchoolAddress> addresslist;

	public ArrayList<GoodsAndArrive> list;
	
	/**
	 * Links a goodslist with an arrivelist; orderdate and arrivedate are kept as strings.
	 */
	public class GoodsAndArrive implements Serializable{

		public String messageid;

		public ArrayList<Goods> goodslist;


		public String arrivedate;
		public ArrayList<Arrive> arrivelist;

		public String orderdate;


	}

	/**
	 * isdefault is a string flag; the other fields repeat the top-level schooladress, reciver, tel
	 * and address fields per saved entry.
	 */
	public class SchoolAddress  implements Serializable{
		public String messageid;

		public String schooladress;
		
		public String reciver;

		public String tel;

		public String username;

		public String isdefault;

		public String address;
	}
}
