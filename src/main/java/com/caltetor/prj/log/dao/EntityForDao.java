package com.caltetor.prj.log.dao;

import java.io.Serializable;

/**
 * Empty serializable class with a fixed serialVersionUID, used as LogDao's entity type argument.
 */
public class EntityForDao implements Serializable {
	
	/**
	 * 默认串行版本标识符。
	 */
	private static final long serialVersionUID = 1L;

}
