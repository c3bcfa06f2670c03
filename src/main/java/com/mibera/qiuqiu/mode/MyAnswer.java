/*
 * Plain data holder for an integral-count string and a nullable Boolean answer, used through
 * getters and setters.
 */
package com.mibera.qiuqiu.mode;

public class MyAnswer {
	private String integralNumer;
	private Boolean answer;

	public String getIntegralNumer() {
		return integralNumer;
	}

	public void setIntegralNumer(String integralNumer) {
		this.integralNumer = integralNumer;
	}

	public Boolean getAnswer() {
		return answer;
	}

	public void setAnswer(Boolean answer) {
		this.answer = answer;
	}

}
