/*
 * Holds an upgrade-check reply as four public strings; isugraded is text, so it has to be compared
 * as a string such as "0", not as a boolean.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 版本升级信息 (personalUpgradedApp.action)
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = -2373917263734925071L;

	public String content;// 更新信息
	public String url;// 下载地址
	public String version;// 最新版本号
	public String isugraded;// 是否需要升级 "0" 否

	@Override
	public String toString() {
		return "VersionInfo [content=" + content + ", url=" + url + ", version=" + version + ", isugraded=" + isugraded + "]";
	}
}
