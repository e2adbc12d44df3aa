/*
 * Carries the outcome of one batch operation back to its caller: a message title, a success flag
 * and a result text.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

public class BacthExamResult {

	private String msgTitle;
	/**
	 * The flag defaults to false, so an unset result reads as a failure.
	 */
	private boolean asSuccess;
	private String result;

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public boolean isAsSuccess() {
		return asSuccess;
	}

	public void setAsSuccess(boolean asSuccess) {
		this.asSuccess = asSuccess;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
