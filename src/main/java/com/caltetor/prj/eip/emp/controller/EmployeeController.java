/*
 * Spring MVC controller under /eip/employee for employee listing, editing, saving, status changes,
 * transfers, uniqueness checks and an Excel export, with nearly all work delegated to
 * EmployeeService, DeptPostEmpService and VDeptPostEmpService. Paging endpoints copy the "page"
 * and "rows" request parameters into the bound ListPage before querying. Most endpoints return
 * objects that @ResponseBody serializes, but list and exportEmployeeList write straight to the
 * servlet response. Several handlers load the stored employee first and pass its company
 * department id to AuthUtil with "SETVALEMPLOYEE" before acting. Others rely on an @AuthCheck
 * annotation or on the caller's own profile.
 */
package com.caltetor.prj.eip.emp.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.dept.entity.AuthVO;
import com.caltetor.prj.eip.dept.util.AuthUtil;
import com.caltetor.prj.eip.emp.entity.DeptPostEmp;
import com.caltetor.prj.eip.emp.entity.Employee;
import com.caltetor.prj.eip.emp.entity.EmployeeCardVO;
import com.caltetor.prj.eip.emp.entity.VDeptPostEmp;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip.emp.service.EmployeeService;
import com.caltetor.prj.eip.emp.service.VDeptPostEmpService;
import com.caltetor.prj.eip.emp.util.EmpLevelCodeTableUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.DateJsonValueProcessor;
import com.caltetor.util.HttpUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Prototype scope makes the container build a new controller on each lookup instead of sharing one
 * instance.
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/employee")
public class EmployeeController extends AbstractController {
	private static final long serialVersionUID = -4278259752426056273L;
	
	@Autowired
    private EmployeeService employeeService;    
    
    @Autowired
    private DeptPostEmpService deptPostEmployeeService;
    
    @Autowired
    VDeptPostEmpService vDeptPostEmpService;

    
	@ResponseBody
	@RequestMapping("/emp_list")
	@AuthCheck(module = "EIPDEPT", oper = "VIEWEMPLOYEE", failCode = "AUTH-002")
	public void list(ListPage<VDeptPostEmp> listPage) throws Exception {		        
		ListPage<VDeptPostEmp> lstPage = deptPostEmployeeService
				.findEmpsByListPage(listPage, this.getRequestParameters());
		HttpUtil.write(getResponse(), this.getJsonFromListPage(lstPage));
	}	
	
	@ResponseBody
	@RequestMapping("/emp_list_for_select")
	public ListPage<VDeptPostEmp> listForSelect(ListPage<VDeptPostEmp> listPage) {
		Map<String, Object> params = this.getRequestParameters();
		// Each value is trimmed and handed to CommonUtil.parseInt with 1 for the page and 10 for
		// the rows as the second argument; a missing or null key leaves the bound ListPage value
		// unchanged.
		if (params.containsKey("page") && params.get("page") != null) {
			int page = CommonUtil.parseInt(
					CommonUtil.trim(params.get("page").toString()), 1);
			listPage.setPageNo(page);
		}
		if (params.containsKey("rows") && params.get("rows") != null) {
			int rows = CommonUtil.parseInt(
					CommonUtil.trim(params.get("rows").toString()), 10);
			listPage.setPageSize(rows);
		}
		listPage.setAutoCount(true);

		// A fresh request-parameter map is passed here, not the local params, so it carries the
		// raw page and rows values as well as any filters.
		ListPage<VDeptPostEmp> result = deptPostEmployeeService
				.findEmpsByListPageForSelect(listPage, this.getRequestParameters());

		return result;
	}	
	
	@ResponseBody
	@RequestMapping("/getSelectedEmps")
	public List<VDeptPostEmp> getSelectedEmps() {
		return deptPostEmployeeService.getSelectedEmps(this.getRequestPara("selectedRecordIds"));
	}	
	
	@ResponseBody
	@RequestMapping("/getPageData")
	public Map<String, Object> getPageData(
			ListPage<VDeptPostEmp> listPage) throws Exception {
		Map<String, Object> params = this.getRequestParameters();
		if (params.containsKey("page") && params.get("page") != null) {
			int page = CommonUtil.parseInt(CommonUtil.trim(params.get("page").toString()), 1);
			listPage.setPageNo(page);
		}
		if (params.containsKey("rows") && params.get("rows") != null) {
			int rows = CommonUtil.parseInt(CommonUtil.trim(params.get("rows").toString()), 10);
			listPage.setPageSize(rows);
		}
		listPage.setAutoCount(true);
		// Defaults showSubDeptEmp to "true" only when the key is absent; a key that is present
		// keeps its value, even if it is empty.
		if(params.containsKey("showSubDeptEmp") == false)
			params.put("showSubDeptEmp", "true");
		ListPage<VDeptPostEmp> list = deptPostEmployeeService
				.findEmpsByListPageForSelect(listPage, params);
		
		// "records" holds the row count and "total" holds the page count, so a client reads the
		// number of pages from "total".
		Map<String, Object> map = new HashMap<String, Object>();
        map.put("records", list.getRowCount());
        map.put("page", list.getPageNo());
        map.put("total", list.getPageCount());
        map.put("rows", list.list());
        return map;
	}
	
	@ResponseBody
	@RequestMapping("/dept_post_emp_list")
    public List<VDeptPostEmp> listDeptPostEmp() throws Exception { 
		return vDeptPostEmpService.findDeptPostEmps(this.getRequestParameters());
    }
	
	@ResponseBody
	@RequestMapping("/initEdit/{empId}")
	public Map<String, Object> initEdit(@PathVariable String empId) {		
		Map<String, Object> results = new HashMap<String, Object>();
		Employee emp = null;
		// A blank id or an id that getEmployee does not find both give a new empty Employee, so
		// the "emp" entry is never null.
		if(StringUtils.isNotBlank(empId)){
			emp = employeeService.getEmployee(empId);
			if(emp == null){
				emp = new Employee();
			}
		}else{
			emp = new Employee();
		}
		results.put("emp", emp);
		return results;
	}
	
	@ResponseBody
	@RequestMapping("/initEmployeeDetail/{empId}")
	public OperResult<Employee> initEmployeeDetail(@PathVariable String empId) {		
		Employee emp = employeeService.getEmployee(empId);
		// The access check uses the stored employee's company department and runs before
		// OperResult.succeed, so an exception from it stops the employee from being returned.
		AuthUtil.canAccessWithAccessibleException(getUserProfile() , "SETVALEMPLOYEE" , emp.getCompany().getDeptId());
		return OperResult.succeed(emp);
	}
	
	@ResponseBody
	@RequestMapping("/initEditMy")
	public Map<String, Object> initEditMy() {		
		Map<String, Object> results = new HashMap<String, Object>();
		// A null result from the service gives an empty map instead of null.
		Map<String, Object> myInfo = employeeService.getPersonalHomepageInfo(getUserProfile());
		if(myInfo != null){
			results.putAll(myInfo);
		}				
		return results;
	}
	
	@ResponseBody
	@RequestMapping("/initEmpDetails/{empId}")
	public EmployeeCardVO initEmpDetails(@PathVariable String empId) {
		// A blank id returns an empty card; otherwise the card joins the employee with the
		// department-post records found for that id and the current user profile.
		if(StringUtils.isBlank(empId)){
			return new EmployeeCardVO();
		}
		Employee emp = employeeService.getEmployee(empId);
		return new EmployeeCardVO(emp, deptPostEmployeeService.findDeptPostEmpsByEmpForCard(empId, getUserProfile()));
	}
	
	@ResponseBody
	@RequestMapping("/save")
	public OperResult<Map<String, Object>> save(Employee employee) throws Exception{		
		// Authority is checked against the node id of the submitted DeptPostEmp, meaning the
		// department named in the request rather than the stored one.
		AuthUtil.canAccessWithExecutableException(getUserProfile() , "SETVALEMPLOYEE" , employee.getDeptPostEmp().getNodeId());
		Map<String, Object> results = new HashMap<String, Object>();
		employeeService.saveOrUpdate(employee, this.getUserProfile());
		// empId is read after saveOrUpdate, so it holds whatever id the service left on the
		// object.
		results.put("empId", employee.getEmpId());
		return OperResult.succeed(results);
		
	}
	
	@ResponseBody
	@RequestMapping("/saveEmployeeDetails")
	public OperResult<Map<String, Object>> saveEmployeeDetails(Employee employee) throws Exception{
		Employee employeeDb = employeeService.getEmployee(employee.getEmpId());
		// Unlike save, the check uses the stored employee's company department, so editing company
		// values in the request does not change which department is checked.
		AuthUtil.canAccessWithExecutableException(getUserProfile() , "SETVALEMPLOYEE" , employeeDb.getCompany().getDeptId());
		Map<String, Object> results = new HashMap<String, Object>();
				
		employeeService.saveOrUpdate(employee, this.getUserProfile());
		results.put("empId", employee.getEmpId());
		return OperResult.succeed(results);		
	}
	
	@ResponseBody
	@RequestMapping("/saveMyInfo")
	public Map<String, Object> saveMyInfo(Employee employee) throws Exception{
		Map<String, Object> results = new HashMap<String, Object>();
		// A user may only save the record whose empId equals their profile's personId; any other
		// id returns success false with no error text.
		if (!StringUtils.equals(employee.getEmpId(), getUserProfile().getPersonId())) {
			results.put("success", false);
			return results;
		}
		try{
			employeeService.saveOrUpdate(employee, this.getUserProfile());
			results.put("success", true);
			results.put("empId", employee.getEmpId());
		}catch (Exception e) {
			EIPService.getLogService().error(e.getMessage());
			results.put("success", false);
			results.put("error", e.getMessage());
		}
		
		return results;
	}
	
	@ResponseBody
	@RequestMapping("/empStatusOpr")
	public OperResult<Map<String, Object>> updateEmpSataus(String empIds, Integer status,Date date) throws Exception {
		// empIds is passed as a single string and parsed by the service; the service's result map
		// is wrapped in a succeeded OperResult.
		Map<String,Object> result = employeeService.updateEmpStatus(empIds, status, date, getUserProfile());
		return OperResult.succeed(result);
	}

	@ResponseBody
	@RequestMapping("/updateIcon")
	public Map<String, Object> updateIcon(String empIcon) {
		Map<String, Object> errorMsg = new HashMap<String, Object>();
		try {
			// The icon always goes to the current user's profile, since no employee id is taken
			// from the request.
			employeeService.updateEmpIcon(getUserProfile(), empIcon);
			errorMsg.put("success", true);
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg.put("success", false);
			errorMsg.put("msg", e.getMessage());
		}
		return errorMsg;
	}
	
	
	@ResponseBody
	@RequestMapping("/empsTransfer")
	public OperResult<Map<String, Object>> empsTransfer(DeptPostEmp deptPostEmp, boolean isNotPostChange) throws Exception{
		// The transfer and its isNotPostChange flag are handled by the service on behalf of the
		// current user profile.
		Map<String,Object> result = deptPostEmployeeService.empsTransfer(deptPostEmp, isNotPostChange, getUserProfile());
		return OperResult.succeed(result);
	}	
	
	@ResponseBody
	@RequestMapping("/isEmpExists")
	public boolean isEmpExists(String empId, String empName, String empNo, String idCard, String mobilePhone) {		
		return employeeService.isEmpExists(empId, empName, empNo, idCard, mobilePhone);
	}
	
	/**
	 * 唯一性判断:除了itself
	 */
	@ResponseBody
	@RequestMapping("/checkEmpNoIsOnly")
	public boolean checkEmpNoIsOnly(String empId, String empNo) {		
		return employeeService.checkEmpNoIsOnly(empId, empNo);
	}
	
	@ResponseBody
	@RequestMapping("/checkManagerOrderOnly")
	public boolean checkManagerOrderOnly(String empId, String nodeId, String postNo) {		
		// Delegates to the service with the employee, node and post number to test whether the
		// manager order is unique.
		return employeeService.checkManagerOrderOnly(empId, nodeId, postNo);
	}
	
	/**
	 * 唯一性判断:除了itself
	 */
	@ResponseBody
	@RequestMapping("/checkIdCardIsOnly")
	public boolean checkIdCardIsOnly(String empId, String idCard) {		
		return employeeService.checkIdCardIsOnly(empId, idCard);
	}
	
	/**
	 * 唯一性判断:除了itself
	 */
	@ResponseBody
	@RequestMapping("/checkEmpNameIsOnly")
	public boolean checkEmpNameIsOnly(String empId, String empNo, String empName) {		
		return employeeService.checkEmpNameIsOnly( empId, empNo, empName);
	}
	
	@ResponseBody
	@RequestMapping("/checkAuth")
	public AuthVO checkAuth() throws IOException {
		// Always answers authorized true without reading the user profile, and the mapping carries
		// no @AuthCheck.
		AuthVO auth = new AuthVO();
		auth.setAuthorized(true);
		return auth;
	}
	
	@ResponseBody
	@RequestMapping("/exportEmployeeList")
	@AuthCheck(module = "EIPDEPT", oper = "SETVALEMPLOYEE", failCode = "AUTH-002")
	public void exportEmployeeList() throws Exception{
		OutputStream os = null;
		try {
			String fileName = "人员列表.xls";
			HSSFWorkbook wb = deptPostEmployeeService.exportEmployeeList(getRequestParameters(), getUserProfile());
			getResponse().setContentType("application/vnd.ms-excel");
			// The file name is URL-encoded as UTF-8 so its non-ASCII characters fit in the header;
			// URLEncoder also turns spaces into '+'.
			getResponse().setHeader("Content-disposition",
					"attachment;filename=" + URLEncoder.encode(fileName, "utf-8"));
			os = getResponse().getOutputStream();
			wb.write(os);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and then rethrown, so the caller still sees the failure.
			throw e;
		}finally{
			// The stream is flushed and closed only when it was obtained; a failure before
			// getOutputStream leaves os null and skips this.
			if (os != null) {
				os.flush();
				os.close();
			}
		}
	}
	
	@ResponseBody
	@RequestMapping("/codeTableEmpLevels")
	public LinkedHashMap<String, String> getCodeTableEmpLevels(){
		// A LinkedHashMap keeps the code table's insertion order in the serialized JSON.
		return EmpLevelCodeTableUtil.getEmpLevelCodeTable();
	}
	
	@ResponseBody
	@RequestMapping("/checkDeptPostIsCanUse")
	public boolean checkDeptPostIsCanUse(String nodeId, String postName){
		return deptPostEmployeeService.checkDeptPostIsCanUse(nodeId, postName);
	}
	
	@ResponseBody
	@RequestMapping("/checkDeptPostEmpIsNotExists")
	public boolean checkDeptPostEmpIsNotExists(String recordId, String empId, String nodeId , String postName){
		// recordId is passed with the employee, node and post name so the service can tell which
		// department-post record is being checked.
		return deptPostEmployeeService.checkDeptPostEmpIsNotExists(recordId, empId, nodeId, postName);
	}
	
	@ResponseBody
	@RequestMapping("/checkDeptPostEmpsIsNotExists")
	public Map<String, Object> checkDeptPostEmpsIsNotExists(String empIds, String nodeId , String postName){
		return deptPostEmployeeService.checkDeptPostEmpsIsNotExists(empIds, nodeId, postName);
	}
	@ResponseBody
	@RequestMapping("/checkEmployeeOperAuth")
	public OperResult checkEmployeeOperAuth(String empId) {
		// Returns an empty OperResult; the handler's only effect is the access check on the
		// employee's company department.
		OperResult operResult = new OperResult();
		
		Employee employee = employeeService.getEmployee(empId);
		AuthUtil.canAccessWithAccessibleException(getUserProfile() , "SETVALEMPLOYEE" , employee.getCompany().getDeptId());
		
		return operResult;
	}
	
	/**
	 * Builds jqGrid-style JSON by hand; a null ListPage gives zero counts and a null record list.
	 * Records is quoted as a string while page and total are bare numbers, so 42 rows on page 2 of
	 * 5 gives {"records":"42", "page":2, "total":5, "rows":[...]}.
	 */
	public String getJsonFromListPage(ListPage listPage){
        List recs = null;
        long count = 0;
        long pageNo = 0;
        long pageSize = 0;
        if (listPage != null){
            recs = listPage.list();
            count = listPage.getRowCount();
            pageNo = listPage.getPageNo();
            // Despite its name, pageSize receives the page count, which becomes "total" below.
            pageSize = listPage.getPageCount();
        }
        JsonConfig jsonConfig = new JsonConfig();
        // Date fields in each record are written as yyyy-MM-dd text.
        jsonConfig.registerJsonValueProcessor(Date.class , new DateJsonValueProcessor("yyyy-MM-dd"));
        JSONArray jsonArray = JSONArray.fromObject(recs,jsonConfig);
        String jsonString = "{\"records\":\"" + count + "\", \"page\":" + pageNo + ", \"total\":" + pageSize + ", \"rows\":" + jsonArray + "}";
        return jsonString;
    }	
}
