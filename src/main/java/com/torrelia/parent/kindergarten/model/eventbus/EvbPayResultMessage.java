/*
 * Event with a success flag, an integer pay type and an extra data string.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbPayResultMessage extends EvbBaseMessage {

    public EvbPayResultMessage() {
    }
    public boolean issuccess;
    public int paytype;
    public String extData;
}
