package com.caltetor.prj.db_conn_pwd_encrypt.datasource.xa;

import com.caltetor.prj.db_conn_pwd_encrypt.PasswordDecoder;
import com.caltetor.prj.log4j.XLogger;

import org.enhydra.jdbc.standard.StandardXADataSource;

/**
 * 
 * decrypt the password from db xa config
 * 
 */
public class XADataSource extends StandardXADataSource {
    
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1L;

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
        // Order matters: set the decoder before the password. A decoder set afterwards leaves the
        // stored value as it was, still encoded.
        if (getPasswordDecoder() != null) {
            decodedPwd = getPasswordDecoder().decode(encryptedPwd);
        } else {
            XLogger.getLogger().myDebug("no passwordDecoder set.");
        }
        // The decoder's result, even null, goes to the parent as is, with no fallback to the
        // original value.
        super.setPassword(decodedPwd);
    }
    
    /**
     * While this stays null, setPassword keeps the given text unchanged.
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
