/*
 * Event carrying a long progress value and an integer type, both given to the constructor.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

public class EvbProgressMessage extends EvbBaseMessage {
    public long progress;
    public int type;

    public EvbProgressMessage(long progress, int type) {
        this.progress = progress;
        this.type = type;
    }
}
