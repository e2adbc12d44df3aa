/*
 * Mobile sign-in and sign-out endpoints under /eip_mobile/logon. /in passes the form to
 * LogonService and, on success, answers with one JSON body holding the private key, account,
 * optional company, employee and HTTP session id. /out drops the online-user entry keyed by the
 * session id, then invalidates the session. setOnlineUser fills an online-user record and stores
 * it under that same session-id key, which is the key /out removes.
 */
package com.caltetor.prj.eip_mobile.logon.controller;

import com.caltetor.prj.eip.logon.entity.LogonResult;
import com.caltetor.prj.eip.logon.entity.LogonVO;
import com.caltetor.prj.eip.logon.service.LogonService;
import com.caltetor.prj.eip_mobile.common.utils.MobileAppUtils;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.CommonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("mobile.LogonController")
@RequestMapping("/eip_mobile/logon")
public class LogonController extends AbstractController {

	@Autowired
	private LogonService logonService;
	
	@RequestMapping("/out")
	public void logout(HttpServletRequest request, HttpServletResponse response){
		// The entry is removed before invalidate(); after invalidation, getSession() would create
		// a new session with a different id, and the old entry would not be found.
		EIPService.getOnlineUserService().removeUser(request.getSession().getId());
		request.getSession().invalidate();
		OperResult<Object> result = new OperResult<Object>();
		write(response, result.toJsonString());
	}

	@RequestMapping("/in")
	@ResponseBody
	public String logon(LogonVO logonVO,HttpServletRequest request,HttpServletResponse response){
		// LogonService receives the request and response along with the form, so any session or
		// cookie work happens inside that call.
		IOperResult<LogonResult> logonResult = logonService.logon(logonVO, request, response);
		if(logonResult.isSuccessful()){
			Map<String, Object> body = new HashMap<>();
			body.put("privateKey", logonResult.getBody().getPrivateKey());
			
			// The profile comes from the result's data header rather than its body; the body
			// supplies only the private key.
			UserProfile user = (UserProfile) logonResult.getDataHeader("userProfile");
			Account account = user.getAccount();
			JSONObject jsonAccount = new JSONObject();
			jsonAccount.put("accountId",account.getAccountId());
			jsonAccount.put("accountName", account.getName());
			body.put("account", jsonAccount);
			
			// When the owner has no company, the "company" key is left out of the body rather than
			// set to null.
			Dept company = account.getOwner().getCompany();
			if (company != null) {
				JSONObject jsonCompany = new JSONObject();
				jsonCompany.put("companyId",company.getDeptId());
				jsonCompany.put("companyName", company.getName());
				body.put("company", jsonCompany);
			}
			IEmployee employee = null;
			// If the owner is already an employee it is used directly; otherwise the employee is
			// looked up by the owner's person id.
			if(account.getOwner() instanceof IEmployee){
				employee = (IEmployee) account.getOwner();
			}else{
				employee = EIPService.getEmpService().getEmployee(account.getOwner().getPersonId());
			}
			JSONObject jsonEmployee = new JSONObject();
			jsonEmployee.put("empId", employee.getEmpId());
			jsonEmployee.put("empNo", employee.getEmpNo());
			jsonEmployee.put("empName", employee.getName());
			// The stored icon path is turned into a web request path for the app.
			jsonEmployee.put("empIcon", MobileAppUtils.getWebRequestPath(employee.getEmpIcon()));
			body.put("employee", jsonEmployee);
			// The same session id is sent under both jssId and rjssId.
			String sessionId = request.getSession().getId();
			body.put("jssId",sessionId);
			body.put("rjssId",sessionId);
			return OperResult.succeed(body).toJsonString();
		}else{
			// On failure, the service's own result is returned unchanged, including its message.
			return logonResult.toJsonString();
		}
	}
	
	/**
	 * 设置当前用户信息到在线用户
	 * @param sessionId
	 * @param user
	 * @param logonVO
	 */
	private void setOnlineUser(String sessionId, UserProfile user, LogonVO logonVO) {
		// Desktop name and terminal type are derived; logon and latest time share one instant,
		// while device info, OS and browser stay as empty strings.
		IOnlineUser onlineUser = EIPService.getOnlineUserService().createOnlineUserEntity();

		String accountName = CommonUtil.trim(logonVO.getUserName());
		String empName = CommonUtil.trim(user.getAccount().getOwner().getName());
		String desktopId = CommonUtil.trim(logonVO.getDesktopId());
		String desktopName = "";
		String ip = CommonUtil.trim(logonVO.getRemoteAddress());			   
		Date logonTime  = new Date();
		Date latestTime = logonTime;
		String terminalType = ""; 
		String deviceInfo = ""; 
		String os = ""; 
		String browserType = "";  
		
		// Device codes: 0 gives "pc", 1 gives "mobile", and any other value, such as 2, gives
		// "other".
		final int pc = 0;
		final int mobile = 1;
		// An unknown desktop id leaves desktopName as "".
		IDesktop desk = EIPService.getDesktopService().getDesktop(desktopId);
		if(desk != null)
			desktopName =  CommonUtil.trim(desk.getCnName());
		
		//PC or mobile	
		if(logonVO.getDevice() == pc)
			terminalType = "pc";
		else if(logonVO.getDevice() == mobile)
			terminalType = "mobile";
		else
			terminalType = "other";
		
		//用户会话id，用于与在线用户关联
		onlineUser.setSessionId(sessionId);
		onlineUser.setAccountName(accountName);
		onlineUser.setEmpName(empName);
		onlineUser.setDesktopId(desktopId);
		onlineUser.setDesktopName(desktopName);
		onlineUser.setIp(ip);
		onlineUser.setLogonTime(logonTime);
		onlineUser.setLatestTime(latestTime);
		onlineUser.setTerminalType(terminalType);
		onlineUser.setDeviceInfo(deviceInfo);
		onlineUser.setOs(os);
		onlineUser.setBrowserType(browserType);
		
		// The record is keyed by session id, which is the key logout removes.
		EIPService.getOnlineUserService().put(sessionId, onlineUser);
	}

}
