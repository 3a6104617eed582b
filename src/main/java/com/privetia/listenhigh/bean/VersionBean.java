package com.privetia.listenhigh.bean;

/**
 * The latest version on the server: its versionCode and the address of its apk.
 */
public class VersionBean {
	private int code;
	private int versionCode;
	private String url;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
