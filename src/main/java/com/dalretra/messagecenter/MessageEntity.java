package com.dalretra.messagecenter;

/**
 * One queued request of MessageCenter: type picks the Communication that sends it, cmd is handed
 * back to the result listeners, and cdEntity is the data that is sent.
 */
public class MessageEntity {

	private int type;
	private int cmd;
	private Object cdEntity;

	public MessageEntity(int type, int cmd, Object cdEntity) {
		this.type = type;
		this.cmd = cmd;
		this.cdEntity = cdEntity;
	}

	public int getType() {
		return type;
	}

	public int getCmd() {
		return cmd;
	}

	public Object getCdEntity() {
		return cdEntity;
	}
}
