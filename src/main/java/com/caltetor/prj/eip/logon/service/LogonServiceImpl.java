/*
 * Handles logon and logout for the web portal. A request-level logon first checks the image code,
 * the input fields and the tenant. It then verifies the account, either by a 40-character private
 * key or by a password compared plainly and then encrypted. On success it builds a user profile
 * (roles, company, departments, database year, desktop) and stores it in the HTTP session and the
 * online-user registry. Results travel as OperResult objects: the data header carries the profile
 * under "userProfile", and the LogonResult body collects tokens, languages, skin style and
 * failed-attempt count. The overloads taking an account name and password return an initialized
 * profile or throw SecurityException with a "code|message" text.
 */
package com.caltetor.prj.eip.logon.service;

import com.caltetor.prj.eip.logon.entity.LogonResult;
import com.caltetor.prj.eip.logon.entity.LogonVO;
import com.caltetor.prj.eip.logon.entity.UserProfileImpl;
import com.caltetor.prj.eip.logon.filter.SessionFilter;
import com.caltetor.prj.eip.logon.util.BrowseUtil;
import com.caltetor.prj.eip.logon.util.DeviceUtil;
import com.caltetor.prj.eip.logon.util.ImageCodeUtils;
import com.caltetor.prj.eip.logon.util.LogonRecorder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.account.entity.Account;
import com.caltetor.prj.eip_service.cache.service.ICacheService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.common.entity.IOperResult;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.desktop.service.IDesktopService;
import com.caltetor.prj.eip_service.emp.entity.IEmployee;
import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.SecurityException;
import com.caltetor.prj.eip_service.security.entity.ILogon;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.security.service.ISecurityService;
import com.caltetor.prj.eip_service.tenant.entity.ITenant;
import com.caltetor.util.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogonServiceImpl implements LogonService, ISecurityService {
	/**
	 * Data-header key under which logonCheck stores the built profile; initLogonInfo,
	 * logonAndGenerateToken and the request-level logon read it back with the same key.
	 */
	public static final String DATA_HEADER_USER_PROFILE="userProfile";
	/**
	 * Registry key read by the string logonCheck; an empty value counts as "1", and any value
	 * other than "1" stops one account from logging on from a second IP.
	 */
	public static final String LOGON_FROM_MULTI_IP_ENABLED = "LOGON_FROM_MULTI_IP_ENABLED";
	@Autowired
	LogonRecordService logonRecordService;
	/**
	 * Prefixes the token to form a cache key, e.g. token "abc" gives "USER_PROFILE$abc".
	 */
	public String getKeyForSSOToken(String ssoToken){
		return "USER_PROFILE$"+ssoToken;
	}
	
	
	
	/**
	 * The online-user entry is removed by session id while the session is still valid; a null
	 * session throws rather than returning a failed result.
	 */
	public OperResult<Object> logout(HttpSession session){
		if (session==null){
			throw new RuntimeException("session is null.");
		}
		EIPService.getOnlineUserService().removeUser(session.getId());
		session.invalidate();
		return new OperResult<Object>();
	}
	
	
	/*
	 * 登陆前的监测
	 * 1.用户名，密码，租户和工作平台不能为空
	 * 2.租户数据库中不存在的租户不能登陆
	 * 3.租户过期不可用，不能登陆
	 * */
	private IOperResult<LogonResult> logon(LogonVO data){
		// Blank means null, empty or whitespace only; any blank field gives LOGON_000 with an
		// empty message before any tenant or account lookup.
		if (StringUtils.isBlank(data.getUserName())||
			StringUtils.isBlank(data.getPassword())||
			StringUtils.isBlank(data.getTenantNo())||
			StringUtils.isBlank(data.getDesktopId())){
				EIPService.getLogService("EIP_LOGON_DEBUG").warn("登录失败，传入参数不合法！");
				return OperResult.fail("LOGON_000", "");
		}
		
		// The tenant is set on the context first, so checkTenant and every later account, desktop
		// and registry call run against this tenant.
		EIPService.getContextService().setTenantNo(data.getTenantNo());
		//租户校验
		OperResult checkTenantResult=checkTenant(data);
		// checkTenant returns a non-null result on each path; a failed one is passed back
		// unchanged as TENANT_404 or TENANT_100.
		if (checkTenantResult!=null && !checkTenantResult.isSuccessful()){
			return checkTenantResult;
		}
		OperResult<LogonResult> result=null;
		// A remembered password shorter than 40 characters also gets a private key issued, e.g. a
		// 12-character password. A 40-character value is treated as an earlier key by logonCheck
		// and gets no new one.
		if (data.isRememberPassword() && data.getPassword().length()<40){
			result=logonAndGenerateToken(data);
		}
		else{
			result=logonCheck(data);
		}
		
		// Both steps run for success and failure: initLogonInfo logs either outcome, and
		// setLogonCount counts only failures.
		initLogonInfo(result, data);
		
		//记录登录次数
		setLogonCount(result, data.getUserName());
		return result;
		
	}
	
	/*登陆后补充的信息*/
	public IOperResult<LogonResult> logon(LogonVO logonVO,HttpServletRequest request,HttpServletResponse response) {
		// The remote address is stored first so key generation, key checks, the IP rule and the
		// online-user entry all see it.
		logonVO.setRemoteAddress(request.getRemoteAddr());
		// A wrong image code returns IMG_CODE_500 before the private logon, so it is not counted
		// by setLogonCount.
		if(!ImageCodeUtils.checkCodeImg(logonVO.getCode(), request, response)) {
			return OperResult.fail("IMG_CODE_500", "");
		}
		IOperResult<LogonResult> result=logon(logonVO);
		if (result.isSuccessful()){
			// On success logonCheck has added the profile header, since it adds it only when
			// desktop access is allowed.
			UserProfile user=(UserProfile)result.getDataHeader(LogonServiceImpl.DATA_HEADER_USER_PROFILE);
			HttpSession session=request.getSession();
			session.setAttribute(SessionFilter.getSessionUserProfileKeyName() ,user);
			// The body exists here because initLogonInfo creates one on every successful result.
			String ssoToken=UUID.randomUUID().toString();
			result.getBody().setSsoToken(ssoToken);
			result.getBody().setJssId(session.getId());
			// Registered under the same session id that logout later removes.
			setOnlineUser(session.getId(),user,logonVO);
			result.setNextPage(getUserDesktopHome(logonVO.getTenantNo(),logonVO.getDesktopId()));
		}
		return result;
	}
	/**
	 * 获取默认的用户主页地址
	 * @param tenantId
	 * @param desktopId
	 * @return
	 */
	private String getUserDesktopHome(String tenantId,String desktopId) {
		return "/eip/desktop/main.html";
		
	}
	/**
	 * Fills an online-user entry from the profile and logon data; a null profile only logs and
	 * registers nothing.
	 */
	private void setOnlineUser(String sessionId,UserProfile user,LogonVO logonVO){
		if (user==null){
			EIPService.getLogService().debug("use is null.");
			return;
		}
		IOnlineUser onlineUser=EIPService.getOnlineUserService().createOnlineUserEntity();
		String accountName=CommonUtil.trim(logonVO.getUserName());
		String empName="";
		// Employee name comes from the account owner when both exist, otherwise it stays empty.
		if (user.getAccount()!=null && user.getAccount().getOwner()!=null){
			empName=CommonUtil.trim(user.getAccount().getOwner().getName());
		}
		String desktopId=CommonUtil.trim(logonVO.getDesktopId());
		String desktopName="";
		String ip=CommonUtil.trim(logonVO.getRemoteAddress());
		Date logonTime=new Date();
		Date latestTime=logonTime;
		String terminalType="";
		String deviceInfo="";
		String os="";
		String browserType="";
		
		// Device code mapping: 0 gives "pc", 1 gives "mobile", and any other value, negative ones
		// included, gives "other".
		final int pc=0;
		final int mobile=1;
		final int other=2;
		
		// An unknown desktop id leaves the desktop name empty.
		IDesktop desk =EIPService.getDesktopService().getDesktop(desktopId);
		if (desk!=null){
			desktopName=CommonUtil.trim(desk.getCnName());
		}
		
		
		if (logonVO.getDevice()==pc){
			terminalType="pc";
		}
		else if (logonVO.getDevice()==mobile){
			terminalType="mobile";
		}
		else if (logonVO.getDevice()==other){
			terminalType="other";
		}
		else{
			terminalType="other";
		}
		
		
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
		
		
		EIPService.getOnlineUserService().put(sessionId, onlineUser);
	}
	
	/**
	 * Builds the profile used by logonCheck and getUserProfile; a null account or logonVO is
	 * logged and yields null instead of a profile.
	 */
	private UserProfileImpl createUserProfile(LogonVO logonVO,Account account){
		if (account==null){
			EIPService.getLogService("EIP_LOGON").error("account is null.");
			return null;
		}
		if (logonVO==null){
			EIPService.getLogService("EIP_LOGON").error("logonVO is null.");
			return null;
		}
		UserProfileImpl userProfile = new UserProfileImpl();
		userProfile.setTenantNo(logonVO.getTenantNo());
		userProfile.setRemoteAddress(logonVO.getRemoteAddress());
		userProfile.setLogonTime(new Date());
		userProfile.setAccount(account);
		Person person = EIPService.getEmpService().getEmp(account.getOwnerId());
		userProfile.setPerson(person);

		// A null role list becomes an empty one, so the profile gets a zero-length role array
		// rather than null.
		List<Role> roleList = EIPService.getRoleService().getRoles(account);
		if (roleList == null) {
			roleList = new ArrayList<Role>();
		}
		if (roleList == null) {
			userProfile.setRoles(new Role[0]);
		} else {
			Role[] aryRoles = new Role[roleList.size()];
			roleList.toArray(aryRoles);
			userProfile.setRoles(aryRoles);
		}
		// 设置公司

		List<ICompany> companies = EIPService.getDeptService().getCompanies(account);
		// The last company in the list wins, e.g. of three companies the third; with none the
		// company number is "--".
		if (companies != null && companies.size() != 0) {
			ICompany company = companies.get(companies.size() - 1);
			userProfile.setCompanyNo(company.getCompanyNo());
		} else {
			userProfile.setCompanyNo("--");
		}
		// 设置部门

		List<Dept> deptList = null;
		// Departments are looked up only when the owner has a person record; no person or no
		// departments gives an empty array.
		if (person != null) {
			deptList = EIPService.getDeptService().findByPersonId(person.getPersonId());
		}
		if (deptList == null || deptList.size() == 0) {
			userProfile.setDepts(new Dept[0]);
		} else {
			Dept[] aryDepts = new Dept[deptList.size()];
			deptList.toArray(aryDepts);
			userProfile.setDepts(aryDepts);
		}
		// set DBYear
		userProfile.setDBYear(logonVO.getDbYear());
		// A database year of 0 means none was given: the last entry of the year-database list is
		// used, e.g. the third of three; with an empty or null list the current calendar year is
		// used.
		if (userProfile.getDBYear()==0){
			List<Integer> dbYears=EIPService.getDBManagerService().getYearDatabases();
			if (dbYears==null){
				dbYears=new ArrayList<Integer>();
			}
			if (dbYears.isEmpty()){
				Calendar cal=Calendar.getInstance();
				dbYears.add(cal.get(Calendar.YEAR));
			}
			userProfile.setDBYear(dbYears.get(dbYears.size()-1));
		}
		// 设置工作平台
		IDesktopService desktopService = EIPService.getDesktopService();
		// The requested desktop is kept when allowed; otherwise the first of the user's desktops,
		// or "--" when the user has none.
		if (desktopService.canUseDesktop(logonVO.getDesktopId(), userProfile)) {
			userProfile.setDesktopId(logonVO.getDesktopId());
		} else {
			List<IDesktop> desktops = desktopService.getUserDesktops(userProfile);
			if (desktops != null && desktops.size() > 0) {
				userProfile.setDesktopId(desktops.get(0).getDesktopId());
			} else {
				userProfile.setDesktopId("--");
			}
		}
		return userProfile;
	}
	
	
	private void initLogonInfo(OperResult<LogonResult> result,LogonVO data){
		// The profile is read before the success test so the failure log can also carry it; it is
		// null whenever logonCheck did not add it.
		UserProfile user=(UserProfile)result.getDataHeader(DATA_HEADER_USER_PROFILE);
		if (result.isSuccessful()){
			EIPService.getLogService("EIP_LOGON").info(user, "登录", "登录成功，登录者IP:" + data.getRemoteAddress(), null, null);
			boolean multiLangEnabled=EIPService.getSysRegistryService().isUsingMultiLanguages();
			String[] langs=null;
			// Languages are filled only with multi-language on; otherwise langs stays null in the
			// body.
			if (multiLangEnabled){
				ICodeTable langCodeTable=EIPService.getSysRegistryService().getLanguageCodetable();
				langs=langCodeTable.getDataValues();
			}
			user.setLocale(data.getLanguage());
			EIPService.getContextService().setLocale(new Locale(CommonUtil.trim(user.getLocale())));
			
			LogonResult logonResult=result.getBody();
			
			//为tokenResult设置一些需要的参数
			if (logonResult==null){
				logonResult=new LogonResult();
				result.setBody(logonResult);
			}
			logonResult.setLangs(langs);
			logonResult.setMultiLangEnabled(multiLangEnabled);
			//获取皮肤风格
			IComCodeTableItem codeItem=EIPService.getComCodeTableService().getCodetableItem("SYSTEM_SKIN_STYLE");
			// Skin style is the first extension field of the SYSTEM_SKIN_STYLE item, or null when
			// the item is missing.
			logonResult.setSkinStyle(codeItem==null? null: codeItem.getExtField1());
		}
		else{
			EIPService.getLogService("EIP_LOGON").warn(user, "登录", "登录失败，登录者IP:" + data.getRemoteAddress(), null, null);
		}
	}
	
	/**
	 * 检查租户是否合法TenantId
	 * @param data 登录信息
	 * @return 不合法返回原因信息，合法返回成功结果
	 */
	private OperResult<?> checkTenant(LogonVO data){
		// Null data or an unknown tenant gives TENANT_404, an inactive tenant TENANT_100,
		// otherwise success with no body.
		if (data==null){
			EIPService.getLogService().error("data is null");
			return OperResult.fail("TENANT_404", "企业标识不存在：输入的[企业标识]有误，请重新输入.");
		}
		ITenant tenant=EIPService.getTenantService().getTenantByNo(data.getTenantNo());
		if (tenant==null){
			return OperResult.fail("TENANT_404", "企业标识不存在：输入的[企业标识]有误，请重新输入.");
		}
		if (!EIPService.getTenantService().isActive(tenant)){
			return OperResult.fail("TENANT_100", "租户过期已过，不可使用.");
		}
		return OperResult.succeed(null);
	}
	
	/**
	 * A key is generated only after a successful check; device name and remote address are passed
	 * here and again to checkPrivateKey on later logons.
	 */
	private OperResult<LogonResult> logonAndGenerateToken(LogonVO data) {
		OperResult<LogonResult> result=logonCheck(data);
		if (result.isSuccessful()){
			UserProfile user=(UserProfile)result.getDataHeader(DATA_HEADER_USER_PROFILE);
			String privateKey=EIPService.getAccountService().generatePrivateKey(user.getAccount(), data.getDeviceName(), data.getRemoteAddress());
			if (result.getBody()==null){
				result.setBody(new LogonResult()) ;
			}
			result.getBody().setPrivateKey(privateKey);
		}
		return result;
	}
	
	private OperResult<LogonResult> logonCheck(LogonVO data){
		OperResult<LogonResult> result=new OperResult<LogonResult>();
		if (data==null){
			EIPService.getLogService("EIP_LOGON_DEBUG").error("logonVO is null.");
			result.setSuccessful(false);
			result.setMsgCode("LOGON_100");
			result.setMessage("logonVO为空.");
			return result;
		}
		String randomStr="";

		String message="";//输入无效的异常提示
		String msgCode="";
		boolean isValidate=false;
		// An unknown account name fails with LOGON_100 and an empty message before any password or
		// key check.
		Account account= EIPService.getAccountService().getAccountByName(data.getUserName());
		if(account == null){
			result.setSuccessful(false);
			result.setMsgCode("LOGON_100");
			result.setMessage(message);
			return result;
		}
		// A password of exactly 40 characters is checked as a private key for this device and
		// address; any other length goes to the string logonCheck, which signals failure by
		// SecurityException.
		if (StringUtils.length(data.getPassword())==40){
			isValidate=EIPService.getAccountService().checkPrivateKey(account, data.getPassword(),data.getDeviceName(),data.getRemoteAddress());
		}
		else{
			try {
				isValidate = logonCheck(data.getUserName(), randomStr, data.getPassword(), data.getRemoteAddress());
			} catch (SecurityException e) {
				EIPService.getLogService("EIP_LOGON_DEBUG").error("登录检查报错:"+e.getMessage()+" 账号:"+data.getUserName()+", 租户:"+data.getTenantNo());
				message=e.getMessage();
				// A message with exactly one "|" splits into code and text, e.g. "LOGON_203|text"
				// gives code LOGON_203. Any other shape keeps the whole message, and the code
				// falls back to LOGON_100 below.
				String[] arr=message.split("\\|");
				if (arr!=null&&arr.length==2){
					msgCode=arr[0];
					message=arr[1];
				}
			}
		}
		if(!isValidate){
			if (CommonUtil.trim(msgCode).length()==0){
				msgCode="LOGON_100";
			}
			result.setSuccessful(false);
			result.setMsgCode(msgCode);
			result.setMessage(message);
		}else{
			// 检查当前工作平台是否存在
			if (EIPService.getDesktopService().getDesktop(data.getDesktopId()) == null) {
				result.setMsgCode("DESKTOP_404");
				String logMsg="登录者[" + data.getUserName() + "]无权访问工作平台[" + data.getDesktopId() + "]!";
				EIPService.getLogService("EIP_LOGON_DEBUG").warn(logMsg);
			}
			
		}
		
		//需要检测密码期是否过期，如果过期不能登陆
		if (isValidate && EIPService.getAccountService().isExpired(account)){
			result.setSuccessful(false);
			result.setMsgCode("PASSWD_100");
			result.setMessage(message);
			EIPService.getLogService("EIP_LOGON_DEBUG").warn("登录者["+data.getUserName()+"]登录密码过期!");
			return result;
		}
		
		
		// The logon record is written on a new thread so the response does not wait for it. A
		// failed access check then sets DESKTOP_403 and leaves out the profile header.
		if (result.isSuccessful()){
			UserProfile userProfile=createUserProfile(data, account);
			LogonRecorder logonRecorder = new LogonRecorder(data, account);
			Thread t=new Thread(logonRecorder);
			try
			{
				t.start();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			//判断用户是否有权限访问当前的工作平台
			boolean canAccess= EIPService.getDesktopService().canUseDesktop(data.getDesktopId(), userProfile);
			if (!canAccess){
				result.setSuccessful(false);
				result.setMsgCode("DESKTOP_403");
			}
			else{
				result.addDataHeader(LogonServiceImpl.DATA_HEADER_USER_PROFILE, userProfile);
			}
			
		}
		return result;
	}
	
	
	
	/**
	 * 登录检查。
	 * @param accountLogin 帐户登录名称
	 * @param randomStr 随机字符串
	 * @param authString 授权字符串
	 * @param remoteAddr 远程登录地址
	 * @return 检查通过返回true
	 * @throws SecurityException 检查失败
	 */
	private boolean logonCheck(String accountLogin, String randomStr, String authString, String remoteAddr) throws SecurityException{
		// Checks run in this order, each throwing "code|message": blank name LOGON_100, unknown
		// account LOGON_100, forbidden LOGON_200, blank auth string LOGON_201, wrong password
		// LOGON_100, no employee LOGON_202, off duty LOGON_203, other IP LOGON_204. The method
		// returns true or throws.
		String accountName = CommonUtil.trim(accountLogin);
		if (accountName.length() == 0) {
			throw new SecurityException("LOGON_100|帐号不能为空.");
		}

		Account account = EIPService.getAccountService().getAccount(accountName);
		if (null == account) {
			throw new SecurityException("LOGON_100|无效的帐号："+accountName);
		}
		if(account.isForbidden()) {
			String msg = "帐号被禁止使用.";
			throw new SecurityException("LOGON_200|" + msg);
		}
		

		randomStr = CommonUtil.trim(randomStr);

		authString = CommonUtil.trim(authString);
		if (authString.length() == 0) {
			throw new SecurityException("LOGON_201|无效的认证字符串: authString.");
		}

		String pwdInDb = CommonUtil.trim(account.getPassword());
		// The auth string is first compared as given with the stored value, then encrypted with
		// the policy encryptor and compared again; with no encryptor only the direct match counts.
		boolean validatePassed = authString.equals(pwdInDb);
		if (!validatePassed) {
			if (EIPService.getPwdPolicyService().getPwdEncryptor() == null) {
				EIPService.getLogService().error(
						"无法获取pwdEncryptor(EIPService.getPwdPolicyService().getPwdEncryptor()返回null), 租户:"
								+ EIPService.getContextService().getTenantNo());
			} else {
				String s = EIPService.getPwdPolicyService().getPwdEncryptor().encrypt(authString);
				validatePassed = s.equals(pwdInDb);
			}
		}
		if (!validatePassed) {
			throw new SecurityException("LOGON_100|无效的密码.");
		}

		String personId = CommonUtil.trim(account.getOwnerId());
		IEmployee emp = EIPService.getEmpService().getEmployee(personId);
		if (emp == null) {
			throw new SecurityException("LOGON_202|此帐号的拥有者为空，不允许登录.");
		}
		if (emp != null && !emp.getOnDuty()) {
			throw new SecurityException("LOGON_203|此帐号的拥有者已离职.");
		}
		
		String multiIpLogonEnabled = EIPService.getRegistryService().get(LOGON_FROM_MULTI_IP_ENABLED);
		if (multiIpLogonEnabled.length() == 0) {
			multiIpLogonEnabled = "1";
		}

		// With multi-IP logon off, an online entry for the account at another IP blocks the logon,
		// e.g. online at A and requesting from B gives LOGON_204. The same IP or an empty remote
		// address passes.
		if (!"1".equals(multiIpLogonEnabled)) {
			IOnlineUser user = EIPService.getOnlineUserService().getUserByAccountName(accountName);
			if (user != null) {
				String ip = CommonUtil.trim(user.getIp());
				remoteAddr = CommonUtil.trim(remoteAddr);
				if ((remoteAddr.length() > 0) && !ip.equals(remoteAddr)) {
					String msg = "帐号'" + accountName + "'已经在如下IP的计算机上登录：" + ip + "。请先在该计算机上执行退出系统的操作，或联系系统管理员。";
					throw new SecurityException("LOGON_204|" + msg);
				}
			}
		}
		return true;
	}
	
	/**
	 * 设置登录次数
	 * @param result
	 * @param userName
	 */
	private void setLogonCount(OperResult<LogonResult> result,String userName) {
		// Failures per user name are counted in the cache with a 180-second lifetime renewed on
		// each failure. The count is put in the body from the second failure on, e.g. a cached 2
		// becomes 3 and the body shows 3.
		String cacheKey = "KEY_FOR_EIP_LOGON_TRY_COUNT_"+userName;
		if(!result.isSuccessful()) {
			int logonCount = 0;
			Object objCount = EIPService.getCacheService().get(cacheKey);
			if(objCount != null) {
				logonCount = Integer.parseInt(objCount.toString());
			}
			final int BUFFER_PERIOD=180;//登录失败次数在缓存中保留180秒
			EIPService.getCacheService().put(cacheKey, ++logonCount,BUFFER_PERIOD);
			if(logonCount >= 2) {
				if(result.getBody() == null) {
					result.setBody(new LogonResult());
				} 
				result.getBody().setLogonCount(logonCount);
			}
		}
	}

	@Override
	public UserProfile getUserProfile(Account account) {
		// Builds a LogonVO with the current year as database year and the context tenant, or
		// "supp" when none is set; the desktop id stays unset.
		LogonVO logonVO = new LogonVO();
		logonVO.setDbYear(Calendar.getInstance().get(Calendar.YEAR));
		String tenantNo = EIPService.getContextService().getTenantNo();
		if(tenantNo == null) {
			logonVO.setTenantNo("supp");
		} else {
			logonVO.setTenantNo(tenantNo);
		}
		
		return createUserProfile(logonVO,account);
	}
	
	
	
	
	/**
	 * 以帐号、密码登录(单点登录过滤器等使用)，返回已初始化的用户信息
	 * @throws SecurityException 检查失败，消息为"代码|信息"
	 */
	public UserProfile logon(String accountLogin, String password, String remoteAddr) throws SecurityException {
		// Credentials are checked first and any failure leaves as SecurityException; the remote
		// address may be null.
		logonCheck(accountLogin, "", password, remoteAddr);
		return createInitializedUserProfile(accountLogin, remoteAddr);
	}

	public UserProfile logon(String accountLogin, String password) throws SecurityException {
		return logon(accountLogin, password, null);
	}

	/**
	 * 以认证字符串登录
	 * @throws SecurityException 认证字符串无效
	 */
	public UserProfile logon(String accountLogin, long authTimestamp, String authString) throws SecurityException {
		if (!validateAuthString(accountLogin, authTimestamp, authString)) {
			throw new SecurityException("LOGON_201|无效的认证字符串: authString.");
		}
		return createInitializedUserProfile(accountLogin, null);
	}

	/**
	 * Stand-in: the code holds no scheme for the auth string that an outside single sign-on system
	 * would sign, so every auth string is refused.
	 */
	public boolean validateAuthString(String accountLogin, long authTimestamp, String authString) {
		return false;
	}

	/**
	 * Looks up the account by trimmed name, builds the profile through getUserProfile, then marks
	 * it initialized with the zh-CN locale.
	 */
	private UserProfile createInitializedUserProfile(String accountLogin, String remoteAddr) {
		Account account = EIPService.getAccountService().getAccount(CommonUtil.trim(accountLogin));
		UserProfileImpl user = (UserProfileImpl) getUserProfile(account);
		user.setRemoteAddress(remoteAddr);
		user.setLocale("zh-CN");
		user.setInitialized(true);
		return user;
	}

	@Override
	public ILogon getLastLogon(String accountId) {
		return logonRecordService.getLastLogon(accountId);
	}

	@Override
	public IOperResult<String> logon(HttpServletRequest request,HttpServletResponse response,Account account,String tenantNo,String deskTopId, String lc,int dv,String dn) {
		if(account == null) {
			return OperResult.fail("", "帐号传入错误");
		}
		if(request == null || response == null) {
			return OperResult.fail("", "参数传入错误");
		}
		if(CommonUtil.isNullOrEmpty(tenantNo)) {
			tenantNo = "supp";
		}
		if(CommonUtil.isNullOrEmpty(deskTopId)) {
			deskTopId = "PTYH";
		}
		if(CommonUtil.isNullOrEmpty(dn)) {
			dn = BrowseUtil.checkBrowse(request.getHeader("USER-AGENT"));
		}
		if(CommonUtil.isNullOrEmpty(dv)) {
			// DeviceUtil.check being true gives 1, which setOnlineUser records as "mobile";
			// otherwise 0, recorded as "pc".
			if(DeviceUtil.check(request)) {
				dv = 1;
			} else {
				dv = 0;
			}
		}
		if(CommonUtil.isNullOrEmpty(lc)) {
			lc = "zh-CN";
		}
		
		LogonVO lv = new LogonVO();
		lv.setUserName(account.getName());
		lv.setDesktopId(deskTopId);
		lv.setDevice(dv);
		lv.setDeviceName(dn);
		lv.setLanguage(lc);
		// The account's stored password is used as the password, so the same length rules in
		// logonCheck apply to it; remember-password stays off, so no key is issued.
		lv.setPassword(account.getPassword());
		lv.setTenantNo(tenantNo);
		try {
			IOperResult<LogonResult> r = logon(lv,request, response);
			if(r.isSuccessful()) {
				// Success returns an empty-string body carrying only the next page; failure copies
				// the code and message.
				IOperResult<String> tr = OperResult.succeed("");
				tr.setNextPage(r.getNextPage());
				return tr;
			} else {
				return OperResult.fail(r.getMsgCode(), r.getMessage());
			}
		} catch (Exception ex) {
			return OperResult.fail("", ex.getMessage());
		}
	}
}
