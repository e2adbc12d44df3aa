/*
 * Normalises stored resource paths into absolute request paths for the mobile client.
 */
package com.caltetor.prj.eip_mobile.common.utils;

public class MobileAppUtils {
	private MobileAppUtils(){}
	
	public static String getWebRequestPath(final String path){
		if(path==null)return null;
		{//web服务资源路径统一处理
			if(path.startsWith("service/"))return new StringBuilder().append("/").append(path).toString();
			if(path.startsWith("/service/")) return path;
			{
				int index=path.lastIndexOf("/");
				// The last path segment decides: "img/a.png" has a dot inside "/a.png" and becomes
				// "/img/a.png", while "icons/home" becomes "/service/icons/home".
				if(path.substring(Math.max(index, 0)).indexOf(".")>0) {//当成文件处理
					if(path.startsWith("/")) return path;
					return new StringBuilder().append("/").append(path).toString();
				}else {//当成目录处理
					if(path.startsWith("/")) return new StringBuilder().append("/service").append(path).toString();
					return new StringBuilder().append("/service/").append(path).toString();
				}
			}
		}
	}
}
