/*
 * Serializable update info: title, content, url, upgrade flag and version.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class UpgradeEntity implements Serializable {
	public String title;
	public String content;
	public String url;
	public String isupgraded;
	public String version;
}
