package com.caltetor.prj.eip.todo.util;

/**
 * TODO日志类型
 * 
 *
 */
public class TodoLogType{
	
	/**
	 * TODO
	 */
	public static final String TODO = "TODO";
	
	/**
	 * TODO_DEBUG
	 */
	public static final String DEBUG = "TODO_DEBUG";
}
