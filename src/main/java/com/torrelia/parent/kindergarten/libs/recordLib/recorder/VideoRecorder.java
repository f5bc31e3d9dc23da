/*
 * Ties a CameraWrapper, a MediaRecorder and a preview surface into one recording session and
 * reports each outcome to VideoRecorderInterface. The camera is opened in the constructor, and the
 * preview starts either at once or when the surface callbacks arrive. Recording unlocks the camera
 * for a new MediaRecorder; stopping releases that recorder and locks the camera again. The flags
 * mCameraOpen, mPreviewing, mRecording and mReleased guard every entry point against being called
 * in the wrong state.
 */
package com.torrelia.parent.kindergarten.libs.recordLib.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.torrelia.parent.kindergarten.libs.recordLib.CLog;
import com.torrelia.parent.kindergarten.libs.recordLib.VideoFile;
import com.torrelia.parent.kindergarten.libs.recordLib.camera.CameraWrapper;
import com.torrelia.parent.kindergarten.libs.recordLib.camera.RecordingSize;
import com.torrelia.parent.kindergarten.libs.recordLib.configuration.CaptureConfiguration;
import com.torrelia.parent.kindergarten.libs.recordLib.preview.CapturePreviewInterface;

import java.io.File;

/**
 * Drives one recording screen: shows the camera preview on the holder's surface, records with
 * MediaRecorder into the VideoFile and reports every change to the VideoRecorderInterface.
 * After releaseAllResources() it can no longer record.
 */
public class VideoRecorder implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener,
		CapturePreviewInterface {

	private static final String TAG = "VideoRecorder";

	private final VideoRecorderInterface mRecorderInterface;
	private final CaptureConfiguration mCaptureConfiguration;
	private final VideoFile mVideoFile;
	private final CameraWrapper mCameraWrapper;
	private final SurfaceHolder mHolder;

	/**
	 * A new recorder is made for each recording and set to null once released.
	 */
	private MediaRecorder mRecorder;
	private boolean mRecording = false;
	private boolean mReleased = false;
	private boolean mPreviewing = false;
	/**
	 * Stays false when opening fails in the constructor; every later entry point then does nothing
	 * or reports failure.
	 */
	private boolean mCameraOpen = false;

	public VideoRecorder(VideoRecorderInterface recorderInterface,
			CaptureConfiguration captureConfiguration, VideoFile videoFile,
			CameraWrapper cameraWrapper, SurfaceHolder previewHolder) {
		mRecorderInterface = recorderInterface;
		mCaptureConfiguration = captureConfiguration;
		mVideoFile = videoFile;
		mCameraWrapper = cameraWrapper;
		mHolder = previewHolder;
		try {
			mCameraWrapper.openCamera();
			mCameraOpen = true;
		} catch (RuntimeException e) {
			CLog.d(TAG, "Unable to open camera: " + e.getMessage());
			mRecorderInterface.onRecordingFailed("Unable to open camera");
			// Returning here leaves the holder callback unregistered, so no preview is ever
			// attempted.
			return;
		}
		mHolder.addCallback(this);
		// The surface may already exist when the recorder is made after layout.
		if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
			startPreview();
		}
	}

	/**
	 * Starts a recording when idle and stops it when recording.
	 */
	public void toggleRecording() throws AlreadyUsedException {
		if (mReleased) {
			throw new AlreadyUsedException();
		}
		if (mRecording) {
			// Passing null means the listener receives no message for a stop made by the user.
			stopRecording(null);
		} else {
			startRecording();
		}
	}

	/**
	 * Throws away what was recorded and goes back to the preview.
	 */
	public void resetRecording(String message) throws AlreadyUsedException {
		if (mReleased) {
			throw new AlreadyUsedException();
		}
		// When recording, the listener gets onRecordingStopped before onRecordingReset.
		if (mRecording) {
			stopRecording(message);
		}
		// The file is found again through VideoFile, which resolves to the same path that was
		// recorded to.
		File file = mVideoFile.getFile();
		if (file.exists()) {
			file.delete();
		}
		mRecorderInterface.onRecordingReset(message);
	}

	protected void startRecording() {
		if (!mCameraOpen) {
			mRecorderInterface.onRecordingFailed("Unable to open camera");
			return;
		}
		// It stays false until start() has succeeded, so a failure below leaves the object idle.
		mRecording = false;
		try {
			// Unlocking must happen before MediaRecorder.setCamera can use the camera.
			mCameraWrapper.prepareCameraForRecording();
		} catch (RuntimeException e) {
			CLog.d(TAG, "Unable to unlock camera: " + e.getMessage());
			mRecorderInterface.onRecordingFailed("Unable to record video");
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			configureMediaRecorder(mRecorder, mCameraWrapper.getCamera());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			CLog.d(TAG, "Unable to start recording: " + e.getMessage());
			// The half-set-up recorder is freed and the camera locked back so the preview can
			// continue.
			releaseRecorder();
			mCameraWrapper.lockCameraAfterRecording();
			mRecorderInterface.onRecordingFailed("Unable to record video");
			return;
		}
		mRecording = true;
		mRecorderInterface.onRecordingStarted();
	}

	protected void configureMediaRecorder(MediaRecorder recorder, Camera camera) {
		final CaptureConfiguration config = mCaptureConfiguration;
		// MediaRecorder requires the camera and both sources before setOutputFormat, and the size,
		// encoders and output file after it; the calls below keep that order.
		recorder.setCamera(camera);
		recorder.setAudioSource(config.getAudioSource());
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(config.getOutputFormat());
		// The wanted size is replaced with the closest size the camera supports.
		RecordingSize size = mCameraWrapper.getSupportedRecordingSize(config.getVideoWidth(),
				config.getVideoHeight());
		recorder.setVideoSize(size.width, size.height);
		recorder.setVideoEncodingBitRate(config.getVideoBitrate());
		recorder.setVideoEncoder(config.getVideoEncoder());
		recorder.setAudioEncoder(config.getAudioEncoder());
		// Uses the same rotation as the preview so players show the video upright.
		recorder.setOrientationHint(mCameraWrapper.getRotationCorrection());
		File file = mVideoFile.getFile();
		File dir = file.getParentFile();
		// The output folder is created if missing, since MediaRecorder cannot create it.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		recorder.setOutputFile(file.getAbsolutePath());
		// Only positive limits are set, so NO_LIMIT (-1) and 0 both leave recording unlimited.
		if (config.getMaxCaptureDuration() > 0) {
			recorder.setMaxDuration(config.getMaxCaptureDuration());
		}
		if (config.getMaxCaptureFileSize() > 0) {
			recorder.setMaxFileSize(config.getMaxCaptureFileSize());
		}
		// Lets onInfo stop the recording when a duration or size limit is hit.
		recorder.setOnInfoListener(this);
	}

	protected void stopRecording(String message) {
		// Also keeps onInfo and toggleRecording from stopping twice.
		if (!mRecording) return;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopping right after start leaves no valid file.
			CLog.d(TAG, "Stopped before any data was recorded");
			File file = mVideoFile.getFile();
			if (file.exists()) {
				file.delete();
			}
		}
		mRecording = false;
		// Releasing before locking returns the camera to this app only after MediaRecorder has let
		// go of it.
		releaseRecorder();
		mCameraWrapper.lockCameraAfterRecording();
		mRecorderInterface.onRecordingStopped(message);
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Safe to call more than once; afterwards toggleRecording and resetRecording throw
	 * AlreadyUsedException.
	 */
	public void releaseAllResources() {
		if (mReleased) return;
		if (mRecording) {
			stopRecording(null);
		}
		releaseRecorder();
		mHolder.removeCallback(this);
		if (mCameraOpen) {
			mCameraWrapper.stopPreview();
			mCameraWrapper.releaseCamera();
			mCameraOpen = false;
		}
		mPreviewing = false;
		mReleased = true;
	}

	/**
	 * A tap asks the camera to focus.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mCameraOpen && !mReleased) {
			mCameraWrapper.autoFocus(null);
		}
		// Always consumes the event, even when no focus is requested.
		return true;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			stopRecording("Capture stopped - Max duration limit reached");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			stopRecording("Capture stopped - Max file size reached");
			break;
		default:
			break;
		}
	}

	private void startPreview() {
		// Guards against a second start and against restarting the preview during a recording.
		if (!mCameraOpen || mPreviewing || mRecording) return;
		try {
			mCameraWrapper.configureForPreview(mCaptureConfiguration.getVideoWidth(),
					mCaptureConfiguration.getVideoHeight());
			mCameraWrapper.startPreview(mHolder);
			mPreviewing = true;
		} catch (Exception e) {
			CLog.d(TAG, "Unable to start preview: " + e.getMessage());
			onCapturePreviewFailed();
		}
	}

	@Override
	public void onCapturePreviewFailed() {
		mRecorderInterface.onRecordingFailed("Unable to show camera preview");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A running recording keeps its preview; otherwise the preview restarts on the new surface.
		if (mRecording || !mCameraOpen) return;
		if (mPreviewing) {
			mCameraWrapper.stopPreview();
			mPreviewing = false;
		}
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself stays open; only the preview is stopped until the surface returns.
		if (mPreviewing) {
			mCameraWrapper.stopPreview();
			mPreviewing = false;
		}
	}
}
