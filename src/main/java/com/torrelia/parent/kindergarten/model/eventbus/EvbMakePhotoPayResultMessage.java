/*
 * Event with an integer type and two float amounts, all and crrent.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbMakePhotoPayResultMessage extends EvbBaseMessage {

	public int type;
	public float all;

	public float crrent;
}
