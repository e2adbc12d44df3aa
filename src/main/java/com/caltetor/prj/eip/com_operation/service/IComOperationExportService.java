/*
 * Declares a per-desktop export of common operations into an HSSF (.xls) workbook for the given
 * user.
 */
package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface IComOperationExportService {
	
	/**
	 * 每个桌面分别导出
	 * 
	 * @param deskTopId
	 * @param userProfile
	 * 
	 * @return
	 */
	public HSSFWorkbook exportExcel(String deskTopId, UserProfile userProfile);

}
