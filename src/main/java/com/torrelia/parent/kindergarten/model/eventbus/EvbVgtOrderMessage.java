/*
 * Event with an action string; REFRESH_ORDER_ACTION is only the field's initial value, since the
 * constructor always replaces it.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbVgtOrderMessage extends EvbBaseMessage{
    public static final String REFRESH_ORDER_ACTION = "vgt_order";
    public String action = REFRESH_ORDER_ACTION;

    public EvbVgtOrderMessage(String action) {
        this.action = action;
    }
}
