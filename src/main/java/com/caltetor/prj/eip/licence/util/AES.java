/*
 * Decrypts licence data in two steps: decryptBASE64 turns the Base64 text into bytes, and decrypt
 * runs AES over them using the key string's UTF-8 bytes.
 */
package com.caltetor.prj.eip.licence.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密：密文为 Base64 文本，密钥为字符串(24个字符即 AES-192)，AES/ECB/PKCS5Padding
 */
public class AES {

	/**
	 * Base64 文本解码为字节
	 */
	public static byte[] decryptBASE64(String data) {
		return Base64.decode(data);
	}

	/**
	 * 以 key 的 UTF-8 字节为密钥解密
	 */
	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes must number 16, 24 or 32, or init throws InvalidKeyException.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(data);
	}
}
