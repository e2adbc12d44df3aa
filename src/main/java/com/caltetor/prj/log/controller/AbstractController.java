/*
 * Base class for the log controllers that adds a shortcut to the business year in the current user
 * profile.
 */
package com.caltetor.prj.log.controller;

/**
 * 日志抽象类
 *
 */
public class AbstractController extends com.caltetor.spring_mvc.AbstractController {

	private static final long serialVersionUID = 1L;

	/**
	 * 获取当前上下文中的业务年度
	 */
	public int getBmYear() {
		// The year comes from the profile's DB year, so every subclass that passes getBmYear to a
		// service queries the same year as the logged-in user.
		return getUserProfile().getDBYear();
	}
}
