/*
 * Validates spreadsheet rows that describe attachment sub-category settings and saves each valid
 * row as a FileUploadSetting. semiAutomaticImport is the import-handler entry point: it seeds a
 * result map with the row count under key 0 and passes every row to impSetting. impSetting checks
 * each column, records an error message keyed by the row's rowIndex, and saves and logs a row only
 * when none of its checks failed. Both methods run under the transactionManager_app transaction,
 * so saves from one call share it.
 */
package com.caltetor.prj.eip.file_upload.service;

import com.caltetor.prj.eip.file_upload.dao.FileUploadSettingDao;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.excel.handler.IExcelImportHandler;
import com.caltetor.prj.eip_service.excel.vo.ExcelImportParam;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 二级分类设置导入
 */
@Service
public class FileUploadSettingIMPService implements IExcelImportHandler{
	
	/**
	 * Used both for the per-row duplicate lookup and for saving accepted settings.
	 */
	@Autowired
	FileUploadSettingDao fileUploadSettingDao;

	
	@Override
	@Transactional("transactionManager_app")
	public Map<Integer, String> semiAutomaticImport(UserProfile user,
			List<Map<String, Object>> datas, ExcelImportParam excelImportParam) {
		// Key 0 holds the number of rows received, as a string. Every other key is a row's
		// rowIndex mapped to that row's error message.
		Map<Integer, String> infoMap =new HashMap<Integer, String>();
		infoMap.put(0, String.valueOf(datas.size()));
		this.impSetting(user,datas,excelImportParam,infoMap);
		return infoMap;
	}

	/**
	 * Every listed column key is read with toString, so each row map must contain all of them.
	 * Errors are stored with put, so when a row fails several checks only the last message for
	 * that rowIndex remains.
	 */
	@Transactional("transactionManager_app")
	public void impSetting(UserProfile user, List<Map<String, Object>> datas,
			ExcelImportParam excelImportParam,Map<Integer, String> infoMap) {
		boolean canSave=true;
		for(Map<String, Object> data:datas){
			// Reset for each row, so a bad row only skips its own save and the loop goes on.
			canSave=true;
			FileUploadSetting setting=new FileUploadSetting();
			
			//所属应用名
			if (StringUtils.isBlank(data.get("moduleName").toString())) {
				infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"所属应用名不能为空！");
				canSave=false;
			}else{
				setting.setModuleName(data.get("moduleName").toString());
				// The name must resolve through the module service. The module's display name is
				// copied onto the setting for display and for the audit log.
				IModule module=EIPService.getModuleService().getModule(data.get("moduleName").toString());
				
				if(module == null){
					setting.setModuleDisplayName("");
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"所属应用未找到！");
					canSave=false;
				}else{
					//所属应用中文显示名
					setting.setModuleDisplayName(module.getDisplayName());
				}
			}
			//二级分类编号
			if (StringUtils.isNotBlank(data.get("busiType").toString())) {
				// A code longer than 36 characters fails the row, but the value is still set and
				// the duplicate check still runs, so a later message can replace this one.
				if(data.get("busiType").toString().length()>36){
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"二级分类编号不能超过36个字符！");
					canSave=false;
				}
				setting.setBusiType(data.get("busiType").toString());
				
				//检查是否存在重复
				FileUploadSetting fileSetting=fileUploadSettingDao.getSettingByBusiType(data.get("moduleName").toString(),data.get("busiType").toString());
				if(fileSetting!=null){
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"应用和二级分类已存在！");
					canSave=false;
				}
			}	
			//二级分类名称
			if (StringUtils.isNotBlank(data.get("displayNameZh").toString())) {  
				if(data.get("displayNameZh").toString().length()>12){
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"二级分类名称不能超过12个字符！");
					canSave=false;
				}
				setting.setDisplayNameZh(data.get("displayNameZh").toString());
				
			} 
			//二级分类英文名称
			if (StringUtils.isNotBlank(data.get("displayNameEn").toString())) { 
				if(data.get("displayNameEn").toString().length()>36){
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"二级分类英文名称不能超过36个字符！");
					canSave=false;
				}
				setting.setDisplayNameEn(data.get("displayNameEn").toString());
			} 
			//二级分类语言3名称
			if (StringUtils.isNotBlank(data.get("displayName3").toString())) { 
				if(data.get("displayName3").toString().length()>36){
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"二级分类语言3名称不能超过36个字符！");
					canSave=false;
				}
				setting.setDisplayName3(data.get("displayName3").toString());
			} 
			//二级分类语言4名称
			if (StringUtils.isNotBlank(data.get("displayName4").toString())) { 
				if(data.get("displayName4").toString().length()>36){
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"二级分类语言4名称不能超过36个字符！");
					canSave=false;
				}
				setting.setDisplayName4(data.get("displayName4").toString());
			} 
			//最大限制
			if (StringUtils.isNotBlank(data.get("maxSize").toString())) {
				try{
					String maxSize=data.get("maxSize").toString();
					// Only digit strings reach the numeric branch, so "-5" or "1.5" get the
					// positive-integer message.
					boolean bool=isNumeric(maxSize);
					if(bool){
						//转数值型
						if(maxSize.length()>6){
							infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"最大限制不能超过999999！");
							canSave=false;
						}else{
							int maxSizeVal=Integer.valueOf(maxSize);
							// Zero means the default: only the unit is set to MB, and maxSize is
							// left unset.
							if(maxSizeVal == 0){
								//默认
								setting.setMaxSizeType(FileUploadSetting.FILE_SIZE_UNIT_MB);
							}else{
								// For example, "2048" with unit "KB" stores 2048 KB, and with a
								// blank unit it stores 2048 MB.
								setting.setMaxSize(maxSizeVal);
								if (data.get("maxSizeType") != null && StringUtils.isNotBlank(data.get("maxSizeType").toString())) { 
									// The unit must be exactly "MB" or "KB" (case-sensitive). A
									// blank or missing unit defaults to MB.
									if(FileUploadSetting.FILE_SIZE_UNIT_MB.equals(data.get("maxSizeType").toString())||FileUploadSetting.FILE_SIZE_UNIT_KB.equals(data.get("maxSizeType").toString())){
										setting.setMaxSizeType(data.get("maxSizeType").toString());
									}else{
										canSave=false;
										infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"文件大小单位只能是MB或KB！");
									}
								}else{
									//默认为MB
									setting.setMaxSizeType(FileUploadSetting.FILE_SIZE_UNIT_MB);
								}
							}
						} 	
					}else{
						infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"最大限制只能是正整数！");
						canSave=false;
					}
				}catch(Exception e) {
					canSave=false;
					infoMap.put(Integer.valueOf(data.get("rowIndex").toString()),"文件大小单位只能是MB或KB！");
				}
				
			} 
			//文件格式
			if (StringUtils.isNotBlank(data.get("fileFormat").toString())) { 
				setting.setFileFormat(data.get("fileFormat").toString());
			} 
			//是否加密
			if (StringUtils.isNotBlank(data.get("isEncrypt").toString())) { 
				String isEncrypt=data.get("isEncrypt").toString();
				// Only the exact text 是 turns encryption on. Any other non-blank text turns it
				// off, and a blank cell leaves the field untouched.
				if(isEncrypt.equals("是")){
					setting.setIsEncrypt(true);
				}else{
					setting.setIsEncrypt(false);
				}
			} 
			
			if(canSave){
				fileUploadSettingDao.save(setting);
				EIPService.getLogService("EIP_ATTACHMNT").info(user, "附件设置-导入",
						"导入附件设置：" + "所属应用：“" + setting.getModuleDisplayName() 
						+"”，二级分类：“" + setting.getDisplayName()
						+ "”,最大限制：“" + setting.getMaxSizeName()+ "M”,文件格式：“" + setting.getFileFormat()+ "”", null, null);
			}
		}
		
	}

	@Override
	public Map<Integer, String> customExcelImport(UserProfile user,
			File srcFile, ExcelImportParam param) {
		return null;
	}
	
	//判断一个字符串是否都为数字
    public boolean isNumeric(String str){        
        // The pattern has to match the whole string, so only ASCII digits pass. An empty string
        // also matches because of the * quantifier, but the caller passes only non-blank values.
        Pattern pattern = Pattern.compile("[0-9]*");        
        Matcher isNum = pattern.matcher(str);        
        if( !isNum.matches() ){            
            return false;        
        }        
        return true;        
    }  

}
