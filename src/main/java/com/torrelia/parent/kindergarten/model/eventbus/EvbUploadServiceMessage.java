/*
 * Event for upload service state: status holds a COMPLETE, START, UPLOADING or FAILURE code,
 * alongside per-task and overall progress, task count, index and an error text.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbUploadServiceMessage extends EvbBaseMessage {

    public static final int COMPLETE = 1;
    public static final int START = 2;
    public static final int UPLOADING = 3;
    public static final int FAILURE = 4;
    public int status;
    public int progress;
    public int taskNum;
    public int allprogress;
    public int index;
    public String error;

}
