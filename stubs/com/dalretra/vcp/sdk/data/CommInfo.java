/*
 * Stand-in for the device SDK's CommInfo (com.dalretra.vcp.sdk.data), which is not part of the
 * first commit: a header and its payload (a list of device ids in a request, a list of
 * DeviceInfo in the answer to command 20).
 */
package com.dalretra.vcp.sdk.data;

import java.io.Serializable;

public class CommInfo implements Serializable {

	public CommHeader header;
	public Object pData;

	public CommInfo(CommHeader header, Object pData) {
		this.header = header;
		this.pData = pData;
	}
}
