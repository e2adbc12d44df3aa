/*
 * Screens each request parameter value against a configured list of words before the request
 * continues down the filter chain. init parses the init parameters into a word array and two
 * lists, which later calls only read. doFilter asks urlFilter for a verdict. On the first value
 * that contains a listed word, urlFilter logs the user and value and stores the forward target as
 * a request attribute. It then returns false, and doFilter dispatches to that target instead of
 * continuing the chain.
 */
package com.caltetor.prj.eip.sql_filter.filter;

import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SqlQueryFilter implements Filter
{
	
	private String sqlWords ; //要过滤掉的sql词语，设置在配置文件中
	private String excludedKeyName ; //参数中不用过滤的关键字
	private String forward ; //如果检验不通过，则转向的URL
	/**
	 * Request attribute key through which urlFilter hands the forward URL, with the matched word
	 * appended, to doFilter.
	 */
	private static final String FORWARD_ATTR = SqlQueryFilter.class.getName() + ".forward";
	
	private String[] sqlWordsArray ;
	private List<String> keyNames ;
	private List<String> notCheckURLList ;
	
	public void init(FilterConfig config) throws ServletException
	{
		this.sqlWords = config.getInitParameter("sql");
		this.excludedKeyName = config.getInitParameter("excludedKeyName") ;
		this.forward = config.getInitParameter("forward");
		
		// Commas and pipes both separate words, so "and,or|exec" becomes {and, or, exec}. Without
		// this parameter sqlWordsArray stays null and urlFilter passes everything.
		if(this.sqlWords != null)
		{
			//先将","替换成"|",这样在split时，只须要使用"|"来分隔就可以了
			this.sqlWordsArray = this.sqlWords.replace(",", "|").split("\\|");
		}

		if(this.excludedKeyName != null)
		{
			this.keyNames = new ArrayList<String>();
			// StringTokenizer drops empty tokens, so "a||b" yields [a, b].
			StringTokenizer  st = new StringTokenizer(this.excludedKeyName,"|"); 
			while(st.hasMoreTokens()) 
			{ 
				this.keyNames.add(st.nextToken());
			}
		}
		
		//设置不过滤的URLList
		String excludedCheckURLs =config.getInitParameter("excludedCheckURLList");
		if(excludedCheckURLs != null){
			// Entries are split on ";" and compared exactly against servlet path plus path info.
			StringTokenizer  urlTokenizer = new StringTokenizer(excludedCheckURLs,";"); 
			notCheckURLList=new ArrayList<String>();
			while(urlTokenizer.hasMoreTokens()) 
			{ 
				notCheckURLList.add(urlTokenizer.nextToken());
			}
		}
	}
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp,FilterChain chain) throws IOException, ServletException
	{
		  boolean passed = urlFilter((HttpServletRequest)req);
		  // FORWARD_ATTR is set by urlFilter on every false return. With an empty forward value, a
		  // failed check still continues the chain.
		  if(!passed && this.forward.length() > 0)
		  {
			   req.getRequestDispatcher((String) req.getAttribute(FORWARD_ATTR)).forward(req, resp);
		  }
		  else
		  {
			   chain.doFilter(req, resp);
		  }
	}
	
	public boolean urlFilter(HttpServletRequest request)
	{
		if(this.sqlWordsArray == null || checkRequestURIInNotFilterList(request))//没有需要过滤的词汇或该URL不需检查，执行下一个过滤器
		{
			return true ;
		}
		
		String logonName = "";
		String empName = "";
		String requestUrl=request.getRequestURL().toString();
		// Both names stay empty strings when no profile is in the session, so the log message
		// still builds.
		UserProfile  userProfile=getUserProfile(request);
		if(userProfile != null){
			logonName = userProfile.getAccountLogin();
			empName = userProfile.getName();
		}
		Enumeration<?> em = request.getParameterNames();
		while(em.hasMoreElements())
		{
			Object obj = em.nextElement() ;
			if(obj == null)
			{
				continue ;
			}
			
			// The trimmed name is used for the exclusion lookup; values are read under the name as sent.
			String keyNameStr = CommonUtil.trim(obj.toString());
			// Exclusion needs an exact, case-sensitive match of the whole trimmed name.
			if(this.keyNames != null && this.keyNames.contains(keyNameStr))
			{
				continue ;
			}
			
			//具有相同的参数名的参数值
			String[] values = request.getParameterValues(obj.toString());
			if(values != null && values.length > 0)
			{
				for(String value : values)
				{
					for(int j = 0; j < this.sqlWordsArray.length; j++)
					{
						// lastIndexOf serves only as a contains test: a word matches anywhere in
						// the value, case-sensitively.
						if(value.lastIndexOf(this.sqlWordsArray[j]) != -1)//存在该敏感词语
						{
							String msg=empName+"（"+logonName+"，来自["+requestUrl+" ]）的输入包括敏感词语，可能带来安全隐患："+value;
							//敏感词语变量写到url中
							request.setAttribute(FORWARD_ATTR, this.forward+"?error_words="+this.sqlWordsArray[j]);
							XLogger.getLogger("EIP_SQL_FILTER").error(msg);
							return false ;
						}
					}
				}
			}
			else
			{
				// Reached when getParameterValues gave null or an empty array; the single value is
				// then read under the trimmed name.
				String value = request.getParameter(keyNameStr);
				if(value.length() > 0)
				{
					for(int i = 0; i < this.sqlWordsArray.length; i++)
					{
						if(value.lastIndexOf(this.sqlWordsArray[i]) != -1)//存在该敏感词语
						{
							String msg=empName+"（"+logonName+"，来自["+requestUrl+" ]）的输入包括敏感词语，可能带来安全隐患："+value;
							//敏感词语变量写到url中
							request.setAttribute(FORWARD_ATTR, this.forward+"?error_words="+this.sqlWordsArray[i]);
							XLogger.getLogger("EIP_SQL_FILTER").error(msg);
							return false ;
						}
					}
				}
			}
		}
		
		return true ;
	}
	
	private UserProfile getUserProfile(HttpServletRequest request)
	{
		HttpSession httpSession = request.getSession();
		// getSession() creates a session if none exists, and the cast yields null when no profile
		// attribute is stored.
		return (UserProfile) httpSession.getAttribute("sess_UserProfile");
	}
	
	private boolean checkRequestURIInNotFilterList(HttpServletRequest request) { 
		// A servlet path of "/app" plus path info of "/x" gives "/app/x".
		String uri = request.getServletPath(); 
		if (request.getPathInfo() != null) { 
		uri += request.getPathInfo(); 
		} 
		if (this.notCheckURLList != null && this.notCheckURLList.size() > 0) { 
			return this.notCheckURLList.contains(uri);
		} 
		else { 
			return false; 
		} 
	} 


	@Override
	public void destroy()
	{
		// Drops the parsed configuration; init must run again before the filter checks anything.
		this.sqlWords = null ;
		this.excludedKeyName = null ;
		this.forward = null ;
		this.sqlWordsArray = null ;
		this.keyNames = null ;
		this.notCheckURLList = null ;
	}

}
