/*
 * A plain holder for a response code and a point count, set and read back unchanged.
 */
package com.privetia.listenhigh.bean;

/**
 * The server's point balance; code 1 means the account was found.
 */
public class QueryPointBean {
	private int code;
	private int countPoints;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}
}
