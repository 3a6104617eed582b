/*
 * A plain holder for a response code and a version number, set and read back unchanged.
 */
package com.privetia.listenhigh.bean;

/**
 * The latest version on the server: its versionCode.
 */
public class VersionBean {
	private int code;
	private int versionCode;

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
}
