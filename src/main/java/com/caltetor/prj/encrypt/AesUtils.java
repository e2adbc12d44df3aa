package com.caltetor.prj.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密（AES/ECB/PKCS5Padding）：密文为 Base64 文本，密钥为其 UTF-8 字节。
 * Used by VerificationLic to read the fields of supporter.lic; a wrong key or text throws.
 */
public class AesUtils {

  private AesUtils() {
  }

  /**
   * @param content Base64 密文
   * @param key 密钥
   * @return 明文（UTF-8）
   */
  public static String decrypt(String content, String key) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
    byte[] plain = cipher.doFinal(Base64.getDecoder().decode(content.trim()));
    return new String(plain, StandardCharsets.UTF_8);
  }
}
