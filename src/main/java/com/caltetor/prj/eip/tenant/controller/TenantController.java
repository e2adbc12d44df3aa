/*
 * Exposes JSON endpoints under /eip/tenant for administering tenants: paging the tenant list,
 * loading one tenant for editing, updating registration or account details, approving or rejecting
 * registrations, and moving the admin account between its states. Every handler delegates the data
 * work to the injected TenantEntityService. The four updating handlers catch any exception from
 * the service and return false instead. saveAccTenant, regPassOrRefuse and accountOpr require an
 * AuthCheck on the TENANT_MANAGE operation of module EIPTENANT; the other handlers carry no such
 * check.
 */
package com.caltetor.prj.eip.tenant.controller;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.tenant.code.TenantConstant;
import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.service.TenantEntityService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.spring_mvc.AbstractController;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping("/eip/tenant")
public class TenantController extends AbstractController {
	private static final long serialVersionUID = -4278259752426056273L;
	/**
	 * Request value of accStatus that makes saveAccTenant force the admin account to NORMAL.
	 */
	private static final String ADMIN_ACCOUNT_STATUC = "active";
	
	//租户管理模块代码
	private static final String AUTH_OPER_NAME = "TENANT_MANAGE";
	private static final String MODULE_ID = "EIPTENANT";
	
	@Autowired
	private TenantEntityService tenantEntityService;

	@ResponseBody
	@RequestMapping("/list")
	public ListPage<Tenant> list(ListPage<Tenant> listPage) {
		// Hands the paging object and all request parameters to the service and returns the page
		// it produces.
		return tenantEntityService.findTenantsByListPage(listPage,getRequestParameters());
	}	
	
	
	/**
	 * 修改租户注册信息
	 * @param tenant
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/saveRegTenant")
	public boolean saveRegTenant(Tenant tenant) {
		
		try {
			tenantEntityService.updateTenantReg(tenant);
		} catch (Exception e) {
			EIPService.getLogService().error("保存租户注册信息失败",e); 
			return false;
		}
		return true;
	}	
	
	/**
	 * 修改租户账户信息
	 * @param tenant
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/saveAccTenant")
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME,failCode="AUTH-001")
	public boolean saveAccTenant(Tenant tenant) {
		
		String accStatus = this.getRequestPara("accStatus");
		// Only the exact value "active" triggers activation; any other or missing accStatus leaves
		// the status sent by the client untouched.
		if(StringUtils.isNotBlank(accStatus)&&ADMIN_ACCOUNT_STATUC.equals(accStatus)){
			//激活时将管理员账户状态置为正常
			tenant.setAdminAccountStatus(TenantConstant.AdminAccountStatus.NORMAL);
		}
		
		try {
			tenantEntityService.updateTenantAcc(tenant);
		} catch (Exception e) {
			// Unlike the other updating handlers, a failure here is not logged; the caller only
			// sees false.
			return false;
		}
		return true;
	}	
	
	/**
	 * 进入修改审批
	 * @param tenantId
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/initEdit/{tenantId}")
	public Tenant initEdit(@PathVariable String tenantId) {
		return tenantEntityService.getTenant(tenantId);
	}
	
	/**
	 * 注册通过或拒绝
	 * @param tenant
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/regPassOrRefuse")
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME,failCode="AUTH-001")
	public boolean regPassOrRefuse(Tenant tenant) {
		try {
			tenantEntityService.regPassOrRefuse(tenant);
		} catch (Exception e) {
			EIPService.getLogService().error(e.getMessage(),e);
			return false;
		}
		return true;
	}
	
	/**
	 * 账户启动/冻结
	 * @param tenant
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/accountOpr")
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME,failCode="AUTH-001")
	public boolean accountOpr(Tenant tenant) {
		try {
			//处理状态
			if(TenantConstant.AdminAccountStatus.WAITACTIVE.equals(tenant.getAdminAccountStatus())){
				tenant.setAdminAccountStatus(TenantConstant.AdminAccountStatus.NORMAL);
			}else if(TenantConstant.AdminAccountStatus.NORMAL.equals(tenant.getAdminAccountStatus())){
				tenant.setAdminAccountStatus(TenantConstant.AdminAccountStatus.FREEZE);
			}else if(TenantConstant.AdminAccountStatus.FREEZE.equals(tenant.getAdminAccountStatus())){
				tenant.setAdminAccountStatus(TenantConstant.AdminAccountStatus.NORMAL);
			}else {
				tenant.setAdminAccountStatus(TenantConstant.AdminAccountStatus.WAITACTIVE);
			}
			// Receives the tenant only after the status has been rewritten, so the service sees
			// the toggled value, not the one the client sent.
			tenantEntityService.updateAccountSatatus(tenant);
		} catch (Exception e) {
			EIPService.getLogService().error("accountOpr error:",e);
			return false;
		}
		return true;
	}

	/**
	 * 租户行业编码表
	 * @return
	 */
	@ResponseBody
	@RequestMapping("/tenantIndustryCodeTable")
	public Map<Object,Object> getTenantIndustryCodeTable(){
		// Copies every entry of the TENANT_INDUSTRY code table into a new HashMap, so the response
		// is a plain key-to-label map and puts into it do not reach the code table.
		Map<Object,Object> result = new HashMap<Object,Object>();
		ICodeTable tbl = EIPService.getComCodeTableService().getCodeTable("TENANT_INDUSTRY");
		for(Object key :tbl.keySet()){
			result.put(key,tbl.get(key));
		}
		return result;
	}

}
