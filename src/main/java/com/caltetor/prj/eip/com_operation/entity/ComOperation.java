/*
 * Defines the ComOperation entity, mapped to table EIP_COMMON_OPERATION, with its persisted
 * columns inherited from BaseComOperation. The transient fields are not stored and only carry
 * display data: URL, desktop, navigation and parent names, and child operations. getDisplayName
 * resolves a localized name and falls back to nameZh. getDesktopName prefers a live
 * desktop-service lookup over the stored field.
 */
package com.caltetor.prj.eip.com_operation.entity;

import com.caltetor.prj.eip.com_operation.entity.base.BaseComOperation;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.util.I18NUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 通用操作
 */
@Entity
@Table(name = "EIP_COMMON_OPERATION")
public class ComOperation extends BaseComOperation implements IComOperation {

	public ComOperation() {
		super();
	}

	/**
	 * Sets only the four names; the ID stays null until the UUID generator assigns one on save.
	 */
	public ComOperation(String nameZh, String nameEn, String name3, String name4) {
		super(nameZh, nameEn, name3, name4);
	}
	
	/**
	 * 通用操作对应的URL
	 */
	@Transient
	private String comOperationURL;
	@Transient
	private String desktopName;
	@Transient
	private String navigationDisplayName;
	@Transient
	private String parentDisplayName;
	/**
	 * Starts as an empty list so getChildCom returns a non-null list unless setChildCom(null) is
	 * called.
	 */
	@Transient
	private List<IComOperation> childCom = new ArrayList<IComOperation>();
	
	public String getDisplayName() {
		String displayName = I18NUtil.getPropValue(this, "name");
		// When I18NUtil finds no value for "name", the Chinese name nameZh is used.
		return displayName == null ? this.getNameZh() : displayName;
	}
	
	public String getComOperationURL() {
		return comOperationURL;
	}

	public void setComOperationURL(String comOperationURL) {
		this.comOperationURL = comOperationURL;
	}

	public String getDesktopName() {
		// If the desktop service finds the desktop for desktopId, its getCnName result is
		// returned. Otherwise the value from setDesktopName is returned, which may be null.
		if ( EIPService.getDesktopService().getDesktop(this.getDesktopId()) != null) {
			IDesktop desktop = EIPService.getDesktopService().getDesktop(
					this.getDesktopId());
			if (desktop != null) {
				return desktop.getCnName();
			} else {
				return "";
			}
		} else
			return desktopName;
	}

	public void setDesktopName(String desktopName) {
		this.desktopName = desktopName;
	}

	public String getNavigationDisplayName() {
		return navigationDisplayName;
	}

	public void setNavigationDisplayName(String navigationDisplayName) {
		this.navigationDisplayName = navigationDisplayName;
	}
	
	
	public String getParentDisplayName() {
		return parentDisplayName;
	}

	public void setParentDisplayName(String parentDisplayName) {
		this.parentDisplayName = parentDisplayName;
	}

	public List<IComOperation> getChildCom() {
		return childCom;
	}

	public void setChildCom(List<IComOperation> childCom) {
		this.childCom = childCom;
	}

}
