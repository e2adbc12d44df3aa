/*
 * Holds the two hotkey kind codes (personal 1, desktop 2) and several string keys shared by the
 * hotkey module.
 */
package com.caltetor.prj.eip.hotkey.constant;

public class HotKeyConstant {
	
	/**
	 * eip个人热键
	 */
	public static final int PERSON_HOTKEY=1;
	
	/**
	 * eip桌面热键
	 */
	public static final int DESKTOP_HOTKEY=2;
	
	
	public static final String LOG_EIP_HOTKEY_DEBUG = "EIP_HOTKEY_DEBUG" ;
	public static final String DESKTOP_404 = "DESKTOP_404";

	public static final String KEY_HOTKEY = "EIPHOTKEY_";
	public static final String CACHE_HOTKEY_KEY = "HOTKEY_CACHE_KEY";
}
