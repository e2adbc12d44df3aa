package com.caltetor.util;

import java.nio.charset.StandardCharsets;

/**
 * Framework helper: standard Base64 (RFC 4648, one line, padded) through
 * commons-codec.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(source);
	}

	/**
	 * Characters outside the Base64 alphabet, such as line breaks, are skipped.
	 */
	public static byte[] decode(String s) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII));
	}
}
