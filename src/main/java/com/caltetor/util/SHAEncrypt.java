package com.caltetor.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Framework helper: the SHA-256 digest of a string (UTF-8 bytes) as 64
 * lower-case hex digits. A null string is digested as "".
 */
public final class SHAEncrypt {

	private SHAEncrypt() {
	}

	public static String encryptSHA256(String str) {
		return DigestUtils.sha256Hex((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
	}
}
