/*
 * Maps the portal entity onto table EIP_PORTAL, taking every column and accessor from BasePortal
 * unchanged.
 */
package com.caltetor.prj.eip.portal.entity;

import com.caltetor.prj.eip.portal.entity.base.BasePortal;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "EIP_PORTAL")
public class Portal extends BasePortal{
	private static final long serialVersionUID = 20161212142518L;
}
