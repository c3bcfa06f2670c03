/*
 * Help question made of questionId and question text. HelpAdapter shows the text and passes
 * questionId to HelpTwoActivity.
 */
package com.mibera.qiuqiu.mode;

public class Question {
	private String questionId;
	private String question;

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

}
