/*
 * REST-style endpoints under /eip/personal_homepage that read, create, reorder and delete personal
 * homepage entries and export them as an Excel workbook. Each handler reads request parameters and
 * calls IPersonalHomepageService, passing the current user's profile for writes, and most wrap the
 * result in an OperResult. Read endpoints return either all entries or only active ones, depending
 * on whether the isActive parameter is empty. The save and delete handlers carry @AuthCheck.
 * Export builds an HSSFWorkbook through IPersonalHomepageExportService and streams it with
 * outPrint, and it falls back to an error workbook when building fails. The bean is
 * prototype-scoped.
 */
package com.caltetor.prj.eip.personal_homepage.controller;

import com.caltetor.prj.eip.personal_homepage.constant.AuthConstant;
import com.caltetor.prj.eip.personal_homepage.constant.ExcelConstant;
import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip.personal_homepage.service.IPersonalHomepageExportService;
import com.caltetor.prj.eip.personal_homepage.service.IPersonalHomepageService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
    * @ClassName: PersonalHomepageController
    * @Description: 个人主页控制器
 *
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/personal_homepage")
public class PersonalHomepageController extends AbstractController
{

	/**
	 * Response buffer size in bytes, set before the workbook is written.
	 */
	private static final int BUFFER_SIZE = 1024;

	@Autowired
	private IPersonalHomepageService service;
	
	@Autowired
	private IPersonalHomepageExportService exportService;
	
	/**
	 * 
	 * 功能：获取所有状态下一级个人主页
	 * 
	 * @return OperResult<List<PersonalHomepage>>
	 */
	@ResponseBody
	@RequestMapping(value = "one-level", method = RequestMethod.GET)
	public OperResult<List<PersonalHomepage>> getOneLevelPersonalHomePage() {
		
		String isActive = getRequestPara("isActive");
		OperResult<List<PersonalHomepage>> result = new OperResult<List<PersonalHomepage>>();
		List<PersonalHomepage> list;
		// Any non-empty isActive value, including "false", selects the active-only list. Only a
		// missing or empty parameter returns all first-level entries.
		if(StringUtils.isEmpty(isActive)){
			list = service.getAllOneLevels();
		}else{
			list = service.getActivedOneLevel();
		}
		
		result.setBody(list);
		return result;
	}
	
	/**
	 * 
	 * 功能：获取所有状态下二级个人主页
	 * 
	 * @return OperResult<Map<String,Object>>
	 */
	@ResponseBody
	@RequestMapping(value = "two-level", method = RequestMethod.GET)
	public OperResult<Map<String,Object>> getTwoLevelPersonalHomePage() {
		
		String isActive = getRequestPara("isActive");
		String parentId = getRequestPara("parentId");
		// The service receives lowerStyle and parentId together, and the isActive test below works
		// the same way as in getOneLevelPersonalHomePage.
		int lowerStyle = getRequestParaInt("lowerStyle");
		
		Map<String, Object> map;
		if(StringUtils.isEmpty(isActive)){
			map = service.getAllTwoLevels(lowerStyle, parentId);
		}else{
			map = service.getActivedTwoLevel(lowerStyle, parentId);;
		}
		
		OperResult<Map<String,Object>> result = new OperResult<Map<String,Object>>();
		result.setBody(map);
		return result;
	}
	
	/**
	 * 
	 * 功能：根据parent ID获取当前个人主页导航
	 * 
	 * @param parentId
	 * @return OperResult<Map<String,Object>>
	 */
	@ResponseBody
	@RequestMapping(value="navigation/{parentId}", method=RequestMethod.GET)
	public OperResult<Map<String,Object>> getPersonalHomePageNavigation(@PathVariable String parentId){
		
		// Same lookup as the two-level endpoint, except that parentId comes from the URL path
		// instead of a query parameter.
		String isActive = getRequestPara("isActive");
		int lowerStyle = getRequestParaInt("lowerStyle");
		OperResult<Map<String,Object>> result = new OperResult<Map<String,Object>>();
		if(StringUtils.isEmpty(isActive)){
			result.setBody(service.getAllTwoLevels(lowerStyle, parentId));
		}else{
			result.setBody(service.getActivedTwoLevel(lowerStyle, parentId));
		}
		return result;
	}
	
	/**
	 * 
	 * 功能：根据PageIds保存个人主页数组
	 * 
	 * @return OperResult<Map<String,Object>>
	 */
	@AuthCheck(module = AuthConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping(value="navigation", method=RequestMethod.POST)
	public OperResult<Map<String,Object>> savePersonalHomePageNavigation(){
		
		//pageIds
		String pageIds = getRequestPara("pageIds");
		//parentid
		String parentId = getRequestPara("parentId");
		
		Map<String,Object> map = new HashMap<String,Object>();
		OperResult<Map<String,Object>> result ;
		// When pageIds is present, the comma-separated list is split (for example "a,b" gives two
		// ids) and saved under parentId, and the body map stays empty. Otherwise a JSON array of
		// entries is parsed and saved, and the first parsed entry is put in the map.
		if(StringUtils.isNotEmpty(pageIds)){//功能导航上的创建图标
			String[] pageIdArray = pageIds.split(",");
			result= service.saveByNavigation(pageIdArray, parentId, getUserProfile());
		}else{ //个人主页层级表格创建后进入个人主页导航初始化
			String personalHomepageJson = getRequestPara("personalHomepageArray");
			// Element 0 of this list is read after saving, so the request must carry at least one
			// entry in personalHomepageArray.
			List<PersonalHomepage> personalHomepageList = (List<PersonalHomepage>) JSONArray.toCollection(JSONArray.fromObject(personalHomepageJson), PersonalHomepage.class);
			
			result= service.save(personalHomepageList, getUserProfile());
		
			map .put("personalHomepage", personalHomepageList.get(0));
		}
		// This replaces any body the service set, so callers see only the map's contents.
		result.setBody(map);;
		return result;
	}
	
	/**
	 * 
	 * 功能：根据参数pageId初始化个人主页
	 * 
	 * @return OperResult<PersonalHomePage>
	 */
	@ResponseBody
	@RequestMapping(value="init", method=RequestMethod.GET)
	public OperResult<PersonalHomepage> getInitPersonalHomePage(){
		
		//pageId
		String pageId = getRequestPara("pageId");
		
		return service.initByNavigation(pageId);
	}
	
	/**
	 * 
	 * 功能：保存并创建一级个人主页
	 * 
	 * @param personalHomepage
	 * @return OperResult<Map<String,Object>>
	 */
	@AuthCheck(module = AuthConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping(value="one-level", method=RequestMethod.POST)
	public OperResult<Map<String,Object>> saveOneLevelPersonalHomepage(PersonalHomepage personalHomepage){
		
		//pageId
		String pageId = getRequestPara("pageId");
		
		Map<String,Object> map = new HashMap<String,Object>();
		OperResult<Map<String,Object>> result ;
		UserProfile user = getUserProfile();
		// A non-empty nameZh means a form submission, which is saved or updated and echoed back in
		// the map. With no nameZh, the entry is created from pageId through saveByNavigation with
		// a null parent, and the map stays empty.
		if(StringUtils.isNotEmpty(personalHomepage.getNameZh())){//主页保存
			result= service.saveOrUpdate(personalHomepage, user);
			map .put("personalHomepage", personalHomepage);
		}else{ //个人主页层级表格创建后进入个人主页导航初始化
			result= service.saveByNavigation(pageId, null, user);
		}
		result.setBody(map);;
		return result;
	}
	
	/**
	 * 
	* @Description: 获取个人主页树结构数据
	 */
	@ResponseBody
	@RequestMapping(value="tree", method=RequestMethod.POST)
	public List<PersonalHomepage> getPersonalHomepageTree(){
		
		// The tree is returned as a bare list, not wrapped in an OperResult like the other read
		// endpoints.
		return service.getPersonalHomepageTree();
	}
	
	/**
	 * 
	* @Description: 根据个人主页HomepageId获取信息
	 */
	@ResponseBody
	@RequestMapping(value="{personalHomepageId}", method=RequestMethod.GET)
	public OperResult<PersonalHomepage> getPersonalHomepageTree(@PathVariable String personalHomepageId){
		
		return service.getPersonalHomepage(personalHomepageId);
	}
	
	/**
	 * 
	* @Description: 个人主页显示顺序调整
	 */
	@ResponseBody
	@RequestMapping(value="order", method=RequestMethod.GET)
	public OperResult<String> personalHomepageOrder(@RequestParam("ids[]") String [] ids){
		
		// The ids arrive as the array parameter ids[]. The service does the reordering, and
		// success is reported if it returns without throwing.
		service.personalHomepageOrder(ids, getUserProfile());
		
		return OperResult.succeed("");
	}
	
	/**
	 * 
	* @Description: 删除个人主页
	 */
	@AuthCheck(module = AuthConstant.MODULE_ID, oper = AuthConstant.AUTH_OPER_NAME, failCode = "AUTH-001")
	@ResponseBody
	@RequestMapping(value="{personalHomepageId}", method=RequestMethod.DELETE)
	public OperResult<String> deletePersonalHomepage(@PathVariable String personalHomepageId){
		
		// Deletion is handled entirely by the service, and success is reported whenever it returns
		// without throwing.
		service.deletePersonalHomepage(personalHomepageId, getUserProfile());
		
		return OperResult.succeed("");
	}
	
	/**
	 * Any exception while building the workbook is logged and replaced by an error workbook with a
	 * different file name, so a workbook is still passed to outPrint.
	 */
	@RequestMapping(value="excel", method=RequestMethod.POST)
    public void  exportExcel(HttpServletResponse response){
        String fileName ;
        HSSFWorkbook workbook ;
        try {
            fileName = "个人主页导出.xls";
            workbook = exportService.exportExcel(getUserProfile());
        }  catch (Exception e) {
            XLogger.getLogger().error("个人主页导出数据异常：", e);   
            fileName = "个人主页导出异常.xls"; 
            workbook = ExcelConstant.createErrorTemplet("个人主页导出数据异常!");
        } 

        outPrint(workbook,response,fileName);
   }

	
	private void outPrint(HSSFWorkbook workbook,HttpServletResponse response,String fileName){
	       
    	OutputStream os;
        try {
        	// The name is URL-encoded as UTF-8 so the Chinese file name can go into the
        	// Content-Disposition header. The headers are set before the output stream is fetched
        	// and written.
        	fileName = URLEncoder.encode(fileName,"UTF-8");
        	addResponseType(response,fileName);
            os = response.getOutputStream();
            workbook.write(os);
  		} catch (IOException e) {
  		    // Write failures are logged and not rethrown, so the handler returns normally even
  		    // when streaming fails.
  		    XLogger.getLogger().error("个人主页导出数据异常：", e);  
  		}

    }
	
	
	private void addResponseType(HttpServletResponse response,String fileName){
		response.setContentType("application/vnd.ms-excel; charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
		// The buffer size has to be set before any content is written, which is why this runs
		// before the workbook is streamed.
		response.setBufferSize(BUFFER_SIZE);
	}

}
