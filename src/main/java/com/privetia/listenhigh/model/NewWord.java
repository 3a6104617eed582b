/*
 * Plain holder for one new-word book row. DataNewwordHelper.queryNewwordsUnit fills it, and its
 * insert method reads it. key only has meaning for rows read back from the table, because the
 * insert does not write it and deletion uses it. havemore is kept as the string stored in the
 * table.
 */
package com.privetia.listenhigh.model;

/**
 * One row of the new-word book; key is the row's _id, havemore "0" when the dictionary has the
 * word.
 */
public class NewWord {
	private int key;
	private int term;
	private int unit;
	private String word;
	private String yinbiao;
	private String explain;
	private String havemore;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getYinbiao() {
		return yinbiao;
	}

	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getHavemore() {
		return havemore;
	}

	public void setHavemore(String havemore) {
		this.havemore = havemore;
	}
}
