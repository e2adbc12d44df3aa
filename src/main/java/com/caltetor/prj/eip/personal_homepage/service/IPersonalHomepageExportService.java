package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 个人主页维护导出服务接口
 *
 */
public interface IPersonalHomepageExportService {
	
	/**
	 * 获取导出文件
	 * @param user
	 * @return
	 */
	HSSFWorkbook exportExcel(UserProfile user);
}
