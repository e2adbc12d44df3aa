package com.caltetor.prj.eip.rest.util;

import com.caltetor.prj.eip.rest.service.RestService;
import com.caltetor.prj.eip.rest.service.RestServiceImpl;

/**
 * 프로젝트에서 사용하는 EIP의 RestService 객체를 제공한다.
 * 최초 호출 시 RestServiceImpl을 생성하고 이후에는 같은 객체를 돌려준다.
 */
public final class RestClient {
	
	private RestClient() {
		
	}
	
	private static RestService restService = null;

	/**
	 * Creates one RestServiceImpl on the first call and returns that same instance on every later
	 * call.
	 */
	public static synchronized RestService getRestService() {

		if (restService != null) {
			return restService;
		}

		restService = new RestServiceImpl();

		return restService;
	}
}
