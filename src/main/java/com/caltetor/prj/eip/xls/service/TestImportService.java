/*
 * Sample multi-sheet import handler for IExcelImportHandlerForMoreSheet, registered as the Spring
 * bean testImportService. Each method returns a map from Integer to an inner map of Integer to
 * String.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandlerForMoreSheet;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Excel导入示例服务(存在多个sheet的情况)
 *
 */
@Service("testImportService")
public class TestImportService implements IExcelImportHandlerForMoreSheet {

	/**
	 * 示例：半自动导入
	 */	
	@Override
	public Map<Integer, Map<Integer, String>> semiAutomaticImport(UserProfile user,
			Map<Integer, List<Map<String, Object>>> dataMap, Map<Integer, ExcelImportParam> paramMap) {
		// The result always holds exactly one entry, key 0 mapped to an empty inner map, whatever
		// the data and parameter maps contain.
		Map<Integer, Map<Integer, String>> returnMap = new HashMap<Integer, Map<Integer, String>>(8);
		try {
			returnMap.put(new Integer(0), new HashMap<Integer, String>(8));
		 } catch (Exception e) {}
		
		 return returnMap;
	}

	/**
	 * 外部Excel导入:自定义处理类
	 */	

	@Override
	public Map<Integer, Map<Integer, String>> customExcelImport(UserProfile user, File srcFile,
			Map<Integer, ExcelImportParam> paramMap) {
		// The custom import path builds nothing and returns a map with no entries.
		Map<Integer, Map<Integer, String>> returnMap = new HashMap<Integer, Map<Integer, String>>(8);
		
		return returnMap;
	}
	
}
