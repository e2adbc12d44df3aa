package com.caltetor.prj.meip.widget.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.meip.widget.entity.base.BaseWidgetAction;
import com.caltetor.prj.meip_service.widget.entity.IWidgetAction;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

/**
 * 部件点击事件
 */
@Entity
@Table(name = "MEIP_WIDGET_ACTION", schema = "")
public class WidgetAction extends BaseWidgetAction implements IWidgetAction {

	private static final long serialVersionUID = 1L;
	
	@Transient
	private String pageName;

	public String getPageName() {
		// The stored pageName is ignored. The display name is looked up each call, and an empty
		// navigation id or an unknown page gives "".
		if (StringUtils.isNotEmpty(this.getNavigationId())) {
			IPage page = EIPService.getModuleService().getPage(this.getNavigationId());
			if (page != null) {
				return page.getDisplayName();
			}
		}
		return "";
	}

	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

}
