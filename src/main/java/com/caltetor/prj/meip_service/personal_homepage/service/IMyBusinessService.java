package com.caltetor.prj.meip_service.personal_homepage.service;

import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.meip_service.personal_homepage.entity.IPersonalHomepage;

import java.util.List;

/** 
 *  <p> 
 * 我的业务（个人主页）服务接口
 * </p> 
 */
public interface IMyBusinessService {

	/**
	 * <p>根据当前用户信息，获取用户的个人主页列表</p>
	 * @param isShowHome
	 * @param moduleId
	 * @return
	 */
	OperResult<List<IPersonalHomepage>> getMyBusinessList(Boolean isShowHome, String moduleId);
}
