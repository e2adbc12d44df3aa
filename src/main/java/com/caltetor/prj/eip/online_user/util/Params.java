/*
 * Reads request parameters through the department module's Params. It overrides only integer
 * reading, which parses the raw value with CommonUtil.parseInt and falls back to the given
 * default.
 */
package com.caltetor.prj.eip.online_user.util;

import com.caltetor.util.CommonUtil;

import java.util.Map;

/**
 * 请求参数读取(参数表由 AbstractController.getRequestParameters 得来)，同组织机构部分的 Params
 */
public class Params extends com.caltetor.prj.eip.dept.util.Params {

	public Params(Map<String, Object> paramMap) {
		super(paramMap);
	}

	/**
	 * @return 整数参数值，为空或非数字时为 defaultValue
	 */
	@Override
	public Integer getParaToInt(String name, Integer defaultValue) {
		return CommonUtil.parseInt(getPara(name), defaultValue);
	}
}
