/*
 * Describes a download target: a source URL, a destination directory and a file name. These are
 * set through chained calls, for example new DownloadConfig().url(u).dir(d).fileName(f).
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class DownloadConfig implements Serializable {
	private String url;
	/**
	 * Nothing in this class assigns start, so getStart returns whatever deserialization put there,
	 * or null.
	 */
	private String start;
	private String destFileName;
	private String destFileDir;

	public DownloadConfig() {
	}

	public DownloadConfig url(String url) {
		this.url = url;
		return this;
	}

	public DownloadConfig dir(String dir) {
		this.destFileDir = dir;
		return this;
	}

	public DownloadConfig fileName(String fileName) {
		this.destFileName = fileName;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public String getDestFileDir() {
		return destFileDir;
	}

	public String getDestFileName() {
		return destFileName;
	}

	public String getStart() {
		return start;
	}

	@Override
	public String toString() {
		// Labels its output UploadConfig and prints start last.
		return "UploadConfig{" + "url='" + url + '\'' + ",destFileDir=" + destFileDir + ",destFileName=" + destFileName + ", start='" + start + '\'' + '}';
	}
}
