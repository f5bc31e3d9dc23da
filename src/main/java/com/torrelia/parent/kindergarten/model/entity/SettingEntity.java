/*
 * Serializable settings holder with one string each for notice, blog, chat and blog reply.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class SettingEntity implements Serializable{

	public String notice;
	public String blog;
	public String chat;
	public String blogreply;
	
}
