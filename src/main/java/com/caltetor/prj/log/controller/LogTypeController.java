/*
 * Manages log types. It saves and deletes types behind the SETLOG permission, loads one type for a
 * form or as a details map, and serves dictionary maps for dropdowns along with the module tree.
 * It also exports types to Excel and checks that type keys and position names are unique. Most
 * errors are turned into message codes: a LogException's message is used as the code, and anything
 * else becomes "SUPP-0001".
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.log.constant.LogConstants;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.entity.LogTypeCommon;
import com.caltetor.prj.log.exception.LogException;
import com.caltetor.prj.log.service.LogPositionService;
import com.caltetor.prj.log.service.LogTypeExcelService;
import com.caltetor.prj.log.service.LogTypeService;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.spring_mvc.model.MvcResponse;
import com.caltetor.util.DateJsonValueProcessor;
import com.caltetor.util.HttpUtil;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志类型Action
 *
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/logType")
public class LogTypeController extends AbstractController {

	private static final long serialVersionUID = 1L;

	@Autowired
	private LogTypeService logTypeService;
	
	@Autowired
	private LogPositionService logPositionService;
	
	@Autowired
	private LogTypeExcelService logTypeExcelService;

	/**
	 * 新增/更新日志类型信息
	 * 
	 * @param logType
	 * 		日志类型指定信息
	 * @param model
	 * @return MvcResponse
	 */
	@RequestMapping("/save")
	@AuthCheck(module = LogConstants.MODULE_ID, oper = LogConstants.AUTH_OPER_NAME_SETLOG, failCode = "AUTH-002")
	@ResponseBody
	public MvcResponse<LogType> save(LogType logType, ModelMap model) {
		try {

			// The user profile goes to the service along with the type, so the save is tied to the
			// current user.
			logTypeService.save(logType, this.getUserProfile());
		} catch (Exception e) {
			e.printStackTrace();
			// Example: a LogException whose message is "LOG-001" is returned as failure code
			// "LOG-001", while a NullPointerException becomes "SUPP-0001". The submitted logType
			// is echoed back in both cases.
			return MvcResponse.failure(e instanceof LogException ? e.getMessage() : "SUPP-0001", "", logType);
		}
		return MvcResponse.success("supp-0004", "", logType);
	}
	
	/**
	 * 删除日志类型
	 * 
	 * @param logTypeIds
	 *      日志类型Ids
	 * @return MvcResponse
	 */

	@RequestMapping("/ajaxDelete")
	@AuthCheck(module = LogConstants.MODULE_ID, oper = LogConstants.AUTH_OPER_NAME_SETLOG, failCode = "AUTH-002")
	@ResponseBody
	public MvcResponse<LogType> ajaxDelete(String logTypeIds) {
		// "SUPP-0002" serves as the success marker here: the value is kept only if no exception
		// replaces it.
		String result = "SUPP-0002";// 表单信息加载异常
		try {

			// logTypeIds is handed to the service unparsed as a single string, so the service
			// splits it.
			logTypeService.deleteAll(logTypeIds, getUserProfile());
			
		} catch (LogException le) {
			result = le.getMessage();
			XLogger.getLogger().error(le.getMessage(), le);
		} catch (Exception e) {
			result = "SUPP-0001";
			XLogger.getLogger().error(e.getMessage(), e);
		}

		// Any value other than the untouched marker means an exception was caught, so a failure is
		// returned with that code.
		if (!"SUPP-0002".equals(result)) {
			return MvcResponse.failure(result, "", null);
		}
		return MvcResponse.success(result,"");

	}

	/**
	 *  获取日志类型信息
	 * @param logTypeId
	 * 		日志类型Id
	 */
	@RequestMapping("/getById")
	public void getById(String logTypeId) {
		// This uses the same marker scheme as ajaxDelete: if the value stays "SUPP-0002", loading
		// worked.
		String result = "SUPP-0002";// 表单信息加载异常
		LogType logType = null;
		JSONArray jsonArray = null;
		try {
			logType = logTypeService.getById(logTypeId);
			if (logType == null) {
				// When the id is unknown or empty, a freshly initialised type for the current user
				// is sent instead, so the form still gets default values.
				logType = logTypeService.init(getUserProfile());
			}
			// 定制JSONObject
			JsonConfig jsonConfig = new JsonConfig();
			// Every Date field is serialised as "yyyy-MM-dd" and not as json-lib's default object
			// form.
			jsonConfig.registerJsonValueProcessor(Date.class,
					new DateJsonValueProcessor("yyyy-MM-dd"));

			// JSONArray.fromObject wraps the single bean in a one-element array, so the "data"
			// sent to the client is an array.
			jsonArray = JSONArray.fromObject(logType, jsonConfig);

		} catch (LogException le) {
			result = le.getMessage();
			XLogger.getLogger().error(le.getMessage(), le);
		} catch (Exception e) {
			result = "SUPP-0001";
			XLogger.getLogger().error(e.getMessage(), e);
		}

		// 返回调用成功的信息给前台。
		if ("SUPP-0002".equals(result)) {
			// The JSON is built by hand; jsonArray is non-null here because the marker only
			// survives when serialisation succeeded.
			result = "{\"success\": true, \"data\": " + jsonArray + "}";
		} else {
			// JSONUtils.quote escapes the code, so a message that contains quotes still gives
			// valid JSON.
			result = "{\"success\": false, \"code\": " + JSONUtils.quote(result) + "}";
		}
		// The response is written directly with a text/html content type in UTF-8, not through
		// @ResponseBody.
		HttpUtil.write(getResponse(), result, "text/html", "UTF-8");

	}
	
	/**
	 * 
	 * @param logTypeId
	 * @return LogType
	 * @throws Exception
	 */
	@RequestMapping("get")
	@ResponseBody
	public MvcResponse<LogType> get(String logTypeId) throws Exception {
		LogType logType = logTypeService.getById(logTypeId);
		// As in LogFileController.get, a missing type still produces a success response with a
		// null body.
		return MvcResponse.success(logType);
	}
	
	@RequestMapping("/getDetailsInfo")
	@ResponseBody
	public MvcResponse<Map<String, Object>> getDetailsInfo(String logTypeId){
		// The service assembles the details map using the current user's profile.
		Map<String, Object> result = logTypeService.getDetailsInfo(logTypeId, this.getUserProfile());
		return MvcResponse.success(result);		
	}
	
	@RequestMapping("/getNatureJson")
	@ResponseBody
	public Map<Integer, String> getNatureJson(){
		// Returns the Nature dictionary unchanged; the Query variants below add a blank choice in
		// front of the same maps.
		return LogTypeCommon.Nature.getMap();
	}
	
	@RequestMapping("/getYesNoJson")
	@ResponseBody
	public Map<Boolean, String> getYesNoJson(){
		return LogTypeCommon.YesNo.getMap();
	}
	
	
	
	@RequestMapping("/getLevelJson")
	@ResponseBody
	public Map<String, String> getLevelJson(){
		return LogTypeCommon.Level.getMap();
	}
	
	@RequestMapping("/getPositionJson")
	@ResponseBody
	public Map<String, String> getPositionJson(){
		return LogTypeCommon.Position.getMap();
	}
	
	@RequestMapping("/getNatureQueryJson")
	@ResponseBody
	public Map<Object, String> getNatureQueryJson(){
		// LinkedHashMap keeps insertion order, so the blank "" entry put first stays at the top.
		// For example, a Nature map {1:"A", 2:"B"} becomes {"":"--请选择--", 1:"A", 2:"B"}.
		Map<Object, String> queryMap = new LinkedHashMap<Object, String>();
		queryMap.put("", "--请选择--");		
		Map<Integer, String> map = LogTypeCommon.Nature.getMap();
		queryMap.putAll(map);		
		return queryMap;
	}
	
	@RequestMapping("/getYesNoQueryJson")
	@ResponseBody
	public Map<Object, String> getYesNoQueryJson(){
		// This is the same blank-first pattern, mixing a String key with Boolean keys, which is
		// why the map is keyed by Object.
		Map<Object, String> queryMap = new LinkedHashMap<Object, String>();
		queryMap.put("", "--请选择--");		
		Map<Boolean, String> map = LogTypeCommon.YesNo.getMap();
		queryMap.putAll(map);		
		return queryMap;
	}	
	
	@RequestMapping("/getLevelQueryJson")
	@ResponseBody
	public Map<String, String> getLevelQueryJson(){
		// Level keys are already Strings, so the map keeps a String key type; a real Level key of
		// "" would overwrite the placeholder.
		Map<String, String> queryMap = new LinkedHashMap<String, String>();
		queryMap.put("", "--请选择--");		
		Map<String, String> map = LogTypeCommon.Level.getMap();
		queryMap.putAll(map);		
		return queryMap;
	}
	
	@RequestMapping("/getPositionQueryJson")
	@ResponseBody
	public Map<String, String> getPositionQueryJson(){
		// This is the same blank-first pattern for positions.
		Map<String, String> queryMap = new LinkedHashMap<String, String>();
		queryMap.put("", "--请选择--");		
		Map<String, String> map = LogTypeCommon.Position.getMap();
		queryMap.putAll(map);		
		return queryMap;
	}
	
	@RequestMapping("/getModuleJson")
	@ResponseBody
	public MvcResponse<List<IModuleTreeNode>> getModuleJson(){
		// Returns the module tree straight from the platform module service, with no per-user
		// filtering here.
		List<IModuleTreeNode> treeNodes = EIPService.getModuleService().getTreeNodes();
		return MvcResponse.success(treeNodes);		
	}
	
	@ResponseBody
	@RequestMapping("/exportList")
	public void exportList() throws Exception {		
		OutputStream os = null;
		try {
			String fileName = "日志列表.xls";
			Map<String, Object> param = this.getRequestParameters();
			if(param == null){
				param = new HashMap<String,Object>();
			}
			// The type export takes only the parameters and the user profile, with no business
			// year, unlike the log details export.
			HSSFWorkbook wb = logTypeExcelService.exportLogDetailsList(param, this.getUserProfile());			
			
			this.getResponse().setContentType("application/vnd.ms-excel");
	        // The name is URL-encoded as UTF-8 so that the Chinese file name fits in the header.
	        this.getResponse().setHeader("Content-disposition", "attachment;filename="+ URLEncoder.encode(fileName,"utf-8"));
	        os = this.getResponse().getOutputStream();
	        wb.write(os);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{	
			if (os != null) {
				os.flush();
				os.close();
			}
		}
	}
	
	/**
	 * 验证同一租户下标识不能重复
	 * @param logType
	 * @param logTypeId
	 * @return boolean
	 */
	@RequestMapping("/checkLogType")
	@ResponseBody
	public Boolean verifyIsAvailable(String logType, String logTypeId) {
		// The argument order is swapped: the service takes the id first and the key second. A null
		// logTypeId means a new type.
		return logTypeService.verifyIsAvailable(logTypeId, logType);
	} 
	
	/**
	 * 验证同一日志类型下位置名称不能重复
	 */
	@RequestMapping("/checkPosition")
	@ResponseBody
	public Boolean verifyPositionIsAvailable(String logTypeId, String positionId, String positionName) {
		// Position names only need to be unique within one log type, so the type id, the position
		// id and the name are all passed to the service.
		return logPositionService.verifyIsAvailable(logTypeId, positionId, positionName);
	}
}
