/*
 * Event pairing a url hash string with a task id, both set by the constructor.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbSingleTaskMessage extends EvbBaseMessage {
    public String urlMd5;
    public long taskid;
    public EvbSingleTaskMessage(String urlmd5,long taskid){
        this.urlMd5 = urlmd5;
        this.taskid = taskid;
    }
}
