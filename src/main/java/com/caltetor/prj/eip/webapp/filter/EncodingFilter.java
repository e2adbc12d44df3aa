/*
 * Sets the request character encoding from the encoding init parameter, with GBK as the default,
 * and sets a UTF-8 HTML content type on every response before passing the request on. When the
 * chain returns or throws, it clears the current database year that CurrentDbYearHolder holds.
 */
package com.caltetor.prj.eip.webapp.filter;

import com.caltetor.prj.core.orm.hibernate.multitenancy.CurrentDbYearHolder;
import com.caltetor.util.CommonUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class EncodingFilter implements Filter {
	//置目标encoding
    private String targetEncoding = "GBK";

	public void init(FilterConfig aconfig_C) throws ServletException {
	   //从web.xml读取目标encoding，如果不存在取缺省值
		String ls_TgtEncoding = CommonUtil.trim(aconfig_C.getInitParameter("encoding"));
	   // Only a non-empty trimmed value replaces the GBK default.
	   if(ls_TgtEncoding.length()>0){
		   targetEncoding = ls_TgtEncoding;
	   }
	}

	public void destroy() {
		targetEncoding = null;
	}

	public String getTargetEncoding(){
		return targetEncoding;
	}

    public void doFilter(ServletRequest srequest, ServletResponse sresponse, FilterChain chain) throws IOException,ServletException {
    	HttpServletRequest request =(HttpServletRequest)srequest;

    	// This has to run before anything reads a parameter, because the servlet API ignores a
    	// character encoding set after the request body has been read.
    	request.setCharacterEncoding(targetEncoding);
    	sresponse.setContentType("text/html; charset=UTF-8");  
        // 交给下一个Filter处理
        try {
            chain.doFilter(srequest, sresponse);
        } finally {
            // The year that the request's year-database calls set is not left to the thread's next request.
            CurrentDbYearHolder.setCurrentDbYear(null);
        }
    }
}
