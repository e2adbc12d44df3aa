/*
 * Holds the two log channel names for attachments: general and debug.
 */
package com.caltetor.prj.eip.file_upload.util;

public final class Log {

    public final static String EIP_LOG = "EIP_ATTACHMNT"; 
    
    public final static String EIP_LOG_DEBUG = "EIP_ATTACHMNT_DEBUG";
}
