/*
 * JPA mapped superclass holding a portal's primary key and the id of the desktop it belongs to.
 * Entities that extend it inherit both columns, and the PROP_ constants give the property names to
 * use in queries.
 */
package com.caltetor.prj.eip.portal.entity.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * Shared mapped fields of Portal: the key and the desktop that the portal belongs to.
 */
@MappedSuperclass
public class BasePortal implements Serializable {

	private static final long serialVersionUID = 20161212142517L;

	/** PROP_PORTAL_ID:portalId */
	public static final String PROP_PORTAL_ID = "portalId";
	/** PROP_DESKTOP_ID:desktopId */
	public static final String PROP_DESKTOP_ID = "desktopId";

	/**
	 * Hibernate's uuid generator assigns this key on save as a 32-character hex string, which
	 * matches the column length.
	 */
	@Id
	@Column(name = "PORTAL_ID", nullable = false, length = 32)
	@GeneratedValue(generator = "paymentableGenerator")
	@GenericGenerator(name = "paymentableGenerator", strategy = "uuid")
	private String portalId;

	/**
	 * 桌面ID
	 */
	@Column(name = "DESKTOP_ID", nullable = true, length = 32)
	private String desktopId;

	public String getPortalId() {
		return portalId;
	}

	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}

	public String getDesktopId() {
		return desktopId;
	}

	public void setDesktopId(String desktopId) {
		this.desktopId = desktopId;
	}
}
