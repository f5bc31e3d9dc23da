/*
 * Event with an unread count for a tag such as MESSAGE or GROWTH; tag starts empty and the count
 * at zero.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbNoReadImMessage extends EvbBaseMessage {

	public final static String MESSAGE = "MESSAGE";
	public final static String GROWTH = "GROWTH";
	public String tag="";
	public int messageNum=0;

}
