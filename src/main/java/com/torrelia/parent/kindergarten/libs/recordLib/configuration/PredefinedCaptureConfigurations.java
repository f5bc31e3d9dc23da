/*
 * Preset sizes and quality levels from which CaptureConfiguration derives width, height and
 * bitrate. Every bitrate assumes the fixed frame rate below.
 */
package com.torrelia.parent.kindergarten.libs.recordLib.configuration;

/**
 * 预设的录像分辨率和画质。码率按 像素数 x 帧率 x 画质系数 估算。
 */
public class PredefinedCaptureConfigurations {

	/**
	 * Used only to estimate the bitrate; the recorder's actual frame rate is not set from it.
	 */
	public static final int FRAME_RATE = 30;

	public enum CaptureResolution {
		RES_1080P(1920, 1080), RES_720P(1280, 720), RES_480P(640, 480);

		public final int width;
		public final int height;

		CaptureResolution(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public enum CaptureQuality {
		/**
		 * Each factor is the bits budgeted per pixel per frame.
		 */
		HIGH(0.2f), MEDIUM(0.1f), LOW(0.05f);

		private final float bitsPerPixel;

		CaptureQuality(float bitsPerPixel) {
			this.bitsPerPixel = bitsPerPixel;
		}

		/**
		 * For example, 640x480 at MEDIUM gives 640*480*30*0.1 = 921600 bit/s.
		 */
		public int getBitrate(CaptureResolution resolution) {
			return (int) (resolution.width * resolution.height * FRAME_RATE * bitsPerPixel);
		}
	}
}
