/*
 * Builds application descriptors from the items of the WEBAPP common code table and answers
 * lookups for them and for the running application. getWebapp and getWebapps fetch the items on
 * every call and convert each through initWebappByComCodeTableItem, which also assembles the
 * server context root. getServerContextRoot and getWebContext look up the current name from
 * AppProfile and return an empty string when the name or its entry is missing.
 */
package com.caltetor.prj.eip.webapp.service;

import com.caltetor.prj.eip.webapp.AppProfile;
import com.caltetor.prj.eip.webapp.entity.Webapp;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.com_codetable.entity.IComCodeTableItem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.prj.eip_service.webapp.service.IWebappService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * class WebappService 获取Webapp实例的服务类实现
 */
@Service
@Transactional("transactionManager_app")
public class WebappService implements IWebappService {
	private static final String WEBAPP_INNER_NAME = "WEBAPP";

	/* （非 Javadoc）
	 * @see com.caltetor.prj.eip_service.webapp.service.IWebappService#getWebappCodeTable()
	 */
	@Override
	public ICodeTable getWebappCodeTable() {
		return EIPService.getComCodeTableService().getCodeTable(WEBAPP_INNER_NAME);
	}
	
	/* （非 Javadoc）
	 * @see com.caltetor.prj.eip_service.webapp.service.IWebappService#getWebapp(java.lang.String)
	 */
	@Override
	public IWebapp getWebapp(String name) {
		// Null or empty names are logged and rejected before the code table is read.
		if (StringUtils.isEmpty(name)) {
			EIPService.getLogService().error("获取webapp实例时传入的webappName参数不合法！");
			return null;
		}
		
		List<IComCodeTableItem> listItem = EIPService.getComCodeTableService().getCodeTableItems(WEBAPP_INNER_NAME);
		// The first item whose id matches wins; if its port is invalid the result is null, even
		// when a later item has the same id.
		for (IComCodeTableItem comCodeTableItem : listItem) {
			if (name.equals(comCodeTableItem.getItemId())) { // 判断是否为传入的模块
				return initWebappByComCodeTableItem(comCodeTableItem);
			}
		}
		
		return null;
	}
	
	/* （非 Javadoc）
	 * @see com.caltetor.prj.eip_service.webapp.service.IWebappService#getWebapps()
	 */
	@Override
	public List<IWebapp> getWebapps() {
		List<IComCodeTableItem> listItem = EIPService.getComCodeTableService().getCodeTableItems(WEBAPP_INNER_NAME);
		List<IWebapp> listWebapp = new ArrayList<IWebapp>();
		for (IComCodeTableItem comCodeTableItem : listItem) {
			IWebapp webapp = initWebappByComCodeTableItem(comCodeTableItem);
			// Items rejected for a bad port are left out, so the list can be shorter than the code
			// table.
			if (webapp != null) {
				listWebapp.add(webapp);
			}
		}
		
		return listWebapp;
	}
	
	private IWebapp initWebappByComCodeTableItem(IComCodeTableItem item) {
		if (item == null) {
			return null;
		}
		
		Webapp webapp = new Webapp();
		webapp.setName(item.getItemId());
		webapp.setTitle(item.getDisplayName());
		webapp.setAppServer(item.getExtField1());
		webapp.setWebContext(item.getExtField2());
		StringBuilder serverContextRoot = new StringBuilder("http://");
		if (StringUtils.isNotEmpty(webapp.getAppServer())) {
			serverContextRoot.append(webapp.getAppServer());
		}
		if (StringUtils.isNotEmpty(item.getExtField3())) {
			try {
				webapp.setPort(Integer.parseInt(item.getExtField3()));
				serverContextRoot.append(":" + webapp.getPort());
			}
			catch(Exception e) {
				EIPService.getLogService().error("WEBAPP码表内子项配置的端口号格式不正确，必须为数字！", e);
				return null;
			}
		}
		if (StringUtils.isNotEmpty(webapp.getWebContext())) {
			// A context with no server gives an empty root, dropping even a port already appended.
			if (StringUtils.isEmpty(webapp.getAppServer())) {
				serverContextRoot = new StringBuilder("");
			} else {
				serverContextRoot.append("/" + webapp.getWebContext());
			}
		}
		webapp.setServerContextRoot(serverContextRoot.toString());
		
		return webapp;
	}
	
	/* （非 Javadoc）
	 * @see com.caltetor.prj.eip_service.webapp.service.IWebappService#getServerContextRoot()
	 */
	@Override
	public String getServerContextRoot() {
		String webappName = getWebappName();
		if (StringUtils.isNotEmpty(webappName)) {
			IWebapp webapp = getWebapp(webappName);
			if (webapp != null) {
				return webapp.getServerContextRoot();
			}
		}
		
		return "";
	}
	
	/* （非 Javadoc）
	 * @see com.caltetor.prj.eip_service.webapp.service.IWebappService#getWebContext()
	 */
	@Override
	public String getWebContext() {
		String webappName = getWebappName();
		if (StringUtils.isNotEmpty(webappName)) {
			IWebapp webapp = getWebapp(webappName);
			if (webapp != null) {
				return webapp.getWebContext();
			}
		}
		
		return "";
	}
	
	/* （非 Javadoc）
	 * @see com.caltetor.prj.eip_service.webapp.service.IWebappService#getWebappName()
	 */
	@Override
	public String getWebappName() {
		return AppProfile.getInstance().getAppName();
	}
	
}
