/*
 * A plain holder for a response's code, message and point total, filled field by field through its
 * setters and read back unchanged.
 */
package com.privetia.listenhigh.bean;

/**
 * Result of a call that changes or reports points; code 1 means done and countPoints is the
 * server's new total.
 */
public class ChangePointBean {
	private int code;
	private String msg;
	private int countPoints;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}
}
