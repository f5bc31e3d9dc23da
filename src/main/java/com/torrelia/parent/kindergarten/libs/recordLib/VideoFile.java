/*
 * Decides where a recording is written. A non-empty name containing "/" is used as a full path, a
 * bare name is placed in the record video folder, and a missing name gets a time-stamped default
 * that stays the same for the whole life of the object.
 */
package com.torrelia.parent.kindergarten.libs.recordLib;

import android.text.TextUtils;

import com.torrelia.parent.kindergarten.utils.NativeFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像输出文件。没有给出文件名时,在录像文件夹下按录制时间命名:video_yyyyMMdd_HHmmss.mp4
 */
public class VideoFile {
	private static final String DIRECTORY_SEPARATOR = "/";
	private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
	private static final String DEFAULT_PREFIX = "video_";
	private static final String DEFAULT_EXTENSION = ".mp4";

	/**
	 * Null or empty means the default time-stamped name is used.
	 */
	private final String mFilename;
	private Date mDate;

	public VideoFile(String filename) {
		this.mFilename = filename;
	}

	/**
	 * Resolved again on each call, but it gives the same path every time because the date is fixed
	 * once.
	 */
	public String getFullPath() {
		return getFile().getAbsolutePath();
	}

	public File getFile() {
		final String filename = generateFilename();
		// A full path given by the caller is used as is.
		if (filename.contains(DIRECTORY_SEPARATOR)) {
			return new File(filename);
		}
		return new File(NativeFileManager.getRecordVideoPath(), filename);
	}

	private String generateFilename() {
		if (isValidFilename()) {
			return mFilename;
		}
		// The date is fixed on first use, so every call names the same file.
		if (mDate == null) {
			mDate = new Date();
		}
		// The pattern yields four-digit year, month, day, an underscore, then hour, minute and
		// second in 24-hour form, so names sort by recording time.
		String dateStamp = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(mDate);
		return DEFAULT_PREFIX + dateStamp + DEFAULT_EXTENSION;
	}

	private boolean isValidFilename() {
		// Null and "" both count as no name.
		return !TextUtils.isEmpty(mFilename);
	}
}
