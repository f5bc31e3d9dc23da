/*
 * Stand-in for the device SDK's CommHeader (com.dalretra.vcp.sdk.data), which is not part of the
 * first commit: the command number of a request.
 */
package com.dalretra.vcp.sdk.data;

import java.io.Serializable;

public class CommHeader implements Serializable {

	public int nCommand;

	public CommHeader(int nCommand) {
		this.nCommand = nCommand;
	}
}
