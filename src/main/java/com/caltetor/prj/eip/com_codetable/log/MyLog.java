/*
 * Builds a log message by evaluating msg as a JSTL EL expression against the old object, the
 * current object and a string map, then writes it through the log service chosen by logType. All
 * inputs are fixed in the constructor, and info() does both steps. The resolver is an inner class,
 * so it reads these fields at the moment calcMsg creates it.
 */
package com.caltetor.prj.eip.com_codetable.log;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.taglibs.standard.lang.jstl.ELEvaluator;
import org.apache.taglibs.standard.lang.jstl.ELException;
import org.apache.taglibs.standard.lang.jstl.VariableResolver;

public class MyLog<T> {
	private String logType;
	private String msg = "";
	private T old;
	private T cur;
	private UserProfile user;
	private String actionName;
	private String companyNo;
	private Map<String, String> dataMap;
	
	/**
	 * Shared by every instance and passed to the evaluator as the function map under the "fn"
	 * prefix.
	 */
	private static Map<String, Method> fns = new HashMap<String, Method>();

	public MyLog(String logType, String msg, T old, T cur, UserProfile user, String actionName, String companyNo, Map<String, String> dataMap) {
		this.logType = logType;
		this.msg = msg;
		this.old = old;
		this.cur = cur;
		this.user = user;
		this.actionName = actionName;
		this.companyNo = companyNo;
		this.dataMap = dataMap;
	}
	
	/**
	 * Exposes exactly three EL variables, old, cur and map. Any other name resolves to placeholder
	 * text instead of failing, so ${x} yields "[no named(x) value]".
	 */
	private class MapVariableResolver implements VariableResolver{
		private Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		public MapVariableResolver(){
			map.put("old", old);
			map.put("cur", cur);
			map.put("map", dataMap);
		}

		@Override
		public Object resolveVariable(String arg0, Object arg1)	throws ELException {
			if(map.containsKey(arg0)){
				return map.get(arg0);
			}else{
				return new StringBuilder("[no named(").append(arg0).append(") value]").toString();
			}
		}
	}
	
	private String calcMsg(){
		MapVariableResolver vr = new MapVariableResolver();
		ELEvaluator eval = new ELEvaluator(vr);
		// This sets a JVM-wide system property on every call, not just a setting for this
		// evaluation.
		System.setProperty("javax.servlet.jsp.functions.allowed", "true");
		//将'符号替换为"，再作为EL表达式求值
		msg = msg.replaceAll("'", "\"");
		String rlt = "";
		try {
			// On ELException the stack trace is printed and an empty string is returned, so the
			// log entry is still written with an empty message.
			Object obj = eval.evaluate(msg, null, String.class, fns, "fn");
			rlt = obj.toString();
		} catch (ELException e) {
			e.printStackTrace();
		}
		return rlt;
	}
	
	public void info(){
		String msg = calcMsg();
		// The local msg shadows the field. The log call receives the evaluated text together with
		// cur.
		EIPService.getLogService(logType).info(user, actionName, msg, cur, companyNo);
	}
}
