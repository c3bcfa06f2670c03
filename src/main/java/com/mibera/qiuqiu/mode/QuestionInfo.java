/*
 * Holds a question string and its content string; both are null until their setters run.
 */
package com.mibera.qiuqiu.mode;

public class QuestionInfo {
	private String question;
	private String content;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
