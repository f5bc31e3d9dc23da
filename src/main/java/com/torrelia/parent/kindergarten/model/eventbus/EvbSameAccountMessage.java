/*
 * Event with no fields of its own beyond the inherited id.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbSameAccountMessage  extends EvbBaseMessage {
}
