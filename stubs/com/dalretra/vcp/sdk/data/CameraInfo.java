/*
 * Stand-in for the device SDK's CameraInfo (com.dalretra.vcp.sdk.data), which is not part of the
 * first commit: one channel of a device and which of its streams are on (1 = available).
 */
package com.dalretra.vcp.sdk.data;

import java.io.Serializable;

public class CameraInfo implements Serializable {

	public int cameraId;
	public DevicStreamInfo devicStreamInfo = new DevicStreamInfo();

	public static class DevicStreamInfo implements Serializable {
		public int nStreamMain;
		public int nSubStream1;
		public int nSubStream2;
		public int nSubStream3;
	}
}
