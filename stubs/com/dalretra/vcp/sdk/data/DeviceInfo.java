/*
 * Stand-in for the device SDK's DeviceInfo (com.dalretra.vcp.sdk.data), which is not part of the
 * first commit: a device as the server describes it, with its cameras. Serializable, because the
 * app passes the list between screens in a Bundle.
 */
package com.dalretra.vcp.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements Serializable {

	public String sDeviceID;
	public int type;
	public int status;
	public String p2pID;
	public List<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
}
