package com.caltetor.prj.eip.xls.service;

import com.caltetor.prj.eip.xls.entity.DicVO;
import com.caltetor.prj.eip.xls.entity.ExcelSetting;
import com.caltetor.prj.eip.xls.entity.ExcelVO;
import com.caltetor.prj.eip.xls.entity.Page;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel设置相关接口
 *
 */
public interface IExcelSettingService {
	/**
	 * Setting CRUD, import checking and batch handling, and export workbook building share this
	 * interface.
	 */
	Page<ExcelSetting> getPage(Map<String, Object> paramMap);		
		
	void save(ExcelSetting entity, UserProfile userProfile);
	/**
	 * 更新-所有
	 * @param entity
	 * @param userProfile
	 */
	void update(ExcelSetting entity, UserProfile userProfile);
	/**
	 * 更新-基本
	 * @param entity
	 * @param userProfile
	 */
	void updateBase(ExcelSetting entity, UserProfile userProfile);
	/**
	 * 更新-导入设置
	 * @param entity
	 * @param userProfile
	 */
	void updateImpSet(ExcelSetting entity, UserProfile userProfile);
	/**
	 * 更新-高级
	 * @param entity
	 * @param userProfile
	 */
	void updateAdvanced(ExcelSetting entity, UserProfile userProfile);
	
	
	void delete(String ids, UserProfile userProfile);

	ExcelSetting getById(String id);
	
	/**
	 * Looks up by innerName instead of id and returns a single setting.
	 */
	ExcelSetting getByInnerName(String innerName);
	
	List<ExcelSetting> getAll();
	
	/**
	 * 导入Excel-检查数据
	 * @param settingId
	 * @param sheetNo
	 * @param impBatch
	 * @param fileName
	 * @return
	 */
	OperResult checkData(String settingId, String sheetNo, String impBatch, String fileName);
	/**
	 * 导入Excel-操作后续工作流程
	 * @param excelSetting 基本配置
	 * @return
	 */
	OperResult progressExcelData(ExcelSetting excelSetting, UserProfile userProfile);
	/**
	 * 获取基本配置最大顺序号
	 * @return
	 */
	int getMaxIndex();
	
	/**
	 * Sheet numbers of a setting, returned as DicVO entries rather than plain integers.
	 */
	List<DicVO> getSheetNo(String settingId);
	
	/**
	 * Reads a batch value by setting only; getImpBatch below also takes the acting user.
	 */
	String getMaxImpBatch(String settingId);
	
	/**
	 * 操作导入批次
	 * @param settingId 设置标识
	 * @return 导入批次
	 */
	String getImpBatch(String settingId, UserProfile userProfile);

	/**
	 * Returns a list, so one module can map to several settings.
	 */
	List<ExcelSetting> getByModuleId(String moduleId);
	
	/**
	 * 获取导出数据的工作簿
	 * @param fileName 文件名
	 * @param settingId 设置标识
	 * @return
	 */
	Workbook getExtendWorkbook(ExcelSetting excelSetting, String fileName, String settingId, UserProfile userProfile);
	/**
	 * 操作Excel对象
	 * @param settingId 设置标识
	 * @return Excel对象
	 */
	ExcelVO getExcel(String settingId);
}
