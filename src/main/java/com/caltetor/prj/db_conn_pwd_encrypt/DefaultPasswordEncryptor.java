package com.caltetor.prj.db_conn_pwd_encrypt;

import com.caltetor.util.Base64;

/**
 * 
 * support base64 encode and decode
 * 
 */
public class DefaultPasswordEncryptor implements PasswordDecoder {

    /**
     * this method will do base 64 decode
     */
    @Override
    public String decode(String encryptedPwd) {
        // Null in gives null out, here and in encode, rather than an exception.
        if (encryptedPwd == null) return null;
        // The decoded bytes are read with the platform default charset, so it must match the one
        // encode used.
        return new String(Base64.decode(encryptedPwd));
    }

    /**
     * this method will do base 64 encode
     * 
     * @param password plain password
     * @return String
     */
    public String encode(String password) {
        if (password == null) return null;
        return Base64.encodeBytes(password.getBytes());
    }

}
