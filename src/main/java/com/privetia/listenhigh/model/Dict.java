/*
 * Plain holder for one dictionary entry: the English word, its Chinese meaning, usage notes and an
 * example. Each field is set and read through getters and setters with no checks.
 */
package com.privetia.listenhigh.model;

/**
 * One row of the dictionary table worddict.
 */
public class Dict {
	private String english;
	private String chinese;
	private String useMethod;
	private String example;

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}
}
