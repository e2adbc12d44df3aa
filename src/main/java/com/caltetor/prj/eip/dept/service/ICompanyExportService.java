/*
 * Declares two ways to build an HSSF (.xls) Excel workbook for a user: one from a tree id and one
 * from a tree node id.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.eip_service.security.entity.UserProfile;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface ICompanyExportService {

	public HSSFWorkbook getWorkbook(String treeId,UserProfile userProfile);
	
	public HSSFWorkbook getWorkbookByTreeId(String treeNodeId,UserProfile userProfile);
	
}
