/*
 * Holds a rewards response: the unreceive and uneffective values, bank and apply flags, a URL, the
 * card details in CardinfoBean and a list of reward records.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.util.List;

public class GWTeacherTexieRewardsEntity implements Serializable {

	public String status;
	public String describe;
	public InfoBean info;

	public static class InfoBean implements Serializable{
		public String unreceive;
		public String uneffective;
		public String hasbank;
		public String url;
		public String hasapply;
		public CardinfoBean cardinfo;
		/**
		 * Each RewardlistBean keeps amount, date and mode as strings, so any arithmetic on them
		 * must parse them first.
		 */
		public List<RewardlistBean> rewardlist;
	}

	public static class CardinfoBean implements Serializable{
		public String username;
		public String cardno;
		public String bank;
		public String bankid;
		public String messageid;
	}

	public static class RewardlistBean implements Serializable{
		public String amount;
		public String messageid;
		public String content;
		public String date;
		public String mode;
	}
}
