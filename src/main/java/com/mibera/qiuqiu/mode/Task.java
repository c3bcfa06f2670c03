/*
 * A question with two answer choices. It keeps the question text and questionId, answerOne and
 * answerTwo each with its own id, plus trues and content. All are strings that stay null until
 * set, and getters and setters are plain field access with no checks.
 */
package com.mibera.qiuqiu.mode;

public class Task {
	private String questionId;
	private String question;
	private String answerOne;
	private String answerOneId;
	private String answerTwo;
	private String answerTwoId;
	private String trues;
	private String content;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswerOne() {
		return answerOne;
	}

	public void setAnswerOne(String answerOne) {
		this.answerOne = answerOne;
	}

	public String getAnswerOneId() {
		return answerOneId;
	}

	public void setAnswerOneId(String answerOneId) {
		this.answerOneId = answerOneId;
	}

	public String getAnswerTwo() {
		return answerTwo;
	}

	public void setAnswerTwo(String answerTwo) {
		this.answerTwo = answerTwo;
	}

	public String getAnswerTwoId() {
		return answerTwoId;
	}

	public void setAnswerTwoId(String answerTwoId) {
		this.answerTwoId = answerTwoId;
	}

	public String getTrues() {
		return trues;
	}

	public void setTrues(String trues) {
		this.trues = trues;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
