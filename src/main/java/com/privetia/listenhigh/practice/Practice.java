/*
 * A plain bean holding one question as PracticeActivity loads it, plus the user's answer, which is
 * the only field changed after loading.
 */
package com.privetia.listenhigh.practice;

/**
 * One multiple-choice question: its text, up to four options, the reference answer (0..3 for A..D),
 * the user's answer (-1 = not answered), its start time in the audio (ms), the transcript and the
 * explanation.
 */
public class Practice {
	private String question;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	/**
	 * Can be -1 when the stored letter is not A to D, because PracticeActivity uses indexOf and
	 * indexOf returns -1 for a miss.
	 */
	private int referenceAnswerIndex;
	/**
	 * Starts at -1. The first tap sets it to 0..3, after which PracticeActivity removes the click
	 * handlers and compares this value with referenceAnswerIndex to colour and grade the question.
	 */
	private int user_answerIndex = -1;
	private int time;
	private String yuanwen;
	private String explain;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public int getReferenceAnswerIndex() {
		return referenceAnswerIndex;
	}

	public void setReferenceAnswerIndex(int referenceAnswerIndex) {
		this.referenceAnswerIndex = referenceAnswerIndex;
	}

	public int getUser_answerIndex() {
		return user_answerIndex;
	}

	public void setUser_answerIndex(int user_answerIndex) {
		this.user_answerIndex = user_answerIndex;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getYuanwen() {
		return yuanwen;
	}

	public void setYuanwen(String yuanwen) {
		this.yuanwen = yuanwen;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}
}
