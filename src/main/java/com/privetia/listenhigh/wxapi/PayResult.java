/*
 * Copies the two entries out of the map once, at construction; a missing key reads as null, and a
 * null map throws there.
 */
package com.privetia.listenhigh.wxapi;

import java.util.Map;

/**
 * The map that the Alipay SDK's PayTask.payV2 returns: resultStatus ("9000" = paid) and result.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
