/*
 * A serializable record for one word entry: an int time, the English word, a yinbiao string, a
 * Chinese explanation and a more-available flag.
 */
package com.privetia.listenhigh.bean;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives the stream ID from the class shape, so changing
 * fields stops older serialized copies from loading.
 */
public class WordBookDataBean implements Serializable{
	private int time;
	private String wordBookEnglish;
	private String yinbiao;
	private String explainChinese;
	private boolean isHaveMore;
	
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getWordBookEnglish() {
		return wordBookEnglish;
	}
	public void setWordBookEnglish(String wordBookEnglish) {
		this.wordBookEnglish = wordBookEnglish;
	}
	public String getYinbiao() {
		return yinbiao;
	}
	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}
	public String getExplainChinese() {
		return explainChinese;
	}
	public void setExplainChinese(String explainChinese) {
		this.explainChinese = explainChinese;
	}
	public boolean isHaveMore() {
		return isHaveMore;
	}
	public void setHaveMore(boolean isHaveMore) {
		this.isHaveMore = isHaveMore;
	}
	
	

}
