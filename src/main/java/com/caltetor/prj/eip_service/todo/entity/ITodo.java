package com.caltetor.prj.eip_service.todo.entity;

import com.caltetor.prj.eip_service.bms.entity.Message;

public interface ITodo extends Message {

	/**
	 * String values for getMsgType and setMsgType; the setter takes any String, so nothing limits
	 * it to these four.
	 */
	final class MsgType{
		public static final String EXAM = "EXAM";
		public static final String EXTRA_EXAM = "EXTRA_EXAM";
		public static final String CC = "CC";
		public static final String SYS = "SYS";
	}
	String getMsgType();
	void setMsgType(String msgType);

	String getAssignerId();
	void setAssignerId(String assignerId);

	String getAssignerName();
	void setAssignerName(String assignerName);

	String getConsignerId();
	void setConsignerId(String consignerId);

	String getConsignerName();
	void setConsignerName(String consignerName);

	String getPersonName();
	void setPersonName(String personName);

	String getModuleId();
	void setModuleId(String moduleId);

	String getProcId();
	void setProcId(String procId);

	String getTaskInstanceId();
	void setTaskInstanceId(String taskInstanceId);

	String getProcDefName();
	void setProcDefName(String procDefName);

	String getNodeName();
	void setNodeName(String nodeName);

	String getMsgTitle();
	void setMsgTitle(String msgTitle);

	String getWebPageUrl();
	void setWebPageUrl(String webPageUrl);

	String getMobilePageUrl();
	void setMobilePageUrl(String mobilePageUrl);

	/**
	 * Postponed and waiting-for-extra-exam are separate booleans, so both may be true at once.
	 */
	boolean isPostponed();
	void setPostponed(boolean postponed);

	boolean isWaitingForExtraExam();
	void setWaitingForExtraExam(boolean waitingForExtraExam);


}
