package com.caltetor.prj.eip.online_user.util;

import java.util.Map;

/**
 * 请求参数读取(参数表由 AbstractController.getRequestParameters 得来)，同组织机构部分的 Params
 */
public class Params extends com.caltetor.prj.eip.dept.util.Params {

	public Params(Map<String, Object> paramMap) {
		super(paramMap);
	}
}
