package com.dalretra.record;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * A file under the external storage root: relativePath is the folder below the root and fileName
 * the file in it. createFile() makes the folder and an empty file, replacing an old one.
 */
public class StorageFile {

	private String relativePath = "";
	private String fileName = "";

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath == null ? "" : relativePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns null when no file name is set or the file cannot be created.
	 */
	public File createFile() {
		if (fileName == null || fileName.isEmpty()) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, fileName);
		try {
			if (file.exists()) {
				file.delete();
			}
			return file.createNewFile() ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
