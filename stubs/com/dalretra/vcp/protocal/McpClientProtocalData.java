/*
 * Stand-in for the device SDK's client protocol (com.dalretra.vcp.protocal.McpClientProtocalData),
 * which is not part of the first commit. It behaves as a camera server that accepts the
 * connection and every command and sends no picture: setServerInfo answers command 2 with
 * success, getDeviceInfo answers command 20 with one online device per requested id (channels
 * 0 to 7, main and first sub stream), startPlay reports "address received" and the player then
 * waits. Callbacks arrive on the main thread, as the screens show toasts and texts from them.
 */
package com.dalretra.vcp.protocal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.vcp.sdk.data.CameraInfo;
import com.dalretra.vcp.sdk.data.CommHeader;
import com.dalretra.vcp.sdk.data.CommInfo;
import com.dalretra.vcp.sdk.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class McpClientProtocalData {

	public interface IResultCallback {
		void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo, int nContext);
	}

	public interface IPlayerStateCallback {
		void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo, int nContext);

		void onPlayerStateCallback(int state, int nErrorCode, Object param);
	}

	private static final int CMD_SET_SERVER = 2;
	private static final int CMD_DEVICE_INFO = 20;
	private static final int CAMERA_COUNT = 8;

	private static McpClientProtocalData instance;

	public boolean isdebug = false;

	private Handler handler;
	private TMPCPlayer player;

	public static synchronized McpClientProtocalData getInstance() {
		if (instance == null) {
			instance = new McpClientProtocalData();
		}
		return instance;
	}

	public void initSDK(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Ends the client: pending answers are dropped, the player is released, and the next
	 * getInstance() starts a new client.
	 */
	public void destorySDK() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		releasePlayer();
		synchronized (McpClientProtocalData.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public void setServerInfo(String ip, int port, final IResultCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.ResultCallbackFun(CMD_SET_SERVER, 1, new CommInfo(new CommHeader(CMD_SET_SERVER), null), 0);
				}
			}
		});
	}

	public void getDeviceInfo(String userId, String token, CommInfo request, final IResultCallback callback) {
		final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		if (request != null && request.pData instanceof List) {
			for (Object id : (List<?>) request.pData) {
				devices.add(buildDevice(String.valueOf(id)));
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.ResultCallbackFun(CMD_DEVICE_INFO, 1, new CommInfo(new CommHeader(CMD_DEVICE_INFO), devices), 0);
				}
			}
		});
	}

	private static DeviceInfo buildDevice(String id) {
		DeviceInfo device = new DeviceInfo();
		device.sDeviceID = id;
		device.p2pID = id;
		device.type = 1;
		device.status = 1;
		for (int i = 0; i < CAMERA_COUNT; i++) {
			CameraInfo camera = new CameraInfo();
			camera.cameraId = i;
			camera.devicStreamInfo.nStreamMain = 1;
			camera.devicStreamInfo.nSubStream1 = 1;
			device.cameraInfoList.add(camera);
		}
		return device;
	}

	/**
	 * Returns -1 without a surface, 0 otherwise. An existing player is kept.
	 */
	public int initPlayer(Context context, SurfaceHolder holder) {
		if (holder == null) {
			return -1;
		}
		if (player == null) {
			player = new TMPCPlayer();
		}
		return 0;
	}

	public TMPCPlayer getPlayer() {
		return player;
	}

	public void startPlay(String userId, String token, String deviceId, int cameraId, String p2pId,
			int streamType, int connType, final IPlayerStateCallback callback) {
		if (player == null) {
			player = new TMPCPlayer();
		}
		player.setTPlayerState(1);
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onPlayerStateCallback(1, 0, null);
				}
			}
		});
	}

	public void doPause() {
		if (player != null && player.getTPlayerState() != 0) {
			player.setTPlayerState(4);
		}
	}

	public void stopPlay() {
		if (player != null) {
			player.setTPlayerState(4);
		}
	}

	public void releasePlayer() {
		player = null;
	}

	/**
	 * Fits the surface into the screen with the video's aspect ratio; with no video size yet the
	 * surface fills the layout.
	 */
	public void setFullScreen(SurfaceView surfaceView, View layout, int videoWidth, int videoHeight,
			int screenW, int screenH) {
		if (surfaceView == null) return;
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		if (lp == null) return;
		if (videoWidth <= 0 || videoHeight <= 0) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if ((long) screenW * videoHeight <= (long) screenH * videoWidth) {
			lp.width = screenW;
			lp.height = (int) ((long) screenW * videoHeight / videoWidth);
		} else {
			lp.height = screenH;
			lp.width = (int) ((long) screenH * videoWidth / videoHeight);
		}
		surfaceView.setLayoutParams(lp);
	}

	/**
	 * Shows the video at its own size, no larger than the screen.
	 */
	public void setPicturesizeToOriginalsize(SurfaceView surfaceView, View layout, int videoWidth,
			int videoHeight, int screenW, int screenH) {
		if (surfaceView == null || videoWidth <= 0 || videoHeight <= 0) return;
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		if (lp == null) return;
		lp.width = Math.min(videoWidth, screenW);
		lp.height = Math.min(videoHeight, screenH);
		surfaceView.setLayoutParams(lp);
	}

	private void post(Runnable r) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(r);
	}
}
