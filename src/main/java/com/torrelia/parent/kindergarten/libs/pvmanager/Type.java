/*
 * Declares three media-kind constants; they hold no data or behavior.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

/**
 * 
 * 获取照片的类型，过滤场景
 *
 */
public enum Type {
	
	IMAGE,
	VIDEO,
	IMAGEVIDEO;

}
