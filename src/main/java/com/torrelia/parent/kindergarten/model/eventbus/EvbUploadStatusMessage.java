/*
 * Event with a RUNNING, PAUSE or CANCEL status code; it does not extend EvbBaseMessage.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbUploadStatusMessage {
    public static final int RUNNING = 1;
    public static final int PAUSE = 2;
    public static final int CANCEL = 3;
    public int status;
}
