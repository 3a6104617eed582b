/*
 * Holds one order response: code, message, order number, an order string and a payment request
 * object. The getters return exactly what the setters stored, with no checks, so a null payReq
 * reaches whoever reads it.
 */
package com.privetia.listenhigh.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Order from the server: info is the encrypted Alipay order string, payReq the WeChat request
 * (null when there is none, then msg tells why).
 */
public class PayInfoBean {
	private int code;
	private String msg;
	private String orderNumber;
	private String info;
	private PayReq payReq;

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

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public PayReq getPayReq() {
		return payReq;
	}

	public void setPayReq(PayReq payReq) {
		this.payReq = payReq;
	}
}
