/*
 * Struts action base that works out the working year for a request. It takes a positive DB_YEAR
 * request parameter first and otherwise falls back to the LOGIN_YEAR value kept in the HTTP
 * session, which setLoginYear writes as a string.
 */
package com.caltetor.prj.db_service.struts;

import com.caltetor.util.CommonUtil;

import javax.servlet.http.HttpSession;

public abstract class AbstractAction extends com.caltetor.struts.AbstractAction {

    private static final long serialVersionUID = 4400460098008081953L;

    public static final String DB_YEAR = "DB_YEAR";

    public static final String LOGIN_YEAR = "LOGIN_YEAR";

    /**
     * Returns 0 when there is no request or session, or when neither source gives a year.
     */
    public int getLoginYear() {
        if( getRequest() == null ) {
            printMsg( "getYear()", " getRequest() returns null" );
            return 0;
        }
        // 先到请求参数里面找
        if( requestParaExists( DB_YEAR ) ) {
            int year = getRequestParaInt( DB_YEAR, 0 );
            // A DB_YEAR value that is not above zero is ignored, and the session value is used
            // instead.
            if( year > 0 ) {
                return year;
            }
        }
        HttpSession httpSession = getRequest().getSession();
        if( httpSession == null ) {
            printMsg( "getYear()", " getRequest().getSession() returns null" );
            return 0;
        }
        // The session holds the year as a String (see setLoginYear), so it is cast and parsed; an
        // absent attribute falls to the default 0.
        return CommonUtil.parseInt( (String) httpSession.getAttribute( LOGIN_YEAR ), 0 );
    }

    /**
     * 设置登录年度库
     * 
     * @param year
     */
    protected void setLoginYear( int year ) {
        if( getRequest() == null ) {
            printMsg( "setYear()", " getRequest() returns null" );
            return;
        }
        HttpSession httpSession = getRequest().getSession();
        if( httpSession == null ) {
            printMsg( "setYear()", " setYear().getSession() returns null" );
            return;
        }
        // Stored as text, e.g. "2015", because getLoginYear casts the attribute to String before
        // parsing it.
        httpSession.setAttribute( LOGIN_YEAR, Integer.toString( year ) );
    }

}
