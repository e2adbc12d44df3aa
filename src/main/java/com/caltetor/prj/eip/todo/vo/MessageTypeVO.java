/*
 * Holds a number, a display name and an item count for each of seven message categories: ALL,
 * ALLTODO, PROC, POSTPONED, WAITING, CC and OTHER. The fields are reached only through plain
 * getters and setters, with no logic or validation. The nested MsgType class gives one string
 * constant per category, with the same name as that category.
 */
package com.caltetor.prj.eip.todo.vo;

/**
 * Nothing links one category's fields to another's, so allCount and allTodoCount hold whatever the
 * caller sets; they are never computed from the other counts.
 */
public class MessageTypeVO {
	/**
	 * String fields start as null and counts start as 0 until a setter runs, so a category that
	 * was never filled reads as a null number, a null name and a count of 0.
	 */
	private String allNo;
	private String allName;
	private int allCount;
	private String allTodoNo;
	private String allTodoName;
	private int allTodoCount;
	private String procNo;
	private String procName;
	private int procCount;
	
	private String postponedNo;
	private String postponedName;
	private int postponedCount;
	
	private String waitingNo;
	private String waitingName;
	private int waitingCount;
	
	private String ccNo;
	private String ccName;
	private int ccCount;
	
	private String otherNo;
	private String otherName;
	private int otherCount;
	
	/**
	 * Every constant's value equals its own name, for example PROC is "PROC". All members are
	 * static, so the keys are read straight off the class without making an instance.
	 */
	public static final class MsgType{
		public final static String ALL = "ALL";
		public final static String ALLTODO = "ALLTODO";
		public final static String PROC = "PROC";
		public final static String POSTPONED = "POSTPONED";
		public final static String WAITING = "WAITING";
		public final static String CC = "CC";
		public final static String OTHER = "OTHER";
		
	}

	/**
	 * The accessors copy values to and from the fields unchanged. The ALLTODO accessors are
	 * declared last, after all the setters, so look there when changing that category.
	 */
	public String getAllNo() {
		return allNo;
	}

	public String getAllName() {
		return allName;
	}

	public int getAllCount() {
		return allCount;
	}

	public String getProcNo() {
		return procNo;
	}

	public String getProcName() {
		return procName;
	}

	public int getProcCount() {
		return procCount;
	}

	public String getPostponedNo() {
		return postponedNo;
	}

	public String getPostponedName() {
		return postponedName;
	}

	public int getPostponedCount() {
		return postponedCount;
	}

	public String getWaitingNo() {
		return waitingNo;
	}

	public String getWaitingName() {
		return waitingName;
	}

	public int getWaitingCount() {
		return waitingCount;
	}

	public String getCcNo() {
		return ccNo;
	}

	public String getCcName() {
		return ccName;
	}

	public int getCcCount() {
		return ccCount;
	}

	public String getOtherNo() {
		return otherNo;
	}

	public String getOtherName() {
		return otherName;
	}

	public int getOtherCount() {
		return otherCount;
	}

	public void setAllNo(String allNo) {
		this.allNo = allNo;
	}

	public void setAllName(String allName) {
		this.allName = allName;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public void setProcNo(String procNo) {
		this.procNo = procNo;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public void setProcCount(int procCount) {
		this.procCount = procCount;
	}

	public void setPostponedNo(String postponedNo) {
		this.postponedNo = postponedNo;
	}

	public void setPostponedName(String postponedName) {
		this.postponedName = postponedName;
	}

	public void setPostponedCount(int postponedCount) {
		this.postponedCount = postponedCount;
	}

	public void setWaitingNo(String waitingNo) {
		this.waitingNo = waitingNo;
	}

	public void setWaitingName(String waitingName) {
		this.waitingName = waitingName;
	}

	public void setWaitingCount(int waitingCount) {
		this.waitingCount = waitingCount;
	}

	public void setCcNo(String ccNo) {
		this.ccNo = ccNo;
	}

	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	public void setCcCount(int ccCount) {
		this.ccCount = ccCount;
	}

	public void setOtherNo(String otherNo) {
		this.otherNo = otherNo;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public void setOtherCount(int otherCount) {
		this.otherCount = otherCount;
	}

	/**
	 * Accessors for the ALLTODO category, placed apart from the others but working the same way.
	 */
	public String getAllTodoNo() {
		return allTodoNo;
	}

	public String getAllTodoName() {
		return allTodoName;
	}

	public int getAllTodoCount() {
		return allTodoCount;
	}

	public void setAllTodoNo(String allTodoNo) {
		this.allTodoNo = allTodoNo;
	}

	public void setAllTodoName(String allTodoName) {
		this.allTodoName = allTodoName;
	}

	public void setAllTodoCount(int allTodoCount) {
		this.allTodoCount = allTodoCount;
	}
	
}
