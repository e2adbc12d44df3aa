/*
 * Exposes HTTP endpoints under eip/FileUploadSetting for reading, listing, deleting, saving,
 * checking and exporting upload settings. Each endpoint reads its parameters from the current
 * request and passes them to FileUploadSettingService, then wraps or returns the service's result.
 * getFileSetting limits its lookup to the caller's tenant number, while batchDelete and
 * saveOrUpdate pass the whole user profile. Only those two write endpoints carry an AuthCheck. The
 * controller holds no state besides the injected service.
 */
package com.caltetor.prj.eip.file_upload.controller;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.file_upload.entity.FileStatistics;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSetting;
import com.caltetor.prj.eip.file_upload.entity.FileUploadSettingVo;
import com.caltetor.prj.eip.file_upload.service.FileUploadSettingService;
import com.caltetor.prj.eip.xls.util.ConfigDataDefault;
import com.caltetor.prj.eip.xls.util.ExportExcel;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "eip/FileUploadSetting")
public class FileUploadSettingController extends AbstractController{
	private static final long serialVersionUID = 1L;
	/**
	 * Module and operation codes used by the AuthCheck on batchDelete and saveOrUpdate, with
	 * AUTH-001 as the failure code.
	 */
	protected static final String MODULE_ID = "EIPATTACHMNT";
	private static final String AUTH_OPER_NAME = "FILESETTINGMANAGE";
	@Autowired
	FileUploadSettingService fileUploadSettingService;
	
	@RequestMapping("getFileSetting")
	@ResponseBody
	public MvcResponse<FileUploadSettingVo> getFileSetting() {
		UserProfile user = getUserProfile();
		String busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		
		// The tenant comes from the session's user profile, not from the request, so a client
		// cannot choose which tenant's settings are resolved.
		FileUploadSettingVo fileUploadSetting = this.fileUploadSettingService.getFileSetting(moduleName,busiType,user.getTenantNo());
		
		
		return  MvcResponse.success(fileUploadSetting);
	}
	
	@RequestMapping("FileSettingTemplate")
	@ResponseBody
	public MvcResponse<FileUploadSetting> getFileSettingTemplate() {
		String busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		String moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		
		// Unlike getFileSetting, no tenant number is passed here, and the raw FileUploadSetting
		// entity is returned rather than the Vo.
		FileUploadSetting fileUploadSetting = this.fileUploadSettingService.getSettingByBusiType(moduleName,busiType);
		
		
		return  MvcResponse.success(fileUploadSetting);
	}
	
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<FileUploadSetting> get(String recordId) {
		FileUploadSetting fileUploadSetting = this.fileUploadSettingService.get(recordId);
		
		
		return  MvcResponse.success(fileUploadSetting);
	}
	
	
	@RequestMapping("getGrid")
	@ResponseBody
	public JqGrid getGrid(JqGridReq jqGridReq)throws Exception {
		// initJqGrid builds the grid holder from the request, and the service fills this same
		// object, which is why getGrid's return value is ignored and jqGrid itself is returned.
		JqGrid jqGrid = jqGridReq.initJqGrid(this.getRequest());
		// These four filters are passed untrimmed and may be null when the parameter is absent.
		String keyword = this.getRequest().getParameter("keyword");
		String isEncrypt = this.getRequest().getParameter("isEncrypt");
		String moduleName = this.getRequest().getParameter("moduleName");
		String moduleIds = this.getRequest().getParameter("moduleIds");
		this.fileUploadSettingService.getGrid(jqGrid, keyword, isEncrypt,moduleName, moduleIds);
		return jqGrid;
	}
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@RequestMapping("batchDelete")
	@ResponseBody
	public MvcResponse batchDelete() throws Exception {
		String recordIds = this.getRequest().getParameter("recordIds");
		// recordIds goes to the service as one raw string, and splitting it into ids is left to
		// the service.
		this.fileUploadSettingService.batchDelete(this.getUserProfile(),recordIds);
		return  MvcResponse.success("0", "删除成功");
	}
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody 
	@RequestMapping(value="/saveOrUpdate", method=RequestMethod.POST)
	public OperResult<String> saveOrUpdateRole(FileUploadSetting setting){
		this.fileUploadSettingService.saveOrUpdate(setting,this.getUserProfile());
		return OperResult.succeed("200", "OK", null);
	}
	@RequestMapping("ajaxBusiType")
	@ResponseBody
	public Boolean ajaxBusiType() {
		
		String recordId = CommonUtil.trim(getRequest().getParameter("recordId"));
		String moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		String busiType = CommonUtil.trim(getRequest().getParameter("busiType"));
		// The service's Boolean is returned as the body directly, without the MvcResponse wrapper
		// the other lookups use.
		return this.fileUploadSettingService.ajaxBusiType(recordId,moduleName,busiType);
	}
	
	@RequestMapping("exportAllList")
	@ResponseBody
	public void exportAllList() throws Exception {
		ConfigDataDefault config = new ConfigDataDefault();
		config.setSheetTitle("附件注册列表");
		// Titles pair by index with arrayProperties below: column i shows property i, so the last
		// title, 是否加密, reads isEncryptName. Both arrays must keep the same length and order.
		String[] arrayTitles = {"所属应用","二级分类编号","二级分类显示名称","二级分类英文显示名称","二级分类语言3显示名称","二级分类语言4显示名称","最大限制","最大限制单位","文件格式","是否加密"};
		config.setColTitles(arrayTitles);
		String[] arrayProperties = {"moduleName","busiType","displayNameZh","displayNameEn","displayName3","displayName4","maxSize","maxSizeType","fileFormat","isEncryptName"};
		config.setColProperties(arrayProperties);
		// Every setting from getList is exported with no request filter. The workbook is written
		// straight to the response, so nothing is returned.
		List<FileUploadSetting> list = this.fileUploadSettingService.getList();
		ExportExcel.exportExcelData(list, config, this.getResponse(), "file_upload_setting");
	}
	
	
	@RequestMapping("getFileStatistics")
	@ResponseBody
	public MvcResponse<List<FileStatistics>> getFileStatistics() throws UnsupportedEncodingException {
		String moduleName = CommonUtil.trim(getRequest().getParameter("moduleName"));
		// moduleName is trimmed before the service builds the statistics list.
		List<FileStatistics> list = this.fileUploadSettingService.getFileStatistics(moduleName);
		return  MvcResponse.success(list);
	}
	
	
	
}
