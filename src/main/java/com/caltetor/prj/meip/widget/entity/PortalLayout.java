/*
 * JPA entity mapped to MEIP_PORTAL_LAYOUT; its columns come from BasePortalLayout, and it is
 * exposed through IPortalLayout with no members of its own.
 */
package com.caltetor.prj.meip.widget.entity;

import com.caltetor.prj.meip.widget.entity.base.BasePortalLayout;
import com.caltetor.prj.meip_service.widget.entity.IPortalLayout;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 
 * @DESC: 移动端部件布局 实体类
 */
@Entity
@Table(name = "MEIP_PORTAL_LAYOUT", schema = "")
public class PortalLayout extends BasePortalLayout implements IPortalLayout {

	private static final long serialVersionUID = 1L;

}
