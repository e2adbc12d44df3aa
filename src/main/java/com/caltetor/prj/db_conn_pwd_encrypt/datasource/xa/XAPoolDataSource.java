package com.caltetor.prj.db_conn_pwd_encrypt.datasource.xa;

import com.caltetor.prj.db_conn_pwd_encrypt.PasswordDecoder;
import com.caltetor.prj.log4j.XLogger;

import org.enhydra.jdbc.pool.StandardXAPoolDataSource;

/**
 * 
 * decrypt the password from db xa pool config
 * 
 */
public class XAPoolDataSource extends StandardXAPoolDataSource {
    
    /**
     * Serial number Id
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
        // The decoder must already be set when this runs. Setting it later never re-decodes the
        // password passed earlier.
        if (getPasswordDecoder() != null) {
            decodedPwd = getPasswordDecoder().decode(encryptedPwd);
        } else {
            XLogger.getLogger().myDebug("no passwordDecoder set.");
        }
        // The decoder's output, null included, is handed to the parent without any check or
        // fallback.
        super.setPassword(decodedPwd);
    }
    
    /**
     * Left null, passwords are passed through as configured, undecoded.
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
