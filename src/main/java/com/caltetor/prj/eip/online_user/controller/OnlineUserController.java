/*
 * Serves the /eip/onlineuser endpoints: a paged online-user list, removal of users by id, a
 * session-presence check, the caller's session id, and an Excel download of the list. Request
 * parameters collected by getRequestParameters from AbstractController go to OnlineUserService for
 * the page. They also go to OnlineUserExportService for the workbook, together with the current
 * user profile. Removal is gated by AuthCheck and refuses the caller's own session.
 */
package com.caltetor.prj.eip.online_user.controller;

import com.caltetor.prj.eip.online_user.entity.OnlineUser;
import com.caltetor.prj.eip.online_user.entity.Page;
import com.caltetor.prj.eip.online_user.service.OnlineUserExportService;
import com.caltetor.prj.eip.online_user.service.OnlineUserService;
import com.caltetor.prj.eip.online_user.util.ConvertUtils;
import com.caltetor.prj.eip_service.authority.annotation.AuthCheck;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Scope("prototype")
@RequestMapping(value = "/eip/onlineuser")
public class OnlineUserController extends AbstractController {
	
	/**
	 *  变量
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Module and operation codes handed to the AuthCheck annotation on remove, along with failure
	 * code AUTH-001.
	 */
	private static final String MODULE_ID = "EIPONLINEUSR";
	
	private static final String AUTH_OPER_NAME = "ONLINEUSERMANAGE";
	
	/**
	 * 服务
	 */
	@Autowired
    private OnlineUserService onlineUserService;//在线用户
	
	@Autowired
    private OnlineUserExportService onlineUserExportService;
	
	/**
	 *  方法
	 */
	@ResponseBody
	@RequestMapping(value = "/getPageData")
	public Page<OnlineUser> getPageData() throws IOException {
		//获取分页查询参数
		Map<String,Object> paramMap = getRequestParameters();
		// The same request parameters feed the export in downExcel, so both endpoints accept the
		// same query fields.
		return onlineUserService.getPage(paramMap);
	}
	
	@ResponseBody
	@RequestMapping(value = "/remove")
	@AuthCheck(module = MODULE_ID, oper = AUTH_OPER_NAME, failCode = "AUTH-001")
	public OperResult remove(@RequestParam("ids") String ids) throws IOException {
		OperResult resultBean = new OperResult();
		try {
			// Only an exact match of the whole ids value with the caller's session id is refused,
			// and getSession() creates a session if the caller has none; the response then carries
			// msgCode self without setting successful.
			if (ids != null && ids.equals(getRequest().getSession().getId())){
				//若删除的在线用户有自身，提示不能踢出自身
				resultBean.setMsgCode("self");
				return resultBean;
			}
			// Any exception from deactivate is printed and turned into an unsuccessful result
			// instead of reaching the client as an error.
			onlineUserService.deactivate(ids);
			resultBean.setSuccessful(true);
		} catch (Exception e) {
			e.printStackTrace();
			resultBean.setSuccessful(false);
		}
		return resultBean;
	}
	
	@ResponseBody
	@RequestMapping(value = "/check")
    public OperResult check() throws IOException {
		OperResult resultBean = new OperResult();
		try {
			// ConvertUtils.removeUserByLastTime runs on every check before the session test, so a
			// failure there reports unsuccessful even when a session exists.
			ConvertUtils.removeUserByLastTime();
			// getSession(false) never creates a session, so the result tells whether the caller
			// already had one; OnlineUserInterceptor skips this path, so polling it does not
			// trigger its refresh.
			HttpSession session = getRequest().getSession(false);
			if(session == null){
				//session不存在
				resultBean.setSuccessful(false);
			}else{
				//session存在
				resultBean.setSuccessful(true);
			}
        } catch (Exception e) {
        	resultBean.setSuccessful(false);
        }
		return resultBean;
    }
	
	@ResponseBody
	@RequestMapping(value = "/getSessionId")
	public String getSessionId() throws IOException {
		String sessionId = "";
		// getSession() creates a session on demand, and this id is the value remove compares
		// against to refuse self-removal.
		sessionId = getRequest().getSession().getId();
		return sessionId;
	}
	
	@RequestMapping(value = "/downExcel", method={RequestMethod.GET,RequestMethod.POST})
	public String downExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
		OutputStream os = null;
		//获取分页查询参数
		Map<String,Object> paramMap = getRequestParameters();
		try {
			// The non-ASCII file name is URL-encoded as UTF-8 below so the Content-disposition
			// header carries only ASCII; URLEncoder writes spaces as plus signs.
			String fileName = "在线用户列表.xls";//excel文件名称
			// getWorkbook wraps its failures in a RuntimeException, which is printed and rethrown
			// here before any header or body is written.
			HSSFWorkbook wb = onlineUserExportService.getWorkbook(paramMap,this.getUserProfile());//获取excel对象
			//设置下载属性
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-disposition","attachment;filename="
					+ URLEncoder.encode(fileName, "utf-8"));
			os = response.getOutputStream();
			wb.write(os);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			//关闭输出流
			if (os != null) {
				// The stream exists only once writing has begun, so a failure in getWorkbook skips
				// the flush and close.
				os.flush();
				os.close();
			}
		}
		// Null is returned because the workbook has already been written straight to the response.
		return null;
	}
	
}
