/*
 * Stand-in for the camera maker's audio encoder interface (com.dalretra.record.encode.Encode),
 * which is not part of the first commit: an encoder that turns a recorded PCM file into a
 * target file.
 */
package com.dalretra.record.encode;

public interface Encode {

	/**
	 * Encodes the PCM file at sourcePath into targetPath; true when the target was written.
	 */
	boolean encode(String sourcePath, String targetPath);
}
