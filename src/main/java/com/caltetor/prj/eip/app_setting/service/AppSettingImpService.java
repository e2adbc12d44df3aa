/*
 * Imports application settings from spreadsheet rows in two phases. First every row is turned into
 * a VO and validated, with one message collected per row. Only if all rows pass are they copied
 * into entities and saved, followed by a single import log entry. The returned map carries the row
 * messages whether or not anything was saved.
 */
package com.caltetor.prj.eip.app_setting.service;

import com.caltetor.prj.eip.app_setting.entity.AppSetting;
import com.caltetor.prj.eip.app_setting.entity.AppSettingImpVO;
import com.caltetor.prj.eip.app_setting.log.MyAction;
import com.caltetor.prj.eip.app_setting.log.MyLog;
import com.caltetor.prj.eip.app_setting.log.MyMsg;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AppSettingImpService implements IExcelImportHandler {

	@Autowired
	private AppSettingService appSettingService;
	
	private boolean checkRec(List<Map<String, Object>> list, Map<Integer, String> infoMap, ExcelImportParam excelImportParam, List<AppSettingImpVO> voList) 
	{
		boolean rltflag = true;
		// Validation runs on every row even after a failure, so the caller gets messages for the
		// whole sheet.
		for (Map<String, Object> tmpmap : list) {
			AppSettingImpVO impVO = new AppSettingImpVO(tmpmap);
			boolean flag = impVO.checkDataAndSetVal();
			if(!flag)
			{
				rltflag = false;
			}
			voList.add(impVO);
			// Each row map must carry a rowIndex that parses as an integer. For example, three
			// rows indexed 2, 3 and 4 leave key 0 mapped to "3" and keys 2 to 4 mapped to their
			// messages.
			setErrorMessage(infoMap, excelImportParam, list.size(), 0, tmpmap.get("rowIndex").toString(), impVO.getMessageSbf().toString());
			System.out.println(infoMap);
		}
		return rltflag;
	}
	
	private void setErrorMessage(Map<Integer, String> infoMap,
			ExcelImportParam excelImportParam, int size, int sheet,
			String rowIndex, String message) {
			infoMap.put(0, String.valueOf(size));
			infoMap.put(Integer.valueOf(rowIndex), message);
	}
	
	/**
	 * All saves run in one transaction on the named manager, so a runtime exception from any save
	 * rolls back the rows already saved in this call.
	 */
	@Transactional(transactionManager="transactionManager_app")
	@Override
	public Map<Integer, String> semiAutomaticImport(UserProfile user, List<Map<String, Object>> data, ExcelImportParam excelImportParam) 
	{
		List<Map<String, Object>> list = data;
		Map<Integer, String> infoMap = new HashMap<Integer, String>();
		List<AppSettingImpVO> voList = new ArrayList<AppSettingImpVO>();
		boolean flag = checkRec(list, infoMap, excelImportParam, voList);
		if(flag)
		{
			for(AppSettingImpVO vo : voList)
			{
				AppSetting appSetting = new AppSetting();
				try {
					// Commons BeanUtils copies from vo into appSetting, with the destination
					// first; a copy failure is only printed, and the setting is still saved with
					// whatever was copied.
					BeanUtils.copyProperties(appSetting, vo);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				appSettingService.saveAppSetting(user,appSetting,false);
			}
			new MyLog<Integer>(
					"EIP_APPSET",
					MyMsg.get("appsetting_msg4"),
					null,
					null, user,
					MyAction.IMP, "", null).info();
		}
		return infoMap;
	}
	
	@Override
	public Map<Integer, String> customExcelImport(UserProfile paramUserProfile, File paramFile, ExcelImportParam paramExcelImportParam) {
		return null;
	}

}
