package com.torrelia.parent.kindergarten.libs.recordLib.camera;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Camera steps of a recording: open, preview, unlock for MediaRecorder, lock again and release.
 * displayRotation is the Surface.ROTATION_* value of the screen when the recorder was created.
 */
public class CameraWrapper {

	private final NativeCamera mNativeCamera;
	private final int mDisplayRotation;

	public CameraWrapper(NativeCamera nativeCamera, int displayRotation) {
		this.mNativeCamera = nativeCamera;
		this.mDisplayRotation = displayRotation;
	}

	public Camera getCamera() {
		return mNativeCamera.getNativeCamera();
	}

	public void openCamera() throws RuntimeException {
		mNativeCamera.openNativeCamera();
	}

	/**
	 * MediaRecorder can only use the camera after it is unlocked.
	 */
	public void prepareCameraForRecording() throws RuntimeException {
		mNativeCamera.unlockNativeCamera();
	}

	public void lockCameraAfterRecording() {
		try {
			mNativeCamera.lockNativeCamera();
		} catch (RuntimeException e) {
			// The recorder may still hold it; the next release frees it anyway.
		}
	}

	public void releaseCamera() {
		if (getCamera() == null) return;
		mNativeCamera.releaseNativeCamera();
	}

	public void startPreview(SurfaceHolder holder) throws IOException {
		mNativeCamera.setNativePreviewDisplay(holder);
		mNativeCamera.startNativePreview();
	}

	public void stopPreview() {
		if (getCamera() == null) return;
		try {
			mNativeCamera.stopNativePreview();
			mNativeCamera.setNativePreviewDisplay(null);
		} catch (Exception e) {
			// Stopping a preview that never started is harmless.
		}
	}

	/**
	 * Picks the supported video size closest in area to the wanted one; with no size list the
	 * wanted size is used as given.
	 */
	public RecordingSize getSupportedRecordingSize(int width, int height) {
		Size best = getBestSize(getSupportedVideoSizes(), width, height);
		if (best == null) {
			return new RecordingSize(width, height);
		}
		return new RecordingSize(best.width, best.height);
	}

	/**
	 * Sets the preview size nearest to the recording size, continuous video focus where offered,
	 * and turns the preview with the screen.
	 */
	public void configureForPreview(int viewWidth, int viewHeight) {
		final Parameters params = mNativeCamera.getNativeCameraParameters();
		Size best = getBestSize(params.getSupportedPreviewSizes(), viewWidth, viewHeight);
		if (best != null) {
			params.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		try {
			mNativeCamera.updateNativeCameraParameters(params);
		} catch (RuntimeException e) {
			// Some devices refuse one of the values; the preview then runs with its defaults.
		}
		mNativeCamera.setDisplayOrientation(getRotationCorrection());
	}

	public void autoFocus(Camera.AutoFocusCallback callback) {
		if (getCamera() == null) return;
		try {
			mNativeCamera.autoFocus(callback);
		} catch (RuntimeException e) {
			// Focus is not available while recording on some devices.
		}
	}

	/**
	 * Degrees to turn the picture so that it stands upright on this screen, for the back camera:
	 * (sensor orientation - screen rotation + 360) % 360. For example, a sensor at 90 degrees on
	 * a phone held upright (ROTATION_0) gives 90.
	 */
	public int getRotationCorrection() {
		// Surface.ROTATION_0..ROTATION_270 are 0..3.
		int displayRotation = mDisplayRotation * 90;
		Camera.CameraInfo info = new Camera.CameraInfo();
		try {
			Camera.getCameraInfo(0, info);
		} catch (RuntimeException e) {
			return 0;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + displayRotation) % 360) % 360;
		}
		return (info.orientation - displayRotation + 360) % 360;
	}

	private List<Size> getSupportedVideoSizes() {
		final Parameters params = mNativeCamera.getNativeCameraParameters();
		List<Size> sizes = params.getSupportedVideoSizes();
		// Devices without separate video sizes record at the preview sizes.
		if (sizes == null) {
			sizes = params.getSupportedPreviewSizes();
		}
		return sizes;
	}

	private static Size getBestSize(List<Size> sizes, int width, int height) {
		if (sizes == null || sizes.isEmpty()) return null;
		final long wanted = (long) width * height;
		Size best = null;
		long bestDiff = Long.MAX_VALUE;
		for (Size size : sizes) {
			long diff = Math.abs((long) size.width * size.height - wanted);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
