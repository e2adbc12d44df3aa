/*
 * Unchecked, so callers need not declare or catch it; it carries only a message.
 */
package com.caltetor.prj.eip.busi_entity;

/**
 * 获取属性值时，属性不存在则抛出该异常
 */
public class PropNotFoundException  extends RuntimeException{
	
	private static final long serialVersionUID = 1L;

	public PropNotFoundException(String msg) {
		super(msg);
	}
}
