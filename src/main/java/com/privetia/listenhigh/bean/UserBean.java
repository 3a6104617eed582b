/*
 * Holds a response code, message, username and point count, filled through setters. The getters
 * return the stored values unchanged.
 */
package com.privetia.listenhigh.bean;

/**
 * Answer of login, register and change-password calls; code 1 means done, else msg tells why.
 */
public class UserBean {
	private int code;
	private String msg;
	private String username;
	private int points;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
