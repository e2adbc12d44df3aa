package com.caltetor.prj.eip.rest.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * The AUTH_STR of a REST request, an
 * HMAC-SHA256 (hex) of the data and the time stamp under the private key.
 */
public final class SecurityUtil {

	private SecurityUtil() {
	}

	public static String calculateHMAC(String data, long timeStamp, String privateKey) {
		// HMAC pads its key with zero bytes, so an empty key is the same as a single zero byte
		byte[] key = privateKey == null || privateKey.length() == 0 ? new byte[1] : privateKey.getBytes(StandardCharsets.UTF_8);
		return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, key).hmacHex(data + "$" + timeStamp);
	}
}
