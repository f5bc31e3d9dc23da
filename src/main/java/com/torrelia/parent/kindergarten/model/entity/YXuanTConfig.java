/*
 * Holds two strings, interfaces and imageip; the only constructor requires both.
 */
package com.torrelia.parent.kindergarten.model.entity;

public class YXuanTConfig {

	public YXuanTConfig(String interfaces, String imageip) {
		this.interfaces = interfaces;
		this.imageip = imageip;
	}

	public String interfaces;

	public String imageip;
}
