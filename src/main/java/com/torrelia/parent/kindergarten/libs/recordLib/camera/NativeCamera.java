package com.torrelia.parent.kindergarten.libs.recordLib.camera;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Thin holder of the android.hardware.Camera in use, so that CameraWrapper never keeps the raw
 * camera itself. Every call goes straight to the camera opened by openNativeCamera().
 */
public class NativeCamera {
	private Camera camera = null;
	private Parameters params = null;

	public Camera getNativeCamera() {
		return camera;
	}

	/**
	 * Opens the first back-facing camera. Camera.open() throws a RuntimeException when the
	 * camera is missing or in use.
	 */
	public void openNativeCamera() throws RuntimeException {
		camera = Camera.open();
		if (camera == null) {
			throw new RuntimeException("No back-facing camera");
		}
	}

	public void lockNativeCamera() throws RuntimeException {
		camera.lock();
	}

	public void unlockNativeCamera() throws RuntimeException {
		camera.unlock();
	}

	public void releaseNativeCamera() {
		if (camera != null) {
			camera.release();
		}
		camera = null;
		params = null;
	}

	public void setNativePreviewDisplay(SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
	}

	public void startNativePreview() {
		camera.startPreview();
	}

	public void stopNativePreview() {
		camera.stopPreview();
	}

	public void setDisplayOrientation(int degrees) {
		camera.setDisplayOrientation(degrees);
	}

	public void autoFocus(Camera.AutoFocusCallback callback) {
		camera.autoFocus(callback);
	}

	/**
	 * The parameters are read once and cached until the camera is released.
	 */
	public Parameters getNativeCameraParameters() {
		if (params == null) {
			params = camera.getParameters();
		}
		return params;
	}

	public void updateNativeCameraParameters(Parameters params) {
		this.params = params;
		camera.setParameters(params);
	}
}
