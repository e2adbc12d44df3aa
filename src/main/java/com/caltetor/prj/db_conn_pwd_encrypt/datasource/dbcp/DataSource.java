package com.caltetor.prj.db_conn_pwd_encrypt.datasource.dbcp;

import com.caltetor.prj.db_conn_pwd_encrypt.PasswordDecoder;
import com.caltetor.prj.log4j.XLogger;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 
 * decrypt password from dbcp config for dbcp
 * 
 */
public class DataSource extends BasicDataSource {
    
    /**
     * 
     * Set the decoded password....
     * 
     * @explain before we set, we will try to decrypt it using PasswordDecoder
     * 
     * @explain if PasswordDecoder is not set, we will set the "encryptedPwd" directly
     * 
     */
    @Override
    public void setPassword(String encryptedPwd) {
        String decodedPwd = encryptedPwd;
        // The decoder is read at call time, so it must be set before the password. Setting it
        // later does not decode a password already stored.
        if (getPasswordDecoder() != null) {
            decodedPwd = getPasswordDecoder().decode(encryptedPwd);
        } else {
            XLogger.getLogger().myDebug("no passwordDecoder set.");
        }
        // Whatever the decoder returns, null included, is passed to the parent unchecked.
        super.setPassword(decodedPwd);
    }
    
    /**
     * Null by default, meaning the password is stored exactly as given.
     */
    private PasswordDecoder pwdDecoder = null;
    
    /**
     * 
     * @param decoder PasswordDecoder instance
     * 
     */
    public void setPasswordDecoder(PasswordDecoder decoder) {
        this.pwdDecoder = decoder;
    }
    
    /**
     * get the password decoder instance
     * @return
     *      PasswordDecoder
     * 
     */
    public PasswordDecoder getPasswordDecoder() {
        return this.pwdDecoder;
    }
}
