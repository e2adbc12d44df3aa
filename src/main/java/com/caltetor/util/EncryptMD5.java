package com.caltetor.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Framework helper: the MD5 digest of a string (UTF-8 bytes) as 32
 * upper-case hex digits. A null string is digested as "".
 */
public class EncryptMD5 {

	public String getMD5ofStr(String str) {
		return DigestUtils.md5Hex((str == null ? "" : str).getBytes(StandardCharsets.UTF_8)).toUpperCase();
	}
}
