/*
 * Builds one operation log entry. A message template is evaluated as a JSTL expression against the
 * old and current objects plus a string map, and the result goes, with the user, action and
 * company, to the log service chosen by logType. info is the only public step: it evaluates the
 * template and writes the entry in one call.
 */
package com.caltetor.prj.eip.app_setting.log;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.taglibs.standard.lang.jstl.ELEvaluator;
import org.apache.taglibs.standard.lang.jstl.ELException;
import org.apache.taglibs.standard.lang.jstl.VariableResolver;

public class MyLog<T>
{
	private String logType;
	private String msg = "";
	private T old;
	private T cur;
	private UserProfile user;
	private String actionName;
	private String companyNo;
	private Map<String, String> dataMap;

	/**
	 * Function table passed to the evaluator under the "fn" prefix; it is static, and nothing in
	 * this class adds entries to it.
	 */
	private static Map<String, Method> fns = new HashMap<String, Method>();
	
	public MyLog(String logType, String msg, T old, T cur, UserProfile user, String actionName,
			String companyNo, Map<String, String> dataMap)
	{
		this.logType = logType;
		this.msg = msg;
		this.old = old;
		this.cur = cur;
		this.user = user;
		this.actionName = actionName;
		this.companyNo = companyNo;
		this.dataMap = dataMap;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String calcMsg()
	{
		MapVariableResolver myVr = new MapVariableResolver();
		ELEvaluator myEval = new ELEvaluator(myVr);
		System.setProperty("javax.servlet.jsp.functions.allowed", "true");
		// Single quotes in the template become double quotes before evaluation, so 'x' inside an
		// expression is read as the string literal "x".
		msg = msg.replaceAll("'", "\"");
		
		String rlt = "";
		
		try
		{
			Object obj = myEval.evaluate(msg, null, String.class, fns, "fn");
			rlt = obj.toString();
		} catch (ELException e)
		{
			e.printStackTrace();
		}
		
		return rlt;
	}

	private class MapVariableResolver implements VariableResolver
	{
		private Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		public MapVariableResolver()
		{
			this.map.put("old", old);
			this.map.put("cur", cur);
			this.map.put("map", dataMap);
		}
		
		@Override
		public Object resolveVariable(String name, Object base)
				throws ELException
		{
			// Only old, cur and map resolve to values; any other name yields placeholder text
			// containing that name instead of an error.
			if (this.map.containsKey(name))
				return this.map.get(name);
			else
				return "[no named(" + name + ") value]";
		}
	}

	public void info()
	{
		String msg = calcMsg();
		EIPService.getLogService(logType).info(user, actionName, msg, cur, companyNo);
	}
}
