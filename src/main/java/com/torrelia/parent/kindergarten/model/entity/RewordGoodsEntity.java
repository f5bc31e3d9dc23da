/*
 * Serializable goods item. getPayMessage turns it into a one-unit PayMessage with payuse "4", the
 * caller's role id and blog id, and the item id as both messageid and objectid.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class RewordGoodsEntity implements Serializable{
	
	public String id;
	public String messageid;
	public String image;
	public String name;
	public String price;
	public String originalprice;
	public String type;
	public String timestamp;
	public String miniature;
	
	public PayMessage getPayMessage(String userroleid,String bolgid) {
		PayMessage message=new PayMessage();
		
		message.num="1";
		message.name_=name;
		message.body_=name;
		message.leaves="";
		message.messageid=id;
		message.models="";
		message.payuse="4";
		message.reuserroleid=userroleid;
		message.receivingid=null;
		message.blogid=bolgid;
		message.objectid=id;
		message.models="打赏型号";
		message.leaves="打赏";
		// An empty price leaves message.price unset; any other value goes through
		// Float.parseFloat.
		if(!TextUtils.isEmpty(price)){
			message.price=Float.parseFloat(price);
		}
		
		return message;
	}

}
