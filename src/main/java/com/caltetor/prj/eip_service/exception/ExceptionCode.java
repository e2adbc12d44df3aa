/*
 * String error codes grouped by area; Auth holds the two access-failure codes.
 */
package com.caltetor.prj.eip_service.exception;

public final class ExceptionCode {

	public final class Auth {

		public static final String NOT_ACCESSIBLE = "AUTH-001";

		public static final String NOT_EXECUTABLE = "AUTH-002";
		
	}
		
}
