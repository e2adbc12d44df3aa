/*
 * Serves the permission report for the logged-in user. Every query endpoint except the role list
 * passes the current UserProfile to AuthReportService, so results are scoped to that user. The
 * role list filters the profile's own roles by name. The export endpoint asks the service for a
 * data map and has WordHandler turn it into a temporary Word file. It then streams that file to
 * the response as a download and deletes it afterwards.
 */
package com.caltetor.prj.eip.auth_manager.controller;

import com.caltetor.prj.eip.auth_manager.service.AuthReportService;
import com.caltetor.prj.eip.auth_manager.util.WordHandler;
import com.caltetor.prj.eip.auth_manager.vo.AuthModule;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IModuleTreeNode;
import com.caltetor.prj.eip_service.role.entity.Role;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.AbstractController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 权限报告的控制器
 *
 */
@Controller
@RequestMapping("eip/auth/report")
public class AuthReportController extends AbstractController{

	private static final long serialVersionUID = 1L;

	@Autowired
	AuthReportService authReportService;
	
	@RequestMapping("getModuleTreeNodes")
	@ResponseBody
	public List<IModuleTreeNode> getModuleTreeNodes() throws Exception{
		return authReportService.getModuleTreeNodes(getUserProfile());
	}
	
	@RequestMapping("getCanAccessAuthModules")
	@ResponseBody
	public List<AuthModule> getCanAccessAuthModules(String moduleId) throws Exception{
		return authReportService.getCanAccessAuthModules(moduleId,getUserProfile());
	}

	@RequestMapping("getModuleAuthsByRole")
	@ResponseBody
	public List<AuthModule> getModuleAuthsByRole(String roleId) throws Exception{
		return authReportService.getModuleAuthsByRole(roleId,getUserProfile());
	}

	@RequestMapping("getUserRoles")
	@ResponseBody
	public List<Role> getUserRoles(String roleName) throws Exception{
		// With no logged-in user an error is logged and an empty list is returned instead of
		// throwing.
		if(getUserProfile() == null){
			EIPService.getLogService().error("登录帐号不能为空！");
			return new ArrayList<>();
		}
		// The profile is fetched again here; the check above ensures it was non-null on the first
		// call.
		Role[] roles = getUserProfile().getRoles();
		//判断是否根据角色名称来过滤
		if(StringUtils.isBlank(roleName)){
			// A blank name returns every role through Arrays.asList, a fixed-size list backed by
			// the profile's role array.
			return Arrays.asList(roles);
		}else{//返回根据角色名称过滤过的角色集合
			List<Role> showRoles = new ArrayList<>();
			for (int i = 0; i < roles.length; i++) {
				// contains is case-sensitive: roleName "Admin" keeps "SysAdmin" but drops "admin".
				if(roles[i].getName().contains(roleName)){
					showRoles.add(roles[i]);
				}
			}
			return showRoles;
		}
	}

	@RequestMapping("getRespDeptRoleRuleScope")
	@ResponseBody
	public List<Map<String, Object>> getRespDeptRoleRuleScope(String roleId) throws Exception{
		return authReportService.getRespDeptRoleRuleScope(getUserProfile(), roleId);
	}

	@RequestMapping("getRespBusiRoleRuleScope")
	@ResponseBody
	public List<Map<String, Object>> getRespBusiRoleRuleScope(String roleId) throws Exception{
		return authReportService.getRespBusiRoleRuleScope(getUserProfile(), roleId);
	}

	// 导出当前登录用户的权限报告
	@ResponseBody
	@RequestMapping("/export")
	public void export() {
		//获取当前登录用户
		UserProfile userProfile = getUserProfile();

		// Without a user the method returns before touching the response, so the client gets an
		// empty body and no attachment.
		if(userProfile == null){
			return;
		}	
		// 生成的报告文件
		File file = null;
		// These three are declared outside the try so that finally can close the streams and
		// delete the file whatever point the export reached.
		InputStream fin = null;
		ServletOutputStream out = null;
		try {
			// 获得模板标记值和对应的值
			Map<String, Object> dataMap = authReportService.getDataMap(userProfile);

			// 这个生成的文件名，在浏览器下载中，显示的就是这个文件名
			String fileName = userProfile.getAccount().getOwner().getName()
					+ "（"
					+userProfile.getName()
					+  "）"+"的权限报告.doc";
			// 获得ServletContext对象
			ServletContext servletContext = this.getRequest().getSession().getServletContext();
			// 设置字符编码
			getRequest().setCharacterEncoding("utf-8");
			// The header and content type are set before getOutputStream is called below, and the
			// file name is URL-encoded as UTF-8 because it contains non-ASCII characters.
			getResponse().setCharacterEncoding("utf-8");
			// 设置响应文件类型为Word文档
			getResponse().setContentType("application/msword");
			// 设置下载的响应头的数据
			getResponse().addHeader("Content-Disposition", "attachment;filename="
					+ URLEncoder.encode(fileName, "utf-8"));
			// WordHandler writes the report into a file, using the ServletContext; the file is
			// read back here and removed in finally.
			WordHandler wordHandler = new WordHandler();
			file = wordHandler.createDoc(dataMap,servletContext);
			fin = new FileInputStream(file);
			out = getResponse().getOutputStream();
			// The copy uses 512-byte chunks, and each write uses the count that read returned. A
			// 1300-byte file goes out as 512, 512 and 276 bytes, and read returns -1 after that.
			byte[] buffer = new byte[512];
			int bytesToRead = -1;
			while ((bytesToRead = fin.read(buffer)) != -1) {
				out.write(buffer, 0, bytesToRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed and the error rethrown unchecked; finally still closes the
			// streams and deletes the file.
			throw new RuntimeException(e);
		}finally {
			try {
				// The input stream is closed before the response stream, and the delete below sits
				// outside this inner try, so it runs even if closing throws.
				if (fin != null)
					fin.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 删除生成的文件
			if (file != null)
				file.delete();
		}
	}

}
