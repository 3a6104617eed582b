/*
 * Holds one dictionary entry. Most text fields are stored encoded and are decoded on every get
 * call: removeAndDecode URL-decodes the stored value as UTF-8, then removeSecret shifts each
 * character down by one code unit. The english, chinese, termIndex and version fields are returned
 * exactly as they were set.
 */
package com.privetia.listenhigh.query;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DictWord implements Serializable {
	private String english;
	private String chinese;
	private String yinbiao;

	private String form;// 词汇形式
	private String useMethod;// 用法
	private String analyse;// 分析
	private String commonError;// 常见错误
	private String cihui;
	private String example;
	private String classic;

	private int termIndex;// 单词book本册
	private int version;
	private boolean secret = true;// 是否加密

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getYinbiao() {
		return removeAndDecode(yinbiao);
	}

	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getForm() {
		return removeAndDecode(form);
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getUseMethod() {
		return removeAndDecode(useMethod);
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getAnalyse() {
		return removeAndDecode(analyse);
	}

	public void setAnalyse(String analyse) {
		this.analyse = analyse;
	}

	public String getCommonError() {
		return removeAndDecode(commonError);
	}

	public void setCommonError(String commonError) {
		this.commonError = commonError;
	}

	public String getCihui() {
		return removeAndDecode(cihui);
	}

	public void setCihui(String cihui) {
		this.cihui = cihui;
	}

	public String getExample() {
		return removeAndDecode(example);
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getClassic() {
		return removeAndDecode(classic);
	}

	public void setClassic(String classic) {
		this.classic = classic;
	}

	public int getTermIndex() {
		return termIndex;
	}

	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns "" for null or empty input. If UTF-8 were reported unsupported, result would stay ""
	 * and the shift step would also give "". '+' becomes a space and %XX sequences become bytes
	 * before the shift, so a stored "ibu" decodes unchanged and then shifts to "hat".
	 */
	public String removeAndDecode(String w) {
		if (w == null || w.length() == 0) {
			return "";
		}
		String result = "";
		try {
			result = URLDecoder.decode(w, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(result);
	}

	public String removeSecret(String w) {
		if (w == null) {
			return "";
		}
		StringBuffer tr = new StringBuffer();
		char cc[] = w.toCharArray();
		for (int i = 0; i < cc.length; i++) {
			tr.append((char) (cc[i] - 1) + "");
		}
		return tr.toString();
	}
}
