/*
 * Carries a controller's JSON reply; the static factories fix success to true or false and fill
 * code, message and data by argument position, leaving the rest null.
 */
package com.caltetor.spring_mvc.model;

import java.io.Serializable;

/**
 * Framework class: the JSON reply of a controller method
 * (@ResponseBody), e.g. {"success":true,"code":"0","message":"保存成功！","data":{...}}.
 * code and message are null when not given.
 */
public class MvcResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String code;
	private String message;
	private T data;

	/**
	 * The no-arg constructor and the setters let a bean reader such as Jackson rebuild a reply
	 * from its JSON.
	 */
	public MvcResponse() {
	}

	public MvcResponse(boolean success, String code, String message, T data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static <T> MvcResponse<T> success() {
		return new MvcResponse<T>(true, null, null, null);
	}

	/**
	 * A String argument never reaches this overload, because the compiler picks success(String)
	 * instead; text data needs success(code, message, data) or the constructor.
	 */
	public static <T> MvcResponse<T> success(T data) {
		return new MvcResponse<T>(true, null, null, data);
	}

	/**
	 * A text argument is the message.
	 */
	public static <T> MvcResponse<T> success(String message) {
		return new MvcResponse<T>(true, null, message, null);
	}

	public static <T> MvcResponse<T> success(String code, String message) {
		return new MvcResponse<T>(true, code, message, null);
	}

	public static <T> MvcResponse<T> success(String code, String message, T data) {
		return new MvcResponse<T>(true, code, message, data);
	}

	/**
	 * The only factory that sets success to false.
	 */
	public static <T> MvcResponse<T> failure(String code, String message, T data) {
		return new MvcResponse<T>(false, code, message, data);
	}

	/**
	 * A bean getter for a boolean, so Jackson writes the property as "success".
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
