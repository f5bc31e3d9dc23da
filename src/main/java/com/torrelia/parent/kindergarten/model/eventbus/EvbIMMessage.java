/*
 * Event flagged SEND or RECEIVED; the only constructor always sets type, replacing the RECEIVED
 * default.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbIMMessage  extends EvbBaseMessage {

	public static final int SEND=1;
	public static final int RECEIVED=2;
	public int type=RECEIVED;
	public EvbIMMessage(int type){
		this.type=type;
	}
}
