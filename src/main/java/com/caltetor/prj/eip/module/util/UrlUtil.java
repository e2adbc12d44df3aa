/*
 * Static helpers that reduce a URL to its path and list its query parameter names; main is a
 * manual demo.
 */
package com.caltetor.prj.eip.module.util;

import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class UrlUtil {
	private UrlUtil() {
		//不允许实例化
	}
	
	public static String getRelativePath(String url) {
		String pagePath = CommonUtil.trim(url) ;
		boolean includingProtocal = pagePath.indexOf("//")>0;
		if(includingProtocal) {
			int pos = pagePath.indexOf("//");
			pos = pagePath.indexOf("/", pos+2);
			if(pos<0)
				return "";
			pos = pagePath.indexOf("/", pos+1);
			if(pos<0) 
				return "";
			pagePath = pagePath.substring(pos);
		}
		int posOfParamStart = pagePath.indexOf("?");
		if(posOfParamStart>0) {
			pagePath = pagePath.substring(0, posOfParamStart);
		}
		return pagePath;
	}
	
	/**
	 * For "viewType=1&expense.id=123" this gives [viewType, expense.id]. Order and duplicates are
	 * kept, and a parameter without "=" contributes its whole text.
	 */
	public static List<String> getParamNames(String url) {
		List<String> paramNames = new ArrayList<String>();
		String pagePath = CommonUtil.trim(url) ;
		int posOfParamStart = pagePath.indexOf("?");
		if(posOfParamStart>0) {
			String paramStr = pagePath.substring(posOfParamStart+1);
			String[] params = paramStr.split("&");
			for(String param : params) {
				paramNames.add(param.split("=", -1)[0]);
			}
		}
		return paramNames;
	}
	
	public static void main(String[] args) {
		String url = "/bm/expense/view?viewType=1&expense.id=123";
		System.out.println(getParamNames(url));
		
		// TreeMap orders by key and accepts null values, so this prints {7=null, 8=null, 9=null}.
		Map<Integer, String> map = new TreeMap<Integer, String>();
		map.put(8, null);
		map.put(7, null);
		map.put(9, null);
		System.out.println(map);
	}
}
