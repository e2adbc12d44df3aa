package com.caltetor.prj.eip.online_user.util;

import com.caltetor.util.CommonUtil;

import java.util.Map;

/**
 * 请求参数读取(参数表由 AbstractController.getRequestParameters 得来)
 */
public class Params {

	private final Map<String, Object> paramMap;

	public Params(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}

	/**
	 * @return 参数值，不存在时为 null
	 */
	public String getPara(String name) {
		Object value = paramMap == null ? null : paramMap.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * @return 整数参数值，为空或非数字时为 defaultValue
	 */
	public int getParaToInt(String name, int defaultValue) {
		return CommonUtil.parseInt(getPara(name), defaultValue);
	}
}
