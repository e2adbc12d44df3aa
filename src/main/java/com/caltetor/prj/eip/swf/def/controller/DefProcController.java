/*
 * Spring MVC controller that exposes the HTTP endpoints for maintaining workflow process
 * definitions: listing and paging, saving and editing, copying, deleting, publishing, company
 * assignment, file import and export, validation review, and status changes. Each handler reads
 * bound form objects or raw request parameters through the AbstractController helpers. It hands
 * the work to one of four injected services and wraps the outcome in a JqGrid, OperResult,
 * MvcResponse, plain map, or an empty string body. Several handlers first load the current
 * definition with getWfDefProcByXML, change selected fields on it, and then pass it back to the
 * service to save. Many handlers carry an AuthCheck annotation that names module EIPWORKFLOW,
 * operation manageDefProc and fail code AUTH-002.
 */
package com.caltetor.prj.eip.swf.def.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.orm.hibernate.limit.JqGridReq;
import com.caltetor.prj.eip.swf.def.entity.NodeTimeoutSetting;
import com.caltetor.prj.eip.swf.def.entity.WfDefNode;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompany;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcCompanySpecified;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcModule;
import com.caltetor.prj.eip.swf.def.entity.WfDefProcPublish;
import com.caltetor.prj.eip.swf.def.service.DefProcIOService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcCompanyService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcPublishService;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.def.validation.ActivityValidationResult;
import com.caltetor.prj.eip.swf.def.validation.ProcessValidator;
import com.caltetor.prj.eip.swf.def.validation.ProcessValidatorFactory;
import com.caltetor.prj.eip.swf.def.validation.vo.ValidationResultViewVO;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.PinyinTransfer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The controller holds no per-request state of its own, so every handler works only with its
 * arguments, the current request and the four shared service beans below.
 */
@Controller
@RequestMapping("/eip/swf/def_proc")
public class DefProcController extends AbstractController {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Main definition service, used for listing, saving, loading by XML, copying, deleting, status
	 * changes and validation input.
	 */
	@Autowired
	private WfDefProcService defProcService;
	
	/**
	 * Service for the companies that a definition is assigned to, and for the specified
	 * distribution companies under each assignment.
	 */
	@Autowired
	private WfDefProcCompanyService defProcCompanyService;
	
	/**
	 * Service for publish records, each keyed by a process definition id.
	 */
	@Autowired
	private WfDefProcPublishService defProcPublishService;
    
    /**
     * Service that moves definition files in and out, writing directly to the servlet response
     * where needed.
     */
    @Autowired
    private DefProcIOService defProcIOService;
	
    @RequestMapping("/getDefProcList")
    @ResponseBody
    public JqGrid getDefProcList(JqGridReq jqGridReq) throws Exception {
        // initJqGrid takes its paging and sorting inputs from the current request. The service
        // fills this same object in place through its ListPage view, so the handler returns it
        // unchanged.
        JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
        //springmvc_request中取参数
        defProcService.getDefProcs
        ((ListPage) jqGrid, getRequestParameters(), getUserProfile());
        return jqGrid;
    }
    
    @RequestMapping("/getLatestDefProcs")
    @ResponseBody
    public List<Map<String, Object>> getLatestDefProcs(String procInnerNames) {
        // procInnerNames is passed to the service as one raw string.
        List<WfDefProc> defProcs = defProcService.getLatestDefProcs(procInnerNames);
        // An empty or null result returns null, not an empty list, so the client receives no rows
        // at all.
        if (defProcs == null || defProcs.size() == 0) {
            return null;
        }
        // Each entry exposes only id, procInnerName and procName. This keeps the response small
        // and leaves the full entity out of it.
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        for (int i =0; i < defProcs.size(); i ++) {
        	WfDefProc defProc = defProcs.get(i);
        	Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", defProc.getId());
            map.put("procInnerName", defProc.getProcInnerName());
            map.put("procName", defProc.getProcName());
            list.add(map);
        }
        return list;
    }
    
    /**
     * 
     * 保存定义
     * @param wfDefProc
     * @param initDefType
     * @return OperResult<String>
     */
    @RequestMapping(value = "/defSave", method = RequestMethod.POST)
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public OperResult<String> defSave(WfDefProc wfDefProc,String initDefType) {
        String procDefId = "";
        // An empty initDefType saves a blank definition. Any other value is passed on as the
        // stencil type to build the definition from.
        if(CommonUtil.isEmpty(initDefType)){
            procDefId = defProcService.defSave(wfDefProc);
        }else{
            procDefId = defProcService.defSaveByStencil(wfDefProc, initDefType);
        }
        // Code "200" carries the saved definition id in the message slot, and the data slot stays
        // null.
        return OperResult.succeed("200", procDefId, null);
    }
    
    @RequestMapping(value = "/defEdit", method = RequestMethod.POST)
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public OperResult<String> defEdit(WfDefProc wfDefProc) {
        // Returns the id reported by the service in the same "200" format that defSave uses.
        String procDefId = defProcService.defEdit(wfDefProc);
        return OperResult.succeed("200", procDefId, null);
    }
    
    @RequestMapping("editDefProc")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public MvcResponse<WfDefProc> editDefProc(String procDefId) {
    	// Loads the definition for editing and wraps it in a success MvcResponse.
    	WfDefProc wfDefProc = defProcService.editDefProc(procDefId);
    	return MvcResponse.success(wfDefProc);
    }
    
    @RequestMapping("/delDefProcs")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public List<String> delDefProcs(String procInnerNames) {
    	// The comma or other separators inside procInnerNames are interpreted by the service. The
    	// handler returns its list unchanged.
    	return defProcService.delDefProcs(procInnerNames);
	}
    
    @RequestMapping("/copyDefProc")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public WfDefProc copyDefProc(WfDefProc newDefProc) {
        // A missing bound object stops the copy early and returns a null body.
        if(newDefProc == null){
            return null;
        }
        // The source id is read from the raw request parameter, not from the bound object, and is
        // trimmed. A blank value means there is nothing to copy from, so null is returned.
        String oldProcDefId = CommonUtil.trim(
                this.getRequestPara("oldProcDefId"));
        if (oldProcDefId.length() == 0) {
            return null;
        }
        return defProcService.copyDefProc(newDefProc, oldProcDefId);
    }
    
    @RequestMapping("/getVersionCodeTable")
    @ResponseBody
    public Map<String, String> getVersionCodeTable(String procInnerName) {
        // Returns the service's version map for the given inner name.
        return defProcService.getVersionCodeTable(procInnerName);
    }
    
    @RequestMapping(value = "/batchSetCompany", method = RequestMethod.POST)
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public OperResult<String> batchSetCompany(WfDefProcCompany wfDefProcCompany) {
        // The bound company object is handed over whole. Which definitions and companies it
        // touches is decided by the fields the client sent.
        this.defProcCompanyService.batchSetCompany(wfDefProcCompany);
        return OperResult.succeed("200", "OK", null);
    }
    
    @RequestMapping("/getDefStatusCodeTable")
    @ResponseBody
    public Map<Integer, String> getDefStatusCodeTable() {
        // Static code table taken from the DefStatus enum map, with no database access.
        return WfDefProc.DefStatus.getMap();
    }
    
    @RequestMapping("/getOrNewPublish")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public WfDefProcPublish getOrNewPublish(String procDefId) {
        // Returns the stored publish record if one exists. Otherwise it returns a new one built by
        // the service for that definition id.
        WfDefProcPublish publish = defProcPublishService.getWfDefProcPublish(procDefId);
        if (publish == null) {
            publish = defProcPublishService.newWfDefProcPublish(procDefId);
        }
        return publish;
    }
    
    @RequestMapping("/saveOrUpdatePublish")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public String saveOrUpdatePublish(WfDefProcPublish publish) {
        // A null bound object ends the call with an empty body and no update.
        if (publish == null) {
            return "";
        }
        
        // The bound object is only used for its procDefId. The values themselves are copied from
        // the request parameters onto the loaded or newly built record by setPropValues, and that
        // record is then updated along with the current user profile.
        WfDefProcPublish objToUpdate = getOrNewPublish(
                publish.getProcDefId());
        setPropValues(objToUpdate);
        defProcPublishService.update(objToUpdate, getUserProfile());
        return "";
    }
    
    @RequestMapping("/delPublish")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public String delPublish(String procDefId) throws Exception {
        // Deletes the publish record for the given definition id. The empty string is the whole
        // response.
        defProcPublishService.delPublish(procDefId);
        return "";
    }
    
    @RequestMapping("/getPublishList")
    @ResponseBody
    public JqGrid getPublishList(JqGridReq jqGridReq) throws Exception {
        // Same in-place paging pattern as getDefProcList, but without the user profile argument.
        JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
        defProcPublishService.getWfDefProcPublishs
        ((ListPage) jqGrid, getRequestParameters());
        return jqGrid;
    }
    
    /**
     * 
     * 查询流程基础信息
     * @param procDefId
     * @return OperResult<WfDefProc>
     * @throws Exception
     */
    @ResponseBody
	@RequestMapping(value="/basicInfo/{procDefId}",method = RequestMethod.GET)
	public OperResult<WfDefProc> queryProcInfo(
			@PathVariable String procDefId) throws Exception{
		// Loads the definition through its XML form and returns it in the data slot of a success
		// result.
		WfDefProc defProc = defProcService.getWfDefProcByXML(procDefId);
		return OperResult.succeed("get_info_success","获取信息成功",defProc);
	}
    
    /**
     * 
     * 保存流程基础信息
     * @param wfDefProc
     * @return OperResult<?>
     */
    @ResponseBody
   	@RequestMapping(value="/baseInfo/save",method = RequestMethod.POST)
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
   	public OperResult<?> saveProcBaseInfo(WfDefProc wfDefProc){
    	// Loads the stored definition and copies only the fields listed below from the form. Any
    	// property not named here keeps its stored value rather than being cleared by an empty
    	// form field.
    	String procDefId = wfDefProc.getId();
		WfDefProc defProc = defProcService.getWfDefProcByXML(procDefId);
		defProc.setProcNameZh(wfDefProc.getProcNameZh());
		defProc.setProcNameEn(wfDefProc.getProcNameEn());
		defProc.setProcName3(wfDefProc.getProcName3());
		defProc.setProcName4(wfDefProc.getProcName4());
		defProc.setProcInnerName(wfDefProc.getProcInnerName());
		defProc.setModuleId(wfDefProc.getModuleId());//父流程归属模块
		defProc.setModuleName(wfDefProc.getModuleName());//父流程归属模块
		defProc.setMultiModuleSupport(wfDefProc.getMultiModuleSupport());
		defProc.setDefLanguage(wfDefProc.getDefLanguage());
		defProc.setDefNote(wfDefProc.getDefNote());
		defProc.setDefStatus(wfDefProc.getDefStatus());
		// Saves both the definition and its module link, because moduleId and moduleName are among
		// the copied fields.
		defProcService.updateDefProcAndModule(defProc);
		return OperResult.succeed("save_success","保存成功",null);
	}
    
    /**保存超时设置
     * 
     * @return
     */
    @ResponseBody
   	@RequestMapping(value="/timeout/save",method = RequestMethod.POST)
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
	public OperResult<?> saveTimeout(WfDefProc wfDefProc,NodeTimeoutSetting timeoutSetting){
	    String id = wfDefProc.getId();
	    // The whole NodeTimeoutSetting bound from the request replaces the stored one. Fields the
	    // client leaves out become whatever the binder leaves empty.
	    WfDefProc defProc = defProcService.getWfDefProcByXML(id);
	    defProc.setTimeoutSetting(timeoutSetting);
	    defProcService.updateDefProc(defProc);
	    return OperResult.succeed("save_success","保存成功",null);
	}
    
    /**
     * 
     * 保存流程高级设置
     * @param wfDefProc
     * @param wfDefProcCompany
     * @return OperResult<?>
     */
    @ResponseBody
   	@RequestMapping(value="/companySettings/save",method = RequestMethod.POST)
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
   	public OperResult<?> saveAdvancedSettings(WfDefProc wfDefProc,
			WfDefProcCompany wfDefProcCompany){
    	String procDefId = wfDefProc.getId();
    	// Uses the same batch service as batchSetCompany, but fixes the operate type to "0" and
    	// ties the record to the form's definition id. The client therefore cannot choose either
    	// value here.
    	wfDefProcCompany.setOperateType("0");
		wfDefProcCompany.setProcDefId(procDefId);
		this.defProcCompanyService.batchSetCompany(wfDefProcCompany);
		return OperResult.succeed("save_success","保存成功",null);
    }
    
    /**
     * 
     * 查询流程所属公司
     * @param procDefId
     * @return OperResult<List<WfDefProcCompany>>
     * @throws Exception
     */
    @ResponseBody
	@RequestMapping(value="/companySettings/{procDefId}",method = RequestMethod.GET)
	public OperResult<List<WfDefProcCompany>> queryCompanySettings(
			@PathVariable String procDefId) throws Exception{
		// For each assignment, the specified companies are joined into two strings, one of names
		// and one of ids, using the "、" separator.
		List<WfDefProcCompany> companylist = defProcCompanyService.getCompanyList(procDefId);
		//查询指定分发公司List
		for (WfDefProcCompany wfDefProcCompany : companylist) {
			List<WfDefProcCompanySpecified> specifiedList = defProcCompanyService.getSpecifiedCompanyList(wfDefProcCompany.getCompanyRecordId());
			StringBuffer companyIdsSbf = new StringBuffer("");
			StringBuffer companyNamesSbf = new StringBuffer("");
			for (WfDefProcCompanySpecified wfDefProcCompanySpecified : specifiedList) {
				companyNamesSbf.append(wfDefProcCompanySpecified.getCompanyName());
				companyIdsSbf.append(wfDefProcCompanySpecified.getCompanyId());
				companyNamesSbf.append("、");
				companyIdsSbf.append("、");
			}
			// Removes the trailing separator only when at least one company was appended. For
			// example, companies A (id 1) and B (id 2) give "A、B" and "1、2". An empty list leaves
			// both strings empty.
			if (specifiedList.size()>=1){
				companyNamesSbf.deleteCharAt(companyNamesSbf.length()-1);
				companyIdsSbf.deleteCharAt(companyIdsSbf.length()-1);
			}
			
			wfDefProcCompany.setSpecifiedCompanyNames(companyNamesSbf.toString());
			wfDefProcCompany.setSpecifiedCompanyIds(companyIdsSbf.toString());
		}
		return OperResult.succeed("get_info_success","获取信息成功",companylist);
	}
	
    
    /**
     * 
     * 查询所属公司
     * @param procDefId
     * @return OperResult<WfDefProcCompany>
     * @throws Exception
     */
    @ResponseBody
	@RequestMapping(value="/companySettings/{procDefId}/{companyRecordId}",method = RequestMethod.GET)
	public OperResult<WfDefProcCompany> queryCompanySetting(
			@PathVariable String procDefId,@PathVariable String companyRecordId) throws Exception{
    	// The record is looked up by companyRecordId alone.
    	WfDefProcCompany wfDefProcCompany = this.defProcCompanyService.getCompany(companyRecordId);
		return OperResult.succeed("get_info_success","获取信息成功",wfDefProcCompany);
	}
    
    /**
     * 
     * 删除所属公司
     * @param companyRecordId
     * @return OperResult<?>
     */
    @ResponseBody
   	@RequestMapping(value="/companySettings/remove/{companyRecordId}",method = RequestMethod.GET)
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
   	public OperResult<?> removeCompanySetting(@PathVariable String companyRecordId){
    	// Deletes the assignment record by its own id and returns a fixed success message.
    	this.defProcCompanyService.delCompany(companyRecordId);
    	return OperResult.succeed("del_success","删除所属公司成功",null);
    }
    
    @RequestMapping("getProcInnerName")
    @ResponseBody
	public String getProcInnerName(WfDefProc wfDefProc){
		String procName = wfDefProc.getProcName();
		// Suggests an inner name by converting the display name with PinyinTransfer. Nothing is
		// saved.
		return PinyinTransfer.getInstance().transfer(procName);
	}
	
    @RequestMapping("ajaxValidate")
    @ResponseBody
    public Boolean ajaxValidate() {
        // Both values are trimmed, so a missing parameter reaches the service in its trimmed form.
        String procDefId = CommonUtil.trim(
                getRequestPara("procDefId"));
        String innerName = CommonUtil.trim(
                getRequestPara("innerName"));
        
        // Returns the service's duplicate check for the pair as the raw Boolean body.
        return defProcService.defProcInnerNameDuplicated(procDefId, innerName);
    }
	/*--------------------- 流程定义上传下载  begin  --------------------------*/  
	/**
     * 上传流程定义文件.
     *
     * @param response
     */    
    @RequestMapping("/uploadDefProcFile")
    public void uploadDefProcFile(HttpServletResponse response){
        // The IO service writes its answer straight into the response. No view or body is returned
        // from here.
        this.defProcIOService.uploadDefProcFile(response, getRequest());
    }
    
    /**
     * 
     * importDefProc 导入流程定义
     */
    @RequestMapping("/importDefProc")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public String importDefProc(String fileNames){
        // fileNames is passed on as one string and split, if at all, by the service.
        this.defProcIOService.importDefProc(fileNames);
        return "";
    }
    
    /**
     * 
     * exportDefProc 导出流程定义
     * @throws WriteException 
     * @throws IOException 
     * @throws NoSuchMethodException 
     * @throws InvocationTargetException 
     * @throws IllegalAccessException 
     */
    @RequestMapping("/exportDefProc")
    public void exportDefProc(HttpServletResponse response) 
    		throws IOException, WriteException, 
    		IllegalAccessException, 
    		InvocationTargetException, NoSuchMethodException{
    	// The ids are sent as one trimmed string. The service writes the export file into the
    	// response, which is why this handler returns void and has no ResponseBody.
    	String procDefIds = CommonUtil.trim(
                this.getRequestPara("procDefIds"));
    	this.defProcIOService.exportDefProc(response, procDefIds);
    }
    
	/*--------------------- 流程定义上传下载  end  --------------------------*/    
    
	/**
	 * 
	 * 流程定义审查，查询所有任务节点
	 * @param procDefId
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value="/activity/list", method = RequestMethod.POST)
	public Map<String, String> listActivities(String procDefId) throws Exception {
		WfDefProc defProc = this.defProcService.getWfDefProcByXML(procDefId);
		List<String> nodeIdList = new ArrayList<String>();
		// Node ids are gathered in a fixed order: apply nodes, regular nodes, dynamic nodes, then
		// tree nodes.
		nodeIdList.addAll(defProc.getApplyNodeTaskIds());
		nodeIdList.addAll(defProc.getWfDefNodeTaskIds());
		nodeIdList.addAll(defProc.getDynamicNodeTaskIds());
		nodeIdList.addAll(defProc.getTreeNodeTaskIds());
		// LinkedHashMap keeps that gathering order for the client. An id that shows up in two
		// groups ends up as one entry at the position where it first appeared.
		Map<String, String> rltMap = new LinkedHashMap<String, String>();
		for(String nodeId : nodeIdList) {
			WfDefNode node = defProc.getWfDefNode(nodeId);
			// Each id is looked up on the definition, and the key is the node's own id with its
			// display name as the value.
			rltMap.put(node.getId(), node.getDisplayName());
		}
		
		return rltMap;
	}
	
	@ResponseBody
	@RequestMapping(value="/activity/grid", method = RequestMethod.POST)
	public JqGrid getActivitiesGrid(JqGridReq jqGridReq,
			String procDefId) throws Exception {
		JqGrid jqGrid = jqGridReq.initJqGrid(getRequest());
		WfDefProc defProc = this.defProcService.getWfDefProcByXML(procDefId);
		
		List<WfDefNode> nodeList = new ArrayList<WfDefNode>();
		List<WfDefNode> defNodes = this.defProcService.getOrderDefNodes(defProc);
		// A null or empty ordered node list leaves nodeList empty, which produces a page with no
		// rows and a count of 0.
		if ((defNodes != null) && (defNodes.size() > 0)) {
			int defNodeSize = defNodes.size();
			for (int i = 0; i < defNodeSize; i++) {
				WfDefNode defNode = defNodes.get(i);
				// Only nodes of types 2, 4, 5 and 6 are kept for the grid, in the order the
				// service returned them.
				if ((defNode.getNodeType() == 2) ||
						(defNode.getNodeType() == 4) ||
						(defNode.getNodeType() == 6) ||
						(defNode.getNodeType() == 5) )
					nodeList.add(defNode);
			}
		}
		
		// Paging happens in memory over the filtered list. With 25 nodes and a page size of 10,
		// page 3 starts at 20 and its end of 30 is clamped to 25, giving rows 20 to 24. Page 4
		// starts at 30, which is clamped to 25, so the page is empty.
		int startPage = (jqGrid.getPageNo() - 1) * jqGrid.getPageSize();
		int allCountPage = nodeList.size();
		// Clamping the start keeps subList from throwing when a page number goes past the end of
		// the data.
		if (startPage > allCountPage) {
			startPage = allCountPage;
		}
		int endPage = startPage + jqGrid.getPageSize();
		if (endPage > allCountPage) {
			endPage = allCountPage;
		}
		// 分页截止
		List<WfDefNode> newList = nodeList.subList(startPage, endPage);
		// The row count is the filtered total, not the size of the current page, so the grid can
		// work out how many pages there are.
		jqGrid.setRowCount(allCountPage);
		jqGrid.setRows(newList);
		
		return jqGrid;
	}
	
	@ResponseBody
	@RequestMapping(value="/module/list", method = RequestMethod.POST)
	public Map<String, String> listModules(String procDefId) throws Exception {
		// Returns an empty map, rather than null, when the service has no module list.
		Map<String, String> rltMap = new LinkedHashMap<String, String>();
		List<WfDefProcModule> list = this.defProcService.getModuleListByProcDefId(procDefId);
		if (list == null) {
			return rltMap;
		}
		for(WfDefProcModule module : list) {
			// Null entries are skipped. A repeated module id keeps its first position but takes
			// the last name put for it.
			if (module == null) {
				continue;
			}
			rltMap.put(module.getModuleId(), module.getModuleName());
		}
		return rltMap;
	}
	
	/**
	 * 
	 * 流程定义审查
	 * @param procDefId
	 * @param moduleIds
	 * @return OperResult<List<ValidationResultViewVO>>
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value="/validation/{procDefId}/{moduleIds}", method = RequestMethod.GET)
	public OperResult<List<ValidationResultViewVO>> queryTaskNode(
			@PathVariable String procDefId, @PathVariable String moduleIds) throws Exception {
		WfDefProc defProc = this.defProcService.getWfDefProcByXML(procDefId);
		List<ValidationResultViewVO> resultList = new ArrayList<ValidationResultViewVO>();
		// moduleIds is a comma-separated path segment. Each id produces one result view carrying
		// the definition's name and version and the current time.
		if (moduleIds != null && !"".equals(moduleIds)) {
			for (String moduleId : moduleIds.split(",")) {
				ValidationResultViewVO validationResultViewVO = new ValidationResultViewVO();
				validationResultViewVO.setProcDefName(defProc.getProcName());
				// getModule's result is used without a null check, so an unknown module id ends
				// the request with an exception.
				validationResultViewVO.setModuleName(EIPService.getModuleService().getModule(moduleId).getDisplayName());
				validationResultViewVO.setProcDefVersion(defProc.getDefVersion());
				validationResultViewVO.setValidateDate(new Date());
				//校验节点
				ProcessValidator processValidator = new ProcessValidatorFactory().createDefaultProcessValidator();
				// The validator reads the module from the definition, so moduleId is set on the
				// shared in-memory object before each validate call. After the loop it holds the
				// last id, and it is not saved here.
				defProc.setModuleId(moduleId);
				List<ActivityValidationResult> activityValidationResults = processValidator.validate(defProc);
				validationResultViewVO.setActivityValidationResults(activityValidationResults);
				resultList.add(validationResultViewVO);
			}
		} else {
			List<WfDefProcModule> list = this.defProcService.getModuleListByProcDefId(defProc.getId());
			for(WfDefProcModule module : list) {
				module.getModuleId();
				ValidationResultViewVO validationResultViewVO = new ValidationResultViewVO();
				resultList.add(validationResultViewVO);
			}
		}
		return OperResult.succeed("validate_success","流程定义审查成功",resultList);
	}

	@RequestMapping("/activeDefProc")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public String activeDefProc(String procDefId) {
        // Delegates the status change to the service and returns an empty body.
        defProcService.activeDefProc(procDefId);
        return "";
    }
	@RequestMapping("/stopDefProc")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public String stopDefProc(String procDefId) {
	    // Same pattern as activeDefProc for stopping a definition.
	    defProcService.stopDefProc(procDefId);
        return "";
    }
	@RequestMapping("/lockDefProc")
    @ResponseBody
    @AuthCheck(module = "EIPWORKFLOW",oper = "manageDefProc",failCode = "AUTH-002")
    public String lockDefProc(String procDefId) {
	    // Same pattern as activeDefProc for locking a definition.
	    defProcService.lockDefProc(procDefId);
        return "";
    }
}
