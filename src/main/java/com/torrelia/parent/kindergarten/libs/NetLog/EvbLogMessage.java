/*
 * An event message carrying a name, an id, a time string and request and result text.
 */
package com.torrelia.parent.kindergarten.libs.NetLog;

import com.torrelia.parent.kindergarten.model.eventbus.EvbBaseMessage;

public class EvbLogMessage extends EvbBaseMessage {
    public String name;
    public long id;
    public String time;
    public String src_request;
    public String src_result;
}
