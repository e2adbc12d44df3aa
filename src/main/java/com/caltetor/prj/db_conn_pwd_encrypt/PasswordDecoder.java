package com.caltetor.prj.db_conn_pwd_encrypt;

/**
 * 
 * password decoder interface
 * 
 */
public interface PasswordDecoder {
    
    /**
     * will decrypt encryptedPwd
     * and then return a plain string password
     * 
     * @param encryptedPwd
     * @return String 
     *          
     */
    String decode(String encryptedPwd);
}
