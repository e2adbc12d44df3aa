/*
 * Base64 decoder for AES and RSA, delegating to the shared utility.
 */
package com.caltetor.prj.eip.licence.util;

/**
 * Base64 解码，同 com.caltetor.util.Base64
 */
public class Base64 {

	public static byte[] decode(String s) {
		return com.caltetor.util.Base64.decode(s);
	}
}
