/*
 * Stand-in for the device SDK's Communication (com.dalretra.communication), which is not part of
 * the first commit. It stands for a camera link that accepts every command: communication()
 * answers "OK" for the data last set, and "Error:" when nothing was set.
 */
package com.dalretra.communication;

public class Communication {

	protected final int type;
	protected Object data;

	public Communication(int type) {
		this.type = type;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Sends the data and returns the device's reply text.
	 */
	public String communication() {
		if (data == null) {
			return "Error:";
		}
		return "OK";
	}
}
