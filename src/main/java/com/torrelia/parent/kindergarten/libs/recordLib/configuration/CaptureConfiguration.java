/*
 * Carries the recording settings in the units MediaRecorder takes. The constructor turns seconds
 * into milliseconds and megabytes into bytes, and derives the bitrate from the chosen resolution
 * and quality. Output format, encoders and audio source are fixed defaults. All ten fields are
 * sent through a Parcel, which writeToParcel and the private Parcel constructor must write and
 * read in exactly the same order.
 */
package com.torrelia.parent.kindergarten.libs.recordLib.configuration;

import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrelia.parent.kindergarten.libs.recordLib.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.torrelia.parent.kindergarten.libs.recordLib.configuration.PredefinedCaptureConfigurations.CaptureResolution;

/**
 * 录像参数,经Intent传给VideoRecorderActivity。
 * 时长以秒给出、以毫秒保存,文件大小以MB给出、以字节保存;负数表示不限制。
 */
public class CaptureConfiguration implements Parcelable {

	/**
	 * Any negative input becomes this value. VideoRecorder sets a limit only when it is above 0,
	 * so 0 also means no limit.
	 */
	private static final int NO_LIMIT = -1;

	private int videoWidth;
	private int videoHeight;
	private int bitrate;
	private int maxDurationMs = NO_LIMIT;
	private int maxFilesizeBytes = NO_LIMIT;
	private boolean showTimer = false;

	/**
	 * These four are never set by the public constructor, yet they still travel in the Parcel.
	 */
	private int outputFormat = MediaRecorder.OutputFormat.MPEG_4;
	private int videoEncoder = MediaRecorder.VideoEncoder.H264;
	private int audioSource = MediaRecorder.AudioSource.DEFAULT;
	private int audioEncoder = MediaRecorder.AudioEncoder.AAC;

	public CaptureConfiguration(CaptureResolution resolution, CaptureQuality quality,
			int maxDurationSecs, int maxFilesizeMb, boolean showTimer) {
		this.videoWidth = resolution.width;
		this.videoHeight = resolution.height;
		// For example, RES_480P at LOW gives 640*480*30*0.05 = 460800 bit/s.
		this.bitrate = quality.getBitrate(resolution);
		// For example, 30 s gives 30000 ms and -5 gives NO_LIMIT.
		this.maxDurationMs = maxDurationSecs < 0 ? NO_LIMIT : maxDurationSecs * 1000;
		// For example, 10 MB gives 10*1024*1024 = 10485760 bytes.
		this.maxFilesizeBytes = maxFilesizeMb < 0 ? NO_LIMIT : maxFilesizeMb * 1024 * 1024;
		this.showTimer = showTimer;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoBitrate() {
		return bitrate;
	}

	/**
	 * 最长录制时间(毫秒),负数为不限
	 */
	public int getMaxCaptureDuration() {
		return maxDurationMs;
	}

	/**
	 * 最大文件大小(字节),负数为不限
	 */
	public int getMaxCaptureFileSize() {
		return maxFilesizeBytes;
	}

	public boolean getShowTimer() {
		return showTimer;
	}

	public int getOutputFormat() {
		return outputFormat;
	}

	public int getVideoEncoder() {
		return videoEncoder;
	}

	public int getAudioSource() {
		return audioSource;
	}

	public int getAudioEncoder() {
		return audioEncoder;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; reordering either side alone would
	 * shift every following value.
	 */
	private CaptureConfiguration(Parcel in) {
		videoWidth = in.readInt();
		videoHeight = in.readInt();
		bitrate = in.readInt();
		maxDurationMs = in.readInt();
		maxFilesizeBytes = in.readInt();
		// showTimer travels as 1 for true and 0 for false.
		showTimer = in.readInt() == 1;
		outputFormat = in.readInt();
		videoEncoder = in.readInt();
		audioSource = in.readInt();
		audioEncoder = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(bitrate);
		dest.writeInt(maxDurationMs);
		dest.writeInt(maxFilesizeBytes);
		dest.writeInt(showTimer ? 1 : 0);
		dest.writeInt(outputFormat);
		dest.writeInt(videoEncoder);
		dest.writeInt(audioSource);
		dest.writeInt(audioEncoder);
	}

	/**
	 * Used by Android to rebuild the object when it is read back from an Intent extra or a Parcel.
	 */
	public static final Creator<CaptureConfiguration> CREATOR = new Creator<CaptureConfiguration>() {
		@Override
		public CaptureConfiguration createFromParcel(Parcel in) {
			return new CaptureConfiguration(in);
		}

		@Override
		public CaptureConfiguration[] newArray(int size) {
			return new CaptureConfiguration[size];
		}
	};
}
