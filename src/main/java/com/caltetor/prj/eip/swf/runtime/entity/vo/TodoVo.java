/*
 * Carries one to-do: its task instance id, message title and type, and a flag for waiting on an
 * extra exam.
 */
package com.caltetor.prj.eip.swf.runtime.entity.vo;

/**
 * A to-do of the signed-in user read from the to-do service's JSON.
 */
public class TodoVo {

	private String taskInstanceId;
	private String msgTitle;
	private String msgType;
	/**
	 * A boxed Boolean, so null stays distinct from false; callers must check for null before
	 * unboxing or they get a NullPointerException.
	 */
	private Boolean waitingForExtraExam;

	public String getTaskInstanceId() {
		return taskInstanceId;
	}

	public void setTaskInstanceId(String taskInstanceId) {
		this.taskInstanceId = taskInstanceId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public Boolean isWaitingForExtraExam() {
		return waitingForExtraExam;
	}

	public void setWaitingForExtraExam(Boolean waitingForExtraExam) {
		this.waitingForExtraExam = waitingForExtraExam;
	}

}
