/*
 * Sample single-sheet import handler for IExcelImportHandler, registered as
 * testImportSingleSheetService; semiAutomaticImport reports a row count as a string under key 0,
 * and customExcelImport returns an empty map.
 */
package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Excel导入示例服务(单个sheet的情况<比如部门表对应的部门.xls>)
 *
 */
@Service("testImportSingleSheetService")
public class TestImportSingleSheetService implements IExcelImportHandler {
	
	/**
	 * 示例：半自动导入-返回数据行数(不少于3行时减去3)
	 */	
	@Override
	public Map<Integer, String>  semiAutomaticImport(UserProfile user, List<Map<String, Object>> dataList, ExcelImportParam param){
		Map<Integer, String> returnMap= new HashMap<Integer, String>(8);
		 try {
			 int allCount=dataList.size();
			 // Three rows are subtracted only when at least three exist: 5 rows report "2", 3 rows
			 // report "0", and 2 rows stay "2".
			 if(allCount>=3){
				 allCount=allCount-3;
			 }
			 returnMap.put(new Integer(0), String.valueOf(allCount));
		 } catch (Exception e) {
			 e.printStackTrace();
		}
		 return returnMap;
	}

	/**
	 * 外部Excel导入:自定义处理类
	 */	

	@Override
	public Map<Integer, String>  customExcelImport(UserProfile user, File srcFile, ExcelImportParam param){
		Map<Integer, String> returnMap= new HashMap<Integer, String>(8);
		return returnMap;
	}

	
}
