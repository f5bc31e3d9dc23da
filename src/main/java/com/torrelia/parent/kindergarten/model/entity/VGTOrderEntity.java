/*
 * Serializable order summary with a count string for each status and a list of orders, each with
 * codes, amount, content and link, times and a remark.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VGTOrderEntity implements Serializable {
	public String norecivied;
	public String nodelivery;
	public String unpaid;
	public String recivied;
	public String total;
	public String payed;
	public ArrayList<Order> list;
	/**
	 * Non-static inner class, so each Order instance is tied to an enclosing VGTOrderEntity.
	 */
	public class Order implements Serializable {

		public String numbers;
		public String ids;
		public String amount;
		public String messageid;
		public String type;
		public String content;
		public String contenturl;
		public String pretime;
		public String ordercode;
		public String createtime;
		public String remark;

	}
}
