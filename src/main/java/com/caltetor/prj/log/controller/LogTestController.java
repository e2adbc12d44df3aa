/*
 * Manual test endpoints for the log service. The logging endpoint writes sample messages at debug,
 * info, warn and error level through several named log services, using both the plain message form
 * and the five-argument form that carries the user profile. The persistence endpoint runs
 * LogPersistenceService once and then times 10,000 UUID generations, printing the elapsed
 * milliseconds.
 */
package com.caltetor.prj.log.controller;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.service.LogPersistenceService;
import com.caltetor.prj.log.utils.UUIDGenerator;
import com.caltetor.spring_mvc.model.MvcResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 日志测试Action
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/logTest")
public class LogTestController extends AbstractController {
	
	private static final long	serialVersionUID = 1L;

	@Autowired
	private LogPersistenceService logPersistenceService;
	
	/**
	 * The service is looked up once when the instance is created; with prototype scope, each new
	 * controller instance does its own lookup.
	 */
	private ILogService logService = EIPService.getLogService("EIP_LOG");
	
	@RequestMapping("/logging")
	@ResponseBody
	public MvcResponse<LogType> logging() {
		EIPService.getLogService("EIP_LOG").info("EIP_LOG通过。");
		EIPService.getLogService("EIP_LOG_DEBUG").info("EIP_LOG_DEBUG通过。");
		// The same "BM_BORROW" service receives one message at each of the four levels, which
		// shows how level settings filter its output.
		EIPService.getLogService("BM_BORROW").debug("执行控制检查通过，金额3000元。");
		EIPService.getLogService("BM_BORROW").info("管理员新增借款，借款金额3000元。");
 		EIPService.getLogService("BM_BORROW").warn("管理员新增借款，未获取到模板信息。");
		EIPService.getLogService("BM_BORROW").error("操作失败，获取部门信息失败。");

		// The five-argument form passes the user profile, an operation name, the message, a
		// business object and a final argument; these calls pass null, a string or "root" for the
		// last two.
		EIPService.getLogService("EIP_HOTKEY").info(this.getUserProfile(), "删除", "删除快捷键", null, null);
		
		String strBusi = "busi String...";
		EIPService.getLogService("EIP_LOG").info("EIP_LOG通过。");
		EIPService.getLogService("EIP_LOG").info(this.getUserProfile(), "提交报销单", "管理员提交报销单，金额400元。",  strBusi, null);
		EIPService.getLogService("EIP_LOG").info(this.getUserProfile(), "提交报销单", "管理员提交报销单，金额400元。",  strBusi, "root");
		
		EIPService.getLogService("BM_BORROW").info(this.getUserProfile(), "提交报销单", "管理员提交报销单，金额400元。", null, null);
		EIPService.getLogService("BM_BORROW").warn(this.getUserProfile(), "提交报销单", "执行控制检测违法柔性，金额400元。", null, null);
		EIPService.getLogService("BM_BORROW").error(this.getUserProfile(), "提交报销单", "执行控制检测违法刚性，金额400元。", null, null);
		
		// This call goes through the cached field instead of a fresh lookup, so both ways of
		// getting the service are exercised.
		logService.info("EIP_LOG...serivce");
		
		
		return MvcResponse.success("success");
	}
	
	@RequestMapping("/persistence")
	@ResponseBody
	public MvcResponse<LogType> persistence() {

		logPersistenceService.execute();
		// Timing starts after execute() returns, so the printed time covers only the UUID loop and
		// not the persistence run.
		long starTime = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			// A new generator is built on each pass, so the timing includes the cost of
			// constructing 10,000 generators.
			new  UUIDGenerator().generate();
		}
		long endTime = System.currentTimeMillis();
		long Time = endTime-starTime;
		System.out.println(Time);	
		return MvcResponse.success("success");
	}
	
	private void cacaheTest() {
		String key="LOG_TYPE_KEY_1";
		
		List<ITenant> tenants = EIPService.getTenantService().getActiveTenants();
	
		for (ITenant tenant : tenants) {
			if (tenant != null) {
				EIPService.getTenantService().setCurrentTenantNo(tenant.getTenantNo());
				System.out.println(
						"CurrentTenantNo:"+
				EIPService.getTenantService().getCurrentTenantNo()+", value:"+EIPService.getTenantService().getCurrentTenantNo()
						);
				EIPService.getCacheService().put(key, EIPService.getTenantService().getCurrentTenantNo());
			}
		}
		System.out.println("---------------------------------");
		EIPService.getTenantService().setCurrentTenantNo("DHCC");
		System.out.println("Set up current tenantNo: DHCC");
		System.out.println("value:"+EIPService.getCacheService().get(key));
		

		for (ITenant tenant : tenants) {
			if (tenant != null) {
				EIPService.getTenantService().setCurrentTenantNo(tenant.getTenantNo());
				System.out.println(
						"CurrentTenantNo:"+
				EIPService.getTenantService().getCurrentTenantNo()+", value:"+EIPService.getCacheService().get(key)
						);
			}
		}
	}
}
