/*
 * Serializable response that holds a status, a describe message and a list of bank entries, each
 * an id and a name.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.List;

public class PreBankEnity implements Serializable {
	public String status;
	public String describe;
	public List<BankInfo> info;
	
	public static class BankInfo implements Serializable{
		public String bankid;
		public String name;
	}
}
