/*
 * JPA entity mapped to SWF_PROC_BUSI_ENTITY_PRP_MPPNG. The id, the persisted columns and equality
 * all come from BaseWfBusiEntityPropMapping, and this class only adds two display strings.
 */
package com.caltetor.prj.eip.swf.mod_setting.entity;

import com.caltetor.prj.eip.swf.mod_setting.entity.base.BaseWfBusiEntityPropMapping;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SWF_PROC_BUSI_ENTITY_PRP_MPPNG", schema = "")
public class WfBusiEntityPropMapping extends BaseWfBusiEntityPropMapping {

	private static final long serialVersionUID = 1L;

	@Transient
	private String domainObjectDisp;

	@Transient
	private String attrDisplay;

	public String getDomainObjectDisp() {
		return domainObjectDisp;
	}

	public void setDomainObjectDisp(String paramVal) {
		this.domainObjectDisp = paramVal;
	}

	public String getAttrDisplay() {
		return attrDisplay;
	}

	public void setAttrDisplay(String parmVal) {
		this.attrDisplay = parmVal;
	}
	
}
