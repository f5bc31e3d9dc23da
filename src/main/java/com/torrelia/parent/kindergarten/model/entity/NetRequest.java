/*
 * Holds one request's settings: a relative url, query parameters in insertion order, and flags for
 * dialog display, caching, pull refresh and loading style. getURL joins the application's server
 * address, url and parameters into one GET address, and obtainMd5 hashes that address and keeps
 * the hash in urlMd5.
 */
package com.torrelia.parent.kindergarten.model.entity;

import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.utils.MD5Util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetRequest {

	public long taskid;// 添加任务后必须要获得改变量 为了取消任务

	/**
	 * Insertion order is kept, so the same parameters put in the same order give the same address
	 * and the same MD5.
	 */
	public LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

	/**
	 * Choices for loadingType, which starts at TOPTYPE.
	 */
	public static final int DIALOGTYPE = 1;
	public static final int TOPTYPE = 2;

	public boolean isShowDialog = true;

	public boolean isCache = false;
	public String url;
	public String urlMd5;

	public boolean isPullRefresh = false;

	public int loadingType = TOPTYPE;

	/**
	 * 缓存读取时间
	 */
	public int cacheTime = 172800;

	/**
	 * 单纯读取缓存数据
	 */
	public boolean justCache = false;

	/**
	 * 有选特要求
	 */
	public boolean isYXuanT = false;

	/**
	 * 下拉刷新完成延时时间
	 */
	public long refreshCompleteDelayTime = 0;

	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public boolean isYXuanT() {
		return isYXuanT;
	}

	public void setIsYXuanT(boolean isYXuanT) {
		this.isYXuanT = isYXuanT;
	}

	public boolean isJustCache() {
		return justCache;
	}

	public void setJustCache(boolean justCache) {
		this.justCache = justCache;
	}

	public void setCacheTime(int cacheTime) {
		this.cacheTime = cacheTime;
	}

	public int getCacheTime() {
		return this.cacheTime;
	}

	public LinkedHashMap<String, String> getMap() {
		return map;
	}

	public int getLoadingType() {
		return loadingType;
	}

	public void setLoadingType(int loadingType) {
		this.loadingType = loadingType;
	}

	public boolean isPullRefresh() {
		return isPullRefresh;
	}

	public void setPullRefresh(boolean isPullRefresh) {
		this.isPullRefresh = isPullRefresh;
	}

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	/**
	 * Replaces the map object, so a map taken earlier from getMap is no longer used by getURL.
	 */
	public void setMap(LinkedHashMap<String, String> map) {
		this.map = map;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String obtainMd5() {
		// Rebuilt from the current url and map on each call; urlMd5 stays stale after later
		// changes until this runs again.
		urlMd5 = MD5Util.getMD5String(getURL());
		return urlMd5;
	}

	/**
	 * Appends key=value& for each entry, then drops the last character: server S, url "a.do" and
	 * map {id=5, p=1} give "S/a.do?id=5&p=1", and an empty map gives "S/a.do" with the "?"
	 * removed.
	 */
	public String getURL() {
		StringBuffer address = new StringBuffer();
		address.append(MyApplication.getInstance().getServerIP());
		address.append("/");
		address.append(url);
		address.append("?");
		Iterator<Map.Entry<String, String>> entryIterator = map.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<String, String> entry = entryIterator.next();
			address.append(entry.getKey());
			address.append("=");
			address.append(entry.getValue());
			address.append("&");
		}

		// 去掉末尾多余的 "&" 或 "?"
		return address.toString().substring(0, address.toString().length() - 1);
	}
}
