/*
 * Rebuilds an RSA public key from a key file and decrypts with it. loadPublicKeyByFile yields the
 * Base64 body, loadPublicKeyByStr decodes it into a key, and decrypt applies that key.
 */
package com.caltetor.prj.eip.licence.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥读取与解密(由私钥加密的数据以公钥解密)
 */
public class RSA {

	/**
	 * 读取公钥文件(PEM，或只含 Base64 文本)，去掉 "-----" 开头的行
	 * @return 公钥的 Base64 文本
	 */
	public static String loadPublicKeyByFile(String path) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
		try {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Header and footer lines are skipped, and the remaining lines are joined without
				// breaks so the Base64 decodes as one block.
				if (!line.startsWith("-----")) {
					sb.append(line.trim());
				}
			}
			return sb.toString();
		} finally {
			// Closing the reader also closes the underlying FileInputStream.
			reader.close();
		}
	}

	/**
	 * 由 Base64 文本(X.509 编码)得到公钥
	 */
	public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyStr));
		return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(keySpec);
	}

	/**
	 * 以公钥解密，RSA/ECB/PKCS1Padding
	 */
	public static byte[] decrypt(RSAPublicKey publicKey, byte[] cipherData) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Decrypting with a public key reverses an encryption made with the matching private key,
		// and one call accepts at most one block of the key's modulus size.
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(cipherData);
	}
}
