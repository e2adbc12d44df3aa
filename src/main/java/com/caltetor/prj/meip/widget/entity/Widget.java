/*
 * JPA entity for MEIP_WIDGET. Its stored columns come from BaseWidget, and it adds transient
 * fields used only by forms, grids and the mobile page. Two widgets are equal when their widgetIds
 * match. Several getters compute their value on each call instead of returning the stored field.
 * getWidgetName resolves the localized "name" through I18NUtil. getPagePath and getPageDiagram
 * look up the navigation page through EIPService's module service. Values given to those setters
 * are therefore never read back by their getters.
 */
package com.caltetor.prj.meip.widget.entity;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.meip.widget.entity.base.BaseWidget;
import com.caltetor.prj.meip_service.widget.entity.IPortalLayout;
import com.caltetor.prj.meip_service.widget.entity.IWidget;
import com.caltetor.prj.meip_service.widget.entity.IWidgetAction;
import com.caltetor.util.I18NUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 部件管理
 */
@Entity
@Table(name = "MEIP_WIDGET", schema = "")
public class Widget extends BaseWidget implements IWidget {

	private static final long serialVersionUID = 1L;
	
	@Transient
	private List<WidgetAction> widgetActions = new ArrayList<WidgetAction>();
	@Transient
	private List<IWidgetAction> iwidgetActions = new ArrayList<IWidgetAction>();
	@Transient
	private List<IPortalLayout> iPortalLayouts = new ArrayList<IPortalLayout>();

	
	@Transient
	private String actionDelIds;
	@Transient
	private String widgetName;
	@Transient
	private String pagePath;
	@Transient
	private String desktopids;
	/**
	 * WidgetDao.findPage reads this field as its substring filter on the four name columns.
	 */
	@Transient
	private String searchName;
	@Transient
	private String pageDiagram;


	
	public Widget() {
	}

	
	public Widget(String widgetId) {
		super(widgetId);
	}


	public List<WidgetAction> getWidgetActions() {
		return widgetActions;
	}

	public void setWidgetActions(List<WidgetAction> widgetActions) {
		this.widgetActions = widgetActions;
	}

	
	public String getActionDelIds() {
		return actionDelIds;
	}

	
	public void setActionDelIds(String actionDelIds) {
		this.actionDelIds = actionDelIds;
	}

	@Override
	public boolean equals(Object other) {
		// The instanceof test also returns false for null, so no separate null check is needed.
		if (!(other instanceof Widget)) {
			return false;
		}
		Widget castOther = (Widget) other;
		// StringUtils.equals treats two null ids as equal, so two unsaved widgets compare equal.
		// hashCode hashes the same id, keeping equal widgets on equal hashes.
		return StringUtils.equals(this.getWidgetId(), castOther.getWidgetId());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getWidgetId()).toHashCode();
	}

	public String getWidgetName() {
		// The field is overwritten from the localized name on every call, so a value set through
		// setWidgetName is replaced on the next read.
		widgetName=I18NUtil.getPropValue(this, "name");
		return widgetName;
	}


	
	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}


	
	public String getPagePath() {
		// An empty navigation id or an unknown page gives "", never null.
		if (StringUtils.isNotEmpty(this.getNavigationId())) {
			IPage page =EIPService.getModuleService().getPage(this.getNavigationId());
			if (page != null) {
				return page.getDisplayName();
			}
		}
		return "";
	}

	
	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}


	
	public String getDesktopids() {
		return desktopids;
	}


	
	public void setDesktopids(String desktopids) {
		this.desktopids = desktopids;
	}


	
	public String getSearchName() {
		return searchName;
	}


	
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}


	
	public List<IWidgetAction> getIwidgetActions() {
		return iwidgetActions;
	}


	
	public void setIwidgetActions(List<IWidgetAction> iwidgetActions) {
		this.iwidgetActions = iwidgetActions;
	}


	
	public List<IPortalLayout> getIPortalLayouts() {
		return iPortalLayouts;
	}


	
	public void setiPortalLayouts(List<IPortalLayout> iPortalLayouts) {
		this.iPortalLayouts = iPortalLayouts;
	}


	
	public String getPageDiagram() {
		// Branches on isWidget. Non-widgets always get the common image. A widget whose page has
		// no diagram gets the no-diagram image. A widget with no navigation id or no matching page
		// gets "".
		if (isWidget()) {
			if (StringUtils.isNotEmpty(this.getNavigationId())) {
				IPage page =EIPService.getModuleService().getPage(this.getNavigationId());
				if (page != null) {
					String diagram=page.getPageDiagram();
					if(StringUtils.isEmpty(diagram)){
						return "eip/mobile/widget/img/widget_no_diagram.jpg";
					}
					return diagram;
				}
			}
			return "";
		}else{
			return "eip/mobile/widget/img/common_diagram.jpg";
		}
	}


	
	public void setPageDiagram(String pageDiagram) {
		this.pageDiagram = pageDiagram;
	}

}
